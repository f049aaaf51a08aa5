/*
 * Runnable posted by LockInfoView.TimeTickReceiver; running it calls updateTime on the owning
 * receiver's view.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

final class RefreshTask implements Runnable {
    final LockInfoView.TimeTickReceiver owner;

    RefreshTask(final LockInfoView.TimeTickReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.updateTime();
    }
}
