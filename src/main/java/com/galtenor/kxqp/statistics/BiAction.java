/*
 * Holds the analytics state shared across screens and sends named events through BiLogger. The
 * current page and exposed banner area are static strings set by callers and merged into each
 * event map. fillCommonParams and fillCommonParamsObject add the current page when absent. When a
 * game package is given without __items, they pack the game and optional node into an ItemInfo
 * JSON string. Each report method fills the map, converts it to a JSONObject under its own event
 * name and logs it in debug builds.
 */
package com.galtenor.kxqp.statistics;

import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.cyreno.bytedancebi.base.ItemInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class BiAction {
    public static final Boolean debug = LogUtil2.isDebug;
    public static String currentPage = "";
    private static String exposeArea = "";
    /**
     * Counts calls to reportEnterGamePage for the process lifetime and is sent as a string public
     * parameter.
     */
    private static int enterGameCount;

    public static void setCurrentPage(String currentPage) {
        BiAction.currentPage = currentPage;
        if (debug) {
            Log.d("BiAction", "setCurrentPage: " + BiAction.currentPage);
        }
    }

    public static String getCurrentPage() {
        return BiAction.currentPage;
    }

    public static void reportEnterGamePage() {
        enterGameCount++;
        BiLogger.setPublicParam("and_enter_game_page", enterGameCount + "");
    }

    public static String getExposeArea() {
        return BiAction.exposeArea;
    }

    public static void setExposeArea(String exposeArea) {
        BiAction.exposeArea = exposeArea;
        if (debug) {
            Log.d("BiAction", "setExposeArea: " + exposeArea);
        }
    }

    /**
     * Mutates the caller's map: a current_page already present is kept. When game_packagename is
     * present and __items is not, GSUtil fills the item's game details and node_IP is added if
     * present. An existing __items is left alone.
     */
    public static void fillCommonParams(HashMap<String, String> params) {
        if (!params.containsKey("current_page")) {
            params.put("current_page", currentPage);
        }
        if (params.containsKey("game_packagename") && !params.containsKey("__items")) {
            ItemInfo itemInfo = new ItemInfo();
            GSUtil.addBiItemGameInfo(itemInfo, params.get("game_packagename"));
            if (params.containsKey("node_IP")) {
                itemInfo.set__items("node", params.get("node_IP"));
            }
            params.put("__items", itemInfo.getJsonString());
        }
    }

    /**
     * Differs from fillCommonParams by storing the raw package name as the game item instead of
     * calling GSUtil. Values for game_packagename and node_IP must be Strings or the casts throw
     * ClassCastException.
     */
    public static void fillCommonParamsObject(HashMap<String, Object> params) {
        if (!params.containsKey("current_page")) {
            params.put("current_page", currentPage);
        }
        if (params.containsKey("game_packagename") && !params.containsKey("__items")) {
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.set__items("game", (String) params.get("game_packagename"));
            if (params.containsKey("node_IP")) {
                itemInfo.set__items("node", (String) params.get("node_IP"));
            }
            params.put("__items", itemInfo.getJsonString());
        }
    }

    public static void reportClickBlueButton(HashMap<String, String> params) {
        fillCommonParams(params);
        // Overwrites any caller-supplied expose_banner_area with the stored area.
        params.put("expose_banner_area", exposeArea);
        BiLogger.reportEvent("and_click_blue_button", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportClickBlueBtn: " + params);
        }
    }

    public static void reportLoadEvent(HashMap<String, Object> params) {
        fillCommonParamsObject(params);
        // Like reportClickBlueButton, this always replaces expose_banner_area with the stored
        // value.
        params.put("expose_banner_area", exposeArea);
        BiLogger.reportEvent("and_load_event", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportLoadEvent: " + params);
        }
    }

    public static void reportStartGame(HashMap<String, String> params) {
        // When both game and node are given, __items is built here from the raw values before
        // fillCommonParams runs, so that method then skips its GSUtil-based item. With only a game
        // package, fillCommonParams builds __items instead.
        if (params.containsKey("game_packagename") && params.containsKey("node_IP")) {
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.set__items("game", params.get("game_packagename"));
            itemInfo.set__items("node", params.get("node_IP"));
            params.put("__items", itemInfo.getJsonString());
        }
        fillCommonParams(params);
        BiLogger.reportEvent("and_start_game", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportStartGame: " + params);
        }
    }

    public static void reportContentExposure(HashMap<String, String> params) {
        fillCommonParams(params);
        // Unlike the blue-button and load events, a caller-provided expose_banner_area is kept
        // here.
        if (!params.containsKey("expose_banner_area")) {
            params.put("expose_banner_area", exposeArea);
        }
        BiLogger.reportEvent("and_content_exposure", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportContentExposure: " + params);
        }
    }

    public static void reportContentClick(HashMap<String, String> params) {
        fillCommonParams(params);
        // Keeps a caller-provided expose_banner_area, as reportContentExposure does.
        if (!params.containsKey("expose_banner_area")) {
            params.put("expose_banner_area", exposeArea);
        }
        BiLogger.reportEvent("and_content_click", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportContentClick: " + params);
        }
    }

    /**
     * Adds only the common params, with no expose_banner_area.
     */
    public static void reportPageView(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_page_view", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportPageView: " + params);
        }
    }

    public static void reportClickEvent(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_click_event", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportClickEvent: " + params);
        }
    }

    public static void reportPageOpen(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_page_open", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportPageOpen: " + params);
        }
    }

    public static void reportDialogShow(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_dialog_show", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportDialogShow: " + params);
        }
    }
    public static void reportSearch(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_search", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportSearch: " + params);
        }
    }
    public static void reportCallbackClick(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_callback_click", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportCallbackClick: " + params);
        }
    }

    public static void reportFeedbackApp(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_feedback_app", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportFeedbackApp: " + params);
        }
    }

    public static void reportPurchase(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_purchase", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportPurchase: " + params);
        }
    }
    /**
     * Uses the Object-valued map, so values other than strings can be sent, except for the two
     * keys the filler casts.
     */
    public static void reportGameNetData(HashMap<String, Object> params) {
        fillCommonParamsObject(params);
        BiLogger.reportEvent("and_game_net_data", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportGameNetData: " + params);
        }
    }
    public static void reportLogin(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_login_jf", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportLogin: " + params);
        }
    }

    public static void reportSendContent(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_send_content", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportSendContent: " + params);
        }
    }
    public static void reportGetAccList(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_get_acc_list", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportSendContent: " + params);
        }
    }
    /**
     * Same fill-then-report path as the other String-map events, under the and_acctime_beat name.
     */
    public static void reportAcctimeBeat(HashMap<String, String> params) {
        fillCommonParams(params);
        BiLogger.reportEvent("and_acctime_beat", new JSONObject(params));
        if (debug) {
            Log.d("BiAction", "reportAcctimeBeat: " + params);
        }
    }
}
