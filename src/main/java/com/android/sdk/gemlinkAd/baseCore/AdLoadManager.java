package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.CallBackForAdAction;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the ad units of one pull in parallel: poolNum {@link AdLoadHandler} threads take units from
 * waitingAdBeanList, highest first, while {@link ParallelLoadHandler} hands them out and collects
 * the results; the whole round ends after poolTimeOut ms. Each settled unit goes to
 * notifyAdStatus, where the strategy picks the best ad.
 */
public abstract class AdLoadManager<T> {

    public enum HandlerState {IDLE, BUZY}

    public String logTag = "AdLoadManager";

    // session settings, from the ad server's answer
    public String adPosition;
    public String adTag = "";
    public String ty = "";
    public String loadMode = "";
    public int winRatio;
    public String pageId;
    public float limitPrice;
    public boolean realTimePull = false;
    public String realTimePullReason;
    public boolean cacheEnabled = false;
    public String cacheTag = "";
    public Map<String, String> extraParams;
    public Runnable initCallback;
    public boolean loadStarted = false;
    public String managerId = String.valueOf(System.identityHashCode(this));
    public String stateKey;
    public String threadName;
    /** How a banner came to load: 1 entering the main screen, 2 back from Home, 3 a page switch. */
    public int refreshMode;

    // the units and their ads
    public final List<ParallelAdBean> allAdBeanList = Collections.synchronizedList(new ArrayList<>());
    public final List<Integer> allPlatIds = Collections.synchronizedList(new ArrayList<>());
    public final List<ParallelAdBean> waitingAdBeanList = Collections.synchronizedList(new ArrayList<>());
    public final List<ParallelAdBean> loadingAdBeanList = Collections.synchronizedList(new ArrayList<>());
    public final List<ParallelAdBean> finishedAdBeanList = Collections.synchronizedList(new ArrayList<>());
    public final List<ParallelAdBean> resultAdBeanList = Collections.synchronizedList(new ArrayList<>());
    /** The ad object created for each unit. */
    public final Map<ParallelAdBean, Object> adBeanTMap = new ConcurrentHashMap<>();

    // the loading threads
    public final Map<ParallelAdBean, Handler> adHandlerMap = new ConcurrentHashMap<>();
    public final Map<Handler, HandlerState> handlerStateMap = new ConcurrentHashMap<>();
    public final Map<Handler, Integer> handlerLoadCountMap = new ConcurrentHashMap<>();
    public final Map<Handler, List<String>> handlerAdIdMap = new ConcurrentHashMap<>();
    public ParallelLoadHandler handler;
    private HandlerThread dispatchThread;
    private final List<HandlerThread> loadThreads = new ArrayList<>();

    // progress and result
    public AdStatusBean adStatus;
    public int loadCount = 0;
    public int completedCount = 0;
    public long startTime;
    public long loadSuccessTime;
    public ParallelAdBean bestParallelAdBean;
    public Object bestParallelAd;
    public CallBackForAdAction adActionCallback;

    public abstract int getAdType();

    public abstract String getAdName();

    /** Starts loading one unit's ad object; results come back through the callback. */
    public abstract void applyAd(Context context, AvdParallelCallBack callback, java.util.HashMap params, Object ad, ParallelAdBean bean);

    public abstract void destroyAd(T ad);

    /** Reports one ad event of a unit. */
    public abstract void notifyCallback(int action, Map params, String position);

    /** A unit has settled (filled, no ad or timed out). */
    public abstract void notifyAdStatus(ParallelAdBean bean);

    /** The ad type the platform factories create for this strategy. */
    public int getAdLoadParams() {
        return getAdType();
    }

    /**
     * Starts the round: poolNum loading threads and the dispatcher, the round timeout, then the
     * units. initManager must have run.
     */
    public void startLoad(Context context) {
        int threads = Math.max(1, poolSize());
        dispatchThread = new HandlerThread("dispatch_" + getAdType() + "_" + adPosition);
        dispatchThread.start();
        handler = new ParallelLoadHandler((ParallelAdManager) this, dispatchThread.getLooper(), dispatchThread);
        for (int i = 0; i < threads; i++) {
            HandlerThread thread = new HandlerThread("load_" + getAdType() + "_" + i);
            thread.start();
            loadThreads.add(thread);
            handlerStateMap.put(new AdLoadHandler((ParallelAdManager) this, thread.getLooper(), context), HandlerState.IDLE);
        }
        pageId = adPosition;
        startTime = System.currentTimeMillis();
        loadStarted = true;
        handler.sendEmptyMessageDelayed(1004, Math.max(1000, poolTimeOutMillis()));
        ((ParallelAdManager) this).loadMultiSplash(context);
    }

    private int poolSize() {
        return ((ParallelAdManager) this).poolNum;
    }

    private int poolTimeOutMillis() {
        return ((ParallelAdManager) this).poolTimeOut;
    }

    /** Clears what a previous round left waiting or loading. */
    public void stopAll(Context context) {
        waitingAdBeanList.clear();
        loadingAdBeanList.clear();
        finishedAdBeanList.clear();
        resultAdBeanList.clear();
        loadCount = 0;
        completedCount = 0;
    }

    /** Stops the round and its threads. */
    public void stopAll() {
        stopAll((Context) null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (Handler loader : handlerStateMap.keySet()) {
            loader.removeCallbacksAndMessages(null);
        }
        for (HandlerThread thread : loadThreads) {
            thread.quitSafely();
        }
        loadThreads.clear();
        handlerStateMap.clear();
        if (dispatchThread != null) {
            dispatchThread.quitSafely();
            dispatchThread = null;
        }
    }

    /** A unit has settled: a filled one joins the results, and the strategy looks for the best. */
    public void notifyAdBeanDone(ParallelAdBean bean) {
        if (bean.getStatus() == LoadState.LOAD_SUCCESS && !resultAdBeanList.contains(bean)) {
            resultAdBeanList.add(bean);
        }
        notifyAdStatus(bean);
    }

    /** The round timed out with this unit filled: it is judged with the others that filled. */
    public void notifyResult(ParallelAdBean bean) {
        notifyAdStatus(bean);
    }

    public void onLoadTimeOut(String tag) {
        log(tag + " onLoadTimeOut: loading = " + loadingAdBeanList.size() + ", waiting = " + waitingAdBeanList.size());
        synchronized (loadingAdBeanList) {
            for (ParallelAdBean bean : loadingAdBeanList) {
                if (bean.getStatus() == LoadState.STARTED || bean.getStatus() == LoadState.WAITING) {
                    bean.setStatus(LoadState.OUTTIME);
                }
            }
        }
        synchronized (waitingAdBeanList) {
            for (ParallelAdBean bean : waitingAdBeanList) {
                bean.setStatus(LoadState.OUTTIME);
            }
        }
        waitingAdBeanList.clear();
    }

    /**
     * The round is over. Units still undecided are judged as timed out, so the strategy always
     * reaches a result.
     */
    public void onLoadFinished(String tag) {
        log(tag + " onLoadFinished: " + (System.currentTimeMillis() - startTime) + " ms, results = " + resultAdBeanList.size());
        List<ParallelAdBean> undecided;
        synchronized (allAdBeanList) {
            undecided = new ArrayList<>(allAdBeanList);
        }
        for (ParallelAdBean bean : undecided) {
            if (bean.getStatus() != LoadState.LOAD_SUCCESS && !finishedAdBeanList.contains(bean)) {
                bean.setStatus(LoadState.OUTTIME);
                notifyAdStatus(bean);
            }
        }
    }

    /** The platform closed a loaded ad. */
    public void onAdDismissed(int status, Object ad, ParallelAdBean bean) {
        log("onAdDismissed: " + status + ", " + bean);
        if (adActionCallback != null) {
            adActionCallback.onAdDismiss(status);
        }
    }

    public void reportEvent(int action, Map params, String position) {
        notifyCallback(action, params, position);
    }

    /** A unit that ended without a usable ad is kept out of later callbacks. */
    public void saveAdBean(ParallelAdBean bean) {
        if (!finishedAdBeanList.contains(bean)) {
            finishedAdBeanList.add(bean);
        }
    }

    public void notifyError(String message) {
        logWarning("notifyError: " + message);
        bestParallelAd = null;
        bestParallelAdBean = null;
    }

    public void setTag(String tag) {
        stateKey = tag;
    }

    public void setThreadName(String name) {
        threadName = name;
    }

    public void log(String message) {
        AnyLogUtil.d(logTag, message);
    }

    public void logWarning(String message) {
        AnyLogUtil.w(logTag, message);
    }
}
