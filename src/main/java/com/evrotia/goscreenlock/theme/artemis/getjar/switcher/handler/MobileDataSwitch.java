/*
 * Toggles mobile data through TelephonyManager and reports it as 1 for on and 0 for off. It
 * registers no listener of its own: SwitchManager watches the mobile-data setting and calls
 * broadcastState when it changes.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

final class MobileDataSwitch implements SwitchHandler {

	public MobileDataSwitch(Context context) {
		this.context = context;
		this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public void toggle() {
		try {
			// Reads the current state and asks for the opposite.
			this.telephonyManager.setDataEnabled(!this.telephonyManager.isDataEnabled());
		} catch (SecurityException e) {
			// Only system apps may change mobile data; the panel then offers the settings screen.
			this.context.sendBroadcast(new Intent("goslider_failed_apn_change"));
		}
	}

	@Override
	public void broadcastState() {
		Intent intent = new Intent("goslider_switch_gprs_change");
		intent.putExtra("STATUS1", this.telephonyManager.isDataEnabled() ? 1 : 0);
		this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
	}

	@Override
	public int getId() {
		// Switch type 20 in the panel's commands selects this handler.
		return 20;
	}

	private Context context;
	private TelephonyManager telephonyManager;
}
