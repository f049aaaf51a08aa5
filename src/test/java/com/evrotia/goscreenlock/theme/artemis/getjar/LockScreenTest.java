/*
 * Robolectric tests of the whole lock screen through LockScreen: scaling and startup, badge counts
 * and the battery, the date line and alarm, the clock hands, the chosen background and how it is
 * kept, the theme preview button, what pause resets and what destroy releases. Each test builds
 * its own LockScreen, whose constructor resets the statics the theme shares, and most tests check
 * recorded drawing calls, text or broadcasts rather than pixels. The default qualifiers give a 720
 * by 1280 screen, which is why the 1080 by 1920 test expects a scale of 1.5.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.frames;
import static com.evrotia.goscreenlock.theme.artemis.getjar.LockScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.BatteryView;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.ClockWeatherView;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.DraggableBadgeView;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.LockInfoView;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.PreviewButtonView;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.ShapeContainer;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.SwitcherPanel;
import com.evrotia.goscreenlock.theme.artemis.getjar.view.ThumbImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ShadowSyncContentResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp", shadows = ShadowSyncContentResolver.class)
public class LockScreenTest {

	private static String today(String pattern) {
		// Formats today in the default locale, so it matches the theme's text only when both use
		// that locale on the same day.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	private static Bundle monitor(String type, int param) {
		// The host's monitor bundle: a type name and an int parameter.
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putInt("param", param);
		return b;
	}

	private static int background(LockScreen lock) {
		// The resource id the root's background drawable was created from.
		return shadowOf(lock.root.getBackground()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void startScalesBuildsThePanelAndStartsTheServices() {
		LockScreen lock = new LockScreen();
		// 1920 / 1280 = 1.5 and 1080 / 720 = 1.5.
		assertEquals(1.5f, ScreenConfig.heightScale, 0.001f);
		assertEquals(1.5f, ScreenConfig.widthScale, 0.001f);
		// The clock face was scaled; its recycled original is not handed out from the cache.
		Bitmap cached = BitmapManager.getInstance(lock.app).getCachedBitmap(R.drawable.clock12);
		// The cache either dropped the original or holds a bitmap that is still usable.
		assertTrue(cached == null || !cached.isRecycled());
		// No background stored yet: bg1 shows and is stored as 1.
		assertEquals(R.drawable.bg1, background(lock));
		// Reading the provider shows the choice was stored, not only displayed.
		assertEquals(1, ScreenConfig.readIntFromProvider(lock.app));
		assertNotNull(lock.find(SwitcherPanel.class));
		assertNotNull(lock.find(ShapeContainer.class));
		assertNotNull(lock.find(ClockWeatherView.class));
		// Three badges; the next test shows the first holds the message count and the second the
		// call count.
		assertEquals(3, lock.findAll(DraggableBadgeView.class).size());
		// One thumbnail per background; clicking the third picks bg3 in a later test.
		assertEquals(4, lock.findAll(ThumbImageView.class).size());
		// Hidden until a themepreview monitor arrives with param 1.
		assertEquals(View.GONE, lock.find(PreviewButtonView.class).getVisibility());
		List<TextView> texts = lock.findAll(TextView.class);
		// The texts come in the order date, alarm, battery.
		assertEquals(today("yyyy.MM.dd"), texts.get(0).getText().toString());
		assertEquals(lock.app.getString(R.string.alarm_empty), texts.get(1).getText().toString());
		assertEquals("85%", texts.get(2).getText().toString());
		// Services were started in this order: weather first, then switches.
		assertTrue(shadowOf(lock.app).getNextStartedService().getComponent().getClassName().endsWith("WeatherService"));
		assertTrue(shadowOf(lock.app).getNextStartedService().getComponent().getClassName().endsWith("SwitchService"));
	}

	@Test
	public void countsAreCappedAt99AndTheBatteryLevelShows() {
		LockScreen lock = new LockScreen();
		List<DraggableBadgeView> badges = lock.findAll(DraggableBadgeView.class);
		assertTrue(new LockScreen.Recorder(badges.get(0)).texts.contains("3"));
		assertTrue(new LockScreen.Recorder(badges.get(1)).texts.contains("1"));
		// 120 calls show as 99, the cap.
		lock.root.onMonitor(monitor("call", 120));
		lock.root.onMonitor(monitor("sms", 7));
		lock.root.onMonitor(monitor("batterylevel", 40));
		assertTrue(new LockScreen.Recorder(badges.get(1)).texts.contains("99"));
		assertTrue(new LockScreen.Recorder(badges.get(0)).texts.contains("7"));
		// The third badge draws no text at all.
		assertTrue(new LockScreen.Recorder(badges.get(2)).texts.isEmpty());
		assertEquals("40%", lock.findAll(TextView.class).get(2).getText().toString());
		// The fill is the inner 38 px of the body times the level, plus 1 px of overlap.
		List<float[]> rects = new LockScreen.Recorder(lock.find(BatteryView.class)).rects;
		float[] fill = rects.get(rects.size() - 1);
		// At 40% the fill is 38 * 0.4 + 1 = 16.2 px wide, taken from the last rect drawn.
		assertEquals(38 * 0.4f + 1, fill[2] - fill[0], 0.01f);
	}

	@Test
	public void dateLineUsesTheHostFormatRefreshesOnTickAndShowsTheAlarm() {
		// Set before construction so the alarm line shows it from the start.
		Settings.System.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED, "Thu 07:30");
		Bundle settings = LockScreen.settings();
		settings.putString("dateformat", "dd/MM/yyyy");
		LockScreen lock = new LockScreen(settings);
		List<TextView> texts = lock.findAll(TextView.class);
		assertEquals(today("dd/MM/yyyy"), texts.get(0).getText().toString());
		assertEquals("Thu 07:30", texts.get(1).getText().toString());
		// Blanked so the next check proves the tick rewrote the date.
		texts.get(0).setText("");
		lock.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Delivers the tick broadcast.
		LockScreen.idle(0);
		assertEquals(today("dd/MM/yyyy"), texts.get(0).getText().toString());
		// A longer date than the first layout's gets room for all of it.
		LockScreen.idle(100);
		// Checked after 100 ms of looper time, so a posted relayout has run.
		assertTrue(texts.get(0).getWidth() >= texts.get(0).getPaint().measureText(today("dd/MM/yyyy")));
	}

	@Test
	public void clockHandsShowTheCurrentTime() {
		LockScreen lock = new LockScreen();
		Calendar now = Calendar.getInstance();
		// Lines are recorded from one draw.
		List<float[]> lines = new LockScreen.Recorder(lock.find(ClockWeatherView.class)).lines;
		// Shadow and hand for seconds, minutes and hours, in that order.
		float[] minute = lines.get(3), hour = lines.get(5);
		assertEquals(Color.WHITE, (int) minute[4]);
		// atan2 of dx and -dy measures clockwise from twelve o'clock, since screen y grows
		// downward; adding 360 and taking the remainder keeps the angle in 0 to 360.
		double minuteAngle = (Math.toDegrees(Math.atan2(minute[2] - minute[0], minute[1] - minute[3])) + 360) % 360;
		double hourAngle = (Math.toDegrees(Math.atan2(hour[2] - hour[0], hour[1] - hour[3])) + 360) % 360;
		int minutes = now.get(Calendar.MINUTE);
		// 6 degrees per minute; 6.5 allows the minute to turn over between reading the time and
		// drawing.
		assertEquals(minutes * 6, minuteAngle, 6.5);
		// 30 degrees per hour plus the minute's share; at 4:30 that is (4 + 0.5) * 30 = 135,
		// within 1.5 degrees.
		assertEquals((now.get(Calendar.HOUR) + minutes / 60.0) * 30, hourAngle, 1.5);
	}

	@Test
	public void chosenBackgroundIsStoredShownHighlightedAndKept() {
		LockScreen lock = new LockScreen();
		ThumbImageView third = lock.findAll(ThumbImageView.class).get(2);
		// Clicking the third thumbnail stores 3 and shows bg3.
		third.performClick();
		assertEquals(3, ScreenConfig.readIntFromProvider(lock.app));
		assertEquals(R.drawable.bg3, background(lock));
		// The highlighted outline is twice as thick as the others.
		float thick = new LockScreen.Recorder(third).pathStrokes.get(0);
		float thin = new LockScreen.Recorder(lock.findAll(ThumbImageView.class).get(0)).pathStrokes.get(0);
		assertEquals(2 * thin, thick, 0.01f);
		lock.destroy();
		// A new lock screen after destroy reads the stored 3 back.
		assertEquals(R.drawable.bg3, background(new LockScreen()));
	}

	@Test
	public void unknownStoredBackgroundFallsBackToBg1() {
		// No background has the number 7, so bg1 shows.
		ScreenConfig.writeIntToProvider(org.robolectric.RuntimeEnvironment.getApplication(), 7);
		assertEquals(R.drawable.bg1, background(new LockScreen()));
	}

	@Test
	public void themePreviewShowsTheButtonThatUnlocksOnTheSecondTap() {
		LockScreen lock = new LockScreen();
		PreviewButtonView preview = lock.find(PreviewButtonView.class);
		lock.root.onMonitor(monitor("themepreview", 0));
		// Param 0 keeps the button hidden.
		assertEquals(View.GONE, preview.getVisibility());
		lock.root.onMonitor(monitor("themepreview", 1));
		assertEquals(View.VISIBLE, preview.getVisibility());
		preview.performClick();
		// The first tap only arms the button.
		assertTrue(lock.unlocks().isEmpty());
		preview.performClick();
		// The unlock carries the action name as an extra.
		assertEquals("themepreview", lock.unlocks().get(0).getStringExtra("action"));
	}

	@Test
	public void pauseResetsTheMosaicBadgesPanelAndPreview() throws Exception {
		LockScreen lock = new LockScreen();
		PreviewButtonView preview = lock.find(PreviewButtonView.class);
		lock.root.onMonitor(monitor("themepreview", 1));
		// Gives the now visible button time to lay out before it is tapped.
		LockScreen.idle(100);
		preview.performClick();
		ShapeContainer mosaic = lock.find(ShapeContainer.class);
		// How many outlines the intact mosaic draws.
		int whole = new LockScreen.Recorder(mosaic).pathStrokes.size();
		// A drag across the mosaic in 100 px steps, drawn after each step, removes shapes from it.
		touch(mosaic, MotionEvent.ACTION_DOWN, 300, 600);
		for (int x = 360; x <= 660; x += 100) {
			touch(mosaic, MotionEvent.ACTION_MOVE, x, 600);
			new LockScreen.Recorder(mosaic);
		}
		assertTrue(new LockScreen.Recorder(mosaic).pathStrokes.size() < whole);
		DraggableBadgeView sms = lock.findAll(DraggableBadgeView.class).get(0);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) sms.getLayoutParams();
		int homeX = p.leftMargin;
		// Drags the message badge 100 px to the right from 85, 85, leaving it away from home.
		touch(sms, MotionEvent.ACTION_DOWN, 85, 85);
		touch(sms, MotionEvent.ACTION_MOVE, 185, 85);
		SwitcherPanel panel = lock.find(SwitcherPanel.class);
		ImageView handle = (ImageView) panel.getChildAt(1);
		// A tap on the handle opens the panel.
		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		touch(handle, MotionEvent.ACTION_UP, 10, 10);
		// 400 ms of frames let the opening animation reach margin 0.
		frames(lock.root, 400);
		View panelView = panel.getChildAt(2);
		assertEquals(0, ((FrameLayout.LayoutParams) panelView.getLayoutParams()).leftMargin);

		lock.root.onPause();
		LockScreen.idle(100);
		// Pause redraws the whole mosaic, sends the badge home and moves the panel off screen by
		// its own width.
		assertEquals(whole, new LockScreen.Recorder(mosaic).pathStrokes.size());
		assertEquals(homeX, p.leftMargin);
		assertEquals(-panelView.getLayoutParams().width, ((FrameLayout.LayoutParams) panelView.getLayoutParams()).leftMargin);
		// Pause disarmed the button, so this tap only arms it again.
		preview.performClick();
		assertTrue(lock.unlocks().isEmpty());
	}

	@Test
	public void destroyTurnsTheFlashlightOffStopsServicesAndUnregisters() {
		// Called before construction, so the flash switch finds camera 0.
		LockScreen.addFlash();
		// startServices creates SwitchService, so the switch handlers exist.
		LockScreen lock = new LockScreen().startServices();
		CameraManager cameras = (CameraManager) lock.app.getSystemService(Context.CAMERA_SERVICE);
		// Once the looper runs, tapping the light button turns torch 0 on.
		lock.find(SwitcherPanel.class).findViewById(R.id.switcher_light).performClick();
		LockScreen.idle(0);
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		// The info view's first image; destroy is expected to recycle its bitmap.
		ImageView alarm = LockScreen.all(lock.find(LockInfoView.class), ImageView.class).get(0);
		lock.destroy();
		// Destroy turned the torch off again.
		assertFalse(shadowOf(cameras).getTorchMode("0"));
		assertTrue(((BitmapDrawable) alarm.getDrawable()).getBitmap().isRecycled());
		// Both services were stopped, weather first.
		List<String> stopped = List.of(shadowOf(lock.app).getNextStoppedService().getComponent().getClassName(),
				shadowOf(lock.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(stopped.get(0).endsWith("WeatherService") && stopped.get(1).endsWith("SwitchService"));
		// No receiver class from the theme's package tree is left registered.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(lock.app).getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith("com.evrotia"));
		}
	}
}
