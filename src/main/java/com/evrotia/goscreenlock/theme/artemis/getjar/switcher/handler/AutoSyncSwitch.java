package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

final class AutoSyncSwitch implements SwitchHandler {
		
	public AutoSyncSwitch(Context context) {
	    this.context = context;
	    // State is broadcast before listeners are added, so receivers get an initial value right
	    // away.
	    broadcastState();
	    this.listener = new SyncStatusListener(this);
	    // Three separate registrations cover masks 2, 4 and 1; unregister() must remove each
	    // handle on its own.
	    this.settingsHandle = ContentResolver.addStatusChangeListener(2, this.listener);
	    this.activeHandle = ContentResolver.addStatusChangeListener(4, this.listener);
	    this.pendingHandle = ContentResolver.addStatusChangeListener(1, this.listener);
	}

	@Override
	public void toggle() {
		// Flips the global master sync flag; the status listener then sends the new state.
		if (ContentResolver.getMasterSyncAutomatically()) {
			ContentResolver.setMasterSyncAutomatically(false);
		} else {
			ContentResolver.setMasterSyncAutomatically(true);
		}
	}

	@Override
	public void broadcastState() {
		Intent intent = new Intent("goslider_switch_auto_sync_change");
		if (ContentResolver.getMasterSyncAutomatically())
			intent.putExtra("STATUS1", 1);
		else
			intent.putExtra("STATUS1", 0);

		this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
		// Each handle is nulled after removal, so repeated calls never remove a handle twice.
		if (this.settingsHandle != null) {
			ContentResolver.removeStatusChangeListener(this.settingsHandle);
			this.settingsHandle = null;
		}
		if (this.activeHandle != null) {
			ContentResolver.removeStatusChangeListener(this.activeHandle);
			this.activeHandle = null;
		}
		if (this.pendingHandle != null) {
			ContentResolver.removeStatusChangeListener(this.pendingHandle);
			this.pendingHandle = null;
		}
	}

	@Override
	public int getId() {
		return 17;
	}

	private Context context;
	private SyncStatusListener listener;
	private Object pendingHandle;
	private Object activeHandle;
	private Object settingsHandle;
}
