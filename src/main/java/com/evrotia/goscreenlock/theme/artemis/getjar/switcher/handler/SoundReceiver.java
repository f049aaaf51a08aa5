/*
 * Broadcasts the ringer state again each time the system reports a ringer-mode change, whatever
 * the intent carries.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SoundReceiver extends BroadcastReceiver {

	SoundReceiver(SoundSwitch soundSwitch) {
		this.soundSwitch = soundSwitch;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.soundSwitch.broadcastState();
	}

	final SoundSwitch soundSwitch;
}
