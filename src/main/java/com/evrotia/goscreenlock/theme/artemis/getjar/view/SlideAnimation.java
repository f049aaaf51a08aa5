/*
 * TranslateAnimation built with zero offsets that instead moves the panel by setting its left
 * margin each frame, so the views are really laid out at each position rather than only drawn
 * shifted.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * 滑动动画
 */
final class SlideAnimation extends TranslateAnimation {
    final SwitcherPanel panel;
    final int fromX;
    final int toX;

    SlideAnimation(SwitcherPanel p, int fromX, int toX) {
        super(0, 0, 0, 0);
        panel = p;
        this.fromX = fromX;
        this.toX = toX;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time; for example fromX -300, toX 0 at time 0.5 gives -150, and
        // time 1.0 lands exactly on toX.
        int distance = (int) (fromX + (toX - fromX) * interpolatedTime);
        panel.setPanelLeftMargin(distance);
    }
}
