/*
 * Tracks and flips Wi-Fi through WifiManager. The constructor registers a WifiReceiver for Wi-Fi
 * state changes, and that receiver calls broadcastState. toggle turns Wi-Fi off or on and leaves
 * the resulting state to arrive through that receiver.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

final class WifiSwitch implements SwitchHandler {
	
	public WifiSwitch(Context context) {
	    this.context = context;
	    this.wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	    this.receiver = new WifiReceiver(this);
	    context.registerReceiver(this.receiver, filter);
	}

	public void toggle() {
	    // With no WifiManager or Context, nothing is broadcast or changed.
	    if ((this.wifiManager == null) || (this.context == null))
	      return;
	    // Sent on each toggle, before any change is attempted.
	    Intent intent = new Intent("goslider_failed_wifi_clickable");
	    this.context.sendBroadcast(intent);
	    if (this.wifiManager.isWifiEnabled()) {
	      try {
	        // A SecurityException while disabling becomes a failure broadcast; enabling has no
	        // such handling.
	        this.wifiManager.setWifiEnabled(false);
	      } catch (SecurityException e) {
	        try {
	          Intent failedIntent = new Intent("goslider_failed_wifi_change");
	          this.context.sendBroadcast(failedIntent);
	        } catch (ActivityNotFoundException e1) {
	        }
	      }
	    }
	    else {
	      this.wifiManager.setWifiEnabled(true);
	    }
	}

	public void unregister() {
	    // The receiver is nulled after unregistering, so repeated calls do nothing.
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
	    int state = this.wifiManager.getWifiState();
	    // Only enabled, disabled and unknown send a state; the transitional states, enabling and
	    // disabling, send nothing.
	    if (state == WifiManager.WIFI_STATE_ENABLED)
	    {
	    	// STATUS1 1 means enabled; 0 covers both disabled and unknown.
	    	intent.putExtra("STATUS1", 1);
	    	this.context.sendBroadcast(intent);
	    }
	    else if ((state == WifiManager.WIFI_STATE_DISABLED) || (state == WifiManager.WIFI_STATE_UNKNOWN)) {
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
