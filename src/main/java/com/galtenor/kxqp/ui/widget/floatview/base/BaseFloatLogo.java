/*
 * Holds the shared state of a view floated through a WindowManager: the view, its layout position,
 * a countdown timer and flags for shown, attached and paused. hide() saves the hint location and
 * the layout x and y to the private "floatLogo" preferences. It then cancels the timer, removes
 * the view at once, calls the onDismiss hook and clears the three flags.
 */
package com.galtenor.kxqp.ui.widget.floatview.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

/**
 * 描述:浮动Logo基类
 */
public abstract class BaseFloatLogo {
    private boolean shown;
    /**
     * 上下文
     */
    protected Activity activity;
    /**
     * 浮动view
     */
    protected View floatView;
    /**
     * 窗口管理实例
     */
    private WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    private boolean attached;
    private boolean paused;
    /**
     * 倒计时
     */
    private CountDownTimer timer;
    private int hintLocation;
    /**
     * handler
     */
    protected Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 判断是否已经添加到视窗了
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 移除 floatLogo
     */
    public void hide() {
        if (!isShown()) {
            return;
        }
        // Position is stored before removal, so it is kept even if the removal below throws.
        saveLocation("Hint_Location", hintLocation);
        saveLocation("XLocation", layoutParams.x);
        saveLocation("YLocation", layoutParams.y);
        floatView.clearAnimation();
        // If cancel or removal throws, the flags are not cleared, so isShown still reports true
        // and a later hide will try again.
        try {
            timer.cancel();
            windowManager.removeViewImmediate(floatView);
            onDismiss();
            attached = false;
            paused = false;
            shown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存位置
     */
    public void saveLocation(String key, int location) {
        try {
            String name = "floatLogo";
            SharedPreferences sp = activity.getSharedPreferences(name, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, location);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run right after the view is removed from the window; empty here for subclasses to
     * override.
     */
    protected void onDismiss(){

    }
}
