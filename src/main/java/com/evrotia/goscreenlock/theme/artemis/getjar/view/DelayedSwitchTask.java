/*
 * Runnable that broadcasts the side-switch action with switch_state 0 through the panel's context;
 * SwitcherPanel.onStart posts it 200 ms after asking SwitchService to start.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * 延迟启动的指令任务
 */
final class DelayedSwitchTask implements Runnable {
    final SwitcherPanel panel;

    DelayedSwitchTask(SwitcherPanel p) {
        panel = p;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.evrotia.goscreenlock.plugin.side.switch");
        Bundle bundle = new Bundle();
        bundle.putInt("switch_state", 0);
        intent.putExtras(bundle);
        panel.getContext().sendBroadcast(intent);
    }
}
