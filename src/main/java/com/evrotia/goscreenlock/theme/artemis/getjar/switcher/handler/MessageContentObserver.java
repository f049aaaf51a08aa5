/*
 * Forwards each content change to the given Handler as an empty message with what set to 0, so the
 * handling runs on that Handler's thread.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class MessageContentObserver extends ContentObserver {
	
	public MessageContentObserver(SwitchManager manager, Handler handler)
	{
		super(handler);
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		this.handler.sendEmptyMessage(0);
	}

	final SwitchManager manager;

	private final Handler handler;
}
