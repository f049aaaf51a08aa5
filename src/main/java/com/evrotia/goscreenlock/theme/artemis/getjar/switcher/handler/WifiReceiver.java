/*
 * Passes Wi-Fi state-changed intents to its WifiSwitch for rebroadcast; the action check makes any
 * other action do nothing.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiReceiver extends BroadcastReceiver {
	
	WifiReceiver(WifiSwitch wifiSwitch)
	{
		this.wifiSwitch = wifiSwitch;
	}

	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			this.wifiSwitch.broadcastState();
	}
	
	final WifiSwitch wifiSwitch;
}
