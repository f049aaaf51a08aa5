/*
 * Draws two translucent diamonds spinning around the view centre with two small white bars on top,
 * and sends the "themepreview" unlock broadcast only once a click has first armed the view.
 * onSizeChanged builds the shapes around the origin, and onDraw moves the origin to the centre,
 * rotates them and asks for the next frame. The clicked flag is the only state that clicking and
 * drawing share. Once it is set, the second diamond turns the opposite way, and onPause clears it
 * again. The other WeatherCallback methods do nothing here.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.AppUtils;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;

public class PreviewButtonView extends View implements WeatherCallback {
	/**
	 * Alpha 100 of 255, so both diamonds are translucent black and show through each other where
	 * they overlap.
	 */
	private static final int shadowColor = Color.argb(100, 0, 0, 0);

	private Paint paint;
	private Path diamondPath;
	private RectF upperBar, lowerBar;

	/**
	 * Set by the first click and read by onDraw on every frame; onPause clears it, so the view
	 * must be armed again each time it returns.
	 */
	private boolean clicked = false;

	public PreviewButtonView(Context context) {
		super(context);
		initPaint();
	}

	public PreviewButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public PreviewButtonView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initPaint();
	}

	@Override
	public boolean performClick() {
		super.performClick();

		// the first click only arms the view, the second one opens the preview
		if (!clicked) {
			clicked = true;
			
		} else {
			AppUtils.sendUnlockBroadcast(getContext(), "themepreview");
		}

		// Returns true for every click, armed or not, to report it as handled.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Rebuilt on each size change; once onDraw moves the origin to the view centre, the
		// diamond's corners touch the middle of each edge.
		diamondPath = new Path();
		diamondPath.moveTo(w / 2F, 0);
		diamondPath.lineTo(0, h / 2F);
		diamondPath.lineTo(-w / 2F, 0);
		diamondPath.lineTo(0, -h / 2F);
		diamondPath.close();

		// Bar sizes follow ScreenConfig.heightScale rather than the view size; with a scale of 1,
		// base is 10 and gap 30, so the lower bar spans x -5 to 5 and y 15 to 25.
		float base = 10 * ScreenConfig.heightScale;
		float gap = 30 * ScreenConfig.heightScale;
		upperBar = new RectF(-base / 2, -(base + base + gap) / 2, base / 2,
				base);
		lowerBar = new RectF(-base / 2, gap / 2, base / 2, base + gap / 2);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// Lets touches on the view reach performClick; the one Paint is reused by every draw call.
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long time = System.currentTimeMillis();
		time %= 3000;
		// (time mod 3000) * 0.12 gives 0 to just under 360 degrees, one full turn every three
		// seconds; at 1500 ms the angle is 180.
		float angle = time * 0.12F;
		paint.setColor(shadowColor);
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.save();
		canvas.rotate(angle);
		canvas.drawPath(diamondPath, paint);
		canvas.restore();
		// Unarmed, the second diamond stays still; armed, it turns the opposite way at the same
		// speed, since 360 - angle undoes the first rotation.
		if (!clicked) {
			canvas.drawPath(diamondPath, paint);
		} else {
			canvas.save();
			canvas.rotate(360 - angle);
			canvas.drawPath(diamondPath, paint);
			canvas.restore();
		}

		paint.setColor(Color.WHITE);
		canvas.drawRect(upperBar, paint);
		canvas.drawRect(lowerBar, paint);
		// Asks for another frame at once, so the view keeps redrawing while it is shown.
		invalidate();
	}

	@Override
	public void onStart(Bundle bundle) {
		
	}

	@Override
	public void onPause() {
		clicked = false;
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onDestroy() {
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void updateWeatherInfos(Bundle bundle) {
		
	}
}
