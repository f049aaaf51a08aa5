/*
 * Stands in for the host in tests. It builds a full-screen Robolectric Activity, attaches a
 * RootView that records every weather bundle it receives, and starts and resumes it with host
 * settings. It also creates the services the theme asked to start, tears everything down in the
 * host's order, and offers helpers that run the main looper, draw frames, find views, send touches
 * and record what a view draws. The constructor resets the shared statics first, so each test
 * starts from a fresh lock screen.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.RootView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Does the host's part for the tests: a RootView in a full-screen Activity, started and resumed. */
final class LockScreen {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each bundle passed to updateWeatherInfos, in arrival order.
	 */
	final List<Bundle> weather = new ArrayList<>();
	/**
	 * Kept so destroy can end them after the root.
	 */
	final List<ServiceController<? extends Service>> services = new ArrayList<>();
	final RootView root;

	LockScreen() {
		// Uses the default host settings from settings().
		this(settings());
	}

	LockScreen(Bundle settings) {
		// Statics the host process keeps between lock screens; a destroyed lock screen resets them.
		WeatherManager.reset();
		// Empties the bitmap cache so no test sees bitmaps from another.
		BitmapManager.getInstance(app).clear();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		// Set before create, so the window is full screen from the start.
		controller.get().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		controller.create();
		// The subclass records each bundle and then lets RootView handle it as usual.
		root = new RootView(controller.get()) {
			@Override
			public void updateWeatherInfos(Bundle param) {
				weather.add(param);
				super.updateWeatherInfos(param);
			}
		};
		controller.get().setContentView(root);
		// The activity is made visible before the root starts, so the root already has a window
		// and a layout.
		controller.start().resume().visible();
		// RootView is no Activity, so its lifecycle methods are called directly, as a host would.
		root.onStart(settings);
		root.onResume();
		// Runs the posted work and broadcasts that are due now, without moving the clock.
		idle(0);
	}

	/** Gives the device a camera with a flash, before the lock screen starts. */
	static void addFlash() {
		Application app = RuntimeEnvironment.getApplication();
		// Both parts are needed: isFlashSupported checks the feature flag and the switch's
		// constructor checks FLASH_INFO_AVAILABLE.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		// Tests read the torch mode of camera id 0.
		shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
	}

	static Bundle settings() {
		Bundle b = new Bundle();
		b.putBoolean("isdisplaydate", true);
		b.putBoolean("isquake", true);
		// With these values the badges show 3 and 1 and the battery text 85%.
		b.putInt("sms", 3);
		b.putInt("call", 1);
		b.putInt("batterylevel", 85);
		b.putBoolean("isfullscreen", true);
		return b;
	}

	/** Creates the services the theme started, as the system would. */
	LockScreen startServices() {
		// Takes each started service off the queue, so a later call sees only services started
		// since.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			try {
				Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
				// create, then one start command with flags 0 and start id 1, as the system would
				// deliver.
				services.add(Robolectric.buildService(cls, i).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return this;
	}

	void destroy() {
		// Pause, detach and then destroy, in the order a host ends a lock screen.
		root.onPause();
		((ViewGroup) root.getParent()).removeView(root);
		root.onDestroy();
		// Lets broadcasts and messages posted during teardown run before the services go.
		idle(0);
		for (ServiceController<? extends Service> s : services) {
			// Destroying a service runs its onDestroy, which removes its receivers.
			s.destroy();
		}
	}

	/** Lets the main looper run for ms of its clock, delivering broadcasts and frames. */
	static void idle(long ms) {
		// Moves Robolectric's main looper clock on by ms and runs what falls due; 0 runs only what
		// is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Draws the view for about ms of real time, as the screen would, so its animations move. */
	static void frames(View v, long ms) throws InterruptedException {
		// 720 by 1280 matches the default qualifiers of the tests.
		Canvas c = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			// Sleeping lets System.currentTimeMillis move, which views that animate by wall time
			// need, and idle(16) moves the looper clock by the same step.
			Thread.sleep(16);
			idle(16);
			v.draw(c);
		}
	}

	List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		// Every broadcast sent during the test, in order; this keeps the ones with the given
		// action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	List<Intent> unlocks() {
		// The theme's unlock action.
		return broadcasts("com.evrotia.goscreenlock.unlock");
	}

	<T extends View> List<T> findAll(Class<T> cls) {
		return all(root, cls);
	}

	static <T extends View> List<T> all(View v, Class<T> cls) {
		List<T> found = new ArrayList<>();
		collect(v, cls, found);
		return found;
	}

	<T extends View> T find(Class<T> cls) {
		// The first match in depth-first order; throws IndexOutOfBoundsException when there is
		// none.
		return findAll(cls).get(0);
	}

	private static <T extends View> void collect(View v, Class<T> cls, List<T> found) {
		// A matching group is added before its children, so results come in pre-order.
		if (cls.isInstance(v)) {
			found.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cls, found);
			}
		}
	}

	/** Sends one touch event to the view, in its own coordinates (raw ones the same). */
	static boolean touch(View v, int action, float x, float y) {
		// Down time and event time are the same and meta state 0, so each event stands alone.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		// Returns whether the view consumed the event.
		return v.dispatchTouchEvent(e);
	}

	/** A canvas that keeps what is drawn on it. */
	static final class Recorder extends Canvas {
		final List<String> texts = new ArrayList<>();
		final List<float[]> lines = new ArrayList<>();
		final List<float[]> rects = new ArrayList<>();
		final List<Float> pathStrokes = new ArrayList<>();
		final List<Path> paths = new ArrayList<>();

		Recorder(View v) {
			// A real bitmap backs the canvas for super calls that need one; the view is drawn
			// once, here.
			super(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
			v.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Records without drawing; only this drawText overload is caught, like the other
			// overrides.
			texts.add(text);
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
			// The fifth element is the paint colour stored as a float; tests cast it back to int.
			lines.add(new float[] {x0, y0, x1, y1, paint.getColor()});
		}

		@Override
		public void drawRect(float l, float t, float r, float b, Paint paint) {
			rects.add(new float[] {l, t, r, b});
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			// The stroke width lets tests compare outline thickness.
			pathStrokes.add(paint.getStrokeWidth());
			// A copy, so later changes to the view's path leave the record as it was.
			paths.add(new Path(path));
		}
	}
}
