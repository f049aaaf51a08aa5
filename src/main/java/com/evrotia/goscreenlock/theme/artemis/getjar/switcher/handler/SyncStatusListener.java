/*
 * Receives sync status callbacks for the pending, active and settings events AutoSyncSwitch
 * registers. Whichever type fired, it has that switch rebroadcast the master flag.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.SyncStatusObserver;

final class SyncStatusListener implements SyncStatusObserver {
	
	SyncStatusListener(AutoSyncSwitch autoSyncSwitch) {
		this.autoSyncSwitch = autoSyncSwitch;
	}

	@Override
	public void onStatusChanged(int which) {
		this.autoSyncSwitch.broadcastState();
	}
	
	final AutoSyncSwitch autoSyncSwitch;
}
