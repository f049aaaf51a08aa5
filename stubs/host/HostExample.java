/*
 * Stands in for the lock-screen host app, which can't be had here. Under Robolectric it does the
 * host's part and no more: puts a RootView into an Activity on a 720x1280 screen, starts it with a
 * settings bundle, creates the services the theme started (Robolectric only records startService),
 * resumes it, waits for the weather, saves the screen as a PNG, prints each unlock broadcast the
 * host receives, then pauses and destroys it. Run it with stubs/start.sh.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evrotia.goscreenlock.theme.artemis.getjar.view.RootView;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp", shadows = ShadowSyncContentResolver.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host's weather settings: the server and the chosen city.
		app.getSharedPreferences(WeatherSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(WeatherSettings.KEY_SERVER, System.getProperty("weather.server", "http://127.0.0.1:8321"))
				.putInt(WeatherSettings.KEY_LOCATION_TYPE, 0)
				.putString(WeatherSettings.KEY_CITY_ID, System.getProperty("weather.city", ""))
				.commit();
		List<String> weather = new ArrayList<>();
		List<String> unlocks = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				unlocks.add(String.valueOf(intent.getExtras()));
				System.out.println("host received: " + intent.getAction() + " " + intent.getExtras());
			}
		}, new IntentFilter("com.evrotia.goscreenlock.unlock"));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				weather.add(intent.getBooleanExtra("issucced", false) ? "weather received"
						: "weather failed: " + intent.getStringExtra("msg"));
			}
		}, new IntentFilter("com.evrotia.goscreenlock.theme.artemis.getjar.weatherdfilter"));

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		Activity activity = controller.get();
		activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		controller.create();
		RootView root = new RootView(activity);
		activity.setContentView(root);
		controller.start().resume().visible();

		Bundle settings = new Bundle();
		settings.putBoolean("isdisplaydate", true);
		settings.putString("dateformat", "default");
		settings.putBoolean("isquake", true);
		settings.putInt("istime24", 1);
		settings.putInt("sms", 3);
		settings.putInt("call", 1);
		settings.putInt("batterystate", 2);
		settings.putInt("batterylevel", 85);
		settings.putBoolean("isfullscreen", true);
		settings.putBoolean("isweatherserviceopened", true);
		root.onStart(settings);

		List<ServiceController<? extends Service>> services = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
		}
		root.onResume();
		for (int i = 0; i < 50 && weather.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println(weather.isEmpty() ? "no weather within 5 s" : weather.get(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		String png = System.getProperty("png", "target/lockscreen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("lock screen saved to " + png);

		root.onPause();
		// The host takes the view off the screen before destroying it.
		activity.setContentView(new View(activity));
		root.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		System.out.println("unlock broadcasts the host received: " + unlocks.size());
	}
}
