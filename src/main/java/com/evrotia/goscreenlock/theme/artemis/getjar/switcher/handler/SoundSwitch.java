/*
 * Switches the ringer between normal and silent and reports it as 1 only for normal, so vibrate
 * and silent both read as 0. A SoundReceiver registered in the constructor broadcasts the state on
 * every ringer-mode change, including changes made by toggle itself. unregister removes it and
 * must run once the switch is no longer used.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

final class SoundSwitch implements SwitchHandler {

	public SoundSwitch(Context context) {
		this.context = context;
		this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		this.receiver = new SoundReceiver(this);
		// The switch listens from the moment it is built until unregister.
		context.registerReceiver(this.receiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
	}

	@Override
	public void toggle() {
		// Normal goes to silent; silent and vibrate go to normal.
		try {
			if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
				this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			else
				this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} catch (SecurityException e) {
			// A refused change sends this failure broadcast and leaves the mode as it was.
			this.context.sendBroadcast(new Intent("goslider_failed_ring_change"));
		}
	}

	@Override
	public void broadcastState() {
		Intent intent = new Intent("goslider_switch_ringer_change");
		intent.putExtra("STATUS1",
				this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ? 1 : 0);
		this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
		// Clearing the field keeps a second call from unregistering twice, which the platform
		// rejects with an exception.
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	@Override
	public int getId() {
		// Switch type 5 selects this handler.
		return 5;
	}

	private Context context;
	private AudioManager audioManager;
	private SoundReceiver receiver;
}
