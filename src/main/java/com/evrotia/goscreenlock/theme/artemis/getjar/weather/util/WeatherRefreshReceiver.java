/*
 * Decides whether a refresh request leads to a fetch: a forced one always does, others only when
 * the saved weather is older than WeatherService.STALE_MILLIS.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.weather.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WeatherRefreshReceiver extends BroadcastReceiver {
	final WeatherService service;

	WeatherRefreshReceiver(WeatherService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 强制刷新，或保存的天气已超过 30 分钟
		if (intent.getBooleanExtra("weather_isforce_reflush", false)
				|| System.currentTimeMillis() - service.loader.savedAt() > WeatherService.STALE_MILLIS) {
			// With no saved file lastModified is 0, so the age is the whole clock value and any
			// request fetches.
			service.fetch();
		}
	}
}
