/*
 * Holds lock-screen preferences and phone state as public static fields shared across the theme,
 * such as isQuake read by AppUtils.vibrate. They keep their declared defaults until loadFromBundle
 * overwrites them. isPreviewMode, isLocked, isShowTips and lockStyle are not set by
 * loadFromBundle.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.os.Bundle;

public final class LockSettings {

	public static boolean isDisplayDate = true;
	public static String dateFormat = null;
	public static boolean isLockSound = true;
	public static boolean isUnlockSound = true;
	public static boolean isQuake = true;
	public static int lockStyle = 0;
	public static String userName = null;
	public static boolean is24HourTime = false;
	public static int callState = 0;
	public static int smsState = 0;
	public static int batteryState = 0;
	public static int batteryLevel = 100;
	public static boolean lockBgEnabled = true;
	public static boolean isFullScreen = false;
	public static boolean isWeatherServiceOpened = false;
	public static boolean isPreviewMode = false;
	public static boolean isLocked = false;
	public static boolean isShowTips = false;
	
	// Bundle-个人偏好
	public static void loadFromBundle(Bundle bundle) {
		// A null bundle keeps every value. Missing keys still overwrite: Bundle returns false, 0
		// or null for absent keys, so an empty bundle makes isQuake false and batteryLevel 0.
		if (bundle != null) {
			isDisplayDate = bundle.getBoolean("isdisplaydate");
			dateFormat = bundle.getString("dateformat");
			isLockSound = bundle.getBoolean("islocksound");
			isUnlockSound = bundle.getBoolean("isunlocksound");
			isQuake = bundle.getBoolean("isquake");
			userName = bundle.getString("name");
			// Only an int value of 1 means 24-hour time; any other value, including a missing key,
			// gives false.
			is24HourTime = bundle.getInt("istime24") == 1;
			callState = bundle.getInt("call");
			smsState = bundle.getInt("sms");
			batteryState = bundle.getInt("batterystate");
			batteryLevel = bundle.getInt("batterylevel");
			// The meaning is inverted: 0 enables the background, so a missing key also enables it.
			lockBgEnabled = bundle.getInt("lockbg") == 0;
			isFullScreen = bundle.getBoolean("isfullscreen");
			// 天气插件是否开启
			isWeatherServiceOpened = bundle.getBoolean("isweatherserviceopened");
		}
	}

}
