/*
 * Draws a battery gauge: a white stroked body, a small terminal cap on its right, and a fill bar
 * whose width follows the charge level, all over a translucent shadow copy. The size comes from
 * ScreenConfig.heightScale in init, and onMeasure reserves room for the cap and the shadow offset.
 * onStart seeds the level from a Bundle. onMonitor updates it afterwards and asks for a redraw.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;

/**
 * 电池状态
 */
public class BatteryView extends View implements WeatherCallback {
	/**
	 * Percentage that scales the fill bar; for example 50 fills half of the space inside the
	 * border.
	 */
	private int batteryLevel = 0;	// 0-100
	private int batteryState=0;
	private float batteryWidth;
	private float batteryHeight;
	private float borderWidth;
	/**
	 * Offset, in both x and y, of the shadow copy drawn behind the battery; at heightScale 1 it is
	 * 5 pixels.
	 */
	private float extraWidth = 5*ScreenConfig.heightScale;
	private Paint paint;
	private static final int shadowColor = Color.argb(30, 0, 0, 0);
	
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BatteryView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		
		batteryWidth = 50*ScreenConfig.heightScale;
		// At heightScale 1 the body is 50 by 25 and the border is 3, so the cap added in onMeasure
		// and onDraw is 25 / 5 = 5 wide.
		batteryHeight = batteryWidth * 0.5f;
		borderWidth = 3*ScreenConfig.heightScale;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width adds body, cap, shadow offset and horizontal padding: at scale 1 with no
		// padding that is 50 + 5 + 5 = 60 by 25.
		setMeasuredDimension((int)(batteryWidth + batteryHeight / 5 + getPaddingLeft() + getPaddingRight() + extraWidth),
				(int)(batteryHeight + getPaddingTop() + getPaddingBottom()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Inset by borderWidth because a stroke straddles its path; at scale 1 the 3-wide outline
		// covers x 1.5 to 48.5 of the body's 0 to 50.
		float left = getPaddingLeft() + borderWidth;
		float top = getPaddingTop() + borderWidth;
		float right = batteryWidth + getPaddingLeft() - borderWidth;
		float bottom = batteryHeight + getPaddingTop() - borderWidth;
		
		// The cap sits just right of the body and spans the middle 30% to 70% of its height, for
		// example 7.5 to 17.5 at scale 1.
		float headerLeft = batteryWidth + getPaddingLeft();
		float headerTop = getPaddingTop() + batteryHeight * 0.3f;
		float headerRight = batteryWidth + getPaddingLeft() + batteryHeight / 5;
		float headerBottom = getPaddingTop() + batteryHeight * 0.7f;
		
		float levelLeft = getPaddingLeft() + 2*borderWidth - 0.5f;
		float levelTop = getPaddingTop() + 2*borderWidth - 0.5f;
		// The fill starts two borders in and grows by (width - 4*border) * level / 100. At scale 1
		// and level 50 it ends at padding + 6 + 19 + 0.5 = 25.5. The half-pixel overlap on both
		// ends leaves a 1-pixel sliver even at level 0.
		float levelRight = getPaddingLeft() + 2*borderWidth + (batteryWidth - 4*borderWidth) * batteryLevel / 100 + 0.5f;
		float levelBottom = batteryHeight - 2*borderWidth + getPaddingTop() + 0.5f;		// 填充层

		// 阴影
		paint.setColor(shadowColor);
		// The shadow pass draws the same three shapes shifted by extraWidth before the white pass,
		// so the white shapes end up on top.
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(left+extraWidth, top+extraWidth, right+extraWidth, bottom+extraWidth, paint);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(0);
		canvas.drawRect(headerLeft+extraWidth, headerTop+extraWidth, headerRight+extraWidth, headerBottom+extraWidth, paint);
		canvas.drawRect(levelLeft+extraWidth, levelTop+extraWidth, levelRight+extraWidth, levelBottom+extraWidth, paint);
		paint.setColor(Color.WHITE);
		
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(left, top, right, bottom, paint);
		
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(0);
		canvas.drawRect(headerLeft, headerTop, headerRight, headerBottom, paint);
		canvas.drawRect(levelLeft, levelTop, levelRight, levelBottom, paint);
	}
	
	@Override
	public void onResume() {

	}

	/**
	 * Bundle.getInt yields 0 for a missing key, so a bundle without "batterylevel" shows an empty
	 * gauge.
	 */
	@Override
	public void onStart(Bundle initParams) {
		
		// 电池状态
		batteryState = initParams.getInt("batterystate");
		
		// 电池电量
		batteryLevel = initParams.getInt("batterylevel");
		
		invalidate();
	}
	
	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onMonitor(Bundle monitorParams) {
		String type = monitorParams.getString("type");
		// Only a level change repaints; a state change is just stored.
		if (type.equals("batterystate")) {
			batteryState = monitorParams.getInt("param");
		} else if (type.equals("batterylevel")) {
			batteryLevel = monitorParams.getInt("param");
			invalidate();
		}
	}

	@Override
	public void updateWeatherInfos(Bundle weatherInfo) {

	}

}
