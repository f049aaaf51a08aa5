/*
 * Callbacks for a weather consumer. In this package WeatherManager calls only updateWeatherInfos,
 * passing a Bundle with unit and content.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.os.Bundle;

public interface WeatherCallback {
	public void onStart(Bundle bundle);

	public void onPause();

	public void onResume();

	public void onStop();

	public void onMonitor(Bundle bundle);

	public void onDestroy();

	public void updateWeatherInfos(Bundle bundle);
}
