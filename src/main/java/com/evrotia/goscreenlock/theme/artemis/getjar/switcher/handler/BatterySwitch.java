/*
 * Reports battery level and status but cannot change them. The constructor registers a
 * BatteryReceiver for battery-changed intents; that receiver writes level and status here and then
 * calls broadcastState.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class BatterySwitch implements SwitchHandler {
	
	public BatterySwitch(Context context)
	{
		this.context = context;
		this.receiver = new BatteryReceiver(this);
		this.filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		this.context.registerReceiver(this.receiver, this.filter);
	}

	/**
	 * Has no effect on the battery and sends no broadcast.
	 */
	@Override
	public void toggle() {
		
	}

	@Override
	public void broadcastState() {
	    Intent intent = new Intent("goslider_switch_battery_change");
	    // STATUS1 is the percentage, or -1 when unknown; STATUS2 is the BatteryManager status, or
	    // -1 when the intent lacked one.
	    intent.putExtra("STATUS1", this.level);
	    intent.putExtra("STATUS2", this.status);
	    this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
	    if (this.receiver != null) {
	      this.context.unregisterReceiver(this.receiver);
	      this.receiver = null;
	    }
	}

	@Override
	public int getId()
	{
		return 16;
	}

	/**
	 * Package-private so BatteryReceiver can write them; both stay 0 until the first battery
	 * intent arrives.
	 */
	int status;
	int level;
	private Context context;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
}
