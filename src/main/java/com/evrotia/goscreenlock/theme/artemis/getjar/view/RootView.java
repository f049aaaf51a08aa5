/*
 * Acts as the vertical root layout of the lock-screen theme, turning lifecycle, monitor and
 * weather callbacks into updates of the static LockSettings and ScreenConfig values. It passes
 * each callback on to its direct children that implement WeatherCallback. onStart must run first:
 * it loads settings from the bundle, works out the screen size and scale factors, sets the
 * background, adds the SwitcherPanel and starts the WeatherManager, and only then starts the
 * children. onResume and onPause switch LockSettings.isPreviewMode, and onDestroy clears the
 * bitmaps and the weather manager that onStart set up.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.artemis.getjar.R;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.DrawUtils;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherManager;

public class RootView extends LinearLayout implements WeatherCallback {
	/**
	 * Created and started in onStart, then stopped and set to null in onDestroy.
	 */
	private WeatherManager manager;

	public RootView(Context context) {
		super(context);
		setup(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		DrawUtils.resetDensity(context);
	}

	public void updateBG() {
		// When backgrounds are disabled, the current background is left as it is.
		if (LockSettings.lockBgEnabled) {
			int index = ScreenConfig.readIntFromProvider(getContext());
			// An index of 0 counts as unset, so 1 is written back for later reads to agree and bg1
			// is used; 2 to 4 pick bg2 to bg4, and any other value, such as 7, falls back to bg1.
			if (index == 0) {
				ScreenConfig.writeIntToProvider(getContext(), 1);
				index = 1;
			}
			
			int res = R.drawable.bg1;
			switch (index) {
			case 2:
				res = R.drawable.bg2;
				break;
			case 3:
				res = R.drawable.bg3;
				break;
			case 4:
				res = R.drawable.bg4;
				break;
			case 1:
			default:
				break;
			}
			setBackgroundResource(res);
		}
	}

	@Override
	public void onMonitor(Bundle bundle) {
		if (bundle != null) {
			// LockSettings is updated before forwarding, so children read the new value; types
			// other than these four change nothing here but are still forwarded.
			String type = bundle.getString("type");
			if (type.equals("call")) {
				LockSettings.callState = bundle.getInt("param");
			} else if (type.equals("sms")) {
				LockSettings.smsState = bundle.getInt("param");
			} else if (type.equals("batterystate")) {
				LockSettings.batteryState = bundle.getInt("param");
			} else if (type.equals("batterylevel")) {
				LockSettings.batteryLevel = bundle.getInt("param");
			}
			// Only direct children are reached by this loop.
			for (int i = 0, count = getChildCount(); i < count; i++) {
				View subV = getChildAt(i);
				if (subV instanceof WeatherCallback) {
					((WeatherCallback) subV).onMonitor(bundle);
				}
			}
		}
    }
	
	@Override
	public void onStart(Bundle bundle) {
		// A null bundle returns before settings load, so no children are added and no
		// WeatherManager is started.
		if (bundle == null) {
			return;
		}
		
		LockSettings.loadFromBundle(bundle);
		
		ScreenConfig.screenWidth = DrawUtils.screenWidth;
		int statusHeight = DrawUtils.getStatusBarHeight(getContext());
		// A 720x1280 screen with a 50-pixel status bar, not full screen, gives screenHeight 1230
		// and a heightScale of about 0.96.
		if (LockSettings.isFullScreen) {
			ScreenConfig.screenHeight = DrawUtils.screenHeight;
		} else {
			ScreenConfig.screenHeight = DrawUtils.screenHeight - statusHeight;
		}

		// scale factors relative to a 720x1280 design
		ScreenConfig.widthScale = ScreenConfig.screenWidth / 720F;
		ScreenConfig.heightScale = ScreenConfig.screenHeight / 1280F;
		ScreenConfig.textSize = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		
		// Runs after loadFromBundle, so lockBgEnabled reflects the bundle just read.
		updateBG();
		
		// Added only after the scale factors are set, since child views such as PreviewButtonView
		// size their shapes from ScreenConfig.heightScale.
		addView(new SwitcherPanel(getContext()), new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Passes this view in as the WeatherCallback, and the manager is started before any child
		// receives onStart.
		manager = WeatherManager.getInstance(getContext(), this);
		manager.start();
		
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View subV = getChildAt(i);
			if (subV instanceof WeatherCallback) {
				((WeatherCallback) subV).onStart(bundle);
			}
		}
	}

	@Override
	public void onResume() {
		// Preview mode stays on while the view is resumed and is cleared again in onPause.
		LockSettings.isPreviewMode = true;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View subV = getChildAt(i);
			if (subV instanceof WeatherCallback) {
				((WeatherCallback) subV).onResume();
			}
		}
	}
	
	@Override
	public void onPause() {
		LockSettings.isPreviewMode = false;
		// A weather refresh is requested on every pause, before the children are paused.
		WeatherManager.requestRefresh();
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View subV = getChildAt(i);
			if (subV instanceof WeatherCallback) {
				((WeatherCallback) subV).onPause();
			}
		}
	}
	
	@Override
	public void onStop() {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View subV = getChildAt(i);
			if (subV instanceof WeatherCallback) {
				((WeatherCallback) subV).onStop();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Calling onPause first clears preview mode and pauses the children before the bitmaps are
		// cleared and the weather manager is stopped and reset.
		onPause();
		BitmapManager.getInstance(getContext()).clear();
		manager.stop();
		WeatherManager.reset();
		manager = null;
		
		// Children get onDestroy only after the manager has been stopped and dropped.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View subV = getChildAt(i);
			if (subV instanceof WeatherCallback) {
				((WeatherCallback) subV).onDestroy();
			}
		}
	}

	@Override
	public void updateWeatherInfos(Bundle param) {
		// Weather updates pass straight through to the direct children; this view keeps no weather
		// state of its own.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View subV = getChildAt(i);
			if (subV instanceof WeatherCallback) {
				((WeatherCallback) subV).updateWeatherInfos(param);
			}
		}
	}
}
