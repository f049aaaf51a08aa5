package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class VibrateReceiver extends BroadcastReceiver {
	
	VibrateReceiver(VibrateSwitch paramVibrateSwitch){
		this.vibrateSwitch = paramVibrateSwitch;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Only the vibrate-setting action triggers a rebroadcast; any other intent is ignored.
		if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(paramIntent.getAction()))
			this.vibrateSwitch.broadcastState();
	}
	
	final VibrateSwitch vibrateSwitch;
}
