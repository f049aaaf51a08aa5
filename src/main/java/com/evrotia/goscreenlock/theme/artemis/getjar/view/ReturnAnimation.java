/*
 * Moves a DraggableBadgeView back home by rewriting its FrameLayout margins each frame,
 * interpolating linearly from the release margins. The TranslateAnimation deltas are passed up,
 * but applyTransformation never calls super. The Transformation therefore stays untouched and only
 * the margins move.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class ReturnAnimation extends TranslateAnimation {
	final DraggableBadgeView view;
	final FrameLayout.LayoutParams params;
	final int fromX, fromY;
	ReturnAnimation(final DraggableBadgeView view, final float x, final float y, final FrameLayout.LayoutParams params, int fromX, int fromY) {
		super(0, x, 0, y);
		this.view = view;
		this.params = params;
		this.fromX = fromX;
		this.fromY = fromY;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime,
			final Transformation t) {
		// With fromX 300 and homeX 100, interpolatedTime 0.5 gives leftMargin 200, truncated to
		// int.
		params.leftMargin = (int) (fromX + (view.homeX - fromX) * interpolatedTime);
		params.topMargin = (int) (fromY + (view.homeY - fromY) * interpolatedTime);
		// Margin changes only apply after a layout pass, so one is requested each frame.
		view.requestLayout();
	}
}
