/*
 * Caches a Context's display metrics in public static fields so other code can read density,
 * screen size and touch slop without a Context. resetDensity fills them and must run first: until
 * then screenWidth and screenHeight are 0, density is 1.0f and touchSlop is 15. getStatusBarHeight
 * finds the platform's internal status_bar_height dimension by reflection and stores its pixel
 * size in statusBarHeight.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DrawUtils {

	public static float density = 1.0f;
	
	public static int screenWidth;
	public static int screenHeight;
	public static float scaledDensity;
	public static int densityDpi;
	public static int statusBarHeight;
	public static int touchSlop = 15;
	private static Class dimenClass = null;
	private static Method dimenMethod = null;
	private static Method dimenGetMethod = null;
	// 自定义Density
	public static float customDensity = -1;
	public static float customScaledDensity = -1;

	public static void resetDensity(Context context) {
		// A null context or null resources leaves every field at its previous value.
		if (context == null || context.getResources() == null) {
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		scaledDensity = dm.scaledDensity;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		try {
			ViewConfiguration config = ViewConfiguration.get(context);
			if (config != null) {
				touchSlop = config.getScaledTouchSlop();
			}
			// 获取状态栏高度
			 getStatusBarHeight(context);
		} catch (Error e) {
			// Only Error is caught here; fields assigned before the failure keep their new values.
			// getStatusBarHeight handles its own Exceptions.
			Log.i("DrawUtils", "resetDensity has error" + e.getMessage());
		}
	}
	
	public static int getStatusBarHeight(Context context) {
      /*
       * 反射
       * */
    int statusBarHeight = 0;
     Class<?> c = null;
    Object obj = null;
    Field field = null;
   int x = 0;
      try {
        // The hidden R$dimen class holds resource ids; the field's value is an id, which
        // getDimensionPixelSize turns into pixels for this display.
        c = Class.forName("com.android.internal.R$dimen");
        obj = c.newInstance();
         field = c.getField("status_bar_height");
         // The boxed field value goes through toString and parseInt to become an int resource id.
         x = Integer.parseInt(field.get(obj).toString());
         statusBarHeight = context.getResources().getDimensionPixelSize(x);
         DrawUtils.statusBarHeight = statusBarHeight;
    } catch (Exception e) {
        // Any lookup failure returns 0 and leaves DrawUtils.statusBarHeight unchanged.
        e.printStackTrace();
    }
    return statusBarHeight;
}
}
