/*
 * Robolectric tests of the weather feature against a local HTTP stub server that each test starts
 * on a free port and stops afterwards. The stored weather settings point the service at that
 * server and a fixed city; each fetch ends in a result broadcast, which results polls for, and
 * whose text ClockWeatherView draws. Fetched weather is saved in weather.dat in the files
 * directory, shown at once by a new lock screen, and fetched again on pause only once that file is
 * stale.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evrotia.goscreenlock.theme.artemis.getjar.view.ClockWeatherView;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.TemperatureConverter;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherDataBean;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.ShadowSyncContentResolver;
import weatherserver.WeatherServer;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp", shadows = ShadowSyncContentResolver.class)
public class WeatherTest {
	/**
	 * The action of the weather service's result broadcast, which carries "issucced" and, on
	 * failure, "msg".
	 */
	private static final String RESULT = "com.evrotia.goscreenlock.theme.artemis.getjar.weatherdfilter";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address and written into the settings.
		server = WeatherServer.start(0, Paths.get("stubs/weatherserver/cities.txt"));
		settings().putString(WeatherSettings.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort())
				.putInt(WeatherSettings.KEY_LOCATION_TYPE, 0).putString(WeatherSettings.KEY_CITY_ID, "2643743").commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// The default Locale is shared across the whole JVM, so it is reset here to keep one
		// test's German locale from leaking into later tests.
		Locale.setDefault(Locale.US);
	}

	private android.content.SharedPreferences.Editor settings() {
		return app.getSharedPreferences(WeatherSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	/** Waits until the weather service has answered n times in all. */
	private static List<Intent> results(LockScreen lock, int n) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s in all; if fewer than n results arrive, the
		// list is still returned, and a caller's index then fails.
		for (int i = 0; i < 100 && lock.broadcasts(RESULT).size() < n; i++) {
			Thread.sleep(50);
			LockScreen.idle(0);
		}
		// The service's thread records the broadcast just before it posts its delivery.
		Thread.sleep(50);
		LockScreen.idle(0);
		return lock.broadcasts(RESULT);
	}

	private static List<String> shown(LockScreen lock) {
		return new LockScreen.Recorder(lock.find(ClockWeatherView.class)).texts;
	}

	@Test
	public void chosenCityWeatherShowsInFahrenheitAndStaleWeatherIsFetchedAgain() throws Exception {
		LockScreen lock = new LockScreen().startServices();
		assertTrue(results(lock, 1).get(0).getBooleanExtra("issucced", false));
		List<String> texts = shown(lock);
		assertTrue(texts.containsAll(List.of("London", "Rain", "50", "43", "54", "°F")));
		// Each pause asks for a refresh; a fresh weather is not fetched again, a stale one is.
		lock.root.onPause();
		// With weather that is still fresh, the pause triggers no fetch, so after the full wait
		// there is still only one result.
		assertEquals(1, results(lock, 2).size());
		// Setting the file's time back 31 minutes makes the saved weather stale, so the next pause
		// fetches it again.
		new File(app.getFilesDir(), "weather.dat").setLastModified(System.currentTimeMillis() - 31 * 60 * 1000);
		lock.root.onPause();
		assertEquals(2, results(lock, 2).size());
	}

	@Test
	public void celsiusForUnit2OrANonEnglishLocale() throws Exception {
		settings().putInt(WeatherSettings.KEY_TEMP_UNIT, 2).commit();
		LockScreen lock = new LockScreen().startServices();
		results(lock, 1);
		// The Fahrenheit values 50, 43 and 54 show as 10, 6 and 12 in Celsius.
		assertTrue(shown(lock).containsAll(List.of("10", "6", "12", "°C")));
		WeatherDataBean bean = (WeatherDataBean) lock.weather.get(0).getSerializable("content");
		WeatherDataBean firstDay = bean.getWeaterThemePreList().get(0);
		assertEquals(11, firstDay.getmWeatherHighT());
		assertEquals(5, firstDay.getmWeatherLowT());
		lock.destroy();

		settings().putInt(WeatherSettings.KEY_TEMP_UNIT, 0).commit();
		// With unit 0 and a non-English locale, the temperatures show in Celsius.
		Locale.setDefault(Locale.GERMANY);
		// No services are started here, so only the weather saved on disk is shown.
		lock = new LockScreen();
		// The saved weather shows at once, converted.
		assertTrue(shown(lock).containsAll(List.of("London", "10", "°C")));
	}

	@Test
	public void celsiusConversionRounds() {
		assertEquals(100, TemperatureConverter.convert(212));
		assertEquals(10, TemperatureConverter.convert(50));
		// The result rounds to the nearest degree: (0 - 32) * 5 / 9 is about -17.8, which rounds
		// to -18.
		assertEquals(-18, TemperatureConverter.convert(0));
	}

	@Test
	public void unknownCityOrStoppedServerFailsAndTheSavedWeatherStays() throws Exception {
		LockScreen lock = new LockScreen().startServices();
		results(lock, 1);
		lock.destroy();
		server.stop(0);
		lock = new LockScreen().startServices();
		assertTrue(shown(lock).contains("London"));
		// Results count across every lock screen in the test, so this failure is the second result
		// broadcast.
		Intent failed = results(lock, 2).get(1);
		assertFalse(failed.getBooleanExtra("issucced", true));
		assertTrue(failed.getStringExtra("msg").contains("weather server"));
		assertTrue(shown(lock).contains("London"));
		lock.destroy();

		// The server restarts on a new port, and the settings are written again to point at it.
		startServer();
		settings().putString(WeatherSettings.KEY_CITY_ID, "999").commit();
		lock = new LockScreen().startServices();
		// Saved weather of another city does not show.
		assertFalse(shown(lock).contains("London"));
		failed = results(lock, 3).get(2);
		assertFalse(failed.getBooleanExtra("issucced", true));
		assertTrue(failed.getStringExtra("msg").contains("unknown city"));
	}

	@Test
	public void automaticModeAsksForTheLastKnownLocation() throws Exception {
		// Location type 1 drops the fixed city, so the service needs the last known location, and
		// none has been set yet.
		settings().putInt(WeatherSettings.KEY_LOCATION_TYPE, 1).remove(WeatherSettings.KEY_CITY_ID).commit();
		LockScreen lock = new LockScreen().startServices();
		Intent failed = results(lock, 1).get(0);
		assertFalse(failed.getBooleanExtra("issucced", true));
		assertTrue(failed.getStringExtra("msg").contains("no location"));

		Location paris = new Location(LocationManager.NETWORK_PROVIDER);
		paris.setLatitude(48.8);
		paris.setLongitude(2.4);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);
		Intent force = new Intent("com.evrotia.goscreenlock.theme.artemis.getjar.weatherreflush");
		force.putExtra("weather_isforce_reflush", true);
		// The force flag makes the service fetch again now that a network location is known.
		app.sendBroadcast(force);
		LockScreen.idle(0);
		assertTrue(results(lock, 2).get(1).getBooleanExtra("issucced", false));
		assertTrue(shown(lock).contains("Paris"));
	}
}
