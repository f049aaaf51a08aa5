/*
 * Broadcast receiver registered by WeatherManager.start. It forwards each weatherdfilter
 * broadcast's success flag and WeatherDataBean to WeatherManager.dispatchWeather.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherDataBean;

final class WeatherReceiver extends BroadcastReceiver {
	final WeatherManager manager;

	WeatherReceiver(WeatherManager weatherManager) {
		manager = weatherManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored.
		if ("com.evrotia.goscreenlock.theme.artemis.getjar.weatherdfilter".equals(intent.getAction())) {
			try {
				// The keys issucced and content must match the sender's. Missing extras or a wrong
				// content type throws, and the catch drops that broadcast.
				boolean isSucceed = intent.getExtras().getBoolean("issucced"); // 获取services端天气更新反馈信息，是否获取成功
				WeatherDataBean bean = (WeatherDataBean) intent.getExtras()
						.getSerializable("content"); // 获取services端天气更新的天气数据
				manager.dispatchWeather(bean, isSucceed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
