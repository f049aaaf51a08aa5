/*
 * Mirrors the device-wide master auto-sync flag. The constructor broadcasts the current value
 * once, then registers one SyncStatusListener whose callbacks rebroadcast it. toggle flips the
 * flag through ContentResolver and leaves the announcement to that listener. unregister drops the
 * registrations.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

final class AutoSyncSwitch implements SwitchHandler {
		
	public AutoSyncSwitch(Context context) {
	    this.context = context;
	    // The state is broadcast before the listener exists, so receivers get a value even if no
	    // sync event ever fires.
	    broadcastState();
	    this.listener = new SyncStatusListener(this);
	    // Three separate registrations cover pending, active and settings changes; unregister()
	    // must remove each handle on its own.
	    this.pendingHandle = ContentResolver.addStatusChangeListener(
	        ContentResolver.SYNC_OBSERVER_TYPE_PENDING, this.listener);
	    this.activeHandle = ContentResolver.addStatusChangeListener(
	        ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this.listener);
	    this.settingsHandle = ContentResolver.addStatusChangeListener(
	        ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this.listener);
	}

	@Override
	public void toggle() {
		// Reads the flag and writes its opposite without broadcasting; the settings-change
		// registration reports the new value.
		if (ContentResolver.getMasterSyncAutomatically()) {
			ContentResolver.setMasterSyncAutomatically(false);
		} else {
			ContentResolver.setMasterSyncAutomatically(true);
		}
	}

	@Override
	public void broadcastState() {
		Intent intent = new Intent("goslider_switch_auto_sync_change");
		// STATUS1 is 1 when master sync is on and 0 when it is off.
		if (ContentResolver.getMasterSyncAutomatically())
			intent.putExtra("STATUS1", 1);
		else
			intent.putExtra("STATUS1", 0);

		this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
		// Each handle is nulled after removal, so a second unregister call removes nothing.
		if (this.pendingHandle != null) {
			ContentResolver.removeStatusChangeListener(this.pendingHandle);
			this.pendingHandle = null;
		}
		if (this.activeHandle != null) {
			ContentResolver.removeStatusChangeListener(this.activeHandle);
			this.activeHandle = null;
		}
		if (this.settingsHandle != null) {
			ContentResolver.removeStatusChangeListener(this.settingsHandle);
			this.settingsHandle = null;
		}
	}

	@Override
	public int getId() {
		return 17;
	}

	private Context context;
	private SyncStatusListener listener;
	private Object settingsHandle;
	private Object activeHandle;
	private Object pendingHandle;
}
