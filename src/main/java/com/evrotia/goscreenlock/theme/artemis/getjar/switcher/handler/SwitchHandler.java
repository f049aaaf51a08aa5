package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

/**
 * One quick switch: toggles its device setting and broadcasts its state.
 */
interface SwitchHandler {
	void toggle();

	void broadcastState();

	void unregister();

	int getId();
}
