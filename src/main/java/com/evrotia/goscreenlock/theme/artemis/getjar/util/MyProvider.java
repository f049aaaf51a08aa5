/*
 * Content provider that exposes one int setting, f_background, stored in a private
 * SharedPreferences file under the key f_background_key. query returns a one-row cursor holding
 * the stored value, and insert writes each known column present in the values. ScreenConfig reads
 * and writes through it. getType, delete and update do nothing.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MyProvider extends ContentProvider {

	public static final Uri contentUri = Uri
			.parse("content://com.evrotia.goscreenlock.theme.artemis.getjar.util.setting.myprovider");
	public static final String[] columns = { "f_background" };
	
	private final String prefsName = "com.evrotia.goscreenlock.theme.artemis.getjar.themedate";

	public boolean onCreate() {
		return false;
	}

	public Cursor query(Uri uri, String[] strings, String s, String[] strings1,
			String sort) {

		// The uri, projection, selection and sort arguments are ignored; every query returns the
		// same single row.
		SharedPreferences prefs = getContext().getApplicationContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The value is boxed in an Integer array so it can serve as the row for
		// MatrixCursor.addRow; it is 0 when never written.
		Integer[] values = { prefs.getInt(columns[0] + "_key", 0) };

		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(values);

		return cursor;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {

		SharedPreferences.Editor editor = getContext().getApplicationContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

		for (String column : columns) {
			// Columns absent from values keep their stored value. The value must be an Integer, as
			// ScreenConfig.writeIntToProvider supplies, or the cast throws.
			if (values.get(column) != null) {
				editor.putInt(column + "_key", (Integer) values.get(column));
			}
		}

		// commit writes synchronously, so a query right after insert sees the new value; insert
		// always returns null.
		editor.commit();

		return null;
	}

	public int delete(Uri uri, String s, String[] strings) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String s,
			String[] strings) {
		return 0;
	}
}
