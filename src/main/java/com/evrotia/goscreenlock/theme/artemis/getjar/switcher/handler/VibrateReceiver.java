/*
 * Has its VibrateSwitch broadcast whether vibration is on, but only for vibrate-setting-changed
 * intents; VibrateSwitch registers it with a filter for that action.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class VibrateReceiver extends BroadcastReceiver {
	
	VibrateReceiver(VibrateSwitch vibrateSwitch){
		this.vibrateSwitch = vibrateSwitch;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(intent.getAction()))
			this.vibrateSwitch.broadcastState();
	}
	
	final VibrateSwitch vibrateSwitch;
}
