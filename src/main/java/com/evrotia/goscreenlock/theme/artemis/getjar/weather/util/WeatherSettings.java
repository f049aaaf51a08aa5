/*
 * Reads the weather settings from a private SharedPreferences file, each with a default when
 * nothing is stored: unit 0, automatic location, no city, and the server from the string
 * resources. Keys are public, so other code writes the same file under the same names.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.goscreenlock.theme.artemis.getjar.R;

/**
 * The host's weather settings, kept in the theme's SharedPreferences.
 */
public final class WeatherSettings {
	public static final String PREFS_NAME = "com.evrotia.goscreenlock.theme.artemis.getjar.weather";
	/** 0 follows the locale, 1 Fahrenheit, 2 Celsius */
	public static final String KEY_TEMP_UNIT = "temp_unit";
	/** 1 automatic location, 0 the chosen city */
	public static final String KEY_LOCATION_TYPE = "location_type";
	public static final String KEY_CITY_ID = "city_id";
	public static final String KEY_SERVER = "weather_server";

	/**
	 * Wraps only the city id.
	 */
	public static final class City {
		private final String cityId;

		City(String cityId) {
			this.cityId = cityId;
		}

		public String getCityId() {
			return cityId;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getTempUnit(Context context) {
		return prefs(context).getInt(KEY_TEMP_UNIT, 0);
	}

	public static int getLocationType(Context context) {
		return prefs(context).getInt(KEY_LOCATION_TYPE, 1);
	}

	public static int getCityCount(Context context) {
		// At most one city is stored, so the count is 1 when an id is set and 0 otherwise.
		return getCity(context).getCityId().length() > 0 ? 1 : 0;
	}

	public static City getCity(Context context) {
		return new City(prefs(context).getString(KEY_CITY_ID, ""));
	}

	public static String getServer(Context context) {
		// The resource value applies only when no server is stored.
		return prefs(context).getString(KEY_SERVER, context.getString(R.string.weather_server));
	}
}
