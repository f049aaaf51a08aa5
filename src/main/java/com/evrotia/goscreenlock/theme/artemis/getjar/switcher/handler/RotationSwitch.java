/*
 * Exposes the accelerometer auto-rotate setting. The constructor registers a RotationObserver on
 * that setting's URI, and each change makes broadcastState send the current value. toggle writes
 * the opposite value, which the observer then reports.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

final class RotationSwitch implements SwitchHandler {
	
	public RotationSwitch(Context context) {
	    this.context = context;
	    // The Handler binds to the constructing thread's Looper, so the constructor must run on a
	    // thread that has one, and observer callbacks run there.
	    this.handler = new Handler();
	    this.observer = new RotationObserver(this, this.handler);
	    context.getContentResolver().registerContentObserver(
	        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, this.observer);
	}

	/**
	 * Only the exact string "1" counts as on; null, "0" or any other text reads as off.
	 */
	private boolean isAutoRotate() {
	    String value = Settings.System.getString(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
	    boolean autoRotate = false;
	    if (value != null) {
	      if (value.equals("1"))
	        autoRotate = true;
	    }
	    return autoRotate;
	  }

	/**
	 * Sends no broadcast itself; the registered observer fires after the write.
	 */
	public void toggle() {
	    if (isAutoRotate())
	      Settings.System.putString(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
	          "0");
	    else
	      Settings.System.putString(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
	          "1");
	}

	@Override
	public void broadcastState() {
	    Intent intent = new Intent("goslider_switch_auto_rotate_change");
	    if (isAutoRotate())
	      intent.putExtra("STATUS1", 1);
	    else
	      intent.putExtra("STATUS1", 0);
	    this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
	    // The observer is nulled after unregistering, so a second call skips it.
	    if (this.observer != null) {
	      this.context.getContentResolver().unregisterContentObserver(this.observer);
	      this.observer = null;
	    }
	}

	@Override
	public int getId()
	{
		return 18;
	}

	private Context context;
	private Handler handler;
	private RotationObserver observer;
}
