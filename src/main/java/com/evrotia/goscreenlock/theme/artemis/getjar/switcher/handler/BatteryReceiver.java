/*
 * Turns each battery-changed intent into a percentage and a status on its BatterySwitch, then has
 * the switch broadcast them.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
	
	BatteryReceiver(BatterySwitch batterySwitch) {
		this.batterySwitch = batterySwitch;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		this.batterySwitch.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// Level falls back to -1 when the level is missing or the scale is missing or zero.
		// Otherwise a level of 45 on a scale of 50 gives 45 * 100 / 50 = 90, with integer division
		// truncating.
		this.batterySwitch.level = -1;
		if ((level >= 0) && (scale > 0))
			this.batterySwitch.level = level * 100 / scale;
		this.batterySwitch.broadcastState();
	}

	final BatterySwitch batterySwitch;
}
