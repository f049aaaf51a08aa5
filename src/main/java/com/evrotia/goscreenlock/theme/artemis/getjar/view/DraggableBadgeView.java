/*
 * Draws a translucent diamond holding an icon that the user drags by its layout margins. Releasing
 * it after moving at least a scaled 200 pixels from touch-down sends an unlock broadcast tagged
 * with its action type. A shorter release plays a ReturnAnimation back to the home margins. For
 * the "sms" and "phone" types it shows a count from LockSettings, capped at 99, in a small white
 * diamond. onResume re-arms touch handling, onPause snaps the view home, onStart and onMonitor
 * refresh the count, and onDestroy releases the icon. Moving by margins requires a FrameLayout
 * parent.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.AppUtils;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;

public final class DraggableBadgeView extends View implements WeatherCallback {

	/**
	 * Black at alpha 120 of 255, used both for the diamond fill and for the badge text.
	 */
	private static final int backgroundColor = Color.argb(120, 0, 0, 0);

	/**
	 * Margins captured from the initial layout params; ReturnAnimation and onPause move the view
	 * back here.
	 */
	final int homeX, homeY;
	/**
	 * While this or opened is set, onTouchEvent consumes every event without acting on it;
	 * onResume clears it.
	 */
	boolean animating;
	private Bitmap icon;
	private boolean opened;
	private boolean dragging;
	private float badgeX;
	private float badgeY;
	private int badgeCount = 0;

	/**
	 * Raw screen coordinates: down* is the touch-down point for total drag distance, last* the
	 * previous event for per-move margin deltas.
	 */
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private String type;
	private boolean showBadge;
	private final Path shapePath;
	private final Path badgePath;
	private final Paint paint;
	/**
	 * Half-diagonal of the badge diamond, 17 scaled pixels.
	 */
	private float badgeRadius;

	public DraggableBadgeView(final Context context,
			final FrameLayout.LayoutParams params, final int resId,
			String actionType, boolean showBadge) {
		super(context);
		homeX = params.leftMargin;
		homeY = params.topMargin;
		icon = BitmapManager.getInstance(getContext()).getScaledBitmapByFactors(getResources(), resId, ScreenConfig.heightScale, ScreenConfig.heightScale);
		type = actionType;
		this.showBadge = showBadge;
		shapePath = new Path();
		badgePath = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		badgeRadius = 17 * ScreenConfig.heightScale;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean consumed = false;

		final float x = event.getX();
		final float y = event.getY();

		final float rawX = event.getRawX();
		final float rawY = event.getRawY();
		// 在非激活状态下判断是否允许拖动解锁，在触摸区域内才可以拖动
		int width = this.getWidth();
		// Once unlocked or animating, touches are swallowed so the view cannot be dragged again
		// until onResume.
		if (!animating && !opened) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Accepts only points inside the diamond inscribed in a width-by-width square,
				// |x-w/2|+|y-w/2| <= w/2; with w=170 the corner (10,10) fails x+y >= 85 and is
				// rejected, so an unconsumed DOWN lets the gesture pass to views underneath.
				if (y < -x + width * 0.5 || y > -x + width * 1.5 || y < x - width * 0.5
						|| y > x + width * 0.5) {
					break;
				}
				downX = rawX;
				downY = rawY;
				lastX = rawX;
				lastY = rawY;
				consumed = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// dragging reflects the distance at the last MOVE, so dragging back inside the
				// threshold before release cancels the unlock.
				if (dragging) {
					// 拖动位移大于一定距离，满阀值以后执行解锁动作
					opened = true;
					AppUtils.sendUnlockBroadcast(this.getContext(), type);
				} else {
					// 还原位置，放弃拖动
					animating = true;
					final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
					final int fromX = params.leftMargin;
					final int fromY = params.topMargin;

					final TranslateAnimation animation = new ReturnAnimation(this,
							homeX - params.leftMargin, homeY - params.topMargin,
							params, fromX, fromY);
					animation.setAnimationListener(new AnimationEndListener(this, params));
					animation.setDuration(200);
					// No fill, so the translation matrix is not kept after the animation; the
					// margins already hold the final position.
					animation.setFillAfter(false);
					animation.setFillBefore(false);
					startAnimation(animation);
				}
				consumed = true;
				break;

			case MotionEvent.ACTION_MOVE:
				final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
				// The compound assignment truncates the float delta to int, while lastX/lastY keep
				// the full raw value.
				params.leftMargin += rawX - lastX;
				params.topMargin += rawY - lastY;
				lastX = rawX;
				lastY = rawY;

				// Distance from touch-down, not from the last event; with heightScale 1, a move
				// from (0,0) to (120,160) gives sqrt(14400+25600)=200 and arms dragging, vibrating
				// only on the transition.
				if (Math.sqrt((rawX - downX) * (rawX - downX) + (rawY - downY) * (rawY - downY)) >= 200 * ScreenConfig.heightScale) {
					if (!dragging) {
						dragging = true;
						AppUtils.vibrate(this.getContext());
					}
				} else {
					dragging = false;
				}

				// Margins changed above only take effect after a new layout pass.
				requestLayout();
				consumed = true;
				break;
			}
		} else {
			consumed = true;
		}

		return consumed;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes a fixed 170-pixel scaled square.
		setMeasuredDimension((int) (170 * ScreenConfig.heightScale), (int) (170 * ScreenConfig.heightScale));

		// Diamond through the midpoints of the four edges, matching the touch test in
		// onTouchEvent.
		shapePath.reset();
		shapePath.moveTo(0, getMeasuredHeight() / 2);
		shapePath.lineTo(getMeasuredWidth() / 2, 0);
		shapePath.lineTo(getMeasuredWidth(), getMeasuredHeight() / 2);
		shapePath.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
		shapePath.close();

		// Badge centre sits 3 pixels in from the icon's right edge and 16 below its top; with
		// width 170, icon 100 and scale 1, badgeX = 170-35-3 = 132 and badgeY = 35+16 = 51.
		badgeX = getMeasuredWidth()
				- (getMeasuredWidth() - icon.getWidth()) / 2 - 3 * ScreenConfig.heightScale;
		badgeY = ((getMeasuredHeight() - icon.getHeight()) / 2)
				+ 16* ScreenConfig.heightScale;
		// Left open; a filled path is closed implicitly when drawn.
		badgePath.reset();
		badgePath.moveTo(badgeX, badgeY - badgeRadius);
		badgePath.lineTo(badgeX + badgeRadius, badgeY);
		badgePath.lineTo(badgeX, badgeY + badgeRadius);
		badgePath.lineTo(badgeX - badgeRadius, badgeY);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		canvas.drawPath(shapePath, paint);
		paint.setColor(Color.WHITE);
		canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2,
				(getHeight() - icon.getHeight()) / 2, paint);
		if (showBadge && badgeCount > 0) {
			paint.setColor(Color.WHITE);
			canvas.drawPath(badgePath, paint);

			// The count text is drawn only when heightScale exceeds 0.5; otherwise just the white
			// diamond appears.
			if (ScreenConfig.heightScale > 0.5) {
				String count =  String.valueOf(badgeCount);
				paint.setColor(backgroundColor);
				paint.setTextSize(20 * ScreenConfig.heightScale);
				float width = paint.measureText(count);
				// Centred horizontally by measured text width; the 7-pixel scaled drop places the
				// baseline near the badge centre.
				canvas.drawText(count, badgeX - width / 2,
						badgeY + 7 * ScreenConfig.heightScale, paint);
			}
		}
	}

	@Override
	public void onResume() {
		// Re-enables dragging after an unlock or return animation left the view locked.
		animating = false;
		opened = false;
		dragging = false;
	}

	@Override
	public void onStart(final Bundle params) {
		updateBadgeCount();
	}

	@Override
	public void onPause() {
		// Snaps back to home without animation so the next resume starts from the original place.
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.leftMargin = homeX;
		params.topMargin = homeY;
		requestLayout();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		// After this the icon is null, so the view must not be measured or drawn again.
		BitmapManager.recycle(icon);
		icon = null;
	}

	@Override
	public void onMonitor(final Bundle params) {
		updateBadgeCount();
	}

	
	private void updateBadgeCount() {
		// Other action types leave badgeCount at 0, which hides the badge in onDraw.
		if ("sms".equals(type)) {
			badgeCount = LockSettings.smsState;
			if (badgeCount > 99) {
				badgeCount = 99;
			}
			invalidate();
		} else if ("phone".equals(type)) {
			badgeCount = LockSettings.callState;
			if (badgeCount > 99) {
				badgeCount = 99;
			}
			invalidate();
		}
	}

	@Override
	public void updateWeatherInfos(final Bundle params) {

	}
}
