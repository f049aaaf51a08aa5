/*
 * Drives the torch of one flash camera. The constructor picks the first camera that reports a
 * flash unit and registers a torch callback. toggle asks the camera service for the opposite of
 * the last reported state, and the callback writes torchOn and broadcasts it. The panel learns the
 * state only from that broadcast, as 1 for on and 0 for off. unregister removes the callback and
 * must run before the switch is dropped.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

/**
 * The flashlight switch: the torch of the first camera that has a flash.
 */
public final class FlashTorchSwitch implements SwitchHandler {

	/**
	 * Checks only the system feature; the constructor still searches the cameras itself.
	 */
	public static boolean isFlashSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public FlashTorchSwitch(Context context) {
		this.context = context;
		this.cameraManager = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE));
		try {
			for (String id : this.cameraManager.getCameraIdList()) {
				Boolean flash = this.cameraManager.getCameraCharacteristics(id)
						.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				// A null characteristic counts as no flash.
				if (flash != null && flash) {
					this.cameraId = id;
					break;
				}
			}
		} catch (CameraAccessException e) {
		}
		// The callback is registered even when no flash camera was found, so unregister has one to
		// remove.
		this.callback = new FlashTorchCallback(this);
		// new Handler() binds to the calling thread's looper, so the constructor must run on a
		// thread that has one, and torch callbacks arrive there.
		this.cameraManager.registerTorchCallback(this.callback, new Handler());
	}

	@Override
	public void toggle() {
		// Without a flash camera, toggle does nothing and sends no failure broadcast.
		if (this.cameraId == null)
			return;
		try {
			// torchOn starts false, so the first toggle asks for the torch to go on; the field
			// changes only when the callback reports back.
			this.cameraManager.setTorchMode(this.cameraId, !this.torchOn);
		} catch (CameraAccessException e) {
		}
	}

	@Override
	public void broadcastState() {
		Intent intent = new Intent("goslider_flash_light_change");
		intent.putExtra("STATUS1", this.torchOn ? 1 : 0);
		this.context.sendBroadcast(intent);
	}

	@Override
	public void unregister() {
		// Clearing the field makes a second call do nothing.
		if (this.callback != null) {
			this.cameraManager.unregisterTorchCallback(this.callback);
			this.callback = null;
		}
	}

	@Override
	public int getId() {
		// SwitchManager sends a toggle here when the command's switch type is 13.
		return 13;
	}

	/**
	 * Written by FlashTorchCallback; cameraId stays null without a flash.
	 */
	String cameraId;
	boolean torchOn;
	private Context context;
	private CameraManager cameraManager;
	private FlashTorchCallback callback;
}
