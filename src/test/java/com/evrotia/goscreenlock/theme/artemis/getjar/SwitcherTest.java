/*
 * Robolectric tests that drive the lock screen's switcher panel and the switch service through
 * shadowed Android system services. The panel tests build a LockScreen, feed touches to the
 * panel's handle with touch, advance animation time with frames, and read the left margin of the
 * panel's third child to see how far it is open. The service tests send the side-switch command
 * broadcast, then read the last state broadcast of each action that the shadow application
 * recorded. Icon state is read as drawable alpha: in these assertions 255 means on and 100 means
 * off.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.frames;
import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.idle;
import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler.SwitchService;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.ShapeContainer;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.SwitcherPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import host.ShadowSyncContentResolver;

/**
 * The qualifiers fix the screen size, so the pixel positions and margins asserted below do not
 * vary between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp", shadows = ShadowSyncContentResolver.class)
public class SwitcherTest {
	/**
	 * JUnit builds a new instance for each test, so these fields take the application and managers
	 * of that test's own environment.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * The third child's left margin is -160 when the panel is closed and 0 when it is open, so a
	 * value in between is a panel caught mid-drag.
	 */
	private static int margin(SwitcherPanel panel) {
		return ((FrameLayout.LayoutParams) panel.getChildAt(2).getLayoutParams()).leftMargin;
	}

	/**
	 * Reads the alpha of the icon's drawable, which the panel uses to show whether the switch is
	 * on.
	 */
	private static int alpha(SwitcherPanel panel, int id) {
		return ((ImageView) panel.findViewById(id)).getDrawable().getAlpha();
	}

	/** Sends the panel's side-switch command, as a tap or the state request does. */
	private void command(int state, int type) {
		Intent i = new Intent("com.evrotia.goscreenlock.plugin.side.switch");
		i.putExtra("switch_state", state);
		i.putExtra("switch_type", type);
		app.sendBroadcast(i);
		// Letting queued work run here means the service has already acted on the command when the
		// caller asserts.
		idle(0);
	}

	/**
	 * Pending work runs first, and then every recorded broadcast is scanned, keeping the last one
	 * with the action. The newest state therefore wins, and the result is null when none was sent,
	 * which the transitional-state test relies on.
	 */
	private Intent lastState(String action) {
		LockScreen.idle(0);
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * The first move from 10 to 40 leaves the panel at -160, so the drag counts from x 40. Moving
	 * to 140 then shifts it by 100, to -60, which is past half of the 160 px travel, so release
	 * animates it fully open. A touch on the lock area closes it, and a tap with no move opens it.
	 */
	@Test
	public void handleDragsOpenPastHalfTapOpensAndTheLockAreaCloses() throws Exception {
		LockScreen lock = new LockScreen();
		SwitcherPanel panel = lock.find(SwitcherPanel.class);
		View handle = panel.getChildAt(1);
		assertEquals(-160, margin(panel));
		touch(handle, MotionEvent.ACTION_DOWN, 10, 50);
		touch(handle, MotionEvent.ACTION_MOVE, 40, 50);
		touch(handle, MotionEvent.ACTION_MOVE, 140, 50);
		assertEquals(-60, margin(panel));
		touch(handle, MotionEvent.ACTION_UP, 140, 50);
		frames(lock.root, 400);
		assertEquals(0, margin(panel));
		touch(lock.find(ShapeContainer.class), MotionEvent.ACTION_DOWN, 500, 600);
		frames(lock.root, 400);
		assertEquals(-160, margin(panel));
		touch(handle, MotionEvent.ACTION_DOWN, 10, 50);
		touch(handle, MotionEvent.ACTION_UP, 10, 50);
		frames(lock.root, 400);
		assertEquals(0, margin(panel));
	}

	/**
	 * Here the drag after the first move is only 50 px (from 40 to 90), less than half of 160, so
	 * on release the panel springs back to -160.
	 */
	@Test
	public void handleReleasedBeforeHalfCloses() throws Exception {
		LockScreen lock = new LockScreen();
		SwitcherPanel panel = lock.find(SwitcherPanel.class);
		View handle = panel.getChildAt(1);
		touch(handle, MotionEvent.ACTION_DOWN, 10, 50);
		touch(handle, MotionEvent.ACTION_MOVE, 40, 50);
		touch(handle, MotionEvent.ACTION_MOVE, 90, 50);
		touch(handle, MotionEvent.ACTION_UP, 90, 50);
		frames(lock.root, 400);
		assertEquals(-160, margin(panel));
	}

	@Test
	public void switchesToggleTheDeviceAndTheirStatesSetTheIcons() {
		// The flash is added before the lock screen is built; without it, the light icon is
		// hidden, as the next test shows.
		LockScreen.addFlash();
		wifi.setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		LockScreen lock = new LockScreen().startServices();
		SwitcherPanel panel = lock.find(SwitcherPanel.class);
		// The panel asks for every state 200 ms after start.
		idle(250);
		assertEquals(255, alpha(panel, R.id.switcher_wifi));
		assertEquals(100, alpha(panel, R.id.switcher_bluetooth));
		assertEquals(100, alpha(panel, R.id.switcher_mobile_data));
		assertEquals(255, alpha(panel, R.id.switcher_sound));
		assertEquals(100, alpha(panel, R.id.switcher_light));

		for (int id : new int[] {R.id.switcher_wifi, R.id.switcher_bluetooth, R.id.switcher_mobile_data,
				R.id.switcher_sound, R.id.switcher_light}) {
			// Each click toggles its switch from the state read at start, so every device ends up
			// in the opposite state from the one asserted just above.
			panel.findViewById(id).performClick();
		}
		idle(0);
		assertFalse(wifi.isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
		assertEquals(255, alpha(panel, R.id.switcher_light));

		// The system's state broadcasts set the icons too.
		wifi.setWifiEnabled(true);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		idle(0);
		assertEquals(255, alpha(panel, R.id.switcher_wifi));
		assertEquals(255, alpha(panel, R.id.switcher_sound));
	}

	@Test
	public void withoutAFlashTheLightIsHidden() {
		LockScreen lock = new LockScreen();
		// No flash was added in this test, so the light switch is GONE rather than dimmed.
		assertEquals(View.GONE, lock.find(SwitcherPanel.class).findViewById(R.id.switcher_light).getVisibility());
	}

	/** A device that refuses the theme's Wi-Fi changes. */
	@Implements(WifiManager.class)
	public static class RefusingWifiManager extends ShadowWifiManager {
		@Implementation
		@Override
		protected boolean setWifiEnabled(boolean enabled) {
			// Every Wi-Fi change throws, so any tap on the Wi-Fi switch takes the refused path.
			throw new SecurityException("refused");
		}
	}

	@Test
	@Config(shadows = RefusingWifiManager.class)
	public void refusedWifiChangeUnlocksToTheSettingsScreen() {
		// Wi-Fi starts enabled, so the tap tries to turn it off and is refused.
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		LockScreen lock = new LockScreen().startServices();
		SwitcherPanel panel = lock.find(SwitcherPanel.class);
		panel.findViewById(R.id.switcher_wifi).performClick();
		idle(0);
		// A refused change unlocks with type 3 and carries the settings intent nested in a bundle
		// under "shareIntent".
		Intent unlock = lock.unlocks().get(0);
		assertEquals(3, unlock.getIntExtra("type", -1));
		Intent settings = unlock.getBundleExtra("shareIntent").getParcelable("shareIntent");
		assertEquals("com.android.settings", settings.getPackage());
		// The settings package has no Wi-Fi settings activity yet, so the intent names only the
		// package.
		assertEquals(null, settings.getComponent());
		// Where the Wi-Fi settings screen exists, the intent names it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
		panel.findViewById(R.id.switcher_wifi).performClick();
		idle(0);
		settings = lock.unlocks().get(1).getBundleExtra("shareIntent").getParcelable("shareIntent");
		assertEquals("com.android.settings.wifi.WifiSettings", settings.getComponent().getClassName());
	}

	@Test
	public void transitionalWifiAndBluetoothStatesSendNothing() {
		// Only the service is created here, with no lock screen, so every state broadcast checked
		// below comes from the service alone.
		Robolectric.buildService(SwitchService.class).create();
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_TURNING_ON);
		command(0, 0);
		// Enabling and turning-on are transitional states, so the service reports neither of them.
		assertEquals(null, lastState("goslider_switch_wifi_change"));
		assertEquals(null, lastState("goslider_switch_blue_tooth_change"));
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		command(0, 0);
		// Once the states are settled, disabled Wi-Fi reports 0 and Bluetooth that is on reports 1
		// in STATUS1.
		assertEquals(0, lastState("goslider_switch_wifi_change").getIntExtra("STATUS1", -1));
		assertEquals(1, lastState("goslider_switch_blue_tooth_change").getIntExtra("STATUS1", -1));
	}

	@Test
	public void otherHandlersToggleVibrateSyncAndRotationAndReportTheBattery() {
		Robolectric.buildService(SwitchService.class).create();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		command(1, 6);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		ContentResolver.setMasterSyncAutomatically(false);
		command(1, 17);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(1, lastState("goslider_switch_auto_sync_change").getIntExtra("STATUS1", -1));

		Settings.System.putString(app.getContentResolver(), "accelerometer_rotation", "0");
		command(1, 18);
		assertEquals("1", Settings.System.getString(app.getContentResolver(), "accelerometer_rotation"));

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		// The battery intent is sticky, so the service can read the last battery state when it
		// handles the type 16 command.
		app.sendStickyBroadcast(battery);
		command(1, 16);
		Intent state = lastState("goslider_switch_battery_change");
		// The level is scaled to a percentage: 45 out of a scale of 50 gives 45 * 100 / 50 = 90.
		assertEquals(90, state.getIntExtra("STATUS1", 0));
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, state.getIntExtra("STATUS2", 0));
		// An unknown scale makes the level unknown.
		battery.putExtra(BatteryManager.EXTRA_SCALE, 0);
		app.sendStickyBroadcast(battery);
		// No command is sent this time; the new report comes from the battery broadcast alone, and
		// a scale of 0 gives a level of -1.
		idle(0);
		assertEquals(-1, lastState("goslider_switch_battery_change").getIntExtra("STATUS1", 0));
	}
}
