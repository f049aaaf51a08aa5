/*
 * Watches a settings URI for RotationSwitch and, on the Handler given at construction,
 * rebroadcasts its auto-rotate state after each change.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class RotationObserver extends ContentObserver {
	
	public RotationObserver(RotationSwitch rotationSwitch, Handler handler) {
	    super(handler);
	    this.rotationSwitch = rotationSwitch;
	}

	public void onChange(boolean selfChange) {
	    this.rotationSwitch.broadcastState();
	}
	
	final RotationSwitch rotationSwitch;
}
