/*
 * Asks the package manager whether an activity exists and returns its class name, or the literal
 * "none" when the package or the activity can't be found.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class SettingsResolver {

	/**
	 * 查找设置界面，找不到时返回 "none"
	 */
	public static String findActivity(Context context, String packageName, String className) {
		try {
			return context.getPackageManager()
					.getActivityInfo(new ComponentName(packageName, className), 0).name;
		} catch (PackageManager.NameNotFoundException e) {
			return "none";
		}
	}
}
