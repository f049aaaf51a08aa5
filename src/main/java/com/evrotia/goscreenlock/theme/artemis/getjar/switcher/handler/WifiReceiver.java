package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiReceiver extends BroadcastReceiver {
	
	WifiReceiver(WifiSwitch wifiSwitch)
	{
		this.wifiSwitch = wifiSwitch;
	}

	public void onReceive(Context context, Intent intent)
	{
		// The reference comparison is a shortcut; equals() still matches an equal action string
		// held in a different instance.
		if ((intent.getAction() == "android.net.wifi.WIFI_STATE_CHANGED")
				|| (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")))
			this.wifiSwitch.broadcastState();
	}
	
	final WifiSwitch wifiSwitch;
}
