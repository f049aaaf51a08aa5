package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SwitchActionReceiver extends BroadcastReceiver {
	
	SwitchActionReceiver(SwitchService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Reacts to every intent, whatever its action, by calling SwitchService.handleCommand with
		// the service and the intent, whose extras carry the command.
		SwitchService.handleCommand(this.service, intent);
	}
	
	final SwitchService service;
}
