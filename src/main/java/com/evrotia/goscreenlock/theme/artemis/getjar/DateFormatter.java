/*
 * Formats a date with the given SimpleDateFormat pattern in the locale of the context's current
 * resource configuration, so month and day names follow the device language.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

	/**
	 * 按指定格式和当前语言格式化日期
	 */
	public static CharSequence format(String pattern, Date date, Context context) {
		return new SimpleDateFormat(pattern,
				context.getResources().getConfiguration().locale).format(date);
	}
}
