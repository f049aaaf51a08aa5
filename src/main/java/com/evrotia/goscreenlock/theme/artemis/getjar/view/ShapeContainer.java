/*
 * Draws a full-screen mosaic of translucent triangles behind its child views and turns a swipe
 * into an unlock animation. The constructor creates one DragState per triangle row, placed at that
 * triangle's centroid, and adds the clock, badge, info and preview children. onTouchEvent waits
 * for the finger to leave a dead zone, fixes a swipe direction, tracks the drag distance and
 * whether the unlock threshold was crossed, and sets the state. dispatchDraw reads that state to
 * shrink or regrow each piece, then draws the pieces, a fixed shadow triangle and finally the
 * children. Every WeatherCallback method forwards to the children that implement it, and onStart
 * and onPause also reset the gesture state.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.artemis.getjar.R;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.AppUtils;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;

/**
 * Acts as a WeatherCallback itself so the host can drive the whole screen through this one view.
 */
public final class ShapeContainer extends FrameLayout implements WeatherCallback {

    /**
     * Semi-transparent black used only for the fixed shadow triangle drawn after the pieces.
     */
    private static final int shadowColor = Color.argb(120, 0, 0, 0);

    /**
     * NONE is idle, MOVING follows the finger, RESTORING grows pieces back, UNLOCKING shrinks them
     * to zero, and UNLOCKED stops drawing them.
     */
    enum State {
        NONE, MOVING, RESTORING, UNLOCKING, UNLOCKED
    }

    /**
     * Fixed by the first move that leaves the dead zone; NONE means no direction has been chosen
     * for the current gesture.
     */
    public enum Orientation {
        NONE, LEFT_RIGHT, TOP_BOTTOM, RIGHT_LEFT, BOTTOM_TOP
    }

    /**
     * Each row holds three x,y vertex pairs in reference units, which are multiplied by widthScale
     * and heightScale, plus an ARGB fill color at index 6. It is static and built by the first
     * constructor, so all instances share it, and a row's index is its key in pieces.
     */
    private static int[][] pieceTable;

    /**
     * Per-triangle scale, activity and timing, keyed by the same index as pieceTable; every lookup
     * by index assumes one entry per row.
     */
    private SparseArray<DragState> pieces;
    private final Path pathBuffer;
    private final Paint paint;
    /**
     * True while dragDistance is at least slideDistance; on release it alone chooses between
     * UNLOCKING and RESTORING.
     */
    private boolean pastThreshold;
    private State state = State.NONE;
    private Orientation orientation = Orientation.NONE;
    /**
     * Band reached by the drag, set in the MOVING draw; UNLOCKING adds it to the bands elapsed so
     * the sweep continues from where the finger stopped.
     */
    private int stepOffset;
    /**
     * The swipe axis is split into stepCount bands of stepSize pixels: 5 bands across the width, 8
     * down the height.
     */
    private int stepCount;
    private float stepSize;
    /**
     * Distance needed to unlock: a third of the screen width for horizontal swipes, a quarter of
     * the height for vertical ones.
     */
    private double slideDistance;
    private double dragDistance;
    /**
     * Distance on the previous move; comparing it with dragDistance gives the drag direction and
     * the change applied to scales.
     */
    private double lastDragDistance;
    private float downX, downY;
    /**
     * Start of the release animation for UNLOCKING; RESTORING moves it forward every frame to
     * measure the time between frames.
     */
    private long animStartTime;
    private PreviewButtonView previewView;

    /**
     * When it reports active at touch down, this view takes the gesture away from its children;
     * null disables this.
     */
    private Checkable interceptListener;

    /**
     * Holds the touch-down timestamp, then is turned into the gesture duration in milliseconds on
     * release.
     */
    private long touchDownTime;
    /**
     * Drag pixels per millisecond; above 1 it shortens the unlock animation.
     */
    private float swipeVelocity;

    public ShapeContainer(Context context) {
        super(context);
        // The shared table is created only once, by the first instance.
        if (pieceTable == null) {
            pieceTable = new int[][] {
                    {
                            120, 120, 0, 0, 260, 0, 0x20000000
                    },
                    {
                            120, 120, 260, 0, 247, 117, 0x2A000000
                    },
                    {
                            260, 0, 530, 0, 328, 175, 0x30000000
                    },
                    {
                            328, 175, 530, 0, 487, 263, 0x20000000
                    },
                    {
                            530, 0, 487, 263, 610, 125, 0x2A000000
                    },
                    {
                            610, 125, 530, 0, 720, 0, 0x30000000
                    },
                    {
                            260, 0, 247, 117, 328, 175, 0x20000000
                    },
                    {
                            120, 120, 247, 117, 0, 240, 0x30000000
                    },
                    {
                            247, 117, 0, 240, 124, 340, 0x20000000
                    },
                    {
                            247, 117, 124, 340, 205, 474, 0x2A000000
                    },
                    {
                            247, 117, 205, 474, 365, 400, 0x20000000
                    },
                    {
                            365, 400, 247, 117, 328, 175, 0x30000000
                    },
                    {
                            328, 175, 365, 400, 487, 263, 0x15000000
                    },
                    {
                            0, 240, 124, 340, 0, 390, 0x20000000
                    },
                    {
                            124, 340, 0, 390, 49, 478, 0x20000000
                    },
                    {
                            49, 478, 124, 340, 205, 474, 0x20FFFFFF
                    },
                    {
                            205, 474, 365, 400, 409, 448, 0x15000000
                    },
                    {
                            0, 390, 49, 478, 0, 555, 0x30000000
                    },
                    {
                            49, 478, 57, 644, 205, 474, 0x20000000
                    },
                    {
                            49, 478, 57, 644, 0, 555, 0x2A000000
                    },
                    {
                            0, 657, 57, 644, 0, 555, 0x2A000000
                    },
                    {
                            205, 474, 57, 644, 146, 838, 0x2AFFFFFF
                    },
                    {
                            205, 474, 146, 838, 351, 618, 0x20000000
                    },
                    {
                            205, 474, 409, 448, 351, 618, 0x30000000
                    },
                    {
                            409, 448, 351, 618, 567, 738, 0x20000000
                    },
                    {
                            637, 706, 567, 738, 409, 448, 0x15000000
                    },
                    {
                            57, 644, 0, 657, 0, 800, 0x20000000
                    },
                    {
                            57, 644, 146, 838, 0, 800, 0x20000000
                    },
                    {
                            146, 838, 351, 618, 413, 891, 0x10000000
                    },
                    {
                            351, 618, 567, 738, 413, 891, 0x2AFFFFFF
                    },
                    {
                            0, 800, 146, 838, 133, 950, 0x3AFFFFFF
                    },
                    {
                            146, 838, 133, 950, 232, 942, 0x3AFFFFFF
                    },
                    {
                            146, 838, 232, 942, 413, 891, 0x2A000000
                    },
                    {
                            567, 738, 601, 850, 413, 891, 0x20000000
                    },
                    {
                            567, 738, 601, 850, 637, 706, 0x1A000000
                    },
                    {
                            637, 706, 601, 850, 720, 800, 0x2A000000
                    },
                    {
                            232, 942, 133, 950, 240, 1040, 0x3A000000
                    },
                    {
                            232, 942, 413, 891, 240, 1040, 0x30000000
                    },
                    {
                            240, 1040, 413, 891, 325, 1123, 0x2A000000
                    },
                    {
                            413, 891, 325, 1123, 618, 1175, 0x2AFFFFFF
                    },
                    {
                            413, 891, 618, 1175, 601, 850, 0x2A000000
                    },
                    {
                            601, 850, 618, 1175, 720, 940, 0x20000000
                    },
                    {
                            720, 1120, 618, 1175, 720, 940, 0x20000000
                    },
                    {
                            601, 850, 720, 940, 720, 800, 0x2A000000
                    },
                    {
                            168, 1280, 0, 1280, 240, 1040, 0x30000000
                    },
                    {
                            168, 1280, 240, 1040, 325, 1123, 0x2AFFFFFF
                    },
                    {
                            168, 1280, 325, 1123, 400, 1280, 0x25000000
                    },
                    {
                            325, 1123, 400, 1280, 618, 1175, 0x20000000
                    },
                    {
                            400, 1280, 618, 1175, 570, 1280, 0x2AFFFFFF
                    },
                    {
                            618, 1175, 570, 1280, 720, 1280, 0x30000000
                    },
                    {
                            618, 1175, 720, 1210, 720, 1280, 0x30000000
                    },
                    {
                            618, 1175, 720, 1210, 720, 1120, 0x3A000000
                    },
            };
        }
        pieces = new SparseArray<>();
        for (int i = 0; i < pieceTable.length; i++) {
            int[] s = pieceTable[i];
            DragState ds = new DragState(this);
            // Piece centre is the vertex average. For row 0 the x values 120, 0, 260 give 126.67
            // times widthScale and the y values 120, 0, 0 give 40 times heightScale.
            ds.offsetX = (s[0] + s[2] + s[4]) * ScreenConfig.widthScale / 3.0f;
            ds.offsetY = (s[1] + s[3] + s[5]) * ScreenConfig.heightScale / 3.0f;
            pieces.append(i, ds);
        }
        pathBuffer = new Path();
        // Starts as a white stroke, but dispatchDraw switches it to FILL and sets each piece's own
        // color before drawing.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // Right-aligns the clock by 400 reference units scaled by height; adding 0.5 before the
        // int cast rounds to the nearest pixel.
        p.leftMargin = (int) (ScreenConfig.screenWidth - 400.f * ScreenConfig.heightScale + 0.5);
        addView(new ClockWeatherView(getContext()), p);

        p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        p.leftMargin = (int) (60 * ScreenConfig.heightScale);
        p.topMargin = (int) (956.5 * ScreenConfig.heightScale);
        // Most child positions use heightScale for both margins, so they scale with screen height
        // rather than width.
        addView(new DraggableBadgeView(getContext(), p, R.drawable.massaging, "sms", true), p);

        p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // A negative margin places the badge partly past the left edge.
        p.leftMargin = (int) (-30 * ScreenConfig.heightScale);
        p.topMargin = (int) (866.5 * ScreenConfig.heightScale);
        addView(new DraggableBadgeView(getContext(), p, R.drawable.phone_call, "phone", true), p);

        p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        p.leftMargin = (int) (-30 * ScreenConfig.heightScale);
        p.topMargin = (int) (1046 * ScreenConfig.heightScale);
        addView(new DraggableBadgeView(getContext(), p, R.drawable.camera, "camera", false), p);

        p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        p.topMargin = (int) (360 * ScreenConfig.heightScale);
        addView(new LockInfoView(getContext()), p);

        // Square preview button kept in a field so onStart can hide it and onMonitor can show it.
        p = new LayoutParams((int) (150 * ScreenConfig.heightScale),
                (int) (150 * ScreenConfig.heightScale), Gravity.TOP | Gravity.LEFT);
        p.leftMargin = (int) (600 * ScreenConfig.heightScale);
        p.topMargin = (int) (1050 * ScreenConfig.heightScale);
        previewView = new PreviewButtonView(getContext());
        addView(previewView, p);
    }

    /**
     * Plain Euclidean distance, used for the dead zone and for the drag length.
     */
    private static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public final void setInterceptListener(Checkable d) {
        interceptListener = d;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; intercepting it sends the rest of the gesture to
        // onTouchEvent. When the listener is absent or inactive, the case falls through to the
        // default handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (interceptListener != null && interceptListener.isActive()) {
                    return true;
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down while an animation runs means the framework delivers no
                // further events from this gesture.
                if (state == State.UNLOCKING || state == State.RESTORING) {
                    return false;
                }
                // Each new gesture clears the previous direction, distances and band, and records
                // the origin.
                touchDownTime = System.currentTimeMillis();
                swipeVelocity = 0.f;
                pastThreshold = false;
                orientation = Orientation.NONE;
                dragDistance = 0;
                lastDragDistance = 0;
                stepOffset = 0;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap, or a drag that never left the dead zone, ends without animation.
                if (orientation == Orientation.NONE) {
                    return true;
                }

                // Example: 600 px in 300 ms gives a velocity of 2.0, so the unlock duration
                // becomes 100 ms instead of 200 ms.
                touchDownTime = System.currentTimeMillis() - touchDownTime;
                if (touchDownTime > 0) {
                    swipeVelocity = ((float) dragDistance) / ((float) touchDownTime);
                }

                // Only the threshold state at release counts, so dragging back below it before
                // lifting restores instead. ACTION_CANCEL is treated the same as a release.
                if (pastThreshold) {
                    state = State.UNLOCKING;
                    long t = System.currentTimeMillis();
                    float duration = swipeVelocity > 1.f ? 200.f / swipeVelocity : 200.f;
                    // Pieces caught mid-shrink get a backdated start, so the unlock formula
                    // resumes from their current scale. For scale 0.25 and the 200 ms duration,
                    // the start moves back 150 ms, and (200-150)/200 gives 0.25 again on the first
                    // frame; a fast swipe's shorter duration backdates it proportionally less.
                    for (int i = 0; i < pieceTable.length; i++) {
                        DragState ds = pieces.get(i);
                        if (ds.scale < 1.0f && ds.scale > 0.f) {
                            ds.startTime = t - (long) ((1.0f - ds.scale) * duration);
                            ds.active = false;
                        }
                    }
                } else {
                    state = State.RESTORING;
                }
                // The clock starts after the state change; invalidate begins a redraw loop that
                // dispatchDraw continues while UNLOCKING or RESTORING.
                animStartTime = System.currentTimeMillis();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (orientation == Orientation.NONE) {
                    // Dead zone of 50 reference units scaled by height; moves inside it choose no
                    // direction and cause no redraw.
                    if (distance(x, y, downX, downY) < 50.0f * ScreenConfig.heightScale) {
                        return true;
                    }
                    // The dominant axis wins; equal horizontal and vertical travel counts as
                    // vertical.
                    if (Math.abs(downX - x) > Math.abs(downY - y)) {
                        if (downX < x) {
                            orientation = Orientation.LEFT_RIGHT;
                        } else {
                            orientation = Orientation.RIGHT_LEFT;
                        }
                        // Example: on a 720 px wide screen the threshold is 240 px and each of the
                        // 5 bands is 144 px.
                        slideDistance = ScreenConfig.screenWidth / 3;
                        stepCount = 5;
                        stepSize = ScreenConfig.screenWidth / stepCount;
                    } else {
                        if (downY < y) {
                            orientation = Orientation.TOP_BOTTOM;
                        } else {
                            orientation = Orientation.BOTTOM_TOP;
                        }
                        slideDistance = ScreenConfig.screenHeight / 4;
                        stepCount = 8;
                        stepSize = ScreenConfig.screenHeight / stepCount;
                    }
                    // The origin moves to where the direction was fixed, so travel inside the dead
                    // zone does not count toward dragDistance.
                    downX = x;
                    downY = y;
                }
                lastDragDistance = dragDistance;
                dragDistance = distance(x, y, downX, downY);
                // Vibrates only on the crossing itself; because falling back clears the flag,
                // crossing again vibrates again.
                if (dragDistance >= slideDistance) {
                    if (!pastThreshold) {
                        pastThreshold = true;
                        AppUtils.vibrate(getContext());
                    }
                } else {
                    pastThreshold = false;
                }
                // Every move after the dead zone puts the view into MOVING and redraws.
                state = State.MOVING;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Distance of a piece's centre along the swipe, measured from the edge where the swipe starts;
     * reversed directions measure from the far edge at stepCount * stepSize. Example: with 5 bands
     * of 144 px, a centre at x 126.67 gives 593.33 for RIGHT_LEFT.
     */
    private float pieceCoordinate(DragState ds) {
        float co = 0.f;
        switch (orientation) {
            case NONE:
                break;
            case LEFT_RIGHT:
                co = ds.offsetX;
                break;
            case RIGHT_LEFT:
                co = stepCount * stepSize - ds.offsetX;
                break;
            case TOP_BOTTOM:
                co = ds.offsetY;
                break;
            case BOTTOM_TOP:
                co = stepCount * stepSize - ds.offsetY;
                break;
        }
        return co;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        drawPieces:
        {
            switch (state) {
                case UNLOCKED:
                    break drawPieces;
                case UNLOCKING:
                    // Each half duration of elapsed time advances one band past stepOffset.
                    // Example: duration 200, 250 ms elapsed and stepOffset 2 give s = 4, so pieces
                    // at or below 576 px start shrinking.
                    long t = System.currentTimeMillis() - animStartTime;
                    float duration = 200.f;
                    if (swipeVelocity > 1.f) {
                        duration = duration / swipeVelocity;
                    }
                    int s = (int) (t / (duration / 2)) + stepOffset;
                    // Past stepCount + 1 bands the unlock is final. This break leaves only the
                    // switch, so the pieces are still drawn once more in this frame.
                    if (s > stepCount + 1) {
                        state = State.UNLOCKED;
                        AppUtils.sendUnlockBroadcast(getContext(), null);
                        break;
                    }
                    for (int i = 0; i < pieceTable.length; i++) {
                        DragState ds = pieces.get(i);
                        float coord = pieceCoordinate(ds);
                        // A piece starts its own linear shrink when the sweep reaches it; pieces
                        // already inactive keep the startTime set on release.
                        if (ds.active && coord <= s * stepSize) {
                            ds.startTime = System.currentTimeMillis();
                            ds.active = false;
                        }
                        if (ds.scale > 0.0f && !ds.active) {
                            // Scale falls from 1 to 0 over the duration, counted from the piece's
                            // startTime, and is clamped at 0.
                            ds.scale = (duration - (System.currentTimeMillis() - ds.startTime))
                                    / duration;
                            if (ds.scale < 0.0f)
                                ds.scale = 0.f;
                        }
                    }
                    break;
                case RESTORING:
                    // Time since the previous frame; resetting animStartTime makes each frame add
                    // its own share. Example: a 16 ms frame adds 0.08, so an empty piece regrows
                    // in about 200 ms.
                    t = System.currentTimeMillis() - animStartTime;
                    animStartTime = System.currentTimeMillis();
                    float restoreDuration = 200.0f;
                    int fullPieces = 0;
                    for (int i = 0; i < pieceTable.length; i++) {
                        DragState ds = pieces.get(i);
                        // Restoring re-arms every piece and clears its shrink timer so the next
                        // gesture starts fresh.
                        ds.active = true;
                        ds.startTime = 0;
                        if (ds.scale < 1.0f) {
                            ds.scale += t / restoreDuration;
                            if (ds.scale > 1.0f)
                                ds.scale = 1.0f;
                        } else {
                            fullPieces++;
                        }
                    }
                    // Pieces are counted full before they grow, so NONE is reached one frame after
                    // the last piece hits 1.
                    if (fullPieces == pieceTable.length) {
                        state = State.NONE;
                    }
                    break;
                case MOVING:
                    // Drags longer than the whole axis freeze the pieces at their current scales.
                    if (dragDistance > stepSize * stepCount) {
                        break;
                    }
                    boolean forward = (dragDistance > lastDragDistance);
                    // Pieces react to 60% of the finger travel.
                    double dampedDistance = dragDistance * 0.6;
                    double lastDampedDistance = lastDragDistance * 0.6;
                    // Example: a 300 px drag damps to 180; with stepSize 144 that is 180 / 72 =
                    // 2.5, truncated to 2, plus 1 gives band 3, so pieces at or below 432 px are
                    // deactivated.
                    stepOffset = (int) (dampedDistance / (stepSize / 2)) + 1;
                    for (int i = 0; i < pieceTable.length; i++) {
                        DragState ds = pieces.get(i);
                        float coord = pieceCoordinate(ds);
                        if (forward) {
                            if (ds.active && coord <= stepOffset * stepSize) {
                                ds.active = false;
                            }
                            if (ds.scale > 0.0f && !ds.active) {
                                // Shrinks by the new damped travel in band units, so one band of
                                // damped travel takes a piece from 1 to 0.
                                ds.scale -= ((float) dampedDistance - lastDampedDistance) / stepSize;
                                if (ds.scale < 0.0f) {
                                    ds.scale = 0.f;
                                }
                            }
                        } else {
                            // Dragging back re-arms pieces beyond the previous band and regrows
                            // them at the same rate.
                            if (!ds.active && coord > (stepOffset - 1) * stepSize) {
                                ds.active = true;
                            }
                            if (ds.active && ds.scale < 1.0f) {
                                ds.scale += ((float) lastDampedDistance - dampedDistance) / stepSize;
                                if (ds.scale > 1.0f) {
                                    ds.scale = 1.0f;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Each piece is drawn about its centroid: translate there, scale, then use vertices
            // relative to the centroid, so shrinking collapses the triangle toward its centre.
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pieceTable.length; i++) {
                int[] rp = pieceTable[i];
                DragState ds = pieces.get(i);
                // Fully shrunk pieces are skipped.
                if (ds.scale <= 0.0f) {
                    continue;
                }
                float pieceCenterX = ds.offsetX;
                float pieceCenterY = ds.offsetY;
                canvas.save();
                canvas.translate(pieceCenterX, pieceCenterY);
                canvas.scale(ds.scale, ds.scale);
                paint.setColor(rp[6]);
                pathBuffer.reset();
                // the vertex at (240, 1040) is scaled by height so it meets the shadow triangle below
                float x = rp[0] * ScreenConfig.widthScale;
                float y = rp[1] * ScreenConfig.heightScale;
                if (rp[0] == 240 && rp[1] == 1040) {
                    x = rp[0] * ScreenConfig.heightScale;
                }
                // Vertices are offset by the centre already applied through translate, so the path
                // is drawn in the piece's local space.
                pathBuffer.moveTo(x - pieceCenterX, y - pieceCenterY);
                x = rp[2] * ScreenConfig.widthScale;
                y = rp[3] * ScreenConfig.heightScale;
                if (rp[2] == 240 && rp[3] == 1040) {
                    x = rp[2] * ScreenConfig.heightScale;
                }
                pathBuffer.lineTo(x - pieceCenterX, y - pieceCenterY);
                x = rp[4] * ScreenConfig.widthScale;
                y = rp[5] * ScreenConfig.heightScale;
                if (rp[4] == 240 && rp[5] == 1040) {
                    x = rp[4] * ScreenConfig.heightScale;
                }
                pathBuffer.lineTo(x - pieceCenterX, y - pieceCenterY);
                pathBuffer.close();
                canvas.drawPath(pathBuffer, paint);
                canvas.restore();
            }
            // Keeps requesting frames only while an animation is running; MOVING redraws are
            // driven by touch events.
            if (state == State.UNLOCKING || state == State.RESTORING) {
                invalidate();
            }
        }

        // Shadow triangle from (240, 1040) scaled by height down to the bottom-left corner and up
        // the left edge; it is drawn in every state.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        pathBuffer.reset();
        pathBuffer.moveTo(240 * ScreenConfig.heightScale, 1040 * ScreenConfig.heightScale);
        pathBuffer.lineTo(0, ScreenConfig.screenHeight);
        pathBuffer.lineTo(0, 800 * ScreenConfig.heightScale);
        pathBuffer.close();
        canvas.drawPath(pathBuffer, paint);

        // Children are drawn last, so they sit above the pieces and the shadow.
        super.dispatchDraw(canvas);
    }

    // LIFECYCLE HOOKS //////////////////////////////////////////////

    @Override
    public final void onResume() {
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).onResume();
            }
        }
    }

    @Override
    public final void onStart(Bundle b) {
        // Clears the gesture and timing state but leaves piece scales as they are, hides the
        // preview button and clears LockSettings.isLocked.
        pastThreshold = false;
        state = State.NONE;
        orientation = Orientation.NONE;
        stepOffset = 0;
        dragDistance = 0;
        lastDragDistance = 0;
        animStartTime = 0;
        touchDownTime = 0;
        swipeVelocity = 0.f;
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).onStart(b);
            }
        }
        previewView.setVisibility(GONE);
        LockSettings.isLocked = false;
    }

    @Override
    public final void onPause() {
        // Full reset: besides the gesture state, every piece returns to full size, active, with no
        // timer, and the view redraws.
        pastThreshold = false;
        state = State.NONE;
        orientation = Orientation.NONE;
        stepOffset = 0;
        dragDistance = 0.f;
        lastDragDistance = 0.f;
        animStartTime = 0;
        touchDownTime = 0;
        swipeVelocity = 0.f;
        DragState ds;
        for (int i = 0; i < pieceTable.length; i++) {
            ds = pieces.get(i);
            ds.startTime = 0;
            ds.active = true;
            ds.scale = 1.f;
        }
        invalidate();
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).onPause();
            }
        }
    }

    @Override
    public final void onStop() {
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).onStop();
            }
        }
    }

    @Override
    public final void onDestroy() {
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).onDestroy();
            }
        }
    }

    @Override
    public final void onMonitor(Bundle b) {
        // Children receive the bundle first; then a "themepreview" bundle with a nonzero param
        // marks the screen locked and shows the preview button.
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).onMonitor(b);
            }
        }
        if (b != null) {
            String type = b.getString("type");
            if (type.equals("themepreview")) {
                int param = b.getInt("param");
                if (param != 0) {
                    LockSettings.isLocked = true;
                    previewView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public final void updateWeatherInfos(Bundle weathers) {
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                ((WeatherCallback) v).updateWeatherInfos(weathers);
            }
        }
    }
}
