package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.hardware.camera2.CameraManager;

final class FlashTorchCallback extends CameraManager.TorchCallback {

	FlashTorchCallback(FlashTorchSurface flashTorchSurface) {
		this.flashTorchSurface = flashTorchSurface;
	}

	@Override
	public void onTorchModeChanged(String cameraId, boolean enabled) {
		// Only the camera the switch drives counts.
		if (cameraId.equals(this.flashTorchSurface.cameraId)) {
			this.flashTorchSurface.torchOn = enabled;
			this.flashTorchSurface.broadcastState();
		}
	}

	final FlashTorchSurface flashTorchSurface;
}
