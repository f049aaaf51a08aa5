/*
 * Quick-switch overlay made of three children: a full-size ShapeContainer, a drag handle and a
 * slide-out panel inflated from a layout. The panel's left margin runs from -panelWidth (hidden)
 * to 0 (shown), and setPanelLeftMargin keeps the container and handle just right of the panel's
 * edge. The panel holds four background thumbnails, whose choice is stored via ScreenConfig, and
 * five toggles. A toggle click dims or brightens its icon and broadcasts a switch request;
 * SwitchStateReceiver and FailedSwitchReceiver, registered in the constructor, report the
 * resulting states and failures back. Host lifecycle and weather callbacks are forwarded to child
 * views that implement WeatherCallback. onStart starts SwitchService, and onDestroy turns off a
 * lit torch, stops the service and unregisters both receivers.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.artemis.getjar.R;
import com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler.SwitchService;
import com.evrotia.goscreenlock.theme.artemis.getjar.switcher.handler.FlashTorchSwitch;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.BitmapManager;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.LockSettings;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.ScreenConfig;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.WeatherCallback;

/**
 * 快捷开关面板 View
 */
public final class SwitcherPanel extends FrameLayout implements OnClickListener,
        WeatherCallback, Checkable {
    /**
     * Minimum rightward drag, before scaling by ScreenConfig.heightScale, that SwitcherHandle
     * needs before the panel follows the finger.
     */
    static final int DRAG_TRIGGER_DISTANCE = 20;
    /**
     * 长度保持与开关的数量相同，否则会出错
     */
    private int[] switchIds = new int[] {
            15, 21, 20, 5, 13
    };
    /**
     * Parallel to switchIds: index 0 bluetooth (15), 1 wifi (21), 2 mobile data (20), 3 sound (5),
     * 4 light (13), matching the index chosen in onClick; all start off.
     */
    private boolean[] switchStates = new boolean[switchIds.length];
    private ShapeContainer shapeContainer;
    private ImageView dragHandle;
    /**
     * 固定宽度
     */
    int panelWidth;
    private Bitmap dragIcon;
    /**
     * Its FrameLayout leftMargin is the single record of how far the panel is open, read by the
     * handle, slidePanel and expandPanel.
     */
    View panelView;
    private ThumbImageView bgThumb1;
    private ThumbImageView bgThumb2;
    private ThumbImageView bgThumb3;
    private ThumbImageView bgThumb4;
    private ImageView bluetoothIcon;
    private ImageView wifiIcon;
    private ImageView mobileDataIcon;
    private ImageView soundIcon;
    private ImageView lightIcon;
    private BroadcastReceiver switchReceiver;
    private BroadcastReceiver failedReceiver;
    /**
     * ACTION_MAIN intent that FailedSwitchReceiver redirects to a settings screen and sends to the
     * host on each failure broadcast.
     */
    Intent targetIntent = new Intent(Intent.ACTION_MAIN);

    public SwitcherPanel(Context context) {
        super(context);
        // Scaled by both screen factors and recycled in onDestroy.
        dragIcon = BitmapManager.getInstance(getContext()).getScaledBitmapByFactors(
                getResources(), R.drawable.drag_icon, ScreenConfig.widthScale,
                ScreenConfig.heightScale);
        panelWidth = getResources().getDimensionPixelSize(R.dimen.switcher_bg_width);
        FrameLayout.LayoutParams params;
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP
                | Gravity.LEFT);
        shapeContainer = new ShapeContainer(getContext());
        shapeContainer.setInterceptListener(this);
        addView(shapeContainer, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP
                | Gravity.LEFT);
        dragHandle = new SwitcherHandle(this, getContext());
        dragHandle.setClickable(true);
        dragHandle.setImageBitmap(dragIcon);
        addView(dragHandle, params);
        params = new LayoutParams(panelWidth, LayoutParams.FILL_PARENT,
                Gravity.TOP | Gravity.LEFT);
        // Inflated without a parent, so the params passed to addView below decide its size and
        // position.
        panelView = LayoutInflater.from(getContext()).inflate(R.layout.switcher_bg_select, null);
        // Starts fully hidden to the left; the container and handle start at margin 0, which is
        // what setPanelLeftMargin(-panelWidth) would give.
        params.leftMargin = -panelWidth;
        addView(panelView, params);
        bgThumb1 = (ThumbImageView) panelView.findViewById(R.id.btm_bg1);
        bgThumb1.setOnClickListener(this);
        bgThumb2 = (ThumbImageView) panelView.findViewById(R.id.btm_bg2);
        bgThumb2.setOnClickListener(this);
        bgThumb3 = (ThumbImageView) panelView.findViewById(R.id.btm_bg3);
        bgThumb3.setOnClickListener(this);
        bgThumb4 = (ThumbImageView) panelView.findViewById(R.id.btm_bg4);
        bgThumb4.setOnClickListener(this);
        // Only a stored value of 1 to 4 highlights a thumbnail; any other value leaves all four
        // plain.
        int lastBg = ScreenConfig.readIntFromProvider(getContext());
        bgThumb1.setHighlighted(lastBg == 1);
        bgThumb2.setHighlighted(lastBg == 2);
        bgThumb3.setHighlighted(lastBg == 3);
        bgThumb4.setHighlighted(lastBg == 4);
        bluetoothIcon = (ImageView) panelView.findViewById(R.id.switcher_bluetooth);
        bluetoothIcon.setOnClickListener(this);
        wifiIcon = (ImageView) panelView.findViewById(R.id.switcher_wifi);
        wifiIcon.setOnClickListener(this);
        mobileDataIcon = (ImageView) panelView.findViewById(R.id.switcher_mobile_data);
        mobileDataIcon.setOnClickListener(this);
        soundIcon = (ImageView) panelView.findViewById(R.id.switcher_sound);
        soundIcon.setOnClickListener(this);
        lightIcon = (ImageView) panelView.findViewById(R.id.switcher_light);
        // Without a flash the light icon is hidden and never clickable, so index 4 then changes
        // only through state broadcasts.
        if (FlashTorchSwitch.isFlashSupported(getContext())) {
            lightIcon.setOnClickListener(this);
        } else {
            // 没有闪光灯就隐藏，不处理点击
            lightIcon.setVisibility(View.GONE);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("goslider_switch_wifi_change");
        filter.addAction("goslider_switch_gprs_change");
        filter.addAction("goslider_switch_brightness_change");
        filter.addAction("goslider_switch_ringer_change");
        filter.addAction("goslider_switch_blue_tooth_change");
        filter.addAction("goslider_switch_airplane_change");
        filter.addAction("goslider_switch_gps_change");
        filter.addAction("goslider_switch_battery_change");
        filter.addAction("goslider_switch_auto_sync_change");
        filter.addAction("goslider_flash_light_change");
        filter.addAction("goslider_switch_vibrate_change");
        switchReceiver = new SwitchStateReceiver(this);
        // Both receivers stay registered on the context until onDestroy unregisters them.
        getContext().registerReceiver(switchReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("goslider_failed_wifi_change");
        filter.addAction("goslider_failed_apn_change");
        filter.addAction("goslider_failed_bluth_change");
        filter.addAction("goslider_failed_ring_change");
        failedReceiver = new FailedSwitchReceiver(this);
        getContext().registerReceiver(failedReceiver, filter);
    }

    @Override
    public void onResume() {
        // Redraws this view, then forwards the callback to each WeatherCallback child.
        invalidate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.onResume();
            }
        }
    }

    @Override
    public void onStart(Bundle b) {
        // 启动服务
        Intent sIntent = new Intent();
        sIntent.setClass(getContext(), SwitchService.class);
        getContext().startService(sIntent);
        // 延迟发送开关广播
        postDelayed(new DelayedSwitchTask(this), 200);
        // 向所有子 View 派发事件
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.onStart(b);
            }
        }
    }

    @Override
    public void onPause() {
        // 隐藏快捷开关面板
        slidePanel(false);
        // 向所有子 View 派发事件
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        // 向所有子 View 派发事件
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Index 4 is the light; sending its switch request while it is on is the same request a
        // light click sends.
        if (switchStates[4]) {
            // 如果闪光灯是开启状态，退出时要关闭
            sendSwitchBroadcast(13);
            switchStates[4] = false;
        }
        // 向所有子 View 派发事件
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.onDestroy();
            }
        }
        BitmapManager.recycle(dragIcon);
        dragIcon = null;
        // 停止服务
        Intent sIntent = new Intent();
        sIntent.setClass(getContext(), SwitchService.class);
        getContext().stopService(sIntent);
        // 注销广播接收器
        getContext().unregisterReceiver(failedReceiver);
        getContext().unregisterReceiver(switchReceiver);
    }

    @Override
    public void onMonitor(Bundle b) {
        // 向所有子 View 派发事件
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.onMonitor(b);
            }
        }
        // 如果是主题预览
        if (b != null && "themepreview".equals(b.getString("type"))) {
            // A theme preview whose param is nonzero sets the static LockSettings.isLocked flag;
            // nothing here sets it back.
            if (b.getInt("param") != 0) {
                LockSettings.isLocked = true;
            }
        }
    }

    @Override
    public void updateWeatherInfos(Bundle b) {
        // 向所有子 View 派发事件
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof WeatherCallback) {
                WeatherCallback w = (WeatherCallback) v;
                w.updateWeatherInfos(b);
            }
        }
    }

    /**
     * 设置快捷开关面板的左边距，其余子 View 随之移动
     */
    void setPanelLeftMargin(int leftMargin) {
        // Keeps the container and handle at the panel's right edge: with width 300, panel margin
        // -100 puts both at 200.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) shapeContainer.getLayoutParams();
        FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) dragHandle.getLayoutParams();
        params.leftMargin = leftMargin;
        p1.leftMargin = params.leftMargin + panelWidth;
        p2.leftMargin = p1.leftMargin;
        // requestLayout travels up the view tree, so all three children are laid out again with
        // their new margins.
        panelView.requestLayout();
    }

    /**
     * 以动画或直接将面板移动到目标边距
     */
    final void animatePanelTo(boolean anim, int srcMargin, int desMargin) {
        // Animated moves take 200 ms and go through SlideAnimation, which sets the margin on every
        // frame; without animation the margin jumps straight to desMargin.
        if (anim) {
            SlideAnimation sa = new SlideAnimation(this, srcMargin, desMargin);
            sa.setDuration(200);
            sa.setFillAfter(false);
            sa.setFillBefore(false);
            startAnimation(sa);
        } else {
            setPanelLeftMargin(desMargin);
        }
    }

    /**
     * 收起快捷开关面板
     * 
     * @param anim
     *            动画
     * @return 是否有操作
     */
    boolean slidePanel(boolean anim) {
        // Returns true only when a collapse was started; a fully closed panel returns false and
        // nothing moves.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        // 完全收缩了，就不处理了
        if (params.leftMargin != -panelWidth) {
            // 收起
            animatePanelTo(anim, params.leftMargin, -panelWidth);
            return true;
        }
        return false;
    }

    /**
     * 未完全展开时，以动画展开快捷开关面板
     */
    void expandPanel() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        // Always animates, and only when the panel is not already fully open.
        if (params.leftMargin != 0) {
            animatePanelTo(true, params.leftMargin, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.switcher_bluetooth:
            case R.id.switcher_wifi:
            case R.id.switcher_mobile_data:
            case R.id.switcher_sound:
            case R.id.switcher_light:
                // Position in switchIds and switchStates for the clicked toggle.
                int index = -1;
                switch (id) {
                    case R.id.switcher_bluetooth:
                        index = 0;
                        break;
                    case R.id.switcher_wifi:
                        index = 1;
                        break;
                    case R.id.switcher_mobile_data:
                        index = 2;
                        break;
                    case R.id.switcher_sound:
                        index = 3;
                        break;
                    case R.id.switcher_light:
                        index = 4;
                        break;
                }
                if (index >= 0) {
                    // The icon is flipped locally first, then the request is broadcast; a later
                    // SwitchStateReceiver broadcast overwrites the local state with the reported
                    // STATUS1.
                    updateSwitchState(switchIds[index], switchStates[index] ? 0 : 1);
                    sendSwitchBroadcast(switchIds[index]);
                }
                break;
            case R.id.btm_bg1:
            case R.id.btm_bg2:
            case R.id.btm_bg3:
            case R.id.btm_bg4: {
                // The background is applied to the parent view; with no parent the click does
                // nothing, not even a highlight change.
                View theView = (View) getParent();
                if (theView != null) {
                    // 切换背景效果
                    int oldBg = ScreenConfig.readIntFromProvider(getContext());
                    index = 0;
                    int resId = 0;
                    switch (v.getId()) {
                        case R.id.btm_bg1:
                            index = 1;
                            resId = R.drawable.bg1;
                            break;
                        case R.id.btm_bg2:
                            index = 2;
                            resId = R.drawable.bg2;
                            break;
                        case R.id.btm_bg3:
                            index = 3;
                            resId = R.drawable.bg3;
                            break;
                        case R.id.btm_bg4:
                            index = 4;
                            resId = R.drawable.bg4;
                            break;
                    }
                    // Clicking the thumbnail that is already selected changes nothing; otherwise
                    // the choice is stored first, then applied, then the highlights are redrawn.
                    if (index != 0 && index != oldBg) {
                        // 记录当前选择的值
                        ScreenConfig.writeIntToProvider(getContext(), index);
                        theView.setBackgroundResource(resId);
                        bgThumb1.setHighlighted(index == 1);
                        bgThumb1.invalidate();
                        bgThumb2.setHighlighted(index == 2);
                        bgThumb2.invalidate();
                        bgThumb3.setHighlighted(index == 3);
                        bgThumb3.invalidate();
                        bgThumb4.setHighlighted(index == 4);
                        bgThumb4.invalidate();
                    }
                }
                break;
            }
        }
    }

    /**
     * Switch request for one type, sent with switch_state 1; DelayedSwitchTask sends switch_state
     * 0 with no type.
     */
    private void sendSwitchBroadcast(int type) {
        Intent intent = new Intent("com.evrotia.goscreenlock.plugin.side.switch");
        Bundle bundle = new Bundle();
        bundle.putInt("switch_state", 1);
        bundle.putInt("switch_type", type);
        intent.putExtras(bundle);
        getContext().sendBroadcast(intent);
    }

    /**
     * Linear search over switchIds: ids not listed (e.g. -1, 14, 19) are ignored, a state of 1
     * means on and any other value off, and on icons get alpha 255 while off icons get 100.
     */
    final void updateSwitchState(int id, int state) {
        // 根据 id 获得对应的图标
        for (int i = 0; i < switchIds.length; i++) {
            if (id == switchIds[i]) {
                switchStates[i] = state == 1;
                switch (id) {
                    case 21:
                        wifiIcon.getDrawable().setAlpha(switchStates[i] ? 255 : 100);
                        wifiIcon.invalidate();
                        break;
                    case 20:
                        mobileDataIcon.getDrawable().setAlpha(switchStates[i] ? 255 : 100);
                        mobileDataIcon.invalidate();
                        break;
                    case 15:
                        bluetoothIcon.getDrawable().setAlpha(switchStates[i] ? 255 : 100);
                        bluetoothIcon.invalidate();
                        break;
                    case 5:
                        soundIcon.getDrawable().setAlpha(switchStates[i] ? 255 : 100);
                        soundIcon.invalidate();
                        break;
                    case 13:
                        lightIcon.getDrawable().setAlpha(switchStates[i] ? 255 : 100);
                        lightIcon.invalidate();
                        break;
                }
            }
        }
    }

    /**
     * Always collapses with animation, and reports whether a collapse was actually started.
     */
    @Override
    public boolean isActive() {
        // 这里一定要采用动画滑动
        return slidePanel(true);
    }
}
