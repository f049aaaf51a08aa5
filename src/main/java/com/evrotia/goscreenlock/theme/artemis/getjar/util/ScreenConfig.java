/*
 * Static screen size and scale defaults (720x1280, scales 1.0, textSize 10.0). Helpers read and
 * write the single int setting through MyProvider's content URI.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public final class ScreenConfig {

	public static int screenWidth = 720;// 屏幕宽度
	public static int screenHeight = 1280;// 屏幕高度

	public static float widthScale = 1.0f;// 横向缩放比例
	public static float heightScale = 1.0f;// 纵向缩放比例
	public static float textSize = 10.0f;// 字体缩放比例

	/**
	 * 通过contentprovider读取int值
	 * 
	 * @return 读取结果值
	 */
	public static int readIntFromProvider(Context context) {
		int result = 0;
		Cursor cursor = context.getContentResolver().query(
				MyProvider.contentUri, null, null, null, null);
		if (cursor != null) {
			try {
				// An empty cursor gives 0. The int column is read as a string and parsed, and any
				// failure, such as a missing column index, is caught so the result stays 0; the
				// cursor is closed in every case.
				result = cursor.moveToFirst() ? Integer.parseInt(cursor
						.getString(cursor
								.getColumnIndex(MyProvider.columns[0]))) : 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 将int值写入contentprovider
	 * 
	 * @param write
	 *            写入的值
	 */
	public static void writeIntToProvider(Context context, int write) {
		ContentValues values = new ContentValues();
		values.put(MyProvider.columns[0], write);
		// MyProvider.insert stores this under f_background_key and commits it before returning.
		context.getContentResolver().insert(MyProvider.contentUri, values);
	}

}
