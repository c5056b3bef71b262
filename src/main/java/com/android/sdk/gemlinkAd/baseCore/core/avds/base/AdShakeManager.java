/*
 * Detects phone shakes from the accelerometer and runs a callback, either for views that follow
 * their window focus or for one view registered directly and gated by pause and resume. A view
 * registration is posted to the view's thread. It is kept in viewBeanMap while the view has focus
 * and is visible, and listenerMap tracks its focus listener. Every registration restarts the
 * single sensor listener. Samples are handled on a private handler thread, which picks the active
 * view's range and callback, then filters by sample spacing, direction and summed magnitude over a
 * time window. A valid shake vibrates, runs the callback on ExecutorHolder and unregisters the
 * view.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.ExecutorHolder;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * description ：摇一摇管理类
 * <p>
 */
public class AdShakeManager {

    /**
     * Shared instance, created lazily by getInstance from the application context.
     */
    public static AdShakeManager instance;
    /**
     * Minimum milliseconds between threshold checks. It is static, so a positive shakeRange[4]
     * from any registration changes it for every later one until another positive value replaces
     * it.
     */
    public static int shakeWindow = 350;
    /**
     * Number of over-threshold checks needed for one valid shake. It is static and is replaced by
     * any positive shakeRange[3]. With the default 2, two checks must each exceed the threshold
     * before the callback runs.
     */
    public static int shakeCountThreshold = 2;
    /**
     * Moves sensor samples onto the "shake" thread, so detection runs off the main thread, where
     * SensorManager delivers them by default.
     */
    public final Handler handler;
    /**
     * 触发广播的时候,根据event.value中的x,y来判断手机是否有一个方向的加速度,如果有
     * 就认为是有晃动，并执行下面的onShakeCallback()方法，以便进行相关的操作.
     */
    public SensorEventListener sensorListener;
    //保存每次onSensorChanged广播传来的sensor的x值,y值,z值
    public final float[] lastValues = new float[3];
    //保存本次传来的sensor的x值,y值,z值与x值的差，y值的差,z值的差
    public final float[] deltaValues = new float[3];
    /**
     * Callback of the currently chosen registration. It is copied from a ShakeBean on each sensor
     * event and read when a valid shake fires.
     */
    public CallBack callBack;
    /**
     * Set by resume and cleared by pause. Only direct-path registrations check it, and it stays
     * false until resume is first called.
     */
    public boolean resumed;
    //用于记录onShakeCallback()回调的次数
    public int onShakeCallbackCount = 0;
    /**
     * Time of the last accepted sample, used to drop samples that arrive 20 ms or less after it;
     * registration does not reset it.
     */
    public long lastCallbackTime = 0;
    /**
     * Bean from the direct register path. While it is non-null, unRegister keeps the sensor
     * running; unRegisterSensor clears it.
     */
    public ShakeBean shakeBean;
    /**
     * True between a sensor registration and unRegisterSensor, which does nothing while it is
     * false.
     */
    public boolean hasRegistered;
    //记录调用register时的时间
    public long registerTime;
    /**
     * Checked for null before vibrating.
     */
    public final Vibrator vibrator;
    /**
     * Accelerometer values of the sample that completed the last valid shake, returned by
     * getShakeValues; reset to null on each registration.
     */
    public float[] shakeValues;
    /**
     * Start of the current detection window in milliseconds. Zero means the next sample must
     * initialise it and lastValues.
     */
    public long shakeCallBackTime = 0;
    /**
     * Range chosen for the current event: entries 0 to 2 are per-axis thresholds in hundredths,
     * entry 3 the shake count and entry 4 the window.
     */
    public int[] shakeRange;
    /**
     * Time of the last valid shake; another valid shake within 500 ms of it is ignored.
     */
    public long lastClickTime;
    /**
     * Views that currently have window focus and are visible, mapped to their registration. It is
     * concurrent because both the main thread and the handler thread read and change it.
     */
    public final ConcurrentHashMap<View, ShakeBean> viewBeanMap = new ConcurrentHashMap<>();
    /**
     * Raw map from each registered view to its window focus listener, so a repeated register or an
     * unRegister can find the listener to detach.
     */
    public final HashMap listenerMap = new HashMap();
    public final SensorManager sensorManager;
    /**
     * Sum of movement magnitudes from directional samples since the last threshold check. It is
     * reset after each check and by any sample without a dominant axis.
     */
    public float totalAcceleration;
    /**
     * Over-threshold checks counted toward shakeCountThreshold; firstShakeTime holds when the
     * first of them happened.
     */
    public int shakeCount;
    public long firstShakeTime;
    public int[] shakeThresholdValues; // 存储从ShakeBean传递过来的值

    /**
     * Starts the "shake" HandlerThread whose looper backs handler; the services come from the
     * given context, which getInstance passes as the application context.
     */
    public AdShakeManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        HandlerThread handlerThread = new HandlerThread("shake");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Uses a 60 dp height to place the rotation pivot.
     */
    private void playShakeAnimation(View adView) {
        shakeAnimation(adView, 60);
    }

    /**
     * Runs from a post in register. A view that lacks focus or is not visible here is left for its
     * focus listener to register later.
     */
    private void registerView(View rootView, ShakeBean shakeBean) {
        AnyLogUtil.d("AdShakeManager", "register: hasWindowFocus=" + rootView.hasWindowFocus());
        if (rootView.hasWindowFocus()) {
            boolean viewActuallyVisible = isViewActuallyVisible(rootView);
            AnyLogUtil.d("AdShakeManager", "register: viewActuallyVisible=" + viewActuallyVisible);
            if (viewActuallyVisible) {
                viewBeanMap.put(rootView, shakeBean);
                registerWithRootView(shakeBean, false, rootView);
            }
        }
    }

    private void onWindowFocusChanged(View rootView, ShakeBean shakeBean, boolean hasWindowFocus) {
        AnyLogUtil.d("AdShakeManager", "onWindowFocusChanged: " + hasWindowFocus + ", " + callBack + ", " + rootView + ", " + this);
        // Posts the check to the view's queue, so it runs on that view's thread after the focus
        // callback returns.
        rootView.post(() -> handleWindowFocusChanged(rootView, hasWindowFocus, shakeBean));
    }

    /**
     * Registers the view when it gains focus while visible. Otherwise it drops the view and
     * unregisters without detaching the focus listener, so regaining focus registers the view
     * again.
     */
    private void handleWindowFocusChanged(View rootView, boolean hasWindowFocus, ShakeBean shakeBean) {
        boolean viewActuallyVisible = isViewActuallyVisible(rootView);
        AnyLogUtil.d("AdShakeManager", "onWindowFocusChanged: viewActuallyVisible=" + viewActuallyVisible + ", hasFocus = " + hasWindowFocus);
        if (hasWindowFocus && viewActuallyVisible) {
            viewBeanMap.put(rootView, shakeBean);
            registerWithRootView(shakeBean, false, rootView);
        } else {
            viewBeanMap.remove(rootView);
            unRegister(rootView, false);
        }
    }

    /**
     * 创建AdShakeManager单例对象
     *
     * @param context
     * @return AdShakeManager实例
     */
    public static AdShakeManager getInstance(Context context) {
        // Double-checked creation: only the first caller's context supplies the application
        // context for the services.
        if (instance == null) {
            synchronized (AdShakeManager.class) {
                if (instance == null) {
                    instance = new AdShakeManager(context.getApplicationContext());
                }

            }
        }
        return instance;
    }

    /**
     * Restarts sensor listening for one registration. When needRecordViewVisibility is true,
     * samples count only while resumed; rootView is unregistered after a valid shake. It is
     * synchronized because the main thread and the "shake" thread both call it.
     */
    public synchronized void registerWithRootView(final ShakeBean shakeBean, boolean needRecordViewVisibility, View rootView) {
        AnyLogUtil.d("AdShakeManager", "register: shakeBean =" + shakeBean);
        AnyLogUtil.d("AdShakeManager", "register: hasRegister = " + hasRegistered + ", mSensorEventListener = " + sensorListener + ", " + viewBeanMap);
        // unRegisterSensor clears shakeBean, so the direct-path bean is saved before it and
        // restored after.
        ShakeBean directBean = this.shakeBean;
        unRegisterSensor();
        this.shakeBean = directBean;
        // A positive shakeRange[3] replaces the static count threshold; zero, a negative value or
        // a shorter array keeps the current value.
        if (shakeBean.shakeRange != null && shakeBean.shakeRange.length >= 4) {
            int threshold = shakeBean.shakeRange[3];
            if (threshold > 0) {
                shakeCountThreshold = threshold;
            }
        }
        AppendLogUtil.appendAndLog(new StringBuilder("register: SHAKE_COUNT_THRESHOLD="), shakeCountThreshold, "AdShakeManager");
        // 设置摇一摇窗口时间，使用自定义的 shakeWindow 或默认值
        if (shakeBean.shakeRange != null && shakeBean.shakeRange.length >= 5) {
            int windowTime = shakeBean.shakeRange[4]; // 获取 shakeRange[4] 作为摇一摇窗口时间
            if (windowTime > 0) {
                shakeWindow = windowTime; // 设置摇一摇窗口时间
            }
        }
        AppendLogUtil.appendAndLog(new StringBuilder("register: SHAKE_WINDOW="), shakeWindow, "AdShakeManager"); // 输出摇一摇窗口时间
        // Counters restart for each registration, but lastCallbackTime, lastClickTime and
        // totalAcceleration carry over.
        shakeCount = 0;
        onShakeCallbackCount = 0;
        firstShakeTime = 0;
        shakeCallBackTime = 0;
        // An array with fewer than three entries leaves the previous per-axis thresholds in place.
        setShakeThreshold(shakeBean.shakeRange);

        shakeValues = null;
        // unRegisterSensor above clears this field whenever a listener was registered, so a fresh
        // listener is built that captures this call's bean, flag and view.
        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {
                    AnyLogUtil.d("AdShakeManager", "onSensorChanged onAccuracyChanged: " + i);
                }

                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    // Samples queue on the "shake" thread; unRegisterSensor discards any still
                    // waiting.
                    handler.post(() -> handleSensorChanged(shakeBean, sensorEvent));
                }

                // Uses the range and callback of the first focused, visible view with a
                // non-negative on-screen rect. Views found invisible are unregistered but keep
                // their focus listener. If the captured bean is not in the map, the listener is
                // rebuilt for a remaining view; if none remains, or on the direct register path,
                // its own range and callback are used.
                private void handleSensorChanged(ShakeBean shakeBean, SensorEvent sensorEvent) {
                    Set<Map.Entry<View, ShakeBean>> entries = viewBeanMap.entrySet();
                    AnyLogUtil.d("AdShakeManager", "onSensorChanged: " + (shakeRange != null ? shakeRange.length : null) + ", resume = " + resumed + ", " + Thread.currentThread().getName() + ", " + entries.size());
                    if (viewBeanMap.containsValue(shakeBean)) {
                        for (Map.Entry<View, ShakeBean> entryEntry : entries) {
                            View key = entryEntry.getKey();
                            boolean flag = isViewActuallyVisible(key);
                            if (key.hasWindowFocus() && flag) {
                                Rect out = new Rect();
                                key.getGlobalVisibleRect(out);
                                // Skips views whose visible rect starts left of or above the
                                // screen origin, or has no positive right and bottom edge.
                                if (out.left >= 0 && out.top >= 0 && out.right > 0 && out.bottom > 0) {
                                    ShakeBean beanGet = viewBeanMap.get(key);
                                    AnyLogUtil.d("AdShakeManager", "onSensorChanged: hasWindowFocus =" + key + ", " + out + ", " + beanGet);
                                    if (beanGet != null) {
                                        shakeRange = beanGet.shakeRange;
                                        callBack = beanGet.callBack;
                                        break;
                                    }
                                }
                            } else {
                                if (!flag) {
                                    AnyLogUtil.d("AdShakeManager", "onSensorChanged: unRegister viewActuallyVisible = " + flag + ", " + key);
                                    unRegister(key, false);
                                }
                            }
                        }
                    } else if (shakeBean != AdShakeManager.this.shakeBean && !viewBeanMap.isEmpty()) {
                        for (Map.Entry<View, ShakeBean> entryEntry : entries) {
                            // Re-registering rebuilds the listener for the first remaining view.
                            // The return skips this sample, and the unRegisterSensor inside the
                            // call discards any samples still queued.
                            registerWithRootView(entryEntry.getValue(), false, entryEntry.getKey());
                            return;
                        }
                    } else {
                        AnyLogUtil.d("AdShakeManager", "onSensorChanged: !containsValue = " + shakeBean);
                        shakeRange = shakeBean.shakeRange;
                        callBack = shakeBean.callBack;
                    }
                    processShakeEvent(sensorEvent);
                }

                private void processShakeEvent(SensorEvent sensorEvent) {
                    Log.d("AdShakeManager", "onShakeCallback: " + sensorEvent.sensor.getType() + ", " + Arrays.toString(sensorEvent.values) + ", " + Thread.currentThread().getName() + ", " + shakeRange + ", " + callBack + ", " + resumed + ", " + needRecordViewVisibility + ", " + registerTime + ", " + System.currentTimeMillis() + ", " + viewBeanMap.size() + ", " + AdShakeManager.this.shakeBean);
                    // A range shorter than four entries never triggers, even though the thresholds
                    // need only three.
                    if (shakeRange != null && callBack != null && shakeRange.length >= 4) {
                        // View registrations pass false and always proceed; the direct path waits
                        // for resume.
                        if (!needRecordViewVisibility || resumed) {
                            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                                AnyLogUtil.d("AdShakeManager", "onShakeCallback: TYPE_ACCELEROMETER=>" + Thread.currentThread().getName());
                                // 第一次计算时，shakeCallBackTime = 0，需要初始化
                                if (shakeCallBackTime == 0) {
                                    shakeCallBackTime = System.currentTimeMillis();
                                    // Seeding lastValues with the current sample makes the first
                                    // delta zero. That sample then fails the direction test,
                                    // because 0/0 is NaN, and only resets the accumulator.
                                    System.arraycopy(sensorEvent.values, 0, lastValues, 0, 3);
                                    AnyLogUtil.d("AdShakeManager", "onShakeCallback: first time, " + Arrays.toString(lastValues) + ", shakeCallBackDiffTime = " + shakeCallBackTime);
                                }

                                long callbackTime = System.currentTimeMillis();
                                if (lastCallbackTime != 0) {
                                    long duration = Math.abs(System.currentTimeMillis() - lastCallbackTime);
                                    // A sample 20 ms or less after the previous accepted one is
                                    // dropped before it is counted. lastValues keeps the older
                                    // sample, so the next delta spans both intervals.
                                    if (duration <= 20) {
                                        AnyLogUtil.e("AdShakeManager", "onShakeCallback: so quick callBack, " + duration + "ms");
                                        return;
                                    }
                                    callbackTime = System.currentTimeMillis();
                                }
                                lastCallbackTime = callbackTime;
                                // The parity of this counter gates the threshold checks below:
                                // only every second accepted sample may check.
                                onShakeCallbackCount++;
                                long currTime = System.currentTimeMillis();
                                float[] copy = sensorEvent.values.clone(); // 保留，避免对源值的影响
                                AnyLogUtil.d("AdShakeManager", "onShakeCallback: " + Arrays.toString(copy) + ", " + Arrays.toString(deltaValues) + ", " + Arrays.toString(lastValues));
                                for (int i = 0; i < 3; i++) {
                                    deltaValues[i] = copy[i] - lastValues[i];
                                }

                                // Magnitude of the change since the previous sample; for example,
                                // deltas (6, 2, 0) give sqrt(40) ≈ 6.32.
                                float acceleration = (float) Math.sqrt(deltaValues[0] * deltaValues[0] + deltaValues[1] * deltaValues[1] + deltaValues[2] * deltaValues[2]);

                                // 计算每个轴向的变化量
                                float deltaX = Math.abs(deltaValues[0]);
                                float deltaY = Math.abs(deltaValues[1]);
                                float deltaZ = Math.abs(deltaValues[2]);

                                float maxDelta = Math.max(deltaX, Math.max(deltaY, deltaZ));

                                // 方向性检查：检查最大变化轴是否占总加速度的大部分
                                float directionRatio = maxDelta / acceleration;
                                // Accepts movement mostly along one axis: (6, 2, 0) gives 6 / 6.32
                                // ≈ 0.95 and passes, while (3, 4, 0) gives exactly 0.8 and fails.
                                boolean hasSignificantDirection = directionRatio > 0.8f;
                                AnyLogUtil.d("AdShakeManager", "onShakeCallback: maxDelta=" + maxDelta + ", absX = " + deltaX + ", absY = " + deltaY + ", absZ = " + deltaZ + ", hasSignificantDirection = " + hasSignificantDirection + ", result = " + directionRatio + ", maxDelta = " + maxDelta + ", acceleration = " + acceleration + ", DIRECTION_THRESHOLD = " + 0.8f);

                                if (hasSignificantDirection) {
                                    // 在晃动检测窗口内累积加速度
                                    totalAcceleration += acceleration;

                                    // Odd counts only accumulate. On even counts the window below
                                    // must also have elapsed; otherwise accumulation goes on.
                                    int onShakeCallbackModeValue = onShakeCallbackCount % 2;
                                    AnyLogUtil.d("AdShakeManager", "onShakeCallback: onShakeCallbackCount = " + onShakeCallbackCount + ", modeValue = " + onShakeCallbackModeValue);
                                    if (onShakeCallbackModeValue == 0) {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // shakeWindow is measured from the previous check, or from
                                        // the first sample after registration.
                                        boolean z = currentTimeMillis - shakeCallBackTime >= shakeWindow;
                                        if (z) {
                                            shakeCallBackTime = System.currentTimeMillis();
                                            // The counter wraps at 100, which is even, so the
                                            // parity sequence continues unchanged.
                                            if (onShakeCallbackCount >= 100) {
                                                onShakeCallbackCount = 0;
                                            }

                                            // 从 shakeThresholdValues 中获取参数计算摇一摇阈值，使用默认值如果不足3个
                                            float shakeThreshold = 15.0f; // 默认阈值
                                            // With values [1000, 1000, 1000], each axis becomes 10
                                            // and the threshold is sqrt(300) ≈ 17.32; without
                                            // three values the threshold stays 15.
                                            if (shakeThresholdValues != null && shakeThresholdValues.length >= 3) {
                                                // shakeThresholdValues 以百倍方式定义，例如 2.5 表示 250
                                                double ax = shakeThresholdValues[0] * 1.0 / 100; // x轴参数
                                                double ay = shakeThresholdValues[1] * 1.0 / 100; // y轴参数
                                                double az = shakeThresholdValues[2] * 1.0 / 100; // z轴参数

                                                // 计算总加速度阈值：平方根(ax² + ay² + az²)
                                                shakeThreshold = (float) Math.sqrt(ax * ax + ay * ay + az * az);
                                            }
                                            
                                            AnyLogUtil.d("AdShakeManager", "onShakeCallback: mTotalAcceleration=" + totalAcceleration + ", shakeThreshold = " + shakeThreshold);
                                            // The sum covers every directional sample since the
                                            // last check; for example, 9 + 10 = 19 exceeds the
                                            // default 15.
                                            if (totalAcceleration > shakeThreshold) {
                                                // 首次摇一摇检测
                                                if (shakeCount == 0) {
                                                    firstShakeTime = currTime;
                                                }

                                                shakeCount++;
                                                AnyLogUtil.e("AdShakeManager", "onShakeCallback: mShakeCount=" + shakeCount + ", SHAKE_COUNT_THRESHOLD = " + shakeCountThreshold + ", user shake " + shakeCount + " times");

                                                // 达到连续摇一摇次数阈值判定为有效摇一摇
                                                if (shakeCount >= shakeCountThreshold) {
                                                    AnyLogUtil.e("AdShakeManager", "onShakeCallback: continue shake " + shakeCount + " times, as one effective shake");
                                                    long currBean = Math.abs(System.currentTimeMillis() - lastClickTime);
                                                    // A valid shake within 500 ms of the previous one is
                                                    // ignored. Returning here also skips resetting
                                                    // totalAcceleration and updating lastValues, so both
                                                    // carry into the next sample.
                                                    boolean vaildClick = currBean < 500;
                                                    if (vaildClick) {
                                                        AnyLogUtil.e("AdShakeManager", "onShakeCallback: click diffTime in 500s, " + currBean);
                                                        return;
                                                    }
                                                    lastClickTime = System.currentTimeMillis();
                                                    // The sample that completed the shake becomes
                                                    // readable through getShakeValues.
                                                    shakeValues = copy;
                                                    if (vibrator != null) {
                                                        vibrator.vibrate(200);
                                                    }
                                                    // The callback runs on ExecutorHolder rather than
                                                    // the sensor thread. rootView is the view captured
                                                    // at registration, and a null view only skips the
                                                    // unregistering.
                                                    ExecutorHolder.execute(() -> handleShakeCallback(shakeBean, rootView));
                                                    // 重置状态
                                                    shakeCount = 0;
                                                    firstShakeTime = 0;
                                                }
                                            }
                                            // Each completed window check starts a fresh sum,
                                            // whether or not the sum exceeded the threshold.
                                            totalAcceleration = 0; // 重置累积的加速度
                                        }
                                    }
                                } else {
                                    // 如果方向性不足，重置部分状态但保持连续摇一摇
                                    if (firstShakeTime > 0 && Math.abs(currTime - firstShakeTime) > 2000) { // 2秒超时
                                        AnyLogUtil.e("AdShakeManager", "onShakeCallback: 距离上次摇晃超过2s, 重置状态，计算摇一摇");
                                        shakeCount = 0;
                                        firstShakeTime = 0;
                                    }
                                    // A sample without a dominant axis discards the sum. An
                                    // earlier shakeCount survives unless the first counted shake
                                    // was more than 2 s ago.
                                    totalAcceleration = 0; // 重置累积的加速度
                                }
                                // lastValues advances on every sample that reaches this point, so
                                // each delta compares consecutive accepted samples.
                                System.arraycopy(copy, 0, lastValues, 0, 3);
                            }
                        }

                    }
                }

                // Reads the manager's callBack field when it runs, as last set by a sensor event,
                // not the bean's own callback.
                private void handleShakeCallback(ShakeBean shakeBean, View adView) {
                    AnyLogUtil.d("AdShakeManager", "onShakeCallback: vaild click!!! " + callBack + ", " + shakeBean);
                    CallBack callBack = AdShakeManager.this.callBack;
                    if (callBack != null) {
                        callBack.onShake();
                    }
                    if (adView != null) {
                        // On the view's thread, this detaches the focus listener and drops the
                        // view from both maps, so the view must register again to detect another
                        // shake.
                        adView.post(() -> {
                            unRegister(adView);
                            listenerMap.remove(adView);
                        });
                    }
                }
            };
        }
        // registerTime appears only in the sample log.
        registerTime = System.currentTimeMillis();
        // Samples arrive at the normal rate until unRegisterSensor is called.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        hasRegistered = true;
    }

    /**
     * 取消传感器监听
     */
    public final void unRegisterSensor() {
        AnyLogUtil.d("AdShakeManager", "unRegister: hasRegister = " + hasRegistered + ", " + sensorListener);
        // Does nothing unless a listener is registered. Clearing the handler also discards samples
        // and re-registrations still queued on the "shake" thread.
        if (hasRegistered) {
            SensorEventListener sensorEventListener = sensorListener;
            if (sensorEventListener != null) {
                sensorManager.unregisterListener(sensorEventListener);
                AnyLogUtil.d("AdShakeManager", "unRegister: real");
                hasRegistered = false;
                sensorListener = null;
                shakeBean = null;
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 销毁实例
     */
    public  void destroy() {
        callBack = null;
        AnyLogUtil.d("AdShakeManager", "destroy: ");
        // Stops the sensor and forgets every registration; the singleton itself stays, and a later
        // register starts afresh.
        unRegisterSensor();
        viewBeanMap.clear();
        listenerMap.clear();
    }

    public float[] getShakeValues() {
        return shakeValues;
    }

    /**
     * Walks up the parent chain. It returns false if this view or any ancestor view is not shown
     * or not VISIBLE, and false for null.
     */
    public boolean isViewActuallyVisible(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() instanceof View) {
            return isViewActuallyVisible((View) view.getParent());
        }
        return true;
    }

    /**
     * 暂停
     */
    public void pause() {

        // Affects only direct-path registrations, whose samples are ignored until resume.
        this.resumed = false;
        AnyLogUtil.d("AdShakeManager", "pause: ");
    }

    /**
     * 启动并注册传感器监听
     *
     * @param shakeRange 晃动灵敏度阈值[x,y,z]
     * @param rootView   需要监听的view
     * @param callBack     回调
     */
    public void register(int[] shakeRange, View rootView, CallBack callBack) {
        // Registration is posted to the view's queue. The focus listener then registers or drops
        // the view on every later focus change.
        AnyLogUtil.d("AdShakeManager", "register: rootView=" + rootView);
        final ShakeBean shakeBean = new ShakeBean(shakeRange, callBack);
        rootView.post(() -> registerView(rootView, shakeBean));
        ViewTreeObserver.OnWindowFocusChangeListener listener = hasWindowFocus -> onWindowFocusChanged(rootView, shakeBean, hasWindowFocus);
        rootView.getViewTreeObserver().addOnWindowFocusChangeListener(listener);
        // put returns the view's earlier listener, which is detached so that only one listener
        // stays attached per view.
        ViewTreeObserver.OnWindowFocusChangeListener previous = (ViewTreeObserver.OnWindowFocusChangeListener) listenerMap.put(rootView, listener);
        if (previous != null) {
            rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(previous);
        }
        AnyLogUtil.d("AdShakeManager", "register: addOnWindowFocusChangeListener = " + listener + ", " + listenerMap);
    }

    /**
     * 启动并注册传感器监听
     *
     * @param shakeRange 晃动灵敏度阈值[x,y,z]
     * @param callback   回调
     */
    public void register(final int[] shakeRange, final CallBack callback, View view) {
        // Direct path: samples count only between resume and pause, and the view is unregistered
        // after a valid shake. The bean stays held, so unRegister alone does not stop the sensor.
        this.shakeBean = new ShakeBean(shakeRange, callback);
        registerWithRootView(shakeBean, true, view);
    }

    /**
     * 恢复
     */
    public void resume() {
        this.resumed = true;
        AnyLogUtil.d("AdShakeManager", "resume: ");
    }

    public void setShakeThreshold(int[] shakeThreshold) {
        // A null array or one shorter than three entries leaves the previous values in place.
        if (shakeThreshold != null && shakeThreshold.length >= 3) {
            // do nothing
        } else {
            return;
        }
        this.shakeThresholdValues = shakeThreshold;
    }

    /**
     * Makes the view visible and starts the rotation from the view's queue.
     */
    public void shakeAnim(View adView) {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.post(() -> playShakeAnimation(adView));
        }
    }

    /**
     * Rocks the view endlessly around a pivot at half the converted height across and the full
     * height down; for example, 120 px gives a pivot of (60, 120).
     */
    public void shakeAnimation(View shakeView, int shakeImgHeightDp) {
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(shakeView, "rotation", 0f, 30f, -30f,
                0f); // 旋转角度 0->30->-30->0
        shakeAnim.setDuration(1000); // 动画时长 1 秒
        shakeAnim.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        shakeAnim.start();

        int height = DensityUtils.dip2px(shakeView.getContext(), shakeImgHeightDp);
        shakeView.setPivotX(height >> 1);
        shakeView.setPivotY(height); // 围绕底部中心旋转
    }

    public void unRegister(View view) {
        // Also detaches the view's focus listener.
        unRegister(view, true);
    }

    /**
     * With removeListener false, the focus listener stays, so regaining focus registers the view
     * again. listenerMap keeps its entry either way.
     */
    public void unRegister(View adView, boolean removeListener) {
        AnyLogUtil.d("AdShakeManager", "unRegister: removeListener = " + removeListener + ", view = " + adView + ", " + shakeBean + ", mListenerMap = " + listenerMap);
        if (adView != null) {
            ViewTreeObserver.OnWindowFocusChangeListener remove = (ViewTreeObserver.OnWindowFocusChangeListener) listenerMap.get(adView);
            Log.d("AdShakeManager", "unRegister: listener = " + remove);
            if (removeListener && remove != null) {
                Log.d("AdShakeManager", "unRegister: removeOnWindowFocusChangeListener = " + remove);
                adView.getViewTreeObserver().removeOnWindowFocusChangeListener(remove);
            }

            if (viewBeanMap.containsKey(adView)) {
                ShakeBean removeBean = viewBeanMap.remove(adView);
                AnyLogUtil.d("AdShakeManager", "unRegister: remove=" + removeBean + ", " + viewBeanMap.isEmpty());
            }
        }
        // The sensor stops only when no view is mapped and no direct-path bean is held.
        if (viewBeanMap.isEmpty() && this.shakeBean == null) {
            unRegisterSensor();
        }
    }

    /**
     * 晃动回调接口
     */
    public interface CallBack {
        void onShake();
    }

    /**
     * Pairs a registration's range array with its callback. containsValue and map lookups compare
     * beans by identity, since equals is not overridden.
     */
    public static class ShakeBean {
        public final int[] shakeRange;
        public CallBack callBack;

        public ShakeBean(int[] range, CallBack callBack) {
            this.shakeRange = range;
            this.callBack = callBack;
        }

        public CallBack getCallBack() {
            return callBack;
        }

        public void setCallBack(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public String toString() {
            return "ShakeBean{" +
                    "shakeRange=" + Arrays.toString(shakeRange) +
                    ", callBack=" + callBack +
                    '}';
        }
    }

}
