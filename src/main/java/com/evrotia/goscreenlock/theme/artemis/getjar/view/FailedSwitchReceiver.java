/*
 * Handles broadcasts saying a quick switch could not be toggled, by pointing the panel's shared
 * targetIntent at the matching system settings screen and then broadcasting an unlock request that
 * carries that intent. For wifi and bluetooth, SettingsResolver is asked whether the specific
 * settings activity exists; if so the intent names that class, otherwise it is limited to the
 * settings package only. For APN and ringer failures the intent is always limited to the settings
 * package. SwitcherPanel registers this receiver for the four failure actions and unregisters it
 * in onDestroy.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.artemis.getjar.switcher.SettingsResolver;

final class FailedSwitchReceiver extends BroadcastReceiver {
    /**
     * Source of the Context for lookups and broadcasts, and owner of the targetIntent that this
     * receiver mutates.
     */
    final SwitcherPanel panel;

    FailedSwitchReceiver(SwitcherPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            try {
                // A broadcast without an action is ignored and nothing is sent to the host.
                if (action != null) {
                    if (intent.getAction().equals("goslider_failed_wifi_change")) {
                        // Any result other than "none" (compared case-insensitively) means the
                        // explicit WifiSettings component is used.
                        String component = SettingsResolver.findActivity(panel.getContext(),
                                "com.android.settings",
                                "com.android.settings.wifi.WifiSettings");
                        if (!component.equalsIgnoreCase("none")) {
                            panel.targetIntent.setClassName("com.android.settings",
                                    "com.android.settings.wifi.WifiSettings");
                        } else {
                            panel.targetIntent.setPackage("com.android.settings");
                        }
                        // setFlags replaces all earlier flags on the intent rather than adding to
                        // them.
                        panel.targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (intent.getAction().equals("goslider_failed_apn_change")) {
                        // APN failures skip the activity lookup and go straight to the settings
                        // package.
                        panel.targetIntent.setPackage("com.android.settings");
                        panel.targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (intent.getAction().equals("goslider_failed_bluth_change")) {
                        // Same lookup as the wifi case, for the bluetooth settings screen; this
                        // branch leaves the flags untouched.
                        String component = SettingsResolver.findActivity(panel.getContext(),
                                "com.android.settings",
                                "com.android.settings.bluetooth.BluetoothSettings");
                        if (!component.equalsIgnoreCase("none")) {
                            panel.targetIntent.setClassName("com.android.settings",
                                    "com.android.settings.bluetooth.BluetoothSettings");
                        } else {
                            panel.targetIntent.setPackage("com.android.settings");
                        }
                    } else if (intent.getAction().equals("goslider_failed_ring_change")) {
                        panel.targetIntent.setPackage("com.android.settings");
                        panel.targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // 发送广播给 host
                    Context context1 = panel.getContext();
                    // targetIntent is one object, created with the panel and changed in place
                    // here, so anything set on an earlier broadcast stays unless a later branch
                    // overwrites it.
                    Intent shareIntent = panel.targetIntent;
                    // The unlock request names this theme by package and wraps the target intent
                    // in a Bundle under "shareIntent"; with the panel's non-null targetIntent the
                    // type-3 branch is the one taken.
                    Intent intent2 = new Intent("com.evrotia.goscreenlock.unlock");
                    intent2.putExtra("theme", context1.getPackageName());
                    if (shareIntent != null && shareIntent instanceof Intent) {
                        intent2.putExtra("type", 3);
                        Bundle b = new Bundle();
                        b.putParcelable("shareIntent", shareIntent);
                        intent2.putExtra("shareIntent", b);
                    } else if (shareIntent != null && (Object) shareIntent instanceof PendingIntent) {
                        intent2.putExtra("type", 4);
                        Bundle b = new Bundle();
                        b.putParcelable("shareIntent", (PendingIntent) (Object) shareIntent);
                        intent2.putExtra("shareIntent", b);
                    } else {
                        intent2.putExtra("type", 0);
                    }
                    // The action, pkgname and classname extras are sent explicitly as null
                    // strings.
                    intent2.putExtra("action", (String) null);
                    intent2.putExtra("pkgname", (String) null);
                    intent2.putExtra("classname", (String) null);
                    context1.sendBroadcast(intent2);
                }
            } catch (Exception e) {
                // Failures during lookup or sending are logged and swallowed, so onReceive always
                // returns normally.
                e.printStackTrace();
            }
        }
    }
}
