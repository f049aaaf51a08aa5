/*
 * Singleton linking the weather service to one WeatherCallback. start reads the unit setting and
 * registers a WeatherReceiver for the weatherdfilter broadcast. It then dispatches cached weather
 * when it matches the current location setup and starts WeatherService. Later updates reach
 * dispatchWeather through that receiver, which converts temperatures when Celsius applies and
 * passes a Bundle to the listener. stop unregisters and stops the service, and reset clears the
 * static state.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherDataBean;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherService;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherLoader;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.TemperatureConverter;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherSettings;

import java.util.Locale;

public final class WeatherManager {
	private BroadcastReceiver receiver;
	private static WeatherManager instance = null;
	// 0: follow the locale, 2: Celsius
	private int tempUnitSetting = 0;
	private static Context appContext;
	private static WeatherCallback listener;

	/**
	 * Context and callback live in static fields, so they outlast the instance until reset clears
	 * them.
	 */
	private WeatherManager(Context context, WeatherCallback callback) {
		appContext = context;
		listener = callback;
	}

	public static WeatherManager getInstance(Context context,
			WeatherCallback callback) {
		// Later calls ignore their arguments and return the first instance with its original
		// callback.
		if (instance == null) {
			instance = new WeatherManager(context, callback);
		}
		return instance;
	}

	/**
	 * After reset, requestRefresh needs a new getInstance first, because it uses appContext.
	 */
	public static void reset() {
		instance = null;
		appContext = null;
		listener = null;
	}

	void dispatchWeather(WeatherDataBean bean, boolean isSucceed) {
		// Failed or null updates are dropped without notifying the listener. On success the main
		// bean and each bean in its pre-list are converted when isCelsius holds.
		if (isSucceed && bean != null) {
			if (isCelsius()) {
				convertTemperatures(bean);
			}

			if (bean.getWeaterThemePreList() != null) {
				if (isCelsius()) {
					for (WeatherDataBean temp : bean.getWeaterThemePreList()) {
						convertTemperatures(temp);
					}
				}
			}
			// 发送天气bundole
			Bundle mBundle = new Bundle();
			// The label comes from the same isCelsius check that decided conversion, so label and
			// values agree.
			mBundle.putString("unit", isCelsius() ? "°C" : "°F");
			mBundle.putSerializable("content", bean);

			// 发送天气bundole给go
			listener.updateWeatherInfos(mBundle);
		}
	}

	private static void convertTemperatures(WeatherDataBean bean) {
		if (bean != null) {
			bean.setmWeatherCurrT(TemperatureConverter.convert(bean
					.getmWeatherCurrT()));
			bean.setmWeatherHighT(TemperatureConverter.convert(
					bean.getmWeatherHighT()));
			bean.setmWeatherLowT(TemperatureConverter.convert(
					bean.getmWeatherLowT()));
		}
	}

	private boolean isCelsius() {
		// With tempUnitSetting 2 the result is Celsius. With 0 it follows the locale: language en
		// gives Fahrenheit and de gives Celsius. Any other value, for example 1, gives Fahrenheit.
		return (tempUnitSetting == 2)
				|| (tempUnitSetting == 0 && !(Locale
						.getDefault().getLanguage().equalsIgnoreCase("en")));
	}

	public static void requestRefresh() {
		Intent i = new Intent("com.evrotia.goscreenlock.theme.artemis.getjar.weatherreflush");
		Bundle mBundle = new Bundle();
		// The refresh request is sent with the force flag false.
		mBundle.putBoolean("weather_isforce_reflush", false);
		i.putExtras(mBundle);
		appContext.sendBroadcast(i);
	}

	public final void start() {
		// The unit is read only here, so a changed setting applies on the next start.
		tempUnitSetting = WeatherSettings.getTempUnit(appContext);
		receiver = new WeatherReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.goscreenlock.theme.artemis.getjar.weatherdfilter");
		appContext.registerReceiver(receiver, filter);

		WeatherDataBean bean = new WeatherLoader(appContext).load();
		if (bean != null) {
			boolean isAutoLoc = WeatherSettings.getLocationType(appContext) == 1;
			boolean hasCity = WeatherSettings.getCityCount(appContext) > 0;
			// With a manual location, the cache is shown only if its city id matches the
			// configured one, ignoring case. With auto location (type 1) it is shown only when no
			// city is saved. Otherwise the listener waits for a broadcast.
			if (!isAutoLoc) {
				if (WeatherSettings.getCity(appContext).getCityId()
						.equalsIgnoreCase(bean.getmCityId())) {
					dispatchWeather(bean, true);
				}
			} else {
				if (!hasCity) {
					dispatchWeather(bean, true);
				}
			}
		}

		Intent service = new Intent();
		service.setClass(appContext, WeatherService.class);
		appContext.startService(service);
	}

	public final void stop() {
		// receiver is null if start never ran, so unregistering is skipped, but the stop-service
		// request is always sent.
		if (receiver != null) {
			appContext.unregisterReceiver(receiver);
		}
		Intent service = new Intent();
		service.setClass(appContext, WeatherService.class);
		appContext.stopService(service);
	}
}
