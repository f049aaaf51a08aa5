/*
 * An ImageView that strokes a white diamond over its image, with a thicker line when highlighted.
 * onSizeChanged builds the diamond from the view size, padding and a height-scaled stroke width,
 * and onDraw draws it after the image.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;

public class ThumbImageView extends ImageView {

    private Path outline;
    private Paint paint;
    private boolean highlighted = false;
    private float strokeWidth;

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Takes effect on the next draw; this setter does not request one itself.
     */
    public final void setHighlighted(boolean b) {
        highlighted = b;
    }

    private final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Vertices are inset by multiples of the stroke width, the top and bottom points at the
        // horizontal centre and the side points at the vertical middle of the padded area, so the
        // thick line stays inside the view.
        strokeWidth = 6.f * ScreenConfig.heightScale;
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = getPaddingRight();
        int b = getPaddingBottom();
        outline = new Path();
        outline.moveTo(w / 2, t + strokeWidth * 1.5f);
        outline.lineTo(w - r - strokeWidth * 2.3f, t + (h - t - b) / 2);
        outline.lineTo(w / 2, h - b - strokeWidth * 1.5f);
        outline.lineTo(l + strokeWidth * 2.3f, t + (h - t - b) / 2);
        outline.close();
        // The 3 px minimum is applied after the path is built, so it affects only the line width
        // and not the insets. Example: a heightScale of 0.4 gives 2.4 px insets but a 3 px line.
        if (strokeWidth < 3.0f) {
            strokeWidth = 3.0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlighted) {
            paint.setStrokeWidth(strokeWidth);
        } else {
            // Unhighlighted outlines use half the width.
            paint.setStrokeWidth(strokeWidth / 2.f);
        }
        canvas.drawPath(outline, paint);
    }
}
