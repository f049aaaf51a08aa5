package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

final class WifiSwitch implements SwitchHandler {
	
	public WifiSwitch(Context context) {
	    this.context = context;
	    this.wifiManager = ((WifiManager) context.getSystemService("wifi"));
	    IntentFilter localIntentFilter = new IntentFilter();
	    localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
	    this.receiver = new WifiReceiver(this);
	    context.registerReceiver(this.receiver, localIntentFilter);
	}

	public void toggle() {
	    // Without a WifiManager or context nothing happens, not even the broadcast below.
	    if ((this.wifiManager == null) || (this.context == null))
	      return;
	    // This broadcast goes out on every toggle, before the Wi-Fi state is changed.
	    Intent localIntent = new Intent("goslider_failed_wifi_clickable");
	    this.context.sendBroadcast(localIntent);
	    if (this.wifiManager.isWifiEnabled()) {
	      try {
	        this.wifiManager.setWifiEnabled(false);
	      } catch (SecurityException localSecurityException) {
	        // If disabling is refused, the failure broadcast is sent instead; enabling has no such
	        // fallback.
	        try {
	          Intent localIntent1 = new Intent("goslider_failed_wifi_change");
	          this.context.sendBroadcast(localIntent1);
	        } catch (ActivityNotFoundException localActivityNotFoundException) {
	        }
	      }
	    }
	    else {
	      this.wifiManager.setWifiEnabled(true);
	    }
	}

	public void unregister() {
	    if (this.receiver != null) {
	      this.context.unregisterReceiver(this.receiver);
	      this.receiver = null;
	    }
	  }

	@Override
	public void broadcastState() {
	    if ((this.wifiManager == null) || (this.context == null))
	      return;
	    Intent intent = new Intent("goslider_switch_wifi_change");
	    int i = this.wifiManager.getWifiState();
	    // Only enabled (3), disabled (1) and unknown (4) send a state; the transitional states 0
	    // and 2 send nothing.
	    if (i == 3)
	    {
	    	intent.putExtra("STATUS1", 1);
	    	this.context.sendBroadcast(intent);
	    }
	    else if ((i == 1) || (i == 4)) {
	    	intent.putExtra("STATUS1", 0);
		    this.context.sendBroadcast(intent);
	    }
	}

	@Override
	public int getId()
	{
		return 21;
	}
	
	private Context context;
	private WifiManager wifiManager;
	private WifiReceiver receiver;
}
