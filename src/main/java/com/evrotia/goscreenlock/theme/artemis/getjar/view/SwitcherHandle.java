/*
 * Drag handle beside the slide-out panel that opens and closes it by touch. A touch while the
 * panel is fully open collapses it at once. Otherwise a rightward drag past a scaled threshold
 * starts following the finger by setting the panel's left margin. On release, the panel snaps open
 * or shut depending on whether it passed halfway. A tap without a drag opens a fully closed panel.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;

/**
 * 面板的拖柄
 */
final class SwitcherHandle extends ImageView {
    final SwitcherPanel panel;
    /**
     * Raw screen X of the touch-down, replaced by the position where the drag threshold was
     * crossed so that movement is measured from there.
     */
    private float dragStartX;
    /**
     * Set once the finger has moved far enough right; until then, moves do not shift the panel.
     */
    private boolean dragStarted;

    SwitcherHandle(SwitcherPanel p, Context context) {
        super(context);
        panel = p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.panelView
                .getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Margin 0 means fully open: the panel collapses with animation, and returning
                // false from ACTION_DOWN stops the rest of this gesture from reaching the handle.
                if (params.leftMargin == 0) {
                    panel.slidePanel(true);
                    ret = false;
                    break;
                }
                // No break here: the down event falls through to default so the ImageView still
                // runs its own press handling.
                dragStartX = event.getRawX();
                dragStarted = false;
            default:
                ret = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 确定展开还是收起
                boolean show = params.leftMargin >= -panel.panelWidth / 2;
                // Without a drag, only a fully closed panel reacts (it expands); a partly open one
                // is left where it is.
                if (!dragStarted) {
                    if (params.leftMargin == -panel.panelWidth) {
                        panel.expandPanel();
                    }
                } else {
                    if (show) {
                        // 强制展开
                        panel.expandPanel();
                    } else {
                        // 强制收起
                        panel.slidePanel(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - dragStartX;
                if (!dragStarted) {
                    // Only rightward movement beyond 20 scaled by ScreenConfig.heightScale starts
                    // a drag; leftward movement never does.
                    if (dx > SwitcherPanel.DRAG_TRIGGER_DISTANCE
                            * ScreenConfig.heightScale) {
                        // 获得初始坐标
                        dragStarted = true;
                        dragStartX = event.getRawX();
                    }
                } else {
                    // 不能为负
                    dx = dx < 0 ? 0 : dx;
                    // 不能超过面板宽度
                    dx = dx > panel.panelWidth ? panel.panelWidth : dx;
                    // dx is clamped to 0..panelWidth, so the margin stays between -panelWidth and
                    // 0; for example dx 100 with width 300 gives -200.
                    panel.setPanelLeftMargin((int) dx - panel.panelWidth);
                }
                break;
        }
        return ret;
    }
}
