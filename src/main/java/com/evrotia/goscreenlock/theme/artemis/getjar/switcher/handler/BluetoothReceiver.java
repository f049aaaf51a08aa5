/*
 * Rebroadcasts its BluetoothSwitch's state on every intent it receives; BluetoothSwitch registers
 * it for adapter-state and airplane-mode changes.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothReceiver extends BroadcastReceiver {
	
	BluetoothReceiver(BluetoothSwitch bluetoothSwitch) {
		this.bluetoothSwitch = bluetoothSwitch;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.bluetoothSwitch.broadcastState();
	}
	
	final BluetoothSwitch bluetoothSwitch;
}
