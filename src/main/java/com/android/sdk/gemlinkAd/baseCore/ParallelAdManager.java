/*
 * Runs a parallel ad auction for one ad position. initManager flattens the configured level lists
 * into one sorted list of ParallelAdBean entries, creates one factory per platform and starts a
 * private manager thread. loadMultiSplash resets per-round state and queues every bean for the
 * worker handlers. Each load result then comes back through notifyAdStatus into checkIsTheBestAd,
 * which prunes beans that can no longer win. Once the head of the sorted list has loaded, it sends
 * message 10001 to managerHandler with the winner, or with null when no beans are left. Losing
 * bidding beans that hold a loaded ad gather in lossBeanList, and destroySelf tears down the ads,
 * the queued callbacks and the manager thread.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelArrayBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ParallelAdManager<T> extends AdLoadManager<T> implements ValueCallback<T> {

    public final int invalidIndex = -1;
    /**
     * Carries destruction of the current best ad onto the UI thread, along with initCallback;
     * destroySelf clears its queue.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created only by a successful initManager and null before that, so no load round may report
     * results before init.
     */
    public ManagerHandler managerHandler;
    /**
     * adLevelList holds levels, each a List of ParallelAdBean that is sorted in place. Returns
     * false when no beans were parsed, after reporting the missing config and posting
     * initCallback; the success path does not post initCallback here.
     */
    public final boolean initManager(Context context, String adPosition, List adLevelList, AdSocketClient strategy, Runnable initCallback) {
        log("init: ");
        this.initCallback = initCallback;
        this.adPosition = adPosition;
        long start = System.currentTimeMillis();
        // The strategy's settings are copied here, so later rounds use the values from this init.
        this.adTag = strategy.adTag;
        this.ty = strategy.ty;
        this.poolNum = strategy.poolNum;
        this.poolTimeOut = strategy.poolTimeOut;
        this.loadMode = strategy.loadMode;
        this.lastText = strategy.lastText;
        this.winRatio = strategy.winRatio;
        loadStarted = false;
        
        log("init: tag = " + adTag + ", ty = " + ty + ", " + poolNum + ", " + poolTimeOut + ", " + loadMode);

        ArrayList<ParallelArrayBean> resultParallelArrayBeanList;
        // Both branches clear allAdBeanList and lossBeanList, so a repeated init keeps no beans
        // from the old config.
        if (adLevelList.size() == 0) {
            resultParallelArrayBeanList = new ArrayList<>();
            allAdBeanList.clear();
            lossBeanList.clear();
        } else {
            try {
                resultParallelArrayBeanList = new ArrayList<>();
                allAdBeanList.clear();
                lossBeanList.clear();
                for (int i = 0; i < adLevelList.size(); i++) {
                    // Unchecked cast: a level that is not a List of ParallelAdBean throws, and the
                    // catch below handles it.
                    List<ParallelAdBean> levelAdBeanList = (List<ParallelAdBean>) adLevelList.get(i);
                    Collections.sort(levelAdBeanList);
                    for (int j = 0; j < levelAdBeanList.size(); j++) {
                        ParallelAdBean adBean = levelAdBeanList.get(j);
                        adBean.setRequestOrder(1);
                        // Every bean is flattened to level 1 with its own 1-based index in config
                        // order: levels of sizes 2, 1 and 2 give indexes 1 to 5.
                        adBean.setArrayIndex(allAdBeanList.size() + 1);
                        adBean.setStatus(LoadState.WAITING);
                        // A price of -1 marks a bidding bean; fixed-price beans carry their price
                        // from the config.
                        adBean.setCompeteAd(adBean.getPrice() == -1);
                        adBean.setTag(adTag);
                        adBean.setLevel(1);
                        // Each platform id is kept once, so the loop below creates one factory per
                        // platform.
                        if (!allPlatIds.contains(adBean.getAdPlat())) {
                            allPlatIds.add(adBean.getAdPlat());
                        }
                        allAdBeanList.add(adBean);
                        ArrayList<ParallelAdBean> parallelAdBeans = new ArrayList<>();
                        parallelAdBeans.add(adBean);
                        // Each bean gets its own ParallelArrayBean whose index matches the bean's
                        // arrayIndex, because the list size now counts the bean just added.
                        ParallelArrayBean parallelAdArrayBean = new ParallelArrayBean();
                        parallelAdArrayBean.setBeanList(parallelAdBeans);
                        parallelAdArrayBean.setArrayIndex(allAdBeanList.size());
                        resultParallelArrayBeanList.add(parallelAdArrayBean);
                        log("parseAdConfig: size = " + resultParallelArrayBeanList.size() + ", " + parallelAdArrayBean);
                    }
                }
                // Reorders by ParallelAdBean's own ordering; arrayIndex still records the config
                // position.
                Collections.sort(allAdBeanList);
            } catch (Exception e) {
                e.printStackTrace();
                resultParallelArrayBeanList = new ArrayList<>();
            }
        }
        arrayBeanList = resultParallelArrayBeanList;

        if (allAdBeanList.isEmpty()) {
            log("init: list is empty, " + adPosition + ", " + getAdType());
            // Reports the "ad config does not exist" status; the start mode is cold when
            // isCodeLaunch is true and hot otherwise.
            BiReport.builder()
                    .putKey("da_ad_position_new", adPosition)
                    .putKey("da_ad_type_new", AdControlManager.getAdTypeName(getAdType()))
                    .putKey("da_entry_name", lastText)
                    .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                    .putKey("da_ad_pull_status", "广告配置不存在")
                    .putKey("da_tag", adTag)
                    .putKey("da_strategy_type", ty)
                    .apply("da_ad_event_show");
            // Posted even though init fails, so the caller still gets its callback on the main
            // thread.
            if (initCallback != null) {
                mainHandler.post(initCallback);
            }
            return false;
        }
        int adType = getAdType();
        // Builds the load-status key from the ad type: type 9 at position "home" gives
        // "video_home", and types other than 1, 2, 4 and 9 use "other".
        String paramName = adType == 1 ? "flow" : adType == 2 ? "insert" : adType == 4 ? "splash" : adType == 9 ? "video" : "other";
        adStatus = AdControlManager.getAdLoadStatus(paramName + "_" + adPosition);
        // Same event, with the "ad config exists" status.
        BiReport.builder()
                .putKey("da_ad_position_new", adPosition)
                .putKey("da_ad_type_new", AdControlManager.getAdTypeName(getAdType()))
                .putKey("da_entry_name", lastText)
                .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                .putKey("da_ad_pull_status", "广告配置存在")
                .putKey("da_tag", adTag)
                .putKey("da_strategy_type", ty)
                .apply("da_ad_event_show");
        log("start init: factory , allAdBeanList size = " + allAdBeanList.size()
                + ", array size = " + arrayBeanList.size() + ", all plat size = " + allPlatIds.size());
        // One factory per distinct platform, created before any load starts.
        for (Integer platId : allPlatIds) {
            AdFactoryLoader.createAdFactory(context, platId);
        }
        log("end init: factory");

        // Every successful init starts a new thread, for example "managerThread_pool_9" for pool
        // mode and type 9; destroySelf quits its looper.
        HandlerThread handlerThread = new HandlerThread("managerThread_" + this.loadMode + "_" + getAdType());
        handlerThread.start();
        // checkIsTheBestAd sends message 10001 to this handler, which runs on the new thread.
        managerHandler = new ManagerHandler(this, handlerThread.getLooper());
        return true;
    }

    /**
     * Set from outside; RewardParallelStrategy forwards statistics to it and skips them while it
     * is null.
     */
    public AdStatisticReporter statisticReporter;


    /**
     * Starts one load round over the configured beans and requires a successful initManager first.
     * It clears the previous winner so checkIsTheBestAd can pick again. It then either queues the
     * beans for the worker handlers or, when there are none, times every bean out at once.
     */
    public final void loadMultiSplash(Context context) {
        log("loadMultiSplash: " + context + ", null, " + hasBestAd);

        this.isDestroyed = false;
        this.bestParallelAd = null;
        this.hasBestAd = false;

        stopAll(context);

        // Reports "ad loading started", including whether the app UI is in the foreground.
        BiReport.builder()
                .putKey("da_ad_position_new", adPosition)
                .putKey("da_ad_type_new", AdControlManager.getAdTypeName(getAdType()))
                .putKey("da_entry_name", lastText)
                .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                .putKey("da_ad_pull_status", "广告开始拉取")
                .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                .putKey("da_tag", adTag)
                .putKey("da_strategy_type", ty)
                .apply("da_ad_event_show");

        // Not a copy: beans that checkIsTheBestAd removed in an earlier round are gone, so a later
        // round only loads what remains.
        List<ParallelAdBean> list = allAdBeanList;
        log("addAdBeanList: list size = " + list.size()
                + ", handlerStateMap size = " + handlerStateMap.size()
                   + ", " + Thread.currentThread().getName()
        );

        if (handlerStateMap.size() > 0) { // 保证当前有可以使用的线程
            // The worker handlers take beans from this shared queue after message 1000.
            waitingAdBeanList.addAll(list);
            log("addAdBeanList: list size = " + list.size()
                    + ", wait size = " + waitingAdBeanList.size()
                    + ", all size = " + allAdBeanList.size()
                    + ", handlerStateMap size = " + handlerStateMap.size()
                    );

            // 最后重新排序
            log("addAdBeanList: all logicPlat set first level: "
                    + handlerStateMap.size()
                    + ", wait size = " + waitingAdBeanList.size()
            );
            Collections.sort(waitingAdBeanList);

            if (AnyLogUtil.isDebuggable) {
                // Logs from a copy, so the workers can take beans from the queue while the loop
                // runs.
                ArrayList<ParallelAdBean> arrayList = new ArrayList<>();
                arrayList.addAll(waitingAdBeanList);
                for (ParallelAdBean waittingAdBean: arrayList) {
                    log("addAdBeanList: waittingAdBean = " + waittingAdBean);
                }
            }
            // 每个线程各发一次开始消息，从等待队列中拿取广告开始加载
            for (int i = 0; i < handlerStateMap.size(); i++) {
                handler.sendEmptyMessage(1000);
            }

        } else {
            // With no worker handlers nothing can load, so each bean is marked OUTTIME and
            // reported. For beans A and B, A's report removes A and sends nothing while B still
            // waits; B's report empties the list and sends 10001 with null.
            logWarning("addAdBeanList: handlerStateMap is empty");
            // 加载超时
            if (!list.isEmpty()) {
                ArrayList<ParallelAdBean> noReplyList = new ArrayList<>(); // 拷贝一份 避免与回调发生并发修改问题
                noReplyList.addAll(list);
                for (ParallelAdBean adBean: noReplyList) {
                    adBean.setStatus(LoadState.OUTTIME);
                    notifyAdStatus(adBean);
                }
            }
        }
    }

    /**
     * One ParallelArrayBean per configured bean, rebuilt by each initManager.
     */
    public ArrayList arrayBeanList = new ArrayList();
    /**
     * Bidding beans that lost while holding a loaded ad; filled by checkNeedSendLossNotification
     * from any thread.
     */
    public final List<ParallelAdBean> lossBeanList = Collections.synchronizedList(new ArrayList<>());
    public float weight;
    public String lastText;
    public int poolNum;
    public int poolTimeOut;
    public boolean isPending = false;
    public String stateKey = null;

    /**
     * Once true, checkIsTheBestAd ignores every later result; loadMultiSplash resets it.
     */
    public boolean hasBestAd = false;// 是否有最佳广告了
    /**
     * Set by destroySelf and cleared by loadMultiSplash; while set, checkIsTheBestAd still prunes
     * beans but picks no winner.
     */
    public boolean isDestroyed;
    /**
     * When set, checkIsTheBestAd first drops every bean that has not loaded, so only loaded ads
     * can still win.
     */
    public boolean loadAdHasTimeOut;
    public long createTime;

    /**
     * Marking the manager destroyed first stops winner selection. The manager queue is cleared
     * before its looper quits, so a pending 10001 is not delivered. A best ad destroyed here from
     * a background thread is posted to the main thread again after mainHandler was cleared.
     */
    public final void destroySelf() {
        log("destroySelf: " + this);
        stopAll();
        this.isDestroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        destroyAllParallelAd();

        log("destroyManagerHandler: " + managerHandler);
        if (managerHandler != null) {
            managerHandler.removeCallbacksAndMessages(null);
            managerHandler.getLooper().quitSafely();
        }

    }

    @Override
    public final void notifyStatus(T t) {
        // Destroys the ad. Only the current best ad, when this runs off the main thread, is posted
        // to the main thread; in every other case destroyAd runs at once on the calling thread.
        if (Looper.getMainLooper() != Looper.myLooper() && checkIsBestAd(t)) { // 线程切换
            mainHandler.post(() -> notifyStatusSafely(t));
        } else {
            try {
                destroyAd(t);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 当前广告状态发生改变 通知上层
     */
    @Override
    public final void notifyAdStatus(ParallelAdBean loadAdBean) {
        log("notifyAdStatus2LogicPlat: " + loadAdBean);
        // A null bean is ignored; every other bean goes on to checkIsTheBestAd in both load modes.
        if (loadAdBean == null) {
            return;
        }
        if (loadAdBean.getStatus() == LoadState.LOAD_SUCCESS
                && TextUtils.equals(loadMode, "pool")) {
            if (adBeanTMap.containsKey(loadAdBean)) {
                Object target = adBeanTMap.get(loadAdBean);
                if (AnyLogUtil.isDebuggable) {
                    log("notifyAdStatus2LogicPlat insertAdBeanToCache: t = " + target);
                }
                getAdType();
                getAdType();
            }
        }


        if (TextUtils.equals(loadMode, "pool")) {
            checkIsTheBestAd(loadAdBean);
            return;
        }

        checkIsTheBestAd(loadAdBean);
    }

    /**
     * synchronized, so results arriving from several loader threads change allAdBeanList one at a
     * time. Example: a bean loads at 50 while the others are a waiting 30, a loaded 80, a waiting
     * 80 and a bidder at -1. The 30 is removed as a loser, the loaded 80 makes this bean drop out,
     * and the waiting 80 and the bidder stay.
     */
    public final synchronized void checkIsTheBestAd(ParallelAdBean adBean) {
        log(Thread.currentThread().getName() + " start 执行广告查询 checkIsTheBestAd: " + allAdBeanList.size()
                + ", hasBestAd = " + hasBestAd
                + ", " + adBean);
        if (hasBestAd) { // 已经有最佳广告 再进来就不处理
            log("checkIsTheBestAd: 已经产生最优广告，后续的逻辑无需执行");
            return;
        }
        // A bean already removed, through an earlier loss, a failure or timeout pruning, is
        // ignored, so a late result cannot bring it back.
        if (!allAdBeanList.contains(adBean)) {
            return;
        }

        if (loadAdHasTimeOut) {
            // 超时后只保留已经成功的数据
            log("checkIsTheBestAd: loadAdHasTimeOut = true, start list size = " + allAdBeanList.size());
            // Beans dropped here, whether failed or still loading, get no loss notification.
            Iterator<ParallelAdBean> iterator = allAdBeanList.iterator();
            while (iterator.hasNext()) {
                ParallelAdBean next = iterator.next();
                if (next.getStatus() != LoadState.LOAD_SUCCESS) {
                    iterator.remove(); // 在超时之后，如果还存在竞价，则这些失败且竞价的广告也算输
                }
            }
            log("checkIsTheBestAd: loadAdHasTimeOut = true, end list size = " + allAdBeanList.size());
        }

        boolean needRemoveSelf = false;
        if (adBean.getStatus() == LoadState.LOAD_SUCCESS) {
            // 是新加进来的 对象 进行查询
            log("checkIsTheBestAd: LOAD_SUCCESS, adBean = " + adBean);
            Iterator<ParallelAdBean> iterator = allAdBeanList.iterator();
            while (iterator.hasNext()) {
                ParallelAdBean adBean2 = iterator.next();
                // A different object with the same arrayIndex is dropped outright, without a loss
                // check.
                if (adBean2.getArrayIndex() == adBean.getArrayIndex()) {
                    if (adBean2 != adBean) { // 同一分层中的其他对象直接删除
                        iterator.remove();
                    }
                } else {
                    // Bidding beans with price -1 are never removed by this scan.
                    if (adBean2.getPrice() != -1) {
                        boolean isSuccess = adBean2.getStatus() == LoadState.LOAD_SUCCESS;
                        // An equal price counts as a loss for the other bean, so a tie goes to the
                        // bean that just loaded.
                        if (adBean2.getPrice() <= adBean.getPrice()) {
                            iterator.remove();
                            log("checkIsTheBestAd: "
                                    + " 001"
                                    + " isCompeteAd = " + (adBean2.isCompeteAd() ? adBean2 : Boolean.FALSE)
                            );
                            checkNeedSendLossNotification(adBean2);
                        } else if (adBean2.getPrice() <= adBean.getPrice() || isSuccess) {
                            // 已成功且价格比自己高的广告存在时 需要移除自己
                            if (isSuccess && adBean.getPrice() < adBean2.getPrice()) {
                                // The other bean is priced higher and has already loaded, so this
                                // bean is marked to drop out.
                                needRemoveSelf = true;
                            }
                        }
                    }
                }
            }
            // 迭代结束后再删除自己
            if (needRemoveSelf) {
                // Removing inside the loop above would make its iterator throw
                // ConcurrentModificationException.
                allAdBeanList.remove(adBean);
                log("checkIsTheBestAd: "
                        + " 001 removeSelf"
                        + " isCompeteAd = " + (adBean.isCompeteAd() ? adBean : Boolean.FALSE)
                );
                checkNeedSendLossNotification(adBean);
            }
        } else if (adBean.getStatus() == LoadState.NO_AD || adBean.getStatus() == LoadState.OUTTIME) {
            // 在加载失败时，直接删除即可.
            allAdBeanList.remove(adBean);
            log("checkIsTheBestAd:  004 remove no_ad or outtime : " + adBean);
            checkNeedSendLossNotification(adBean);
        }

        // Once bestParallelAd is set, the pruning above still runs but no new winner is picked.
        if (bestParallelAd != null) {
            return;
        }

        // 竞价成功的广告按价格重新插入列表，和其他的广告去比较
        if (allAdBeanList.contains(adBean) && adBean.isCompeteAd()
                && adBean.getStatus() == LoadState.LOAD_SUCCESS) {
            // If the bean's price is still -1, insertIntoSortList throws; the exception is logged
            // and the bean stays out of allAdBeanList.
            allAdBeanList.remove(adBean);
            try {
                insertIntoSortList(adBean, allAdBeanList);
            } catch (Exception exception) {
                AnyLogUtil.e(logTag, "checkIsTheBestAd: has exception " + exception.getMessage());
                exception.printStackTrace();
            }
        }

        // A destroyed manager keeps the pruned list but sends nothing.
        if (isDestroyed) {
            return;
        }
        log("checkIsTheBestAd: size = " + allAdBeanList.size() + ", hasBestAd = " + hasBestAd);
        if (allAdBeanList.size() >= 1) {
            Collections.sort(allAdBeanList);
            if (AnyLogUtil.isDebuggable) {
                log("*********start*********");
                for (ParallelAdBean loopAdBean : allAdBeanList) {
                    log("*** " + loopAdBean + " ***\n");
                }
                log("    ------------------------    ");
                for (ParallelAdBean key: adBeanTMap.keySet()) {
                    log("map: arrayIndex: " + key.getArrayIndex() + ", " + key);
                }
                log("**********end**********");
            }
            // The head after sorting decides: if it has not loaded yet, nothing is sent and a
            // later result decides again.
            ParallelAdBean bestAdBean = allAdBeanList.get(0);
            if (bestAdBean.getStatus() == LoadState.LOAD_SUCCESS) {
                if (allAdBeanList.size() > 1) {
                    // Each remaining bean that holds a loaded ad is queued as a loss if it is a
                    // bidding bean.
                    for (int i = 1; i < allAdBeanList.size(); i++) {
                        ParallelAdBean adBean3 = allAdBeanList.get(i);
                        boolean result = adBeanTMap.containsKey(adBean3);
                        log("checkIsTheBestAd: bean = " + adBean3 + ", " + result + ", " + adBeanTMap);
                        if (result) {
                            checkNeedSendLossNotification(adBean3);
                        }
                    }
                }
                // From here on, every later result returns at the top of this method.
                hasBestAd = true;
                bestArrayIndexes.add(bestAdBean.getArrayIndex());
                // Delivered on the manager thread with the winning bean as obj.
                Message message = managerHandler.obtainMessage(10001);
                message.obj = bestAdBean;
                log("checkIsTheBestAd: 发消息通知 有 最优广告 = " + bestAdBean);
                managerHandler.sendMessage(message);
            }
        } else {
            // An empty list means every bean failed or lost, and obj null signals no winner.
            // hasBestAd stays false, but later calls stop at the contains check.
            Message message = managerHandler.obtainMessage(10001);
            message.obj = null;
            log("checkIsTheBestAd: 发消息通知 无 最优广告");
            managerHandler.sendMessage(message);
        }
        log(Thread.currentThread().getName() + " end 执行广告查询 checkIsTheBestAd: " + allAdBeanList.size()
                + ", " + adBean);
    }

    /**
     * Passes every loaded ad in adBeanTMap to notifyStatus to destroy it, then clears the map; an
     * exception partway through is printed and leaves the map uncleared.
     */
    public final void destroyAllParallelAd() {
        log("destroyAllParallelAd: null, " + managerId + ", adBeanTMap.size = " + (adBeanTMap != null ? adBeanTMap.size() : 0));

        try {
            for (ParallelAdBean key : adBeanTMap.keySet()) {
                if (adBeanTMap.containsKey(key)) {
                    Object t = adBeanTMap.get(key);
                    log("destroyAllParallelAd: " + key);
                    notifyStatus((T) t);
                }
            }
            log("destroyAllParallelAd: adBeanTMap clear");
            adBeanTMap.clear();
            log("destroyAllParallelAd: end, " + adBeanTMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts before the first fixed-price entry priced at or below the new bean. With prices [-1,
     * 90, 60, 40], inserting 60 lands at index 2, giving [-1, 90, 60 (new), 60, 40]. If no entry
     * qualifies, the bean is appended.
     */
    public static void insertIntoSortList(ParallelAdBean needInertAdBean, List<ParallelAdBean> list) throws Exception {
        int indexWillInsert = -1;

        // A bidding bean has no price to place by, so it is rejected.
        if (needInertAdBean.getPrice() == -1) {
            throw new Exception("It is a bad bean with price is -1");
        }

        for (int i = 0; i < list.size(); i++) {
            ParallelAdBean louper = list.get(i);
            // Bidding entries are skipped, so the position depends on fixed prices only.
            if (louper.getPrice() == -1) {
                // Skip
            } else if (louper.getPrice() <= needInertAdBean.getPrice()) {
                indexWillInsert = i;
                break;
            }
        }
        AnyLogUtil.d("InsertParallelStrategyPlus2", "insertIntoSortList: index = " + indexWillInsert);
        if (indexWillInsert != -1) {
            list.add(indexWillInsert, needInertAdBean);
        } else {
            list.add(needInertAdBean);
        }
    }

    /**
     * arrayIndex of each winner that checkIsTheBestAd picks, one entry per win.
     */
    public final List<Integer> bestArrayIndexes = Collections.synchronizedList(new ArrayList<>());


    /**
     * Compares by identity with the chosen ad instance, not by equals.
     */
    public final boolean checkIsBestAd(T t) {
        boolean result = t == bestParallelAd;
        log("checkIsBestAd: result = " + result + ", " + t + ", " + bestParallelAd);
        return result;
    }

    /**
     * Runs on the main thread through mainHandler; errors from destroyAd are printed, not
     * rethrown.
     */
    private void notifyStatusSafely(Object t) {
        try {
            destroyAd((T) t);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Queues a loss only for bidding beans that also hold a loaded ad in adBeanTMap; fixed-price
     * beans and beans without a loaded ad are skipped.
     */
    public final void checkNeedSendLossNotification(ParallelAdBean adBean) {
        if (!adBean.isCompeteAd()) {
            return;
        }

        if (adBeanTMap.containsKey(adBean)) {
            log("checkNeedSendLossNotification " + adBean);
            lossBeanList.add(adBean);
        }

    }
}
