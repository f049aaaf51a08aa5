package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
	
	BatteryReceiver(BatterySwitch paramBatterySwitch) {
		this.batterySwitch = paramBatterySwitch;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		StringBuilder localStringBuilder = new StringBuilder();
		int i = paramIntent.getIntExtra("level", -1);
		int j = paramIntent.getIntExtra("scale", -1);
		this.batterySwitch.status = paramIntent.getIntExtra("status", -1);
		int k = paramIntent.getIntExtra("health", -1);
		// Reset to -1 each time and set only for level >= 0 and scale > 0. Example: 45 of 50 gives
		// 90; 1 of 3 gives 33.
		this.batterySwitch.level = -1;
		if ((i >= 0) && (j > 0))
			this.batterySwitch.level = i * 100 / j;
		this.batterySwitch.broadcastState();
	}

	final BatterySwitch batterySwitch;
}
