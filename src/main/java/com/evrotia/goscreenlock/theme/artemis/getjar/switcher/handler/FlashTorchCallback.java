/*
 * Passes torch changes from the camera service on to a FlashTorchSwitch, so the panel also learns
 * of torch changes made outside the switch.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.hardware.camera2.CameraManager;

final class FlashTorchCallback extends CameraManager.TorchCallback {

	FlashTorchCallback(FlashTorchSwitch flashTorchSwitch) {
		this.flashTorchSwitch = flashTorchSwitch;
	}

	@Override
	public void onTorchModeChanged(String cameraId, boolean enabled) {
		// Only the camera the switch drives counts.
		if (cameraId.equals(this.flashTorchSwitch.cameraId)) {
			// When the switch found no flash camera its cameraId is null, so equals is false and
			// nothing is recorded; otherwise toggle reads this value to ask for the opposite mode.
			this.flashTorchSwitch.torchOn = enabled;
			this.flashTorchSwitch.broadcastState();
		}
	}

	final FlashTorchSwitch flashTorchSwitch;
}
