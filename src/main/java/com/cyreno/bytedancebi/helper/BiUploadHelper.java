/*
 * Turns typed event beans into JSON with Gson and sends them through AppLog.onEventV3, each under
 * a fixed event name. Every typed upload method serializes its bean, logs it and hands it to
 * uploadEvent. uploadEvent first calls BiManager.checkAndSetUQID, then looks up a per-event filter
 * in a static map under a lock. Only the two exposure event names have a filter, an
 * ExposureDeduplicator that drops repeats of an identical key for as long as it lives. The filter
 * map and the deduplicators' sets are static, so every caller of the lazily created singleton
 * shares them. FirstStartEventTask sends a fixed event straight to AppLog and skips both the ID
 * check and the filters.
 */
package com.cyreno.bytedancebi.helper;

import com.bytedance.applog.AppLog;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.UserManager;
import com.cyreno.bytedancebi.TimeUtil;
import com.cyreno.bytedancebi.bean.BiEventAppButtonClick;
import com.cyreno.bytedancebi.bean.BiEventAppDownload;
import com.cyreno.bytedancebi.bean.BiEventAppDownloadPause;
import com.cyreno.bytedancebi.bean.BiEventAppImport;
import com.cyreno.bytedancebi.bean.BiEventAppStart;
import com.cyreno.bytedancebi.bean.BiEventApplyTrans;
import com.cyreno.bytedancebi.bean.BiEventBrowsePage;
import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventContent;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.cyreno.bytedancebi.bean.BiEventGameAcc;
import com.cyreno.bytedancebi.bean.BiEventGameNetData;
import com.cyreno.bytedancebi.bean.BiEventPageOpen;
import com.cyreno.bytedancebi.bean.BiEventPluginDownloadAndInstall;
import com.cyreno.bytedancebi.bean.BiEventPluginPause;
import com.cyreno.bytedancebi.bean.BiEventPurchaseGoods;
import com.cyreno.bytedancebi.bean.BiEventStartSwitchNode;
import com.cyreno.bytedancebi.bean.BiEventVmCrash;
import com.cyreno.bytedancebi.bean.BiSendContentEvent;
import com.cyreno.bytedancebi.manager.BiManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiUploadHelper {

    /**
     * A filter returns true to drop the event and false to let it upload. It may record state on
     * each call, so it must be asked only once per upload.
     */
    public interface EventFilter {

        boolean filter(String event, JSONObject properties);

    }

    /**
     * Builds a composite key from the user's rid, the event name, five properties and extractKey.
     * The first time a key is seen it is stored and the event passes. Later events with the same
     * key are dropped. Keys are only ever added, so a repeat is dropped for as long as this object
     * lives.
     */
    private static class ExposureDeduplicator implements EventFilter {

        /**
         * HashSet is not synchronized; uploadEvent calls filter only inside
         * synchronized(handlers), and that is what serializes access.
         */
        private final Set<String> seenKeys = new HashSet<>();

        @Override
        public boolean filter(String event, JSONObject properties) {
            String rid = UserManager.getRidString();
            // opt returns null for an absent key, and string concatenation renders null as "null".
            // A missing field and a value that is literally the text "null" therefore give the
            // same key, for example "..._null_..." when expose_banner_area is absent.
            Object exposure_banner_area = properties.opt("expose_banner_area");
            Object content_type = properties.opt("content_type");
            Object function_name = properties.opt("function_name");
            Object button_name = properties.opt("button_name");
            Object game_packagename = properties.opt("game_packagename");
            String key = rid + "_" + event + "_" + exposure_banner_area + "_" + button_name
                    + "_" + function_name + "_" + content_type + "_" + game_packagename
                    + "_" + extractKey(properties);

            if (seenKeys.contains(key)) {
                return true;
            } else {
                seenKeys.add(key);
                return false;
            }
        }

        /**
         * The key part is chosen in this order: link_address, then platform_id, then __items but
         * only when it is a JSONArray, and "unknown" otherwise. An explicit JSON null is stored as
         * JSONObject.NULL, which is not Java null, so it would be chosen and render as "null".
         */
        private String extractKey(JSONObject properties) {
            Object platform_url = properties.opt("link_address");
            if (platform_url != null) {
                return String.valueOf(platform_url);
            }

            Object platform_id = properties.opt("platform_id");
            if (platform_id != null) {
                return String.valueOf(platform_id);
            }

            Object game_packagename = properties.opt("__items");
            if (game_packagename instanceof JSONArray) {
                // String.valueOf of a JSONArray is its JSON text, so two lists with the same items
                // in a different order make different keys.
                return String.valueOf(game_packagename);
            }

            return "unknown";
        }
    }

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile BiUploadHelper instance;

    private BiUploadHelper() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BiUploadHelper getInstance() {
        if (instance == null) {
            synchronized (BiUploadHelper.class) {
                if (instance == null) {
                    instance = new BiUploadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Filled once in the static initializer and only read afterwards. The map object is also the
     * lock that guards the deduplicators' sets.
     */
    private static final Map<String, EventFilter> handlers = new HashMap<>();

    Gson gson = new Gson();

    static {

        // Only events named exactly "content_exposure" or "and_content_exposure" pass through a
        // filter; all others upload unfiltered.
        handlers.put("content_exposure", new ExposureDeduplicator());
        handlers.put("and_content_exposure", new ExposureDeduplicator());

    }

    /**
     * Never returns null. Malformed input is printed and yields an empty JSONObject, so the event
     * still uploads, with no properties.
     */
    public JSONObject parseJson(String jsonStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Order matters here: the ID check runs before anything else, and the filter decision is made
     * under the lock. The AppLog call runs after the lock is released, so the SDK call never holds
     * it.
     */
    public void uploadEvent(String event, JSONObject jsonObject) {
        BiManager.checkAndSetUQID();
        synchronized (handlers) {
            EventFilter filter = handlers.get(event);
            // For exposure events this single call both tests and records the key, so an event
            // that passes is already marked as seen.
            if (filter != null && filter.filter(event, jsonObject)) {
                LogUtil.d("BiUploadHelper", "uploadEvent: ignore " + jsonObject + " for " + event);
                return;
            } else {
                LogUtil.d("BiUploadHelper", "uploadEvent: begin  " + jsonObject + " for " + event);
            }
        }
        AppLog.onEventV3(event, jsonObject);
    }

    public void uploadPluginPauseEvent(long stop_duration, String stop_reason) {
        BiEventPluginPause biEventPluginPause = new BiEventPluginPause();
        // The caller passes milliseconds, which are truncated to whole seconds and sent as a
        // string; for example 2500 ms becomes "2".
        biEventPluginPause.stop_duration = TimeUtil.toSeconds(stop_duration) + "";
        biEventPluginPause.stop_reason = stop_reason;
        JSONObject jsonObject = parseJson(gson.toJson(biEventPluginPause));
        LogUtil.d("BiUploadHelper", "uploadPluginPauseEvent jsonObject:"+jsonObject);
        uploadEvent("kit_load_install_stop", jsonObject);
    }

    public void uploadPluginDownloadAndInstallEvent(BiEventPluginDownloadAndInstall biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadPluginDownloadAndInstallEvent event object jsonObject:"+jsonObject);
        uploadEvent("kit_load_install", jsonObject);
    }

    public void uploadAppButtonClickEvent(BiEventAppButtonClick biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadAppButtonClickEvent  jsonObject:"+jsonObject);
        uploadEvent("click_green_button", jsonObject);
    }

    public void uploadAppDownloadPauseEvent(BiEventAppDownloadPause biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadAppDownloadPauseEvent  jsonObject:"+jsonObject);
        uploadEvent("click_load_game_stop", jsonObject);
    }

    public void uploadAppDownloadEvent(BiEventAppDownload biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadAppDownloadEvent  jsonObject:"+jsonObject);
        uploadEvent("load_event", jsonObject);
    }

    /**
     * Takes the same bean type as uploadAppDownloadEvent but sends it under the event name
     * high_speed_load.
     */
    public void uploadThirdLinkHighClickEvent(BiEventAppDownload biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadThirdLinkWebPageHighClickEvent  jsonObject:"+jsonObject);
        uploadEvent("high_speed_load", jsonObject);
    }

    /**
     * The same bean type again, sent as gamestoday_load.
     */
    public void uploadThirdLinkDownloadEvent(BiEventAppDownload biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadThirdLinkWebDownloadEvent  jsonObject:"+jsonObject);
        uploadEvent("gamestoday_load", jsonObject);
    }

    public void uploadAppStartEvent(BiEventAppStart biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadAppStartEvent  jsonObject:"+jsonObject);
        uploadEvent("start_game", jsonObject);
    }

    public void uploadAppImportEvent(BiEventAppImport biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadAppStopImportEvent  jsonObject:"+jsonObject);
        uploadEvent("import_game", jsonObject);
    }


    /**
     * and_content_click has no entry in handlers, so every click uploads, unlike the exposure
     * event below.
     */
    public void uploadContentClickEvent(BiEventContent biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadContentClickEvent  jsonObject:"+jsonObject);
        uploadEvent("and_content_click", jsonObject);
    }

    public void uploadClickEvent(BiEventClick biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadClickEvent  jsonObject:"+jsonObject);
        uploadEvent("and_click_event", jsonObject);
    }

    public void uploadGameNetDataEvent(BiEventGameNetData biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadGameNetDataEvent  jsonObject:"+jsonObject);
        uploadEvent("game_net_data", jsonObject);
    }

    public void uploadDialogShowEvent(BiEventDialogShow biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadDialogShowEvent  jsonObject:"+jsonObject);
        uploadEvent("and_dialog_show", jsonObject);
    }

    /**
     * and_content_exposure has a deduplicator, so exposures with the same key as an earlier one
     * are dropped silently, apart from a debug log.
     */
    public void uploadContentExposureEvent(BiEventContent biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadContentExposureEvent  jsonObject:"+jsonObject);
        uploadEvent("and_content_exposure", jsonObject);
    }

    public void uploadStartSwitchNodeEvent(BiEventStartSwitchNode biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadStartSwitchNodeEvent  jsonObject:"+jsonObject);
        uploadEvent("node_start_change", jsonObject);
    }

    public void uploadVmCrashEvent(BiEventVmCrash biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadVMCrashEvent  jsonObject:"+jsonObject);
        uploadEvent("game_crash_event", jsonObject);
    }

    public void uploadApplyTransEvent(BiEventApplyTrans biEventApplyTrans) {
        JSONObject jsonObject = parseJson(gson.toJson(biEventApplyTrans));
        LogUtil.d("BiUploadHelper", "uploadApplyTransEvent  jsonObject:"+jsonObject);
        uploadEvent("apply_trans", jsonObject);
    }

    public void uploadPageOpenEvent(BiEventPageOpen biEventPageOpen) {
        JSONObject jsonObject = parseJson(gson.toJson(biEventPageOpen));
        LogUtil.d("BiUploadHelper", "uploadPageOpenEvent  jsonObject:"+jsonObject);
        uploadEvent("and_page_open", jsonObject);
    }

    public void uploadPurchaseGoodsEvent(BiEventPurchaseGoods biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadPurchaseGoodsEvent  jsonObject:"+jsonObject);
        uploadEvent("and_purchase_vip", jsonObject);
    }

    /**
     * Sends game_acceleration. Its log text reads uploadPurchaseGoodsEvent, so search the logs for
     * that text.
     */
    public void uploadGameAccEvent(BiEventGameAcc biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadPurchaseGoodsEvent  jsonObject:"+jsonObject);
        uploadEvent("game_acceleration", jsonObject);
    }

    public void uploadSendContentEvent(BiSendContentEvent biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadSendContentEvent  jsonObject:"+jsonObject);
        uploadEvent("and_send_content", jsonObject);
    }

    public void uploadBrowsePageEvent(BiEventBrowsePage biEvent) {
        JSONObject jsonObject = parseJson(gson.toJson(biEvent));
        LogUtil.d("BiUploadHelper", "uploadBrowsePageEvent  jsonObject:" + jsonObject);
        uploadEvent("and_page_view", jsonObject);
    }

    /**
     * Calls AppLog directly, so it runs no checkAndSetUQID call and no filter. The two timestamp
     * logs bracket the SDK call to show how long it took.
     */
    static class FirstStartEventTask implements Runnable {
        @Override
        public void run() {
            JSONObject jsonObject = new JSONObject();
            try {
                // The key and value are both fixed strings. If put ever throws, the catch only
                // prints it and the event is still sent with whatever properties were set.
                jsonObject.put("operate_option", "zch-zch");
                jsonObject.put("operate_option_value", "zch-zch");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.d("BiUploadHelper", "1 currentTime:"+System.currentTimeMillis());
            AppLog.onEventV3("first_instal_process", jsonObject);
            LogUtil.d("BiUploadHelper", "2 currentTime:"+System.currentTimeMillis());
        }
    }
}
