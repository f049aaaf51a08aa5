/*
 * Builds one of each switch handler, routes a toggle by switch type and passes state requests to
 * all of them. Mobile data is the one handler also kept in its own field: a content observer on
 * the global mobile_data setting posts message 0 to a Handler that calls back into this class, and
 * handleMessage answers it with that handler's broadcast. unregister removes the observer first
 * and then calls every handler's unregister.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

/**
 * Holds every switch handler of the service and hands each command to the one it names.
 */
final class SwitchManager implements Handler.Callback {

	SwitchManager(Context context) {
		this.context = context;
		this.mobileDataSwitch = new MobileDataSwitch(context);
		// Handlers that listen for changes register in their constructors, so building this array
		// starts them listening.
		this.handlers = new SwitchHandler[] { new WifiSwitch(context), new BluetoothSwitch(context),
				new VibrateSwitch(context), new BatterySwitch(context), new AutoSyncSwitch(context),
				new RotationSwitch(context), this.mobileDataSwitch, new SoundSwitch(context),
				new FlashTorchSwitch(context) };
		// The mobile-data setting has no broadcast; its observer posts message 0 instead.
		this.observer = new MessageContentObserver(this, new Handler(this));
		// false watches only this exact setting URI, not URIs below it.
		context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("mobile_data"),
				false, this.observer);
	}

	void toggle(int id) {
		for (SwitchHandler handler : this.handlers) {
			// Every handler whose id matches is toggled; an id that no handler has changes
			// nothing.
			if (handler.getId() == id)
				handler.toggle();
		}
	}

	void broadcastStates() {
		for (SwitchHandler handler : this.handlers)
			handler.broadcastState();
	}

	void unregister() {
		this.context.getContentResolver().unregisterContentObserver(this.observer);
		for (SwitchHandler handler : this.handlers)
			handler.unregister();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0)
			this.mobileDataSwitch.broadcastState();
		// Returning true marks every message as handled, including other what values, which do
		// nothing.
		return true;
	}

	private final Context context;
	private final SwitchHandler[] handlers;
	private final MobileDataSwitch mobileDataSwitch;
	private final MessageContentObserver observer;
}
