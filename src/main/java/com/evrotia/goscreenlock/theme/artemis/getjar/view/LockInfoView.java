/*
 * Builds a vertical lock-screen panel with a date text, a next-alarm row and a battery row. The
 * constructor registers a TimeTickReceiver for the minute tick. Each tick posts a shared
 * RefreshTask to this view's handler, which calls updateTime. onResume refreshes the date and
 * alarm text. onStart and onMonitor forward Bundles to child callbacks and batteryView and update
 * the battery percentage. onDestroy must be called to unregister the receiver and release the
 * alarm bitmap.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.artemis.getjar.R;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.AppUtils;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;

public final class LockInfoView extends LinearLayout implements WeatherCallback {
	private TextView timeView;
	private TextView batteryLevelView;
	private BatteryView batteryView;
	private TextView alarmView;
	private Bitmap alarmIcon;
	/**
	 * Horizontal padding applied to each row, 20 scaled pixels.
	 */
	private int padding =  (int)(20 * ScreenConfig.heightScale);
	/**
	 * Bound to the looper of the thread constructing the view; TimeTickReceiver posts refreshes
	 * through it.
	 */
	Handler handler = new Handler();
	private BroadcastReceiver timeTickReceiver = null;

	/**
	 * Shared by all instances and loaded from assets only on the first construction.
	 */
	private static Typeface typeface = null;

	
	//用于动态刷新时间
	static class TimeTickReceiver extends BroadcastReceiver {
		/**
		 * Reached by RefreshTask through this field to call updateTime.
		 */
		final LockInfoView view;
		/**
		 * One task per receiver, reposted on every tick rather than allocated each time.
		 */
		final RefreshTask timeFormatTask = new RefreshTask(this);

		TimeTickReceiver(final LockInfoView view) {
			this.view = view;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// The filter registered in the constructor holds only TIME_TICK, so the other three
			// actions are accepted here but not delivered by that registration.
			if (Intent.ACTION_DATE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_CHANGED.equals(action)
					|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_TICK.equals(action)) {
				view.handler.post(timeFormatTask);
			}
		}
	}

	public LockInfoView(final Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.LEFT);
		
		if (typeface == null)
			typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BernieBold.ttf");

		timeView = new TextView(getContext());
		timeView.setTypeface(typeface);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				85 * ScreenConfig.heightScale);
		timeView.setTextColor(Color.WHITE);
		timeView.setShadowLayer(5 * ScreenConfig.heightScale,
				8 * ScreenConfig.heightScale, 8 * ScreenConfig.heightScale,
				0x55000000);
		timeView.setSingleLine();
		timeView.setPadding(padding, 0, padding, 0);
		timeView.setIncludeFontPadding(false);
		// When dates are hidden, timeView is still built and updated by updateTime but never
		// attached.
		if(LockSettings.isDisplayDate){
			// Wrap content, so that a longer date text asks for a new layout.
			addView(timeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		final LinearLayout alarmLayout = new LinearLayout(getContext());
		alarmLayout.setOrientation(LinearLayout.HORIZONTAL);
		alarmLayout.setGravity(Gravity.BOTTOM);
		alarmLayout.setPadding(padding, 0, padding, 0);
		LayoutParams param = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Negative top margin pulls the alarm row up 20 scaled pixels toward the row above; the
		// battery row below uses 25.
		param.topMargin = (int) (-20 * ScreenConfig.heightScale);
		addView(alarmLayout, param);

		final ImageView alarmIconView = new ImageView(getContext());
		// Kept in a field so onDestroy can recycle it.
		alarmIcon = BitmapManager.getInstance(getContext()).getScaledBitmap(
				getResources(), R.drawable.alarm, ScreenConfig.heightScale);
		alarmIconView.setImageBitmap(alarmIcon);
		alarmIconView.setPadding((int) (10 * ScreenConfig.heightScale), 0, 0, 0);
		alarmLayout.addView(alarmIconView);

		alarmView = new TextView(getContext());
		alarmView.setTypeface(typeface);
		alarmView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				40 * ScreenConfig.heightScale);
		alarmView.setTextColor(Color.WHITE);
		alarmView.setShadowLayer(5 * ScreenConfig.heightScale, 5
				* ScreenConfig.heightScale, 5 * ScreenConfig.heightScale,
				0x55000000);
		alarmView.setSingleLine();
		alarmView.setPadding((int) (10 * ScreenConfig.heightScale), 0, 0, 0);
		alarmView.setIncludeFontPadding(false);
		alarmLayout.addView(alarmView);

		final LinearLayout batteryLayout = new LinearLayout(getContext());
		batteryLayout.setOrientation(LinearLayout.HORIZONTAL);
		batteryLayout.setGravity(Gravity.BOTTOM);
		batteryLayout.setPadding(padding, 0, padding, 0);
		LayoutParams param2 = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param2.topMargin = (int) (-25 * ScreenConfig.heightScale);
		addView(batteryLayout, param2);

		batteryView = new BatteryView(getContext());
		batteryView.setPadding((int) (10 * ScreenConfig.heightScale), 0, 0,
				(int) (10 * ScreenConfig.heightScale));
		batteryLayout.addView(batteryView);
		batteryLevelView = new TextView(getContext());
		batteryLevelView.setTypeface(typeface);
		batteryLevelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				50 * ScreenConfig.heightScale);
		batteryLevelView.setTextColor(Color.WHITE);
		batteryLevelView.setShadowLayer(5 * ScreenConfig.heightScale, 5
				* ScreenConfig.heightScale, 5 * ScreenConfig.heightScale,
				0x55000000);
		batteryLevelView.setSingleLine();
		batteryLevelView.setPadding((int) (10 * ScreenConfig.heightScale), 0, 0,
				0);
		batteryLevelView.setIncludeFontPadding(false);
		batteryLayout.addView(batteryLevelView);

		// Registration lasts until onDestroy; skipping that call leaves the receiver registered
		// with the context.
		timeTickReceiver = new TimeTickReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		getContext().registerReceiver(timeTickReceiver, filter);
	}

	@Override
	public void onResume() {
		// Updates at once instead of waiting for the next minute tick.
		updateTime();
		String alarmInfo = null;
		if(getContext() != null){
			alarmInfo = Settings.System.getString(getContext().getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
		}
		// A null or empty system value, including when no context is available, shows the
		// alarm_empty string instead.
		if(!TextUtils.isEmpty(alarmInfo)){
			alarmView.setText(alarmInfo);
		}else{
			alarmView.setText(R.string.alarm_empty);
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStart(final Bundle params) {
		// Only direct children are checked; batteryView sits inside batteryLayout, so it is called
		// separately below.
		final int size = getChildCount();
		View view;
		for (int i = 0; i < size; ++i) {
			view = getChildAt(i);
			if (view instanceof WeatherCallback) {
				((WeatherCallback) view).onStart(params);
			}
		}
		if (batteryView != null) {
			batteryView.onStart(params);
		}
		if (batteryLevelView != null) {
			// Bundle.getInt yields 0 for a missing key, so an absent level shows "0%"; a level of
			// 57 shows "57%".
			final int progress = params.getInt("batterylevel");
			batteryLevelView.setText(progress + "%");
		}
	}

	@Override
	public void onMonitor(final Bundle params) {
		final int size = getChildCount();
		View view;
		for (int i = 0; i < size; ++i) {
			view = getChildAt(i);
			if (view instanceof WeatherCallback) {
				((WeatherCallback) view).onMonitor(params);
			}
		}
		if (batteryView != null) {
			batteryView.onMonitor(params);
		}
		// Only "batterylevel" monitor events carry a new percentage, read from the "param" key.
		final String type = params.getString("type");
		if (batteryLevelView != null && "batterylevel".equals(type)) {
			final int progress = params.getInt("param");
			batteryLevelView.setText(progress + "%");
			invalidate();
		}
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		if (timeTickReceiver != null) {
			// Unregisters the receiver registered in the constructor.
			getContext().unregisterReceiver(timeTickReceiver);
		}
		BitmapManager.recycle(alarmIcon);
		alarmIcon = null;
	}

	@Override
	public void updateWeatherInfos(final Bundle params) {

	}
	
	final void updateTime() {
		final String dateFormat = LockSettings.dateFormat;
		// A null or "default" setting falls back to the pattern "yyyy.MM.dd"; any other stored
		// value is passed to AppUtils.formatDate as the pattern.
		timeView.setText(AppUtils.formatDate(dateFormat == null || dateFormat.equals("default")
				? "yyyy.MM.dd" : dateFormat, getContext()));
	}

}
