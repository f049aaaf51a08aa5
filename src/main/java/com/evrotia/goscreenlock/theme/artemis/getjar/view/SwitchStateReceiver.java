/*
 * Turns switch state-change broadcasts into calls to SwitcherPanel.updateSwitchState. The
 * broadcast action is mapped to a numeric switch type, and the STATUS1 extra is passed along as
 * the new state. SwitcherPanel registers this receiver for these eleven actions in its
 * constructor. Only the types listed in the panel's switchIds (15, 21, 20, 5, 13) change anything
 * there; the rest are passed on and ignored.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SwitchStateReceiver extends BroadcastReceiver {
    final SwitcherPanel panel;

    SwitchStateReceiver(SwitcherPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            // Both extras and an action are required; otherwise the broadcast is dropped.
            if (bundle != null && action != null) {
                // STATUS1 为开关的当前状态
                int status = bundle.getInt("STATUS1");
                try {
                    // An unrecognised action keeps -1, which matches no entry in switchIds, so the
                    // panel call does nothing.
                    int type = -1;
                    if (action.equals("goslider_switch_wifi_change")) {
                        type = 21;
                    } else if (action.equals("goslider_switch_gprs_change")) {
                        type = 20;
                    } else if (action.equals("goslider_switch_brightness_change")) {
                        type = 14;
                    } else if (action.equals("goslider_switch_ringer_change")) {
                        type = 5;
                    } else if (action.equals("goslider_switch_blue_tooth_change")) {
                        type = 15;
                    } else if (action.equals("goslider_switch_airplane_change")) {
                        type = 19;
                    } else if (action.equals("goslider_switch_gps_change")) {
                        type = 11;
                    } else if (action.equals("goslider_switch_battery_change")) {
                        type = 16;
                    } else if (action.equals("goslider_switch_auto_sync_change")) {
                        type = 17;
                    } else if (action.equals("goslider_flash_light_change")) {
                        type = 13;
                    } else if (action.equals("goslider_switch_vibrate_change")) {
                        type = 6;
                    }
                    panel.updateSwitchState(type, status);
                } catch (Exception e) {
                    // Errors while updating icons are logged and swallowed.
                    e.printStackTrace();
                }
            }
        }
    }
}
