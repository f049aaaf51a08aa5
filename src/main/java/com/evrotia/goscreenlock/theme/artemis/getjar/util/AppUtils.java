/*
 * Static helpers for a lock-screen theme. They check for a Chinese locale, format the current time
 * through DateFormatter, broadcast an unlock request and vibrate when LockSettings.isQuake is on.
 * They also launch view intents and check whether a package is installed. The launch and package
 * helpers return false on failure instead of throwing.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.evrotia.goscreenlock.theme.artemis.getjar.DateFormatter;

import java.util.Date;
import java.util.Locale;

public final class AppUtils {

	public static int screenWidthDefault = 480;
	public static int screenHeightDefault = 800;
	public static float scale = 1.0f;
	public static int fontSizeDefault = 25;

	public static boolean isTestMode = false;

	/**
	 * 判断本地环境是否是中文
	 * 
	 * @param mContext
	 *            上下文
	 */
	public static boolean isChineseLocale(Context mContext) {
		// Only exact matches count: SIMPLIFIED_CHINESE is zh_CN and TRADITIONAL_CHINESE is zh_TW,
		// so zh_HK or a bare zh locale returns false.
		return mContext.getResources().getConfiguration().locale
				.equals(Locale.SIMPLIFIED_CHINESE)
				|| mContext.getResources().getConfiguration().locale
						.equals(Locale.TRADITIONAL_CHINESE);
	}

	/**
	 * 格式化系统日期
	 * 
	 * @param pattern
	 *            待格式化的目标形式
	 * @return 已格式化的指定形式的系统时间
	 * 
	 */
	public static String formatDate(String pattern, Context context) {
		// The date is created on each call, so the result always reflects the moment of the call,
		// formatted for the given context.
		return DateFormatter.format(pattern, new Date(), context).toString();
	}

	public static void sendUnlockBroadcast(Context context, String action) {
		// The extras encode the request: theme is this package's name, type is 1 when action is
		// non-null and 0 when it is null, and action is sent exactly as given.
		Intent mIntent = new Intent("com.evrotia.goscreenlock.unlock");
		mIntent.putExtra("theme", context.getPackageName());
		if (action != null) {
			mIntent.putExtra("type", 1);
		} else {
			mIntent.putExtra("type", 0);
		}
		mIntent.putExtra("action", action);
		// The String cast selects the putExtra(String, String) overload, because a bare null would
		// be ambiguous between overloads; pkgname and classname are always null here.
		mIntent.putExtra("pkgname", (String) null);
		mIntent.putExtra("classname", (String) null);
		context.sendBroadcast(mIntent);
	}

	/**
	 * 震动
	 */
	public static void vibrate(Context context) {
		// Nothing happens unless the shared flag is set, and LockSettings.loadFromBundle can
		// overwrite it.
		if (LockSettings.isQuake) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// 震动2次，50、50毫秒震动、关闭的时间间隔
			vibrator.vibrate(new long[] { 50, 50 }, -1);
		}

	}

	public static boolean openUri(Context context, String uri) {

		boolean result = false;
		// A null uri returns false without trying to launch anything.
		if (uri != null) {
			Uri url = Uri.parse(uri);
			if (url != null) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW, url);
				// NEW_TASK is needed because the context may not be an Activity, and startActivity
				// from a non-Activity context without it throws.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(mIntent);
					result = true;
				} catch (android.content.ActivityNotFoundException ex) {
					// ActivityNotFoundException means no installed app handles the URI; every
					// other exception also maps to false.
					result = false;
				} catch (Exception e) {
					result = false;
				}
			}
		}

		return result;
	}

	public static boolean openInMarket(Context context, String uri) {
		boolean result = false;

		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// setPackage limits resolution to com.android.vending; if that package is absent,
		// startActivity throws and the method returns false.
		mIntent.setPackage("com.android.vending");
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(mIntent);
			result = true;
		} catch (android.content.ActivityNotFoundException ex) {
			result = false;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean result = false;
		if (context != null && packageName != null) {
			try {
				// Only whether the lookup succeeds matters and the returned info is discarded;
				// NameNotFoundException means not installed, and a null context or name gives
				// false.
				context.getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_SHARED_LIBRARY_FILES);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {
				result = false;
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

}
