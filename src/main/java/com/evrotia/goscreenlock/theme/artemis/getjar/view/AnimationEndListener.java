package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Puts the badge exactly home when its return animation ends and lets it be dragged again.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	final DraggableBadgeView view;
	final FrameLayout.LayoutParams params;

	AnimationEndListener(final DraggableBadgeView view, final FrameLayout.LayoutParams params) {
		this.view = view;
		this.params = params;
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		params.leftMargin = view.homeX;
		params.topMargin = view.homeY;
		view.animating = false;
		view.requestLayout();
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
