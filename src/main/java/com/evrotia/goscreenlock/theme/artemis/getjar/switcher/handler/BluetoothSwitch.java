/*
 * Tracks and flips the Bluetooth adapter. A BluetoothReceiver registered for adapter-state and
 * airplane-mode changes calls broadcastState. broadcastState maps the adapter state to STATUS1 1
 * for on, 0 for off, or 2 for no adapter or airplane mode before Honeycomb, and skips transitional
 * states. toggle announces a click, then disables or enables the adapter; when airplane mode
 * blocks it, it broadcasts the state instead.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

final class BluetoothSwitch implements SwitchHandler {
	
	public BluetoothSwitch(Context context) {
		Log.i("BlueToothHandler", "context is " + (context == null ? "null" : "no null"));
		this.context = context;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		this.receiver = new BluetoothReceiver(this);
		context.registerReceiver(this.receiver, intentFilter);
	}

	@Override
	public void toggle() {
		// Without a default adapter, toggle sends nothing and changes nothing.
		if (this.adapter != null) {
			// Sent on every toggle attempt, before any change is made.
			Intent intent = new Intent("goslider_failed_bluth_clickable");
			this.context.sendBroadcast(intent);
			int state;

			// state becomes -2 when airplane mode is set on a pre-Honeycomb device, 1 for on or
			// turning on, and 0 for any other adapter state.
			if (this.adapter == null) {
				state = -1;
			} else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					&& (Settings.System.getInt(this.context.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1)) {
				state = -2;
			} else {
				int adapterState = this.adapter.getState();
				if ((adapterState == BluetoothAdapter.STATE_ON)
						|| (adapterState == BluetoothAdapter.STATE_TURNING_ON)) {
					state = 1;
				} else {
					state = 0;
				}
			}

			// Disabling can throw SecurityException; when it does, a failure intent is broadcast
			// instead.
			if (state == 1) {
			    try {
			      this.adapter.disable();
			    } catch (SecurityException e) {
			    	try {
						Intent failedIntent = new Intent("goslider_failed_bluth_change");					
						this.context.sendBroadcast(failedIntent);
			    	} catch (ActivityNotFoundException e1) {
				
			    	}
				}
			} else if (state == 0) {
				// Enabling has no exception handling around it.
				this.adapter.enable();
			} else {
				// Reached when airplane mode blocks Bluetooth before Honeycomb. The adapter is
				// left alone and the setting is read again, so this normally broadcasts STATUS1 2.
				boolean isAirPlaneMode;
				Intent stateIntent = new Intent(
						"goslider_switch_blue_tooth_change");
				int airplaneMode = Settings.System.getInt(this.context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0);
				if ((airplaneMode == 1) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
					isAirPlaneMode = true;
				} else {
					isAirPlaneMode = false;
				}

				// Turning on and the other states broadcast nothing.
				switch (isAirPlaneMode ? -2 : this.adapter != null ? this.adapter.getState() : -1) {
				case BluetoothAdapter.STATE_ON:
					stateIntent.putExtra("STATUS1", 1);
					this.context.sendBroadcast(stateIntent);
					break;
				case BluetoothAdapter.STATE_OFF:
					stateIntent.putExtra("STATUS1", 0);
					this.context.sendBroadcast(stateIntent);
					break;
				case -1:
				case -2:
					stateIntent.putExtra("STATUS1", 2);
					this.context.sendBroadcast(stateIntent);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
				default:
					break;
				}
			}
		}
	}

	@Override
	public void broadcastState() {
		// Airplane mode counts only before Honeycomb; on later versions the adapter state alone
		// decides.
		boolean isAirPlaneMode;
		int state;

		Intent intent = new Intent("goslider_switch_blue_tooth_change");
		int airplaneMode = Settings.System.getInt(this.context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		if ((airplaneMode == 1) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
			isAirPlaneMode = true;
		} else {
			isAirPlaneMode = false;
		}
		if (isAirPlaneMode) {
			state = -2;
		} else if (this.adapter != null) {
			state = this.adapter.getState();
		} else {
			state = -1;
		}
		// STATE_TURNING_OFF, for example, falls to default and sends nothing, so listeners keep
		// the last value until STATE_OFF arrives.
		switch (state) {
		case BluetoothAdapter.STATE_ON:
			intent.putExtra("STATUS1", 1);
			this.context.sendBroadcast(intent);
			break;

		case BluetoothAdapter.STATE_OFF:
			intent.putExtra("STATUS1", 0);
			this.context.sendBroadcast(intent);
			break;

		case -2:
		case -1:
			intent.putExtra("STATUS1", 2);
			this.context.sendBroadcast(intent);
			break;

		case BluetoothAdapter.STATE_TURNING_ON:
		default:
			break;
		}
	}

	@Override
	public void unregister() {
		// The receiver is nulled after unregistering, so repeated calls do nothing.
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	@Override
	public int getId() {
		return 15;
	}

	private Context context;
	private BluetoothReceiver receiver;
	private BluetoothAdapter adapter;
}
