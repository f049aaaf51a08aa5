/*
 * Converts whole Fahrenheit degrees to the nearest whole Celsius degree; 100 gives 68 * 5 / 9.0 =
 * 37.8, rounded to 38.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.weather.util;

public final class TemperatureConverter {

	/**
	 * 华氏度转摄氏度，四舍五入
	 */
	public static int convert(int fahrenheit) {
		return Math.round((fahrenheit - 32) * 5 / 9.0f);
	}
}
