/*
 * Keeps a SwitchManager for the service's lifetime next to a SwitchActionReceiver for the
 * side-switch action. handleCommand turns a command intent into one toggle or a round of state
 * broadcasts. onDestroy removes the receiver and then the manager's registrations.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Receives the panel's side-switch commands while the lock screen runs.
 */
public final class SwitchService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager exists before the receiver is registered, so no command can find it null.
		this.manager = new SwitchManager(this);
		this.receiver = new SwitchActionReceiver(this);
		registerReceiver(this.receiver, new IntentFilter("com.evrotia.goscreenlock.plugin.side.switch"));
	}

	@Override
	public void onDestroy() {
		// The receiver goes first, so no command reaches a manager whose registrations are already
		// gone.
		unregisterReceiver(this.receiver);
		this.manager.unregister();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// null: the service can only be started, not bound.
		return null;
	}

	/**
	 * switch_state 1 toggles the handler of switch_type; 0 asks every handler for its state.
	 */
	static void handleCommand(SwitchService service, Intent intent) {
		// A missing switch_state reads as -1, which matches neither branch, so the intent does
		// nothing.
		int state = intent.getIntExtra("switch_state", -1);
		if (state == 1) {
			// A missing switch_type reads as -1, which no handler's id equals.
			service.manager.toggle(intent.getIntExtra("switch_type", -1));
		} else if (state == 0) {
			service.manager.broadcastStates();
		}
	}

	private SwitchManager manager;
	private SwitchActionReceiver receiver;
}
