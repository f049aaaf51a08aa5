/*
 * Fetches the weather on a background thread on each start command and on each refresh request
 * that passes the staleness check. The query comes from WeatherSettings: the chosen city id, or
 * the network provider's last known location. The JSON answer becomes a WeatherDataBean with its
 * forecast days, which WeatherLoader saves. Success and failure both end in the same result
 * broadcast: issucced true with the bean as content, or false with a message.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.weather.util;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the weather from the weather server, saves it and broadcasts it to WeatherManager.
 */
public class WeatherService extends Service {
	/**
	 * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	static final long STALE_MILLIS = 30 * 60 * 1000L;

	/**
	 * Package-visible so WeatherRefreshReceiver can read the saved time.
	 */
	WeatherLoader loader;
	private WeatherRefreshReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		loader = new WeatherLoader(this);
		receiver = new WeatherRefreshReceiver(this);
		// Refresh requests are heard only while the service exists; onDestroy removes the
		// receiver.
		registerReceiver(receiver, new IntentFilter(
				"com.evrotia.goscreenlock.theme.artemis.getjar.weatherreflush"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start command always fetches, with no staleness check.
		fetch();
		// If the process is killed, the system does not restart the service.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void fetch() {
		// Network and file work run off the main thread; each call starts a new thread.
		new Thread(this::fetchNow).start();
	}

	private void fetchNow() {
		Intent result = new Intent("com.evrotia.goscreenlock.theme.artemis.getjar.weatherdfilter");
		try {
			// Saving comes before the success extras, so a failed save reports failure even though
			// the download worked.
			WeatherDataBean bean = parse(request(query()));
			loader.save(bean);
			result.putExtra("issucced", true);
			result.putExtra("content", bean);
		} catch (IOException | JSONException | SecurityException e) {
			result.putExtra("issucced", false);
			// The message is the exception's text, which request prefixes with the server for
			// network errors.
			result.putExtra("msg", e.getMessage());
		}
		sendBroadcast(result);
	}

	/**
	 * The chosen city's id, or in automatic mode the last known location.
	 */
	private String query() throws IOException {
		// Any value other than 0, including the default 1, uses the location.
		if (WeatherSettings.getLocationType(this) == 0) {
			String cityId = WeatherSettings.getCity(this).getCityId();
			// With no chosen city the fetch fails here instead of sending an empty query.
			if (cityId.length() == 0) {
				throw new IOException("no city chosen");
			}
			// Encoding keeps characters such as & or spaces in the id from breaking the query
			// string.
			return "city=" + URLEncoder.encode(cityId, "UTF-8");
		}
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the cached network fix is used and no new fix is requested, so a device without one
		// fails the fetch.
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			throw new IOException("no location known");
		}
		// For example lat=51.5&lon=-0.12; the doubles are appended as Java prints them.
		return "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
	}

	private String request(String query) throws IOException {
		String server = WeatherSettings.getServer(this);
		// The stored server is a prefix, followed by /weather? and the query.
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/weather?" + query)
				.openConnection();
		// Both timeouts are 10 s, so a silent server fails the fetch instead of holding the
		// thread.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int code = connection.getResponseCode();
			// 404 is reported as the server not knowing the city or place.
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("unknown city");
			} else if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("weather server answered " + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				// Reads until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			// Every IOException from the try block, the two above included, is thrown again with
			// the server prefixed and the original as its cause.
			throw new IOException("weather server " + server + ": " + e.getMessage(), e);
		} finally {
			// Runs on success and on failure and releases the connection.
			connection.disconnect();
		}
	}

	private static WeatherDataBean parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		// The top-level object is also today's day entry, which gives type, high and low; the city
		// fields and current temperature are added after.
		WeatherDataBean bean = day(json);
		bean.setmCityId(json.getString("id"));
		bean.setmCityName(json.getString("name"));
		bean.setmWeatherCurrT(json.getInt("curr"));
		// A missing id, name, curr or forecast key throws JSONException, which fetchNow reports as
		// a failure.
		JSONArray forecast = json.getJSONArray("forecast");
		for (int i = 0; i < forecast.length(); i++) {
			// Forecast days carry only type, high and low; their city fields stay null and their
			// current temperature 0.
			bean.getWeaterThemePreList().add(day(forecast.getJSONObject(i)));
		}
		return bean;
	}

	private static WeatherDataBean day(JSONObject json) throws JSONException {
		WeatherDataBean bean = new WeatherDataBean();
		bean.setmWeatherType(json.getInt("type"));
		bean.setmWeatherHighT(json.getInt("high"));
		bean.setmWeatherLowT(json.getInt("low"));
		return bean;
	}
}
