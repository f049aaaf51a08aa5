/*
 * Reads and changes vibration through AudioManager. isVibrateOn combines the notification and
 * ringer vibrate settings. toggle switches between the silent and vibrate ringer modes, or flips
 * both settings. A VibrateReceiver registered for vibrate-setting changes triggers broadcastState.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

final class VibrateSwitch implements SwitchHandler {

	public VibrateSwitch(Context context) {
		this.context = context;
		this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		this.receiver = new VibrateReceiver(this);
		this.filter = new IntentFilter();
		this.filter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		context.registerReceiver(this.receiver, this.filter);
	}

	/**
	 * True if either the notification or the ringer vibrate setting is VIBRATE_SETTING_ON; it
	 * reads as off only when both are off.
	 */
	private boolean isVibrateOn() {
		return (this.audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON)
				|| (this.audioManager
						.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON);
	}

	@Override
	public void toggle() {
		// Silent becomes vibrate with both settings on, and vibrate becomes silent with both off.
		// In any other mode, such as normal, the ringer mode stays and both settings flip
		// together.
		int ringerMode = this.audioManager.getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
			this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			this.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
			this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			// If only one setting is on, isVibrateOn is true, so both settings end up off.
			if (isVibrateOn()) {
				this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
						AudioManager.VIBRATE_SETTING_OFF);
				this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
						AudioManager.VIBRATE_SETTING_OFF);
			} else {
				this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
						AudioManager.VIBRATE_SETTING_ON);
				this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
						AudioManager.VIBRATE_SETTING_ON);
			}
		}
	}

	@Override
	public void broadcastState() {
		// STATUS1 follows isVibrateOn, not the ringer mode.
		Intent intent = new Intent("goslider_switch_vibrate_change");
		if (isVibrateOn())
			intent.putExtra("STATUS1", 1);
		else
			intent.putExtra("STATUS1", 0);

		this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
		// The receiver is nulled after unregistering, so a second call skips it.
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	@Override
	public int getId()
	{
		return 6;
	}

	private Context context;
	private VibrateReceiver receiver;
	private IntentFilter filter;
	private AudioManager audioManager;
}
