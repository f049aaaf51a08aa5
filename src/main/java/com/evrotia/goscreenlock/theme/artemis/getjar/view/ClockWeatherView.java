/*
 * Draws a lock-screen panel: a dark outline shape, rotated weather tiles with a description, an
 * icon, temperatures, the city name and, when LockSettings.isDisplayDate is on, an analog clock
 * inside the outline. Weather text and icon arrive through updateWeatherInfos, which fills the
 * string fields and invalidates. Redraws come from a minute-tick broadcast receiver registered in
 * init and from a half-second self-scheduled redraw that runs while onPause has not set paused.
 * onResume clears that flag and restarts the loop. onDestroy recycles the clock bitmaps, clears
 * the shared BitmapManager cache and unregisters the receiver.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.artemis.getjar.R;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;
import com.evrotia.goscreenlock.theme.artemis.getjar.weather.util.WeatherDataBean;

import java.util.Calendar;

public class ClockWeatherView extends View implements WeatherCallback {
	/**
	 * Translucent blacks: the first is the offset shadow under hands and pin, the second fills the
	 * outline path, the third fills the rotated weather tiles.
	 */
	private static final int shadowColor = Color.argb(30, 0, 0, 0);
	private static final int backgroundColor = Color.argb(150, 0, 0, 0);
	private static final int panelColor = Color.argb(120, 0, 0, 0);
	
	private String cityName = "";
	private String weatherDesc = "";
	private String currentTemp = "";
	private String lowTemp = "";
	private String highTemp = "";
	private String unit = "";	// 摄氏度或华氏度
	/**
	 * Static, so the asset font is loaded by the first instance and shared by every later one.
	 */
	private static Typeface typeface = null;
	private BitmapManager bitmapCache;
	private Paint paint;
	private TextPaint textPaint;
	private Bitmap clock12Bitmap;
	private Bitmap clock3Bitmap;
	private Bitmap clock6Bitmap;
	private Bitmap clock9Bitmap;
	private Bitmap locationBitmap;
	private Bitmap weatherIconBitmap;
	private Path outlinePath;
	private BroadcastReceiver timeTickReceiver = null;
	private float textSize;
	private float clockSize;
	/**
	 * Set by onPause; while true, onDraw does not post its next half-second redraw.
	 */
	private boolean paused;

	//用于每分钟重绘时钟
	static class TimeTickReceiver extends BroadcastReceiver {
		final ClockWeatherView view;

		TimeTickReceiver(final ClockWeatherView view) {
			this.view = view;
		}

		/**
		 * The system sends ACTION_TIME_TICK once a minute. The invalidate still moves the hands
		 * while paused, though that draw does not restart the half-second loop.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				view.invalidate();
			}
		}
	}
	
	public ClockWeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ClockWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClockWeatherView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		
		// Sizes and bitmaps all scale by ScreenConfig.heightScale, so it must be set before any
		// instance is built.
		bitmapCache = BitmapManager.getInstance(getContext());
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BernieBold.ttf");
		}
		
		paint = new Paint();
		paint.setAntiAlias(true);
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(30*ScreenConfig.heightScale);
		
		// 裁切的文字尺寸
		textSize = 30*ScreenConfig.heightScale;
		
		// 时钟画布
		clockSize = 400*ScreenConfig.heightScale + 0.5f;
		// Outer triangle (c,0), (0,c), (c,2c) is the left half of a diamond. The inner loop from
		// (c,c) runs through the lower-left, left and upper-left points in the opposite turning
		// direction, so the default winding fill leaves it unpainted. At scale 1, c = 400.5 and
		// the text size is 30, so (c - 30) / 2 = 185.25. The inner points are then (215.25,
		// 585.75), (30, 400.5) and (215.25, 215.25), and the clock marks in onDraw sit on these
		// vertices.
		outlinePath = new Path();
		outlinePath.moveTo(clockSize, 0);
		outlinePath.lineTo(0, clockSize);
		outlinePath.lineTo(clockSize, 2*clockSize);
		outlinePath.lineTo(clockSize, clockSize);
		outlinePath.lineTo(clockSize-(clockSize-textSize)/2, 2*clockSize-textSize-(clockSize-textSize)/2);
		outlinePath.lineTo(textSize, clockSize);
		outlinePath.lineTo(clockSize-(clockSize-textSize)/2, clockSize-(clockSize-textSize)/2);
		outlinePath.lineTo(clockSize, clockSize);
		outlinePath.lineTo(clockSize, 0);
		outlinePath.close();
		
		clock12Bitmap = bitmapCache.getScaledBitmap(getResources(), R.drawable.clock12, ScreenConfig.heightScale);
		clock3Bitmap = bitmapCache.getScaledBitmap(getResources(), R.drawable.clock3, ScreenConfig.heightScale);
		clock6Bitmap = bitmapCache.getScaledBitmap(getResources(), R.drawable.clock6, ScreenConfig.heightScale);
		clock9Bitmap = bitmapCache.getScaledBitmap(getResources(), R.drawable.clock9, ScreenConfig.heightScale);
		locationBitmap = bitmapCache.getScaledBitmap(getResources(), R.drawable.location, ScreenConfig.heightScale);
		
		// 监听时间改变的广播
		timeTickReceiver = new TimeTickReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// Registered on the view's context during construction and released only in onDestroy.
		getContext().registerReceiver(timeTickReceiver, filter);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is fixed to the clock size; the height takes whatever the parent's measure
		// spec offers.
		setMeasuredDimension((int)clockSize, 
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}


	@Override
	protected void onDraw(Canvas canvas) {
		
		// 总背景
		paint.setStyle(Style.FILL);
		paint.setColor(backgroundColor);
		paint.setStrokeWidth(0);
		canvas.drawPath(outlinePath, paint);
		
		canvas.save();
		
		// 天气信息面板1
		paint.setStrokeWidth(0);
		paint.setColor(panelColor);
		paint.setStyle(Style.FILL);
		// The tiles and the description are drawn in a frame moved to (220, 630) and turned 45
		// degrees, so their rectangles appear as diamonds; save and restore confine that transform
		// to this block.
		canvas.translate(220*ScreenConfig.heightScale, 630*ScreenConfig.heightScale);
		canvas.rotate(45);
		canvas.drawRect(0, 0, 120*ScreenConfig.heightScale, 120*ScreenConfig.heightScale, paint);
		canvas.drawRect(127*ScreenConfig.heightScale, 0, 227*ScreenConfig.heightScale, 100*ScreenConfig.heightScale, paint);
		canvas.drawRect(127*ScreenConfig.heightScale, 107*ScreenConfig.heightScale, 227*ScreenConfig.heightScale, 207*ScreenConfig.heightScale, paint);
		// The white divider between the low and high temperature tiles appears only when both
		// values are known and the scale is above 0.5; the small-scale layout below draws those
		// temperatures elsewhere.
		if (TextUtils.isEmpty(lowTemp) || TextUtils.isEmpty(highTemp) || ScreenConfig.heightScale <= 0.5) {
			
		} else {
			// 天气信息面板2
			paint.setColor(Color.WHITE);
			canvas.drawLine(177f*ScreenConfig.heightScale, 132f*ScreenConfig.heightScale, 
					177f*ScreenConfig.heightScale, 182f*ScreenConfig.heightScale, paint);
		}
		
		// drawTemperature leaves the asset font and its sizes on the shared paint, so the default
		// face and size are restored before the description is drawn each frame.
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(Color.WHITE);
		paint.setTextSize(30*ScreenConfig.heightScale);
		canvas.drawText(weatherDesc, -20*ScreenConfig.heightScale, -25*ScreenConfig.heightScale, paint);
		canvas.restore();
		
		// 天气图标
		if (weatherIconBitmap != null) {
			canvas.drawBitmap(weatherIconBitmap, 173*ScreenConfig.heightScale, 666*ScreenConfig.heightScale, paint);
		}
		
		// 温度
		if (ScreenConfig.heightScale > 0.5) {
			// 当前气温
			drawTemperature(canvas, currentTemp, 255*ScreenConfig.heightScale, 800*ScreenConfig.heightScale, 50*ScreenConfig.heightScale, 120*ScreenConfig.heightScale, true);
			// 最低气温
			drawTemperature(canvas, lowTemp, 185*ScreenConfig.heightScale, 850*ScreenConfig.heightScale, 25*ScreenConfig.heightScale, 70*ScreenConfig.heightScale, false);
			// 最高气温
			drawTemperature(canvas, highTemp, 220*ScreenConfig.heightScale, 895*ScreenConfig.heightScale, 25*ScreenConfig.heightScale, 70*ScreenConfig.heightScale, false);
		} else {
			// 最高气温
			drawTemperature(canvas, highTemp, 255*ScreenConfig.heightScale, 800*ScreenConfig.heightScale, 50*ScreenConfig.heightScale, 120*ScreenConfig.heightScale, true);
			// 最低气温
			drawTemperature(canvas, lowTemp, 175*ScreenConfig.heightScale, 875*ScreenConfig.heightScale, 50*ScreenConfig.heightScale, 120*ScreenConfig.heightScale, true);
		}
		
		// 城市
		if (!TextUtils.isEmpty(cityName)) {
			canvas.save();
			// The location icon is drawn unrotated at the anchor; the city text is then turned -45
			// degrees around the same point and starts just past 60% of the icon's width.
			canvas.translate(240*ScreenConfig.heightScale, 925*ScreenConfig.heightScale);
			canvas.drawBitmap(locationBitmap, 0, 0, paint);
			canvas.rotate(-45);
			canvas.drawText(cityName, locationBitmap.getWidth() * 0.6f, locationBitmap.getHeight(), textPaint);
			canvas.restore();
			
		}
		
		// The four hour-mark bitmaps are placed on the outline's inner vertices. 12 and 6 are
		// centred on the top and bottom points, 3 hugs the right edge at mid-height, and 9 starts
		// at the left point x = text size.
		if (LockSettings.isDisplayDate) {
			paint.setAlpha(255);
			// 12点钟
			canvas.drawBitmap(clock12Bitmap, clockSize-(clockSize-textSize)/2 - clock12Bitmap.getWidth()/2, clockSize-(clockSize-textSize)/2 + 2*ScreenConfig.heightScale, paint);
			
			// 3点钟
			canvas.drawBitmap(clock3Bitmap, clockSize - clock3Bitmap.getWidth() - 2*ScreenConfig.heightScale, clockSize - clock3Bitmap.getHeight()/2 - 6*ScreenConfig.heightScale, paint);
			
			// 6点钟
			canvas.drawBitmap(clock6Bitmap, clockSize-(clockSize-textSize)/2 - clock6Bitmap.getWidth()/2, 2*clockSize-textSize-(clockSize-textSize)/2 - clock6Bitmap.getHeight(), paint);
			
			// 9点钟
			canvas.drawBitmap(clock9Bitmap, textSize, clockSize - clock9Bitmap.getHeight()/2 - 6*ScreenConfig.heightScale, paint);
			
			// 时钟
			float centerX = textSize + (clockSize - textSize)/2;
			// The centre lies midway between the left inner point and the right edge, for example
			// (215.25, 400.5) at scale 1.
			float centerY = clockSize;
			
			Calendar instance = Calendar.getInstance();
			
			// 秒针
			paint.setStrokeWidth(4*ScreenConfig.heightScale);
			// Each second is 6 degrees measured clockwise from 12, and the hand length is (c - t)
			// / 2. At scale 1 and 15 seconds the end is 185.25 right of centre at the same y.
			// Every hand is drawn twice, first as a shadow offset by (3, 5) and then in white.
			double loopAngle = Math.toRadians(instance.get(Calendar.SECOND) * 6);
			float handEndX = (float) (centerX + (clockSize-textSize)/2 * Math.sin(loopAngle));
			float handEndY = (float) (centerY - (clockSize-textSize)/2 * Math.cos(loopAngle));
			paint.setColor(shadowColor);
			canvas.drawLine(centerX+3*ScreenConfig.heightScale, centerY+5*ScreenConfig.heightScale, handEndX+3*ScreenConfig.heightScale,	handEndY+5*ScreenConfig.heightScale, paint);
			paint.setColor(Color.WHITE);
			canvas.drawLine(centerX, centerY, handEndX, handEndY, paint);
			
			// 分针
			paint.setStrokeWidth(5*ScreenConfig.heightScale);
			int minute = instance.get(Calendar.MINUTE);
			loopAngle = Math.toRadians(minute * 6);
			// The minute hand is ((c - t) / 2 + t) / 1.414 long, about 152 at scale 1, and only
			// jumps once per minute because seconds are ignored.
			handEndX = (float) (centerX + ((clockSize-textSize)/2+textSize)/1.414f * Math.sin(loopAngle));
			handEndY = (float) (centerY - ((clockSize-textSize)/2+textSize)/1.414f * Math.cos(loopAngle));
			paint.setColor(shadowColor);
			canvas.drawLine(centerX+3*ScreenConfig.heightScale, centerY+5*ScreenConfig.heightScale, handEndX+3*ScreenConfig.heightScale,	handEndY+5*ScreenConfig.heightScale, paint);
			paint.setColor(Color.WHITE);
			canvas.drawLine(centerX, centerY, handEndX, handEndY, paint);
			
			// 时针
			paint.setStrokeWidth(8*ScreenConfig.heightScale);
			int hour = instance.get(Calendar.HOUR);
			// Calendar.HOUR runs 0 to 11, and the minutes move the hand within the hour; at 3:30
			// the angle is (3 + 0.5) * 30 = 105 degrees. The hand is two thirds of the minute
			// hand's length.
			loopAngle = Math.toRadians((hour + minute / 60.0f) * 30);
			handEndX = (float) (centerX + (((clockSize-textSize)/2+textSize)/1.414f/3*2 * Math.sin(loopAngle)));
			handEndY = (float) (centerY - ((clockSize-textSize)/2+textSize)/1.414f/3*2 * Math.cos(loopAngle));
			paint.setColor(shadowColor);
			canvas.drawLine(centerX+3*ScreenConfig.heightScale, centerY+5*ScreenConfig.heightScale, handEndX+3*ScreenConfig.heightScale, handEndY+5*ScreenConfig.heightScale, paint);
			paint.setColor(Color.WHITE);
			canvas.drawLine(centerX, centerY, handEndX, handEndY, paint);
			
			// 中点
			paint.setColor(shadowColor);
			canvas.drawCircle(centerX+3*ScreenConfig.heightScale, centerY+5*ScreenConfig.heightScale, 8*ScreenConfig.heightScale, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, 8*ScreenConfig.heightScale, paint);
			
			if (!paused) {
				// Redrawing every 500 ms keeps the second hand within half a second of the clock.
				// The loop runs only while the date display is on and the view is not paused.
				postInvalidateDelayed(500);
			}
		}
		
	}

	/**
	 * Draws a value in the asset font, then optionally its unit at a third of the size. With
	 * heightScale above 0.5 onDraw shows the current temperature big and low and high small.
	 * Otherwise it shows high and low big and omits the current one. An empty value draws nothing.
	 */
	private void drawTemperature(Canvas canvas, String temperature, float x, float y, float maxTextSize, float vacantWidth, boolean bigUnit) {
		if (!TextUtils.isEmpty(temperature)) {
			paint.setTypeface(typeface);
			paint.setColor(Color.WHITE);
			paint.setTextSize(maxTextSize);
			float textLength = paint.measureText(temperature);
			float maxWidth = textLength + 5*ScreenConfig.heightScale;
			paint.setTextSize(maxTextSize/3);
			float unitWidth = bigUnit ? paint.measureText(unit) : 0;
			
			float startX = x;
			// The block is centred only when it fits. For example, text 60 wide plus a 5 gap plus
			// a unit 15 wide is 80 in a 120 slot, so it starts 20 past x. A wider value starts at
			// x and overruns to the right.
			if (maxWidth + unitWidth <= vacantWidth) {
				startX = startX + (vacantWidth - maxWidth - unitWidth) / 2;
			}
			
			paint.setTextSize(maxTextSize);
			canvas.drawText(temperature, startX, y, paint);
			
			if (bigUnit) {
				paint.setTextSize(maxTextSize/3);
				// The unit sits right after the value and its 5-pixel gap, on the same baseline,
				// so it is top-aligned only by its smaller size.
				canvas.drawText(unit, maxWidth + startX, y, paint);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false leaves touches to the views behind this one.
		return false;
	}

	@Override
	public void onResume() {
		// The invalidate restarts the half-second redraw loop that onPause stopped.
		paused = false;
		invalidate();
	}

	@Override
	public void onStart(Bundle initParams) {
		
	}

	@Override
	public void onPause() {
		paused = true;
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		// These four bitmaps are nulled after recycling; the shared cache is then cleared and the
		// minute receiver released.
		BitmapManager.recycle(clock12Bitmap);
		clock12Bitmap = null;
		BitmapManager.recycle(clock3Bitmap);
		clock3Bitmap = null;
		BitmapManager.recycle(clock6Bitmap);
		clock6Bitmap = null;
		BitmapManager.recycle(clock9Bitmap);
		clock9Bitmap = null;
		bitmapCache.clear();
		if (timeTickReceiver != null) {
			getContext().unregisterReceiver(timeTickReceiver);
		}
	}

	@Override
	public void onMonitor(Bundle monitorParams) {
		
	}

	@Override
	public void updateWeatherInfos(Bundle weatherInfo) {
		if (weatherInfo != null) {
			// A missing unit becomes "" so measureText and drawText in drawTemperature still get a
			// string.
			unit = weatherInfo.getString("unit");
			if (unit == null) {
				unit = "";
			}
			
			// A bundle without a "content" weather bean leaves every field unchanged and triggers
			// no redraw.
			WeatherDataBean weatherBean = (WeatherDataBean) weatherInfo.getSerializable("content");
			if (weatherBean != null) {
				String cityName = weatherBean.getmCityName() == null ? "" : weatherBean.getmCityName();
				// The city name is cut with an ellipsis to 180 * heightScale at the 30 *
				// heightScale text size used to draw it.
				this.cityName = TextUtils.ellipsize(cityName, textPaint, 180 * ScreenConfig.heightScale, TruncateAt.END).toString();
				currentTemp = String.valueOf(weatherBean.getmWeatherCurrT());
				highTemp = String.valueOf(weatherBean.getmWeatherHighT());
				lowTemp = String.valueOf(weatherBean.getmWeatherLowT());
				
				// Day icons apply from 7:00 to 17:59 (hour above 6 and below 18). The choice is
				// made only when weather arrives, not on each redraw.
				int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

				// Codes 2 to 8 map to a description and icon; any other code gets the unknown text
				// and icon.
				switch (weatherBean.getmWeatherType()) {
				case 2:
					weatherDesc = getResources().getString(R.string.weather_sunny);
					weatherIconBitmap = loadIcon(hourOfDay > 6 && hourOfDay < 18 ? R.drawable.sunny : R.drawable.sunny_night);
					break;
				case 3:
					weatherDesc = getResources().getString(R.string.weather_cloudy);
					weatherIconBitmap = loadIcon(hourOfDay > 6 && hourOfDay < 18 ? R.drawable.cloudy : R.drawable.cloudy_night);
					break;
				case 4:
					weatherDesc = getResources().getString(R.string.weather_overcast);
					weatherIconBitmap = loadIcon(R.drawable.overcast);	
					break;
				case 5:
					weatherDesc = getResources().getString(R.string.weather_snowy);
					weatherIconBitmap = loadIcon(R.drawable.snow);
					break;
				case 6:
					weatherDesc = getResources().getString(R.string.weather_fog);
					weatherIconBitmap = loadIcon(R.drawable.foggy);
					break;
				case 7:
					weatherDesc = getResources().getString(R.string.weather_rainy);
					weatherIconBitmap = loadIcon(R.drawable.rainy);
					break;
				case 8:
					weatherDesc = getResources().getString(R.string.weather_thunderstorm);
					weatherIconBitmap = loadIcon(R.drawable.thunderstorm);
					break;
				default:
					weatherDesc = getResources().getString(R.string.weather_unknow);
					weatherIconBitmap = loadIcon(R.drawable.na);
					break;
				}

				invalidate();
			}
		}
	}
	
	private Bitmap loadIcon(int resId) {
		// A cache miss loads the scaled drawable and stores it under the resource id's decimal
		// string; later calls with the same id reuse it.
		Bitmap cachedBitmap = bitmapCache.getCachedBitmap(resId);
		if (cachedBitmap == null) {
			cachedBitmap = bitmapCache.getScaledBitmap(getResources(), resId, ScreenConfig.heightScale);
			bitmapCache.put(String.valueOf(resId), cachedBitmap);
		}
		
		return cachedBitmap;
	}


}
