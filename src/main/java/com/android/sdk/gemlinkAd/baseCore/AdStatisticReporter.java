/*
 * Records platform-level ad events for one ad position and type. report queues each event on one
 * shared single-thread executor, so events from all reporters run one at a time, in the order they
 * were submitted. Each task checks the parameter map, derives an integer price and maps the action
 * code to a label. It then logs the event, inserts a row into the ad_events table through the
 * shared AdTrackManager and calls upload. The first fill (1001) that an instance sees also sends
 * one da_ad_event_show BI event, guarded by showReported.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 广告平台级事件统计上报器。
 * <p>
 * 将广告请求、填充、展示等平台事件写入本地事件库，
 * 并在首次填充时上报BI事件。
 */
public final class AdStatisticReporter {

    /**
     * Set on the first 1001 event and never cleared in this class, so an instance sends at most
     * one fill BI event.
     */
    public boolean showReported = false;
    public String adPosition = null;
    public String adTypeName = "";
    private String TAG = "StatisticForToc";

    /**
     * Returns at once and the work runs later on the statistic thread, which reads param then, so
     * callers should not change the map after calling.
     */
    public final void report(int action, Map<String, Object> param, String position) {
        Runnable task = () -> applyAction(action, param, position);
        // 统计任务在单线程池中顺序执行，线程池懒加载
        if (ExecutorHolder.statisticExecutor == null) {
            synchronized (ExecutorHolder.class) {
                if (ExecutorHolder.statisticExecutor == null) {
                    ExecutorHolder.statisticExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(), new SdkThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
                    ExecutorHolder.executorRefs.put("statistic", new WeakReference<>(ExecutorHolder.statisticExecutor));
                }
            }
        }
        // Read into a local once, so the null check and execute use the same executor.
        ThreadPoolExecutor executor = ExecutorHolder.statisticExecutor;
        if (executor != null) {
            executor.execute(task);
        }
    }

    /**
     * A missing map, adPlat or adId ends the task after an error log, so nothing is stored. adPlat
     * must parse as an int, or parseInt throws and the task ends before the insert.
     */
    private void applyAction(int action, Map param, String position) {
        if (param == null) {
            AnyLogUtil.e(TAG, "apply: map is null, " + action + ", " + position);
            return;
        }

        if (!param.containsKey("adPlat")) {
            AnyLogUtil.e(TAG, "apply: map not contain adPlat, " + action + ", " + position + ", " + param);
            return;
        }

        if (!param.containsKey("adId")) {
            AnyLogUtil.e(TAG, "apply: map not contain adId, " + action + ", " + position + ", " + param);
            return;
        }

        int adPlat = Integer.parseInt(String.valueOf(param.get("adPlat")));
        String adId = String.valueOf(param.get("adId"));
        // Absent keys become the text "null" through String.valueOf, so a missing tag is stored
        // and reported as "null".
        String tag = String.valueOf(param.get("tag"));

        int priceValue = 0;
        // A price is derived only for show, fill, exposure, self-render, click, completion and
        // reward actions; every other action keeps 0.
        switch (action) {
            case 1004:
            case 1001:
            case 1006:
            case 1008:
            case 1005:
            case 1010:
            case 1011:
                String price = String.valueOf(param.get("price"));
                String pricep = String.valueOf(param.get("price_param"));
                String winPrice = String.valueOf(param.get("win_price"));
                AnyLogUtil.d(TAG, "apply: debug action = " + action
                        + ", " + adPlat + ", " + adId + ", tag = " + tag
                        + ", priceObj = " + price + ", winPrice = " + winPrice + ", pricePObj = " + pricep);

                // Precedence is win_price, then price, then price_param. Example: win_price 150
                // with price 120 gives 150. An absent win_price ("null", not digits) with price
                // 120 gives 120. An absent price falls back to price_param if it is all digits,
                // else 0. A digit string beyond int range makes parseInt throw.
                if (!TextUtils.isEmpty(winPrice) && TextUtils.isDigitsOnly(winPrice)) {
                    price = winPrice;
                }

                // Any non-empty price other than "null" replaces price_param even when it is not
                // numeric; the digit check below then leaves the value at 0.
                if (!TextUtils.isEmpty(price) && !price.equalsIgnoreCase("null")) {
                    pricep = price;
                }

                if (!TextUtils.isEmpty(pricep) && TextUtils.isDigitsOnly(pricep)) {
                    priceValue = Integer.parseInt(pricep);
                }
                break;
            default:
                break;
        }

        String actionText = "";
        switch (action) {
            case 1000:  //广告请求
                actionText = "请求";
                break;
            case 1001: //广告请求填充
                actionText = "请求成功";
                if (!showReported) {
                    showReported = true;
                    // Uses the position passed to report, not the adPosition field, together with
                    // the type name given to the constructor.
                    BiReport report = BiReport.builder()
                            .putKey("da_ad_position_new", position)
                            .putKey("da_ad_type_new", adTypeName)
                            .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                            .putKey("da_ad_pull_status", "广告平台填充")
                            .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                            .putKey("da_ad_plat", adPlat)
                            .putKey("da_ad_id", adId)
                            .putKey("da_tag", tag);
                    if (adPlat != 1081) {
                        report.putKey("da_ad_price", priceValue);
                    }
                    report.apply("da_ad_event_show");
                }
                break;
            case 1002: //广告请求填充失败
                actionText = "请求失败";
                break;
            case 1003:    //广告请求超时
                actionText = "请求超时";
                break;
            case 1004: //广告展示
                actionText = "展示";
                break;
            case 1006: //广告平台曝光
                actionText = "平台曝光";
                break;
            case 1008: //广告自渲染展示
                actionText = "自渲染曝光";
                break;
            case 1005: //广告点击
                actionText = "点击";
                break;
            case 1010:
                actionText = "激励视频播放完成";
                break;
            case 1011: //广告激励下发
                actionText = "广告激励下发";
                break;
            default:
                break;
        }

        // The adPosition field is passed separately to the appender, so it follows the ", adPos =
        // " label in the log.
        StringLogAppender.appendAndLog(new StringBuilder()
                .append("apply: action = ")
                .append(action)
                .append(", ")
                .append(actionText)
                .append(", ")
                .append(adPlat)
                .append(", ")
                .append(adId)
                .append(", tag = ")
                .append(tag)
                .append(", price = ")
                .append(adPlat == 1081 ? 0 : priceValue)
                .append(", adPostion = ")
                .append(position)
                .append(", adPos = "), adPosition, TAG);

        AdTrackManager trackManager;
        // The shared AdTrackManager is created lazily from the SDK application context under its
        // class lock, so the first event after startup builds it.
        synchronized (AdTrackManager.class) {
            if (AdTrackManager.instance == null) {
                Context applicationContext = AdSdkImpl.getInstance().getApplicationContext();
                AdTrackManager.instance = new AdTrackManager(applicationContext);
            }
            trackManager = AdTrackManager.instance;
        }
        AdTrackEvent.Builder eventBuilder = new AdTrackEvent.Builder();
        eventBuilder.adPos = position;
        eventBuilder.adPlat = String.valueOf(adPlat);
        eventBuilder.adId = adId;
        eventBuilder.adTag = tag;
        eventBuilder.action = String.valueOf(action);
        // Platform 1081 always stores 0 as the value, whatever price was derived above.
        eventBuilder.value = adPlat == 1081 ? 0 : priceValue;
        eventBuilder.timestamp = System.currentTimeMillis();
        AdTrackEvent event = new AdTrackEvent(eventBuilder);
        AnyLogUtil.d("AdTrackManager", "trackAdEvent: " + event);
        // The insert runs synchronously on the statistic thread, one row per event, and upload is
        // called after every insert.
        SQLiteDatabase writableDatabase = trackManager.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ad_pos", event.adPos);
        values.put("ad_plat", event.adPlat);
        values.put("ad_id", event.adId);
        values.put("ad_action", event.action);
        values.put("ad_tag", event.adTag);
        values.put("ad_value", Long.valueOf(event.value));
        values.put("timestamp", Long.valueOf(event.timestamp));
        writableDatabase.insert("ad_events", null, values);
        trackManager.upload();
    }

    /**
     * adPosition is used only in the log line; each stored event uses the position passed to its
     * own report call.
     */
    public AdStatisticReporter(String position, String typeName) {
        AnyLogUtil.d(TAG, "int StatisticForToc: " + position + ", " + typeName);
        adPosition = position;
        adTypeName = typeName;
    }
}
