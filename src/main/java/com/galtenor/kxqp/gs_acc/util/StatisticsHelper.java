/*
 * Turns in-app events such as downloads, installs, app launches, proxy node choices, plugin
 * downloads, account actions and community actions into statistics records, most of them one
 * StatisticsBuilder chain keyed by a numeric priKey1 event code and finished with buildImmediate.
 * Callers reach it through the lazily created singleton from getInstance. It keeps no per-instance
 * state, only two static lookup maps filled once at class initialization. Screen-source tags (the
 * FROM_* strings) are turned into numeric codes through SOURCE_MAP or THIRD_LINK_SOURCE_MAP, with
 * callers using 0 when a tag is unmapped. Package names and extras are packed into small JSON
 * strings by helper builders near the end, and three reports do their lookups on the ThreadPool io
 * pool instead of the calling thread.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.storage.size.util.StorageSizeUtil;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.StatisticsBuilder;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.AppStartedInfo;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LaunchState;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.zero.support.core.AppContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {
    /**
     * Source tags passed as the from argument of the download, detail and install reports. They
     * are compared with TextUtils.equals, switched on, or used as map keys below, so changing a
     * value changes which branch and which numeric code an event gets.
     */
    public static final String FROM_TODAY_RECOMMEND = "todayRecommend";
    public static final String FROM_SPLASH_RECOMMEND = "fromSplashRecommend";
    public static final String FROM_START_UP_RECOMMEND = "fromStartUpRecommend";
    public static final String FROM_MAIN_DIALOG_RECOMMEND = "fromMainDialogRecommend";
    public static final String FROM_GAME_COMPILATION = "fromGameCompilation";
    public static final String FROM_CATEGORY = "fromCategory";
    public static final String FROM_RANKING = "ranking";
    public static final String FROM_DETAIL = "detail";
    public static final String FROM_GLOBAL_SEARCH = "globalSearch";
    public static final String FROM_BANNER = "banner";
    public static final String FROM_MAIN_PAGE = "mainPage";
    public static final String FROM_OTHER = "other";
    public static final String FROM_DEFAULT_GAME = "defaultGame";
    public static final String FROM_ADD_PAGE_SEARCH = "addPageSearch";
    public static final String FROM_HOME_CLOUD_GAME = "homeCloudGame";
    public static final String FROM_HOME_SINGLE_PLAYER = "homeSinglePlayer";
    public static final String FROM_STORE_PAGE = "storePage";
    public static final String FROM_PERSONAL_GAME_PAGE = "personalGamePage";
    public static final String FROM_WEB_DOWNLOAD = "fromWebDownload";
    public static final String FROM_RANKING_ACTIVITY = "fromRankingActivity";
    public static final String FROM_RANKING_ACTIVITY_THEN_ENTER_DETAIL_ACTIVITY = "from_ranking_activity_then_enter_detail_activity";
    public static final String FROM_GUIDE_IMPORT = "guideImport";
    public static final String FROM_LIST_ALL_PAGE = "listAllPage";
    /**
     * These three banner values are not keys in either map, so a lookup with them yields the
     * default code 0.
     */
    public static final String FROM_STORE_BANNER_EXPOSURE = "exposure";
    public static final String FROM_STORE_BANNER_CLICK = "click";
    public static final String FROM_STORE_BANNER_GAMEDETAIL = "gamedetail";
    public static final String FROM_BANNER_GAME_RECOMMEND = "bannerGameRecommend";
    public static final String FROM_GT_OUTSIDE = "fromGtOutside";
    public static final String FROM_GT_OP_INSIDE = "fromGtOpInside";
    /**
     * Values for the specialFrom field written by getSpecilFrom; reportAppInstalled falls back to
     * FROM_SPECIAL_DEFAULT when it finds no app record.
     */
    public static final int FROM_SPECIAL_DEFAULT  = 0;
    public static final int FROM_SPECIAL_MAINLAND_RANK = 4;
    /**
     * Maps a source tag to a SOURCE_FROM_* code for the install and download reports. A miss
     * returns null from the map, and each caller turns that null into 0 itself.
     */
    public static final Map<String, Integer> SOURCE_MAP = new HashMap<>();
    /**
     * Maps a source tag to a THIRD_LINK_CLICK_FROM_* code; within this class it is read only by
     * getThirdLinkClickFromKey, which returns THIRD_LINK_CLICK_FROM_OTHER on a miss.
     */
    public static final Map<String, Integer> THIRD_LINK_SOURCE_MAP = new HashMap<>();
    /**
     * Numeric source codes written to priKey3 of the install record and to intKey0 of the 66000
     * and 67000 download records; the numbering skips 7.
     */
    public static final int SOURCE_FROM_LOCAL = 1;
    public static final int SOURCE_FROM_GLOBAL_SEARCH = 2;
    public static final int SOURCE_FROM_RANKING = 3;
    public static final int SOURCE_FROM_STORE = 4;
    public static final int SOURCE_FROM_LAUNCH = 5;
    public static final int SOURCE_FROM_OTHER = 6;
    public static final int SOURCE_FROM_BANNER_GAME_RECOMMEND = 8;
    public static final int SOURCE_FROM_GT_OP_INSIDE = 9;
    public static final int SOURCE_FROM_GT_OUTSIDE = 10;
    public static final int SOURCE_FROM_ADD_PAGE = 11;
    private static final String TAG = "StatisticsHelper";
    public static final int ENTER_SEARCH_FROM_MAIN = 1;
    public static final int ENTER_SEARCH_FROM_STORE = 2;
    public static final int ENTER_SEARCH_FROM_RANK = 3;
    public static final int ENTER_SEARCH_FROM_ADD_PAGE = 4;
    /**
     * THIRD_LINK_CLICK_FROM_OTHER (0) is what getThirdLinkClickFromKey returns for an empty, null
     * or unmapped tag.
     */
    public static final int THIRD_LINK_CLICK_FROM_OTHER = 0;
    public static final int THIRD_LINK_CLICK_FROM_SEARCH = 1;
    public static final int THIRD_LINK_CLICK_FROM_RANKING = 2;
    public static final int THIRD_LINK_CLICK_FROM_MAIN_PAGE = 3;
    public static final int THIRD_LINK_CLICK_FROM_START_UP = 4;
    public static final int THIRD_LINK_CLICK_FROM_BANNER = 5;
    public static final int THIRD_LINK_CLICK_FROM_CATEGORY = 6;
    public static final int THIRD_LINK_CLICK_FROM_ADD_PAGE = 7;
    public static final int THIRD_LINK_CLICK_FROM_STORE_PAGE = 8;
    public static final int THIRD_LINK_FROM_LIST = 1;
    public static final int THIRD_LINK_FROM_DETAIL = 2;
    /**
     * FROM_APP_DETAIL (2) is the priKey3 value sent by the detail-page web-link reports, while the
     * list-style web-link reports go through an overload that fixes priKey3 at 1, so the two can
     * be told apart.
     */
    public static final int ENTER_DETAIL_APP_FROM_STORE_PAGE = 1;
    public static final int FROM_APP_DETAIL = 2;
    public static final int FROM_BANNER_MARKET = 3;
    public static final int FROM_CLOUD_GAME_MARKET = 5;
    public static final int FROM_RECOMMEND_TODAY_MARKET = 1;
    public static final int FROM_RECOMMEND_RANK_MARKET = 2;
    public static final int FROM_VIDEO_MAIN = 1;
    public static final int GOOGLE_ACTION_ICON_DISPLAY = 1;
    public static final int GOOGLE_ACTION_ICON_DISPLAY_HAS_GIFT = 2;
    public static final int GOOGLE_ACTION_CLICK_RULE = 3;
    public static final int GOOGLE_ACTION_CLICK_LOGIN_GOOGLE = 4;
    public static final int GOOGLE_ACTION_CLICK_LOGIN_GOOGLE_GET_GIFT = 5;
    public static final int GOOGLE_ACTION_CLICK_BUY_GOOGLE = 6;
    public static final int GOOGLE_ACTION_CLICK_PAY_GOOGLE = 7;
    public static final int GOOGLE_ACTION_CLICK_BUY_GOOGLE_GET_GIFT = 8;

    public static final int GOOGLE_ACTION_CLICK_MAIN_ICON = 9;
    public static final int GOOGLE_ACTION_CLICK_BUY_MAIN_ICON_GET = 10;

    public static final int CONTACT_US_WEIXIN = 1;
    public static final int CONTACT_US_WEIBO = 2;
    public static final int CONTACT_US_ZHIHU = 3;
    public static final int CONTACT_US_BILIBILI = 4;

    public static final int CLICK_DOWNLOAD_DIRECTLY = 1;


    /**
     * Initialization-on-demand holder: the instance is created the first time getInstance touches
     * this nested class, and the JVM serializes class initialization, so concurrent first calls
     * all receive the same object.
     */
    private static class StatisticGSHolder{
        private static StatisticsHelper mInstance = new StatisticsHelper();
    }

    public static StatisticsHelper getInstance(){
        return StatisticGSHolder.mInstance;
    }

    static {
        // Runs when the outer class initializes, which happens before getInstance can return, so
        // both maps are filled before any report reads them. FROM_MAIN_PAGE maps to
        // SOURCE_FROM_STORE (4). FROM_GAME_COMPILATION is put twice, and the later put replaces
        // the earlier, leaving it mapped to SOURCE_FROM_ADD_PAGE (11).
        SOURCE_MAP.put(FROM_GUIDE_IMPORT, SOURCE_FROM_LOCAL);
        SOURCE_MAP.put(FROM_GLOBAL_SEARCH, SOURCE_FROM_GLOBAL_SEARCH);
        SOURCE_MAP.put(FROM_MAIN_PAGE, SOURCE_FROM_STORE);
        SOURCE_MAP.put(FROM_RANKING, SOURCE_FROM_RANKING);
        SOURCE_MAP.put(FROM_OTHER, SOURCE_FROM_OTHER);
        SOURCE_MAP.put(FROM_BANNER_GAME_RECOMMEND, SOURCE_FROM_BANNER_GAME_RECOMMEND);
        SOURCE_MAP.put(FROM_GT_OP_INSIDE, SOURCE_FROM_GT_OP_INSIDE);
        SOURCE_MAP.put(FROM_GT_OUTSIDE, SOURCE_FROM_GT_OUTSIDE);
        SOURCE_MAP.put(FROM_TODAY_RECOMMEND, SOURCE_FROM_OTHER);
        SOURCE_MAP.put(FROM_SPLASH_RECOMMEND, SOURCE_FROM_OTHER);
        SOURCE_MAP.put(FROM_START_UP_RECOMMEND, SOURCE_FROM_OTHER);
        SOURCE_MAP.put(FROM_MAIN_DIALOG_RECOMMEND, SOURCE_FROM_OTHER);
        SOURCE_MAP.put(FROM_GAME_COMPILATION, SOURCE_FROM_OTHER);
        SOURCE_MAP.put(FROM_GAME_COMPILATION, SOURCE_FROM_ADD_PAGE);

        // The today, splash and main-dialog recommend tags all map to
        // THIRD_LINK_CLICK_FROM_START_UP (4). FROM_START_UP_RECOMMEND itself is not a key here, so
        // it resolves to 0.
        THIRD_LINK_SOURCE_MAP.put(FROM_GLOBAL_SEARCH, THIRD_LINK_CLICK_FROM_SEARCH);
        THIRD_LINK_SOURCE_MAP.put(FROM_RANKING, THIRD_LINK_CLICK_FROM_RANKING);
        THIRD_LINK_SOURCE_MAP.put(FROM_MAIN_PAGE, THIRD_LINK_CLICK_FROM_MAIN_PAGE);
        THIRD_LINK_SOURCE_MAP.put(FROM_TODAY_RECOMMEND, THIRD_LINK_CLICK_FROM_START_UP);
        THIRD_LINK_SOURCE_MAP.put(FROM_SPLASH_RECOMMEND, THIRD_LINK_CLICK_FROM_START_UP);
        THIRD_LINK_SOURCE_MAP.put(FROM_MAIN_DIALOG_RECOMMEND, THIRD_LINK_CLICK_FROM_START_UP);
        THIRD_LINK_SOURCE_MAP.put(FROM_BANNER, THIRD_LINK_CLICK_FROM_BANNER);
        THIRD_LINK_SOURCE_MAP.put(FROM_BANNER_GAME_RECOMMEND, THIRD_LINK_CLICK_FROM_BANNER);
        THIRD_LINK_SOURCE_MAP.put(FROM_CATEGORY, THIRD_LINK_CLICK_FROM_CATEGORY);
        THIRD_LINK_SOURCE_MAP.put(FROM_GAME_COMPILATION, THIRD_LINK_CLICK_FROM_MAIN_PAGE);
    }

    /**
     * Private, so the holder's instance is the only one and every caller shares it.
     */
    private StatisticsHelper() {
    }

    /**
     * 获取用户Id
     * @param context
     * @return
     */
    public String getUserId(Context context) {
        String uqid = "";
        // Reads from the shared preferences file named "hello". On API 11 and above
        // MODE_MULTI_PROCESS is requested so that a value written by another process of the app is
        // reloaded. The result is an empty string when the key was never written.
        SharedPreferences sp =context.getSharedPreferences("hello", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        uqid = sp.getString("statistics_uqid", "");
        return uqid;
    }

    /**
     * 获取客户端Id
     * @param context
     * @return
     */
    public  String getCliendId(Context context){
        String cqid = "";
        // Same preferences file as getUserId, read under a different key.
        SharedPreferences sp =context.getSharedPreferences("hello", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        cqid = sp.getString("statistics_cqid", "");
        // When preferences hold no client id, falls back to GameUtil's file lookup under the key
        // cqid. If that is empty as well, the empty string from preferences is returned.
        if (TextUtils.isEmpty(cqid)) {
            String infoFromFile = GameUtil.getIntance().getInfoFromFile(context, "cqid");
            if (!TextUtils.isEmpty(infoFromFile)) {
                cqid = infoFromFile;
            }
        }
        return cqid;
    }

    /**
     * An empty or null tag returns 0 without touching the map, and an unmapped tag also returns 0.
     * Example: FROM_SPLASH_RECOMMEND gives 4, FROM_CATEGORY gives 6, FROM_DETAIL gives 0.
     */
    public int getThirdLinkClickFromKey(String from) {
        if (TextUtils.isEmpty(from)) {
            return THIRD_LINK_CLICK_FROM_OTHER;
        }
        Integer value = THIRD_LINK_SOURCE_MAP.get(from);
        if (value != null) {
            return value;
        }
        return THIRD_LINK_CLICK_FROM_OTHER;
    }

    /**
     * Wraps any value under the key pkg and serializes it; the context argument is not read.
     * Callers pass either a JSONArray, giving {"pkg":["a.b"]}, or a plain String, giving
     * {"pkg":"a.b"}, so the same key carries two shapes depending on the report. A JSONException
     * is printed and the object built so far is still returned.
     */
    public String getPackageListParams(Context context, Object pkg) {
        JSONObject object = new JSONObject();
        try {
            object.put("pkg", pkg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Builds {"pkgname":...,"bannerId":...} for reportWebViewDownload. The package key is pkgname
     * here, not pkg as in the other builders.
     */
    public String getWebDownloadParams(Context context, String pkgName, String bannerId) {
        JSONObject object = new JSONObject();
        try {
            object.put("pkgname", pkgName);
            object.put("bannerId", bannerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 上报手机存储情况
     * @param context
     */
    public void reportStorageInfo(Context context) {
        // Any exception from the size queries, JSON building or the builder is caught and printed,
        // so a failure sends nothing and does not reach the caller.
        try {
            long dataSize = StorageSizeUtil.getDataSize();
            long sdSize = StorageSizeUtil.getSdSize();
            JSONObject jsonObject = new JSONObject();
            // Each size is divided by 1024 twice with integer division, so fractions are dropped:
            // 5,368,709,120 becomes 5120, and any value below 1,048,576 becomes 0.
            jsonObject.put("dataSize", dataSize/1024/1024);
            jsonObject.put("sdSize", sdSize/1024/1024);
            StatisticsBuilder.getInstance().builder()
                    .setDescription("存储")
                    .setPriKey1(32000)
                    .setStringKey2(jsonObject.toString())
                    .buildImmediate(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * service活跃
     * @param context
     */
    public void reportBackActive(Context context) {
        // A bare event 1000 carrying only the default int key. The other reports below that call
        // setIntKey0() without an argument follow the same pattern.
        StatisticsBuilder.getInstance().builder()
                .setDescription("service活跃")
                .setPriKey1(1000)
                .setIntKey0()
                .buildImmediate(context);
    }


    /**
     * 空间使用时长
     * @param context
     * @param usedTime
     */
    public void reportOurPlayUseTime(Context context, long usedTime) {
        // usedTime is passed through unchanged as long key 1, with no unit conversion here.
        StatisticsBuilder.getInstance().builder()
                .setDescription("空间使用时长")
                .setPriKey1(29000)
                .setLongKey1(usedTime)
                .buildImmediate(context);
    }

    /**
     * 应用使用时长
     * @param context
     * @param pkg
     * @param duration
     */
    public void reportAppUseTime(Context context, String pkg, long duration) {
        // -1 is taken to mean no measurement and nothing is sent. Any other value, including 0 or
        // other negatives, is reported as given. The package goes through a one-element JSONArray,
        // so stringKey1 reads {"pkg":["a.b"]}.
        if (TextUtils.isEmpty(pkg) || duration == -1) {
            return;
        }
        JSONArray array = new JSONArray();
        array.put(pkg);
        StatisticsBuilder.getInstance().builder()
                .setDescription("应用使用时长")
                .setPriKey1(30000)
                .setStringKey1(getPackageListParams(context, array))
                .setLongKey1(duration)
                .buildImmediate(context);
    }

    /**
     * 应用卸载成功
     * @param pkg
     */
    public void reportAppUninstalled(Context context, String pkg) {
        // Unlike reportAppUseTime there is no empty check, so an empty pkg is still reported under
        // event 15000.
        JSONArray array = new JSONArray();
        array.put(pkg);
        StatisticsBuilder.getInstance().builder()
                .setDescription("应用卸载")
                .setPriKey1(15000)
                .setStringKey1(getPackageListParams(context, array))
                .buildImmediate(context);
    }

    /**
     * 完成“添加谷歌账号”
     */
    public void reportAddGoogleAccountSuccess(Context context, String ggc_info) {
        // The value goes under ggcinfo. org.json removes a key when it is put with null, so a null
        // ggc_info sends {}.
        JSONObject object = new JSONObject();
        try {
            object.put("ggcinfo", ggc_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsBuilder.getInstance().builder()
                .setDescription("完成“添加谷歌账号”")
                .setPriKey1(26000)
                .setStringKey1(object.toString())
                .buildImmediate(context);
    }

    /**
     * 用户在应用游戏详情页
     * @param context
     * @param from
     * @param pkg
     */
    public void reportEnterAppDetail(Context context, String from, String pkg) {
        // Switching on a String throws NullPointerException when from is null, so callers must
        // pass a non-null tag; a tag with no case reports nothing. The single-player, today and
        // banner recommend tags share event 99000 with fromWhere 1, category uses 2, and add-page
        // search uses 3.
        switch (from) {
            case FROM_GLOBAL_SEARCH://全局搜索.
                // Global search (46000) and ranking (54000) send the package as a raw stringKey1,
                // not wrapped in JSON.
                getInstance().reportUserAction(context, 46000, "全局搜索进入一款游戏的详情", pkg);
                break;
            case FROM_RANKING://排行榜中.
                getInstance().reportUserAction(context, 54000, "排行榜中进入一款游戏的详情", pkg);
                break;
            case FROM_HOME_SINGLE_PLAYER://启动页.
            case FROM_TODAY_RECOMMEND:
            case FROM_BANNER_GAME_RECOMMEND:
                getInstance().reportFromCategoryEnterDetail(context, "从启动页进入详情", pkg, 1);
                break;
            case FROM_CATEGORY://从分类界面进入.
                getInstance().reportFromCategoryEnterDetail(context, "从分类进入详情", pkg, 2);
                break;
            case FROM_ADD_PAGE_SEARCH://从导入搜索进入.
                getInstance().reportFromCategoryEnterDetail(context, "从导入搜索进入详情", pkg, 3);
                break;
            case FROM_RANKING_ACTIVITY_THEN_ENTER_DETAIL_ACTIVITY://从详情页进入榜单再进入榜单中的详情页.
                // This branch ignores pkg. It reaches the int-int overload, which sends event
                // 145000 with priKey2 3 and an empty stringKey1.
                getInstance().reportUserAction(context, 145000, 3, "从详情页进入榜单再进入榜单中的详情页");
                break;
            case FROM_MAIN_PAGE://商店.
                // The store page uses event 3000, also with the raw package string.
                getInstance().reportUserAction(context, 3000, "进入商店页中一款游戏的详情", pkg);
                break;
            default:
                break;
        }
    }

    /**
     * 用户下载开始
     * @param context
     * @param pkg
     */
    public void reportAppDownloadStarted(Context context, String pkg, String from, int specialFrom) {
        // Branches on from with TextUtils.equals, which tolerates null. Each branch picks its own
        // event code and attaches the same getSpecilFrom JSON, {"pkg":["a.b"],"specialFrom":n}.
        // Only the recommend branch and the final else also send the generic 66000 download-start
        // record.
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportAppDownloadStarted:thread(%s)", Thread.currentThread().getName()));
        if (TextUtils.equals(from, StatisticsHelper.FROM_MAIN_PAGE)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("商店页中启动启动下载")
                    .setPriKey1(4000)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if (TextUtils.equals(from, FROM_RANKING)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("排行榜里应用下载")
                    .setPriKey1(7000)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if (TextUtils.equals(from, FROM_GLOBAL_SEARCH)) {
            getInstance().reportUserAction(context,47000,"全局搜索中启动下载",getSpecilFrom(pkg, specialFrom));
        } else if (TextUtils.equals(from, FROM_CATEGORY)) {
            // Category downloads share event 100000 with the recommend group and are told apart by
            // priKey2 2 versus 1.
            StatisticsBuilder.getInstance().builder()
                    .setDescription("分类里应用下载")
                    .setPriKey1(100000)
                    .setPriKey2(2)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if(TextUtils.equals(from, FROM_TODAY_RECOMMEND)
                || TextUtils.equals(from, FROM_BANNER_GAME_RECOMMEND)
                || TextUtils.equals(from, FROM_HOME_SINGLE_PLAYER)
                || TextUtils.equals(from, FROM_START_UP_RECOMMEND)
                || TextUtils.equals(from, FROM_MAIN_DIALOG_RECOMMEND)
                || TextUtils.equals(from, FROM_SPLASH_RECOMMEND)
        ) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("启动页启动了一款游戏或应用的下载")
                    .setPriKey1(100000)
                    .setPriKey2(1)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
            // The recommend group sends two records: event 100000 with priKey2 1, then the generic
            // 66000 record with the numeric source in intKey0. Example: FROM_TODAY_RECOMMEND maps
            // to 6, while FROM_HOME_SINGLE_PLAYER has no entry and becomes 0.
            Integer i = SOURCE_MAP.get(from);

            int sourceFrom;
            if (i != null) {
                sourceFrom = i;
            } else {
                sourceFrom = 0;
            }

            LogUtil2.d(TAG, "reportAppDownloadStarted/sourceFrom:" + sourceFrom);
            reportUserAction(context, 66000, "应用开始下载", getSpecilFrom(pkg, specialFrom), sourceFrom);
        } else if (TextUtils.equals(from, FROM_RANKING_ACTIVITY)) {
            // Both ranking-activity tags share event 145000 and differ only by priKey2, 1 for a
            // download straight from the list and 4 for one after entering a detail page.
            StatisticsBuilder.getInstance().builder()
                    .setDescription("详情页进入榜单点击下载")
                    .setPriKey1(145000)
                    .setPriKey2(1)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if (TextUtils.equals(from, FROM_RANKING_ACTIVITY_THEN_ENTER_DETAIL_ACTIVITY)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("详情页进入榜单再进入详情页点击下载")
                    .setPriKey1(145000)
                    .setPriKey2(4)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        }
        else {
            // Every other tag, including null, sends only the generic 66000 record. HashMap
            // accepts a null key, so a null from simply misses and becomes 0. Example:
            // FROM_GUIDE_IMPORT gives 1 and FROM_BANNER, which has no entry, gives 0.
            Integer i = SOURCE_MAP.get(from);
            int sourceFrom;
            if (i != null) {
                sourceFrom = i;
            } else {
                sourceFrom = 0;
            }
            LogUtil2.d(TAG, "reportAppDownloadStarted/sourceFrom:" + sourceFrom);
            reportUserAction(context, 66000, "应用开始下载", getSpecilFrom(pkg, specialFrom), sourceFrom);
        }
    }

    /**
     * 带着搜索入词的应用下载
     * @param context
     * @param pkg
     * @param from
     * @param specialFrom
     */
    public void reportAppDownloadWithSearchWord(Context context, String pkg, String from, int specialFrom, String searchWord) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithSearchWord:thread(%s)", Thread.currentThread().getName()));
        // Only two tags produce a record and all others are ignored. The global search branch adds
        // the search word under searchword; the ranking-then-detail branch ignores pkg and the
        // word and sends 145000 with priKey2 4.
        if (TextUtils.equals(from, FROM_GLOBAL_SEARCH)) {
            getInstance().reportUserAction(context, 47000, "全局搜索中启动下载",
                getSpecialFromAndSearchWord(pkg, specialFrom, searchWord));
        } else if (TextUtils.equals(from, FROM_RANKING_ACTIVITY_THEN_ENTER_DETAIL_ACTIVITY)) {
            getInstance().reportUserAction(context, 145000, 4, "详情页进入榜单再进入详情页点击下载按钮");
        }
    }

    /**
     * 点击网页链接下载应用
     * @param context
     * @param pkg
     * @param navigation
     * @param searchWord
     * @param bannerSw
     * @param rankSw
     */
    public void reportAppDownloadWithWebLinks(Context context, String pkg, int navigation, String
        searchWord, int bannerSw, int rankSw) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)",
            Thread.currentThread().getName()));
        // Resolves to the six-argument reportUserAction overload: bannerSw goes to intKey0, rankSw
        // to priKey2, and priKey3 is fixed at 1. navigation is stored as specialFrom inside the
        // JSON.
        getInstance().reportUserAction(context, 76000, "点击网页链接下载应用",
            getSpecialFromAndSearchWord(pkg, navigation, searchWord), bannerSw, rankSw);
    }

    /**
     * 点击网页链接下载应用 新的文章类型
     * @param context
     * @param pkg
     * @param navigation
     * @param searchWord
     * @param bannerSw
     * @param rankSw
     */
    public void reportAppDownloadWithWebLinks(Context context, String pkg, int navigation, String
            searchWord, int bannerSw, int rankSw, String articleType) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)",
                Thread.currentThread().getName()));
        // Same record as the overload above, with the article type added to the JSON under typeId.
        getInstance().reportUserAction(context, 76000, "点击网页链接下载应用",
                getSpecialFromAndSearchWordAndTypeId(pkg, navigation, searchWord, articleType), bannerSw, rankSw);
    }

    /**
     * 点击网页链接下载应用 排行榜中进入详情下载
     * @param context
     * @param pkg
     * @param navigation
     * @param searchWord
     * @param bannerSw
     * @param rankSw
     */
    public void reportAppDownLoadWithWebLinksInRankingList(Context context, String pkg, int
        navigation, String searchWord, int bannerSw, int rankSw,int rankingModuleType) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)",
            Thread.currentThread().getName()));
        // Goes through reportUserActionWithKey4, so the record matches
        // reportAppDownloadWithWebLinks plus rankingModuleType in priKey4.
        getInstance().reportUserActionWithKey4(context, 76000, "点击网页链接下载应用",
            getSpecialFromAndSearchWord(pkg, navigation, searchWord), bannerSw, rankSw, rankingModuleType);
    }

    /**
     * 点击网页链接下载应用 详情页下载
     * @param context
     * @param pkg
     * @param navigation
     * @param searchWord
     * @param bannerSw
     * @param rankSw
     */
    public void reportAppDownloadWithWebLinksInDetail(Context context, String pkg, int
        navigation, String searchWord, int bannerSw, int rankSw) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)",
            Thread.currentThread().getName()));
        // Resolves to the seven-argument overload, so priKey3 is FROM_APP_DETAIL (2) instead of
        // the fixed 1 of the list variant, while bannerSw and rankSw keep the same slots.
        getInstance().reportUserAction(context, 76000, "点击网页链接下载应用",
            getSpecialFromAndSearchWord(pkg, navigation, searchWord), bannerSw, rankSw, FROM_APP_DETAIL);
    }

    /***
     * 点击网页链接下载应用 详情页下载 新的文章类型
     * @param context
     * @param pkg
     * @param navigation
     * @param searchWord
     * @param bannerSw
     * @param rankSw
     */
    public void reportAppDownloadWithWebLinksInDetail(Context context, int pageType, String pkg, int
            navigation, String searchWord, int bannerSw, int rankSw, String articleType) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)",
                Thread.currentThread().getName()));
        // Same as the detail overload above, except that the event code comes from pageType
        // instead of 76000 and the JSON includes typeId.
        getInstance().reportUserAction(context, pageType, "点击网页链接下载应用",
                getSpecialFromAndSearchWordAndTypeId(pkg, navigation, searchWord, articleType),
                bannerSw, rankSw, FROM_APP_DETAIL);
    }

    public void reportDownloadButtonClickedFromAppDetail(Context context, String pkg, int navigation, String articleType) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)",
                Thread.currentThread().getName()));
        // Event 4000 is the same code reportAppDownloadStarted uses for FROM_MAIN_PAGE. Here the
        // JSON carries navigation as specialFrom and articleType as typeId.
        getInstance().reportUserAction(context, 4000,
                "商店页或查看全部界面进入详情页点击下载", getSpecialFrom(pkg, navigation, articleType));
    }

    public void reportDownloadButtonClicked(Context context, int pageType, String pkg, int navigation, String articleType, int rankingModuleType, String description) {
        Log.d(TAG, String.format("StatisticsHelper/reportAppDownloadWithWebLinks:thread(%s)", Thread.currentThread().getName()));
        // Resolves to the int-int-String-String overload: pageType becomes priKey1 and
        // rankingModuleType becomes priKey2, and no intKey0 is set.
        getInstance().reportUserAction(context, pageType, rankingModuleType, description, getSpecialFrom(pkg, navigation, articleType));
    }

    /**
     * 启动一个游戏的下载，成功完成（游客）
     * @param context
     * @param pkg
     * @param from
     * @param specialFrom
     */
    public void reportTouristAppDownloadSuccess(Context context, String pkg, String from, int specialFrom) {
        Log.d(TAG, "touristAppDownloadSuccess: " + from);
        // Returns early for an empty or null tag, unlike reportAppDownloadStarted, which still
        // sends its generic record. Otherwise the branches mirror the download-start report with
        // completion codes: 5000, 8000, 48000, 110000 with priKey2 2 or 1, and the generic 67000.
        if (TextUtils.isEmpty(from)) {
            return;
        }
        if (TextUtils.equals(from, FROM_MAIN_PAGE)) {
            Log.d(TAG, "firstStartAppDownloadOnMainPage: ");
            StatisticsBuilder.getInstance().builder()
                    .setDescription("商店页中完成下载")
                    .setPriKey1(5000)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if (TextUtils.equals(from, FROM_RANKING)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("排行榜里完成应用下载")
                    .setPriKey1(8000)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if (TextUtils.equals(from, FROM_GLOBAL_SEARCH)) {
            getInstance().reportUserAction(context,48000,"全局搜索中完成下载",getSpecilFrom(pkg, specialFrom));
        } else if (TextUtils.equals(from, FROM_CATEGORY)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("分类里完成应用下载")
                    .setPriKey1(110000)
                    .setPriKey2(2)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
        } else if(TextUtils.equals(from, FROM_TODAY_RECOMMEND)
                || TextUtils.equals(from, FROM_BANNER_GAME_RECOMMEND)
                || TextUtils.equals(from, FROM_HOME_SINGLE_PLAYER)
                || TextUtils.equals(from, FROM_START_UP_RECOMMEND)
                || TextUtils.equals(from, FROM_SPLASH_RECOMMEND)
                || TextUtils.equals(from, FROM_MAIN_DIALOG_RECOMMEND)
        ) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("从启动页完成应用下载")
                    .setPriKey1(110000)
                    .setPriKey2(1)
                    .setStringKey1(getSpecilFrom(pkg, specialFrom))
                    .buildImmediate(context);
            // As in the download-start report, the recommend group also sends the generic record
            // with the mapped source, so FROM_SPLASH_RECOMMEND gives intKey0 6.
            Integer i = SOURCE_MAP.get(from);
            int sourceFrom;
            if (i != null) {
                sourceFrom = i;
            } else {
                sourceFrom = 0;
            }
            LogUtil2.d(TAG, "reportTouristAppDownloadSuccess/sourceFrom:" + sourceFrom);
            reportUserAction(context, 67000, "应用下载完成", getSpecilFrom(pkg, specialFrom),sourceFrom);
        } else {
            // Tags with no branch of their own, including both ranking-activity tags, land here
            // and send only the 67000 record.
            Integer i = SOURCE_MAP.get(from);
            int sourceFrom;
            if (i != null) {
                sourceFrom = i;
            } else {
                sourceFrom = 0;
            }
            LogUtil2.d(TAG, "reportTouristAppDownloadSuccess/sourceFrom:" + sourceFrom);
            reportUserAction(context, 67000, "应用下载完成", getSpecilFrom(pkg, specialFrom),sourceFrom);
        }
    }

    /**
     * 启动导入
     * @param context
     * @param pkgs
     */
    public void reportImportStarted(Context context, String pkgs, int type) {
        Log.d(TAG, "firstStartImport: ");
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(pkgs)) {
            // String.split keeps empty middle segments but drops trailing ones: "a;;b;" yields a,
            // an empty string and b, so an empty package can appear in the array. An empty or null
            // pkgs gives "pkg":[].
            String[] result = pkgs.split(";");

            for(String str : result){
                array.put(str);
            }

        }
        JSONObject object = new JSONObject();
        try {
            object.put("pkg", array);
            // The caller's type is sent as a number next to the package array.
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动导入")
                .setPriKey1(9000)
                .setStringKey1(object.toString())
                .buildImmediate(context);
    }

    /**
     * 游戏包名的json
     * @param pkgs
     * @return
     */
    public static String getPkgNameReportInfo(String pkgs){
        // Static variant with no type field that skips empty segments, so "a;;b" gives
        // {"pkg":["a","b"]} and "" gives {"pkg":[]}.
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(pkgs)) {
            String[] result = pkgs.split(";");

            for(String str : result){
                if( !TextUtils.isEmpty(str) ){
                    array.put(str);
                }

            }

        }
        JSONObject object = new JSONObject();
        try {
            object.put("pkg", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 完成导入
     * @param context
     * @param pkgs
     * @param type
     */
    public void reportImportCompleted(Context context, String pkgs, int type) {
        Log.d(TAG, "firstCompleteImport: ");
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(pkgs)) {
            // Same parsing as reportImportStarted, so empty middle segments are kept here too;
            // only the event code 10000 and the description differ.
            String[] result = pkgs.split(";");

            for(String str : result){
                array.put(str);
            }

        }
        JSONObject object = new JSONObject();
        try {
            object.put("pkg", array);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsBuilder.getInstance().builder()
                .setDescription("完成导入")
                .setPriKey1(10000)
                .setStringKey1(object.toString())
                .buildImmediate(context);
    }

    /**
     * 某款应用/游戏完成安装
     * @param context
     * @param pkg
     * @param isFirstReplaced 为true时从AppRepository读取应用信息，否则从InitialData读取
     */
    public void reportAppInstalled(Context context, String pkg, boolean isFirstReplaced) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportAppInstalled:thread(%s)",
                Thread.currentThread().getName()));
        // Plugin packages and packages PluginUtil flags as abnormal are not reported at all.
        if (PluginUtil.isPlugin(pkg) || PluginUtil.isAbnormalApp(pkg)) {
            return;
        }
        GaltenorAppInfo galtenorAppInfo;
        // The flag chooses the data source: AppRepository when true, otherwise InitialData queried
        // with -1 and 0 as its first two arguments.
        if (isFirstReplaced) {
            galtenorAppInfo = AppRepository.getInstance(context).getApp(pkg);
        } else {
            galtenorAppInfo = InitialData.getInstance(context).getGaltenorAppInfo(-1, 0, pkg);
        }
        LogUtil2.d(TAG, "reportAppInstalled/galtenorAppInfo:" + galtenorAppInfo);
        Integer i = null;
        if (galtenorAppInfo != null) {
            // downloadSource holds a source tag string and is translated through SOURCE_MAP. An
            // unknown tag, a null tag or a missing record all give 0.
            i = SOURCE_MAP.get(galtenorAppInfo.downloadSource);
        }
        int sourceFrom;
        if (i != null) {
            sourceFrom = i;
        } else {
            sourceFrom = 0;
        }
        LogUtil2.d(TAG, "reportAppInstalled/sourceFrom:" + sourceFrom);
        StatisticsBuilder builder = StatisticsBuilder.getInstance().builder()
                .setDescription("应用或游戏完成安装")
                .setPriKey1(11000)
                .setPriKey3(sourceFrom);
        // Global-search installs (code 2) carry no stringKey1. Every other source gets the package
        // JSON with the record's download_special_source, or FROM_SPECIAL_DEFAULT (0) when no
        // record was found. Example: a record with downloadSource FROM_RANKING and special source
        // 4 gives priKey3 3 and {"pkg":["a.b"],"specialFrom":4}.
        if (sourceFrom != SOURCE_FROM_GLOBAL_SEARCH) {
            builder.setStringKey1(getSpecilFrom(pkg, galtenorAppInfo != null ? galtenorAppInfo.download_special_source : FROM_SPECIAL_DEFAULT));
        }
        builder.buildImmediate(context);
    }

    /**
     * 添加了一款允许加速的应用
     * @param context
     * @param pkg
     */
    public void reportAllowSpeedAppInstalled(Context context, String pkg) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportWhiteListAppInstalled:thread(%s)",
                Thread.currentThread().getName()));
        // Same exclusion as reportAppInstalled. The record holds only event 118000 and the default
        // int key; the package itself is not sent.
        if (PluginUtil.isPlugin(pkg) || PluginUtil.isAbnormalApp(pkg)) {
            return;
        }
        StatisticsBuilder.getInstance().builder()
                .setDescription("添加了一款允许加速的应用")
                .setPriKey1(118000)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 套件安装完成
     * @param context
     */
    public void reportPluginInstalled(Context context) {
        StatisticsBuilder.getInstance().builder()
                .setDescription("套件安装完成")
                .setPriKey1(19000)
                .setIntKey0()
                .buildImmediate(context);
    }

    public void reportAppStartResult(Context context, String pkg, boolean success) {
        Log.d(TAG, "reportAppStartResult: pkg=" + pkg + ",success=" + success);
        JSONArray array = new JSONArray();
        array.put(pkg);
        // Builds the package array once for either outcome. Failure sends only event 14000, while
        // success also updates local state after sending 13000.
        if (success) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("应用启动成功")
                    .setPriKey1(13000)
                    .setStringKey1(getPackageListParams(context, array))
                    .buildImmediate(context);
            // Marks in the sp_statistics_info preferences that an app has started successfully.
            // Nothing in this class clears the flag.
            SpUtils.getInstance(context, "sp_statistics_info")
                    .putBoolean("sp_kye_statistics_start_app_success", true);

            GaltenorAppInfo app = AppRepository.getInstance(context).getApp(pkg);
            if (app != null) {

                // Only apps found in AppRepository get a started-app entry, and its fields are
                // copied from that repository record.
                AppStartedInfo startedInfo = new AppStartedInfo();
                startedInfo.packageName = app.getAppPackageName();
                startedInfo.appName = app.getAppName();
                long time = System.currentTimeMillis();
                // 启动时间向前回退30秒
                time = time - 30000L;
                startedInfo.startTime = time;
                startedInfo.appFrom = app.getApkFrom();
                startedInfo.appOrGame = app.getAppOrGame();

                AppRepository.getInstance(context).addAppStartedInfo(startedInfo);
            }

            //统计启动应用情况，只在启动成功后再统计
            int val = GSUtil.getLaunchAppState(context);
            // Stores the launch-app state value exactly as read back, without combining it with
            // anything, unlike reportStartGameOuter, which ORs in the launched app's state.
            GSUtil.setLaunchStateBi(val);

        } else {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("应用启动失败")
                    .setPriKey1(14000)
                    .setStringKey1(getPackageListParams(context, array))
                    .buildImmediate(context);
        }
    }

    /**
     * 套件下载成功
     * @param context
     */
    public void reportPluginDownloadSuccess(Context context) {
        // Wi-Fi is checked first, so when both Wi-Fi and mobile data are usable the download
        // counts as Wi-Fi (priKey2 1). Mobile data alone gives 2, and neither gives 3.
        if (NetworkStateUtils.isWifiUsable(context)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("wifi下套件下载完成")
                    .setPriKey1(17000)
                    .setPriKey2(1)
                    .setIntKey0()
                    .buildImmediate(context);
        } else if (NetworkStateUtils.isMobileDataUsable(context)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("流量下套件下载完成")
                    .setPriKey1(17000)
                    .setPriKey2(2)
                    .setIntKey0()
                    .buildImmediate(context);
        } else {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("未知网络下套件下载完成")
                    .setPriKey1(17000)
                    .setPriKey2(3)
                    .setIntKey0()
                    .buildImmediate(context);
        }
    }

    /**
     * 启动“添加谷歌账号”UI
     * @param context
     */
    public void reportEnterGoogleLoginUi(Context context) {
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动“添加谷歌账号”")
                .setPriKey1(25000)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 套件下载失败
     * @param context
     */
    public void reportPluginDownloadFailure(Context context) {
        // Only logs; no statistics record is built for a plugin download failure.
        Log.d(TAG, "pluginDownloadFailure: ");
    }

    public void reportDisconnectNode(Context context) {
        Log.d(TAG, "不加速节点");
        // Event 31000 groups the node reports by priKey2: 1 chosen node, 2 optimal node, 3
        // no-acceleration node, 4 optimal choice. The two reports without a package send an empty
        // stringKey1.
        StatisticsBuilder.getInstance().builder()
                .setDescription("不加速节点")
                .setPriKey1(31000)
                .setPriKey2(3)
                .setStringKey1("")
                .buildImmediate(context);
    }

    public void reportOptimalProxyNode(Context context) {
        Log.d(TAG, "最优节点");
        StatisticsBuilder.getInstance().builder()
                .setDescription("最优节点")
                .setPriKey1(31000)
                .setPriKey2(2)
                .setStringKey1("")
                .buildImmediate(context);
    }

    /**
     * Builds {"nodeinfo":{...}} from the first ReginBean configured for pkg in ProxyConfig's load
     * target map. The delay is looked up under the node's ip with load appended, so an ip value X
     * is queried as Xload. With no configured node the result is {"nodeinfo":{}}.
     */
    private String getProxyNodeInfo(Context context, String pkg) {
        JSONObject jsonObject = new JSONObject();

        List<ReginBean> reginBeans = ProxyConfig.get().getLoadTarget().get(pkg);
        if (!CollectionUtil.isEmpty(reginBeans)) {
            ReginBean reginBean = reginBeans.get(0);

            try {
                jsonObject.put("ip", reginBean.ip);
                jsonObject.put("port", reginBean.port);
                jsonObject.put("region", reginBean.region);
                jsonObject.put("delay", ProxyDelayService.getTtlDelay(reginBean.ip + "load"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        JSONObject object = new JSONObject();
        try {
            object.put("nodeinfo", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Sends the node details of the first configured node as priKey2 4 under the shared node
     * event.
     */
    public void reportOptimalChooseNode(Context context, String pkg) {
        StatisticsBuilder.getInstance().builder()
                .setDescription("最优节点选择")
                .setPriKey1(31000)
                .setPriKey2(4)
                .setStringKey1(getProxyNodeInfo(context, pkg))
                .buildImmediate(context);
    }

    /**
     * Same node details as reportOptimalChooseNode, sent as priKey2 1.
     */
    public void reportChooseProxyNode(Context context, String pkg) {
        StatisticsBuilder.getInstance().builder()
                .setDescription("选择节点")
                .setPriKey1(31000)
                .setPriKey2(1)
                .setStringKey1(getProxyNodeInfo(context, pkg))
                .buildImmediate(context);
    }

    /**
     * 套件安装失败
     * @param context
     * @param pkgName
     */
    public void reportPluginInstallFailure(Context context, String pkgName) {
        Log.d(TAG, "套件安装失败");
        // pkgName is not included; the record holds only event 20000 and the default int key.
        StatisticsBuilder.getInstance().builder()
                .setDescription("套件安装失败")
                .setPriKey1(20000)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 取消套件下载
     * @param context
     * @param autoDownload
     */
    public void reportPluginDownloadCanceled(Context context, boolean autoDownload) {
        // autoDownload alone counts as a Wi-Fi cancel without checking the network. Otherwise
        // mobile data gives priKey2 2 and anything else gives 3.
        if (autoDownload) {
            Log.d(TAG, "wifi下取消套件下载");
            StatisticsBuilder.getInstance().builder()
                    .setDescription("wifi下取消套件下载")
                    .setPriKey1(18000)
                    .setPriKey2(1)
                    .setIntKey0()
                    .buildImmediate(context);
        } else if (NetworkStateUtils.isMobileDataUsable(context)) {
            Log.d(TAG, "流量下取消套件下载");
            StatisticsBuilder.getInstance().builder()
                    .setDescription("流量下取消套件下载")
                    .setPriKey1(18000)
                    .setPriKey2(2)
                    .setIntKey0()
                    .buildImmediate(context);
        } else {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("未知网络下取消套件下载")
                    .setPriKey1(18000)
                    .setPriKey2(3)
                    .setIntKey0()
                    .buildImmediate(context);
        }
    }

    /**
     * 启动某个应用（启动之前统计）
     * @param context
     * @param pkg
     */
    public void reportStartApp(Context context, String pkg) {
        // The first hard-coded package sends event 23000 synchronously, and the second is skipped
        // entirely. Every other package is reported by reportStartGame, which reads AppRepository
        // and GameTypeHelper, on the io pool rather than on the caller's thread.
        if (TextUtils.equals("com.mibelor.gspace.google.account", pkg)) {
            StatisticsBuilder.getInstance().builder()
                    .setDescription("启动“购买谷歌账号”")
                    .setPriKey1(23000)
                    .setIntKey0()
                    .buildImmediate(context);
        } else if (!TextUtils.equals("com.exce.wv", pkg)) {
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    reportStartGame(pkg, context);
                }
            });

        }
    }

    /**
     * 启动“谷歌账号停用申诉”
     * @param context
     */
    public void reportStartGoogleAppeal(Context context) {
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动“谷歌账号停用申诉”")
                .setPriKey1(27000)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 启动“注册谷歌账号”
     * @param context
     */
    public void reportStartGoogleRegister(Context context) {
        // Starting and finishing registration use 21000 and 22000, next to the account purchase
        // pair 23000 and 24000 and the appeal pair 27000 and 28000.
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动“注册谷歌账号”")
                .setPriKey1(21000)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 完成“注册谷歌账号
     * @param context
     */
    public void reportRegisterGoogleAccountSuccess(Context context) {
        Log.d(TAG, "完成“注册谷歌账号: ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("完成“注册谷歌账号”")
                .setPriKey1(22000)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 完成“购买谷歌账号”
     * @param context
     */
    public void reportPurchaseGoogleAccountComplete(Context context) {
        Log.d(TAG, "PRIVATE_DOMAIN 完成“购买谷歌账号: ");
        StatisticsBuilder.getInstance().builder()
            .setDescription("完成“购买谷歌账号”")
            .setPriKey1(24000)
            .setIntKey0()
            .buildImmediate(context);
    }

    /**
     * 谷歌申诉成功
     * @param context
     */
    public void reportGoogleAppealSuccess(Context context, String res) {
        Log.d(TAG, "完成“谷歌账号停用申诉");
        // The caller's result string goes raw into stringKey1, alongside the default int key.
        StatisticsBuilder.getInstance().builder()
                .setDescription("完成“谷歌账号停用申诉”")
                .setPriKey1(28000)
                .setStringKey1(res)
                .setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 上报操作
     * @param context
     * @param priKey1
     * @param description
     */
    public void reportUserAction(Context context, int priKey1, String description) {
        // The reportUserAction overloads each build one record from their arguments and differ
        // only in which keys they set. Java picks the overload by argument types, so swapping an
        // int and a String argument silently selects a different key layout.
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 上报操作
     * @param context
     * @param priKey1
     * @param description
     * @param key1
     */
    public void reportUserAction(Context context, int priKey1, String description, String key1) {
        // key1 is sent as given, not wrapped in JSON, alongside the default int key.
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setStringKey1(key1).setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 上报操作
     * @param context
     * @param priKey1
     * @param description
     * @param key1
     * @param intKey0
     */
    public void reportUserAction(Context context, int priKey1, String description, String key1, int intKey0) {
        // Same as the overload above, but the caller chooses intKey0, which the download records
        // use for the numeric source code.
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setStringKey1(key1).setIntKey0(intKey0)
                .buildImmediate(context);
    }

    /**
     * priKey3 is fixed at 1 here; the seven-argument overload below lets the caller choose it
     * instead.
     */
    public void reportUserAction(Context context, int pageType, String description, String key1, int intKey0, int rankingModuleType) {
        StatisticsBuilder.getInstance().builder()
            .setDescription(description).setPriKey1(pageType).setPriKey2(rankingModuleType).setStringKey1(key1).setIntKey0(intKey0).setPriKey3(1)
            .buildImmediate(context);
    }

    /**
     * Same layout as the six-argument overload plus containType in priKey4.
     */
    public void reportUserActionWithKey4(Context context, int pageType, String description,
         String key1, int intKey0, int rankingModuleType,int containType) {
        StatisticsBuilder.getInstance().builder()
            .setDescription(description).setPriKey1(pageType).setPriKey2(rankingModuleType)
            .setStringKey1(key1)
            .setIntKey0(intKey0).setPriKey3(1).setPriKey4(containType)
            .buildImmediate(context);
    }

    /**
     * Caller supplies priKey2 and priKey3; the detail-page web-link reports pass FROM_APP_DETAIL
     * as priKey3.
     */
    public void reportUserAction(Context context, int priKey1, String description, String key1, int intKey0, int priKey2, int priKey3) {
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setPriKey2(priKey2).setPriKey3(priKey3).setStringKey1(key1).setIntKey0(intKey0)
                .buildImmediate(context);
    }

    /**
     * 上报操作
     * @param context
     * @param priKey1
     * @param description
     * @param intKey0
     */
    public void reportUserAction(Context context, int priKey1, String description, int intKey0) {
        // Sets no string key, only the event code and the given intKey0.
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setIntKey0(intKey0)
                .buildImmediate(context);
    }

    /**
     * 上报操作
     * @param context
     * @param priKey1
     * @param priKey2
     * @param description
     */
    public void reportUserAction(Context context, int priKey1, int priKey2, String description) {
        // Delegates with an empty key1, so stringKey1 is set to "" and no intKey0 is set.
        reportUserAction(context, priKey1, priKey2, description, "");
    }

    /**
     * 上报操作
     * @param context
     * @param priKey1
     * @param priKey2
     * @param description
     * @param key1
     */
    public void reportUserAction(Context context, int priKey1, int priKey2, String description,
                                 String key1) {
        // Unlike most overloads this one sets no intKey0.
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1)
                .setPriKey2(priKey2).setStringKey1(key1)
                .buildImmediate(context);
    }

    /**
     * 上报玩家视频相关操作
     * @param context
     * @param key2
     * @param from
     * @param clickDetailType
     * @param pkg 作为描述上报
     */
    public void reportGamerVideo(Context context, int key2, int from, int clickDetailType, String pkg) {
        // The pkg argument is stored as the description, not as a key. key2, from and
        // clickDetailType fill priKey2 to priKey4 under event 161000.
        StatisticsBuilder.getInstance().builder()
            .setDescription(pkg).setPriKey1(161000).setPriKey2(key2)
                .setPriKey3(from).setPriKey4(clickDetailType).setIntKey0()
                .buildImmediate(context);
    }

    /**
     * 上报游戏讨论区相关操作
     * @param context
     * @param packageName 包名，为空时使用自身包名
     * @param priKey1
     * @param priKey2
     * @param description
     */
    public void reportGameCircleAbout(Context context, String packageName, int priKey1, int priKey2, String description) {
        // An empty or null package name is replaced by this app's own package name before it is
        // wrapped as {"pkg":["a.b"]}.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        JSONArray array = new JSONArray();
        array.put(packageName);
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setPriKey2(priKey2)
                .setStringKey1(getPackageListParams(context, array))
                .buildImmediate(context);
    }

    public void reportGameCircleUseTime(Context context, String packageName, long useTime) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        JSONArray array = new JSONArray();
        array.put(packageName);
        // Uses the same package fallback and sends the usage time as long key 1 under event 170000
        // with priKey2 26.
        StatisticsBuilder.getInstance().builder()
                .setDescription("游戏讨论区相关-讨论区使用时长")
                .setPriKey1(170000).setPriKey2(26)
                .setStringKey1(getPackageListParams(context, array))
                .setLongKey1(useTime)
                .buildImmediate(context);
    }

    /**
     * 上报多个包名的游戏讨论区相关操作
     * @param packageName
     * @param priKey1
     * @param priKey2
     * @param description
     */
    public void reportGameCircleAboutPkgs(Context context, List<String> packageName, int priKey1, int priKey2, String description) {
        // A null or empty list sends nothing. Empty entries are filtered out, but a list holding
        // only empty strings still sends {"pkg":[]}.
        if (packageName == null || packageName.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String str : packageName) {
            if (!TextUtils.isEmpty(str))
                array.put(str);
        }
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(priKey1).setPriKey2(priKey2)
                .setStringKey1(getPackageListParams(context, array))
                .buildImmediate(context);
    }

    /**
     * 游戏推荐站内push统计
     * @param context
     * @param key1
     * @param des
     * @param pkgs
     * @param type
     */
    public void reportMarketPushAppClickCount(Context context, int key1, String des, String
            pkgs, int type) {
        // pkgs becomes one array element without splitting, and type is written as specialFrom.
        StatisticsBuilder.getInstance().builder()
                .setDescription(des).setPriKey1(key1).setStringKey1(getSpecilFrom(pkgs, type))
                .buildImmediate(context);
    }

    public void reportMarketPushAppExposureCount(Context context, int key1, String des, int key0) {
        // Carries only the event code, the description and the caller's intKey0.
        StatisticsBuilder.getInstance().builder()
                .setDescription(des).setPriKey1(key1).setIntKey0(key0)
                .buildImmediate(context);
    }

    public void reportStoreBannerAbout(Context context, String exposureBid, String action, List<String> clickBid) {
        Log.d(TAG, String.format("StatisticsHelper/reportStoreBannerAbout:thread(%s)",
            Thread.currentThread().getName()));
        // Event 77000 with the JSON from getStoreBannerAboutParam as a single stringKey1.
        getInstance().reportUserAction(context, 77000, "商店页面banner相关的",
            getStoreBannerAboutParam(exposureBid, action, clickBid));
    }

    public void reportSIMInfo(Context context, String str) {
        // The caller's string becomes the description, and stringKey1 holds whatever
        // GSUtil.getSIMInfo returns, under event 120000.
        StatisticsBuilder.getInstance().builder()
                .setDescription(str).setPriKey1(120000)
                .setStringKey1(GSUtil.getSIMInfo(context)).buildImmediate(context);
    }

    public void reportGsmRequirementToast(Context context, String pgkName, List<String> list) {
        // Event 88000 with the package and its missing-package list packed by
        // getGsmRequirementPgkInfoJson.
        String jsonString = getGsmRequirementPgkInfoJson(pgkName, list);
        StatisticsBuilder.getInstance().builder()
                .setDescription("提示“该应用需要GMS”").setPriKey1(88000).setStringKey1(jsonString)
                .buildImmediate(context);
    }

    /**
     * The package is a plain string here, not an array, and the list is flattened by List2String.
     * Example: "a.b" with ["x","y"] gives {"pkg":"a.b","lost_packages":"x,y,"}.
     */
    public String getGsmRequirementPgkInfoJson(String pgk_name, List<String> lostPackages) {
        JSONObject object = new JSONObject();
        try {
            object.put("pkg", pgk_name);
            object.put("lost_packages", List2String(lostPackages));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void reportClickEventInRecommendBrandDetail(Context context, String bannerId, int
            bannerType) {
        // Event 90000 with the banner id and type packed by getArticleDetailInfo.
        String str = getArticleDetailInfo(bannerId, bannerType);
        StatisticsBuilder.getInstance().builder()
                .setDescription("推荐banner详情页查看或下载点击").setPriKey1(90000)
                .setStringKey1(str).buildImmediate(context);
    }

    /**
     * 从分类、启动页或导入搜索进入游戏详情
     * @param context
     * @param description
     * @param pgkName
     * @param fromWhere
     */
    public void reportFromCategoryEnterDetail(Context context, String description, String pgkName,
                                              int fromWhere) {
        // Event 99000 with fromWhere in priKey2; reportEnterAppDetail passes 1, 2 or 3. The
        // package goes raw into stringKey1.
        StatisticsBuilder.getInstance().builder()
                .setDescription(description).setPriKey1(99000).setPriKey2(fromWhere).setStringKey1(pgkName)
                .buildImmediate(context);
    }

    public void reportLoginGoogleAction(Context context, int actionType) {
        // The caller's actionType goes into priKey2 under event 129000.
        StatisticsBuilder.getInstance().builder()
                .setDescription("登录google账号活动相关").setPriKey1(129000).setPriKey2
                (actionType).buildImmediate(context);
    }

    public void reportClickStartGameIcon(final Context context, final AppExtraBean appExtra, final String pkg) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportClickStartGameIcon:thread(%s)",
                Thread.currentThread().getName()));
        // The flag computation runs on the io pool, and appExtra comes from the caller; a null
        // appExtra leaves bit 0 clear.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // Bit flags for intKey1: bit 0 when the cpu value is 2 on a non-64-bit runtime or
                // 1 on a 64-bit one, bit 1 when needVpn, bit 2 when isInstallNative, bit 3 when
                // isOriginFgoType. Example: a cpu mismatch plus needVpn gives 1 | 2 = 3.
                int extra = 0;
                if (appExtra != null) {
                    if ((appExtra.getCpu() == 2 && !ArchCompatManager.getInstance(context).is64Bit())
                        || (appExtra.getCpu() == 1 && ArchCompatManager.getInstance(context).is64Bit())) {
                        extra |= 1 << 0;
                    }
                }
                GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
                if (gameTypeHelper.needVpn(pkg, context)) {
                    extra |= 1 << 1;
                }
                if (gameTypeHelper.isInstallNative(pkg, context)) {
                    extra |= 1 << 2;
                }
                if (gameTypeHelper.isOriginFgoType(pkg)) {
                    extra |= 1 << 3;
                }
                LogUtil2.d(TAG, String.format("StatisticsHelper/reportClickStartGameIcon:thread(%s) pkg(%s) key1(%s)",
                        Thread.currentThread().getName(), pkg, extra + ""));
                // pkg is passed as a plain String, so stringKey1 is {"pkg":"a.b"} rather than an
                // array.
                StatisticsBuilder.getInstance().builder()
                        .setDescription("启动游戏图标被点击").setPriKey1(132000)

                        .setStringKey1(getPackageListParams(context, pkg))
                        .setIntKey1(extra)
                        .buildImmediate(context);
            }
        });
    }

    /**
     * The three condition-dialog reports (133000, 134000, 135000) put the caller's flags in
     * priKey2, whereas the start reports put their computed flags in intKey1.
     */
    public void reportStartGameConditionDialogShow(Context context, int extra, String pkg) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportStartGameConditionDialogShow:thread(%s) pkg(%s) key1(%s)",
                Thread.currentThread().getName(), pkg, extra + ""));
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动游戏条件弹框弹出").setPriKey1(133000)
                .setStringKey1(getPackageListParams(context, pkg))
                .setPriKey2(extra)
                .buildImmediate(context);
    }

    /**
     * Same layout as the dialog-shown report, with event 134000 for the confirm click.
     */
    public void reportStartGameConditionDialogClickConfirm(Context context, int extra, String pkg) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportStartGameConditionDialogClickConfirm:thread(%s) pkg(%s) key1(%s)",
                Thread.currentThread().getName(), pkg, extra + ""));
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动游戏条件弹框点击确认").setPriKey1(134000)
                .setStringKey1(getPackageListParams(context, pkg))
                .setPriKey2(extra)
                .buildImmediate(context);
    }

    /**
     * Same layout again, with event 135000 when the start conditions are completed.
     */
    public void reportStartGameConfirmComplete(Context context, int extra, String pkg) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportStartGameConfirmComplete:thread(%s) pkg(%s) key1(%s)",
                Thread.currentThread().getName(), pkg, extra + ""));
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动游戏条件完成").setPriKey1(135000)
                .setStringKey1(getPackageListParams(context, pkg))
                .setPriKey2(extra)
                .buildImmediate(context);
    }

    public void reportStartGameOuter(final Context context, final String pkg) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportStartGameOuter:thread(%s)",
                Thread.currentThread().getName()));
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // reportStartGame runs first on the io pool. Then, if the app is in AppRepository,
                // its launch state is ORed into the stored value so that earlier bits are kept;
                // for example, a stored 1 and a parsed 2 store 3.
                reportStartGame(pkg, context);

                // 统计启动情况
                GaltenorAppInfo app = AppRepository.getInstance(context).getApp(pkg);
                if (app != null) {
                    int last = GSUtil.getLaunchAppState(context);
                    LaunchState current = new LaunchState(app.apkFrom, app.getAppOrGame());
                    int val = GSUtil.parseLaunchState(current);
                    GSUtil.setLaunchStateBi(last | val);
                }
            }
        });

    }

    /**
     * Same flag layout as reportClickStartGameIcon, except that appExtra is read from
     * AppRepository here (skipped for an empty pkg) and bit 2 comes from needToNativeTypeApp
     * rather than isInstallNative. Runs on the calling thread; both callers in this class post it
     * to ThreadPool.io.
     */
    public void reportStartGame(String pkg, Context context) {
        AppExtraBean appExtra = null;
        if (!TextUtils.isEmpty(pkg)) {
            appExtra = AppRepository.getInstance(context).getAppExtra(pkg);
        }
        int extra = 0;
        if (appExtra != null) {
            if ((appExtra.getCpu() == 2 && !ArchCompatManager.getInstance(context).is64Bit())
                || (appExtra.getCpu() == 1 && ArchCompatManager.getInstance(context).is64Bit())) {
                extra |= 1 << 0;
            }
        }
        GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
        if (gameTypeHelper.needVpn(pkg, context)) {
            extra |= 1 << 1;
        }
        if (gameTypeHelper.needToNativeTypeApp(pkg, context)) {
            extra |= 1 << 2;
        }
        if (gameTypeHelper.isOriginFgoType(pkg)) {
            extra |= 1 << 3;
        }
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportStartGame:thread(%s) pkg(%s) key1(%s)",
                Thread.currentThread().getName(), pkg, extra + ""));
        // Event 12000, with the package as a plain string under pkg and the flags in intKey1.
        StatisticsBuilder.getInstance().builder()
                .setDescription("启动游戏").setPriKey1(12000)
                .setStringKey1(getPackageListParams(context, pkg))
                .setIntKey1(extra)
                .buildImmediate(context);
    }

    /**
     * Builds {"bannerId":...,"bannerType":n}; a null bannerId drops that key.
     */
    public String getArticleDetailInfo(String bannerId, int bannerType) {
        JSONObject object = new JSONObject();
        try {
            object.put("bannerId", bannerId);
            object.put("bannerType", bannerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Each element is followed by a comma, so ["x","y"] gives "x,y," with a trailing comma. A null
     * or empty list gives "", and a null element is appended as the text null.
     */
    public String List2String(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder("");
        for (String str : list) {
            builder.append(str);
            builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Shared JSON for most download reports, {"pkg":["a.b"],"specialFrom":n}, with the package
     * always wrapped in a one-element array.
     */
    public String getSpecilFrom(String pgkName, int specialFrom) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pgkName);
            object.put("pkg", array);
            object.put("specialFrom", specialFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * @param pgkName
     * @param specialFrom
     * @param typeId
     * @return
     */
    public String getSpecialFrom(String pgkName, int specialFrom, String typeId) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pgkName);
            object.put("pkg", array);
            object.put("specialFrom", specialFrom);
            object.put("typeId", typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Adds the search word under searchword; a null word drops the key.
     */
    private String getSpecialFromAndSearchWord(String pkg, int navigation,
                                            String searchWord) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pkg);
            object.put("pkg", array);
            object.put("specialFrom", navigation);
            object.put("searchword", searchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Combines the searchword and typeId fields on top of the package array and specialFrom.
     */
    private String getSpecialFromAndSearchWordAndTypeId(String pkg, int navigation,
                                                        String searchWord, String articleType) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pkg);
            object.put("pkg", array);
            object.put("specialFrom", navigation);
            object.put("searchword", searchWord);
            object.put("typeId", articleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * bids is written only for a non-empty click list, and bid only for a non-empty exposure id.
     * upWhich is put every time, but a null action removes it again under org.json's null rule.
     */
    private String getStoreBannerAboutParam(String exposureBid, String action, List<String>
        clickBid) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (clickBid != null && clickBid.size() > 0) {
                for (String id : clickBid) {
                    array.put(id);
                }
                object.put("bids", array);
            }
            if (!TextUtil.isEmpty(exposureBid)) {
                object.put("bid", exposureBid);
            }
            object.put("upWhich", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Produces the same JSON as getSpecialFromAndSearchWord, with key1 stored under searchword.
     */
    public String getSpecilFrom(String pgkName, int specialFrom, String key1) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pgkName);
            object.put("pkg", array);
            object.put("specialFrom", specialFrom);
            object.put("searchword", key1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void reportWebViewDownload(Context context, int key1, String pkg, String bannerId) {
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportWebViewDownload:thread(%s) pkg(%s) key1(%s) bannerId(%s)",
                Thread.currentThread().getName(), pkg, "" + key1, bannerId));
        // Event 138000 with key1 in priKey2 and the pkgname/bannerId JSON in stringKey1.
        StatisticsBuilder.getInstance().builder()
                .setDescription("WEB下载完成相关统计点").setPriKey1(138000)
                .setStringKey1(getWebDownloadParams(context, pkg, bannerId))
                .setPriKey2(key1)
                .buildImmediate(context);
    }

    public void reportUserLogin(Context context,int key1 , String desc){
        LogUtil2.d(TAG, String.format("StatisticsHelper/reportWebViewDownload:thread(%s) pkg(%s) key1(%s)",
                Thread.currentThread().getName(), desc, Integer.valueOf(key1)));
        // desc is packed under pkg as a plain string, {"pkg":"..."}, and key1 goes to priKey2
        // under event 141000.
        StatisticsBuilder.getInstance().builder()
                .setDescription("OurPlay登录相关统计").setPriKey1(141000)
                .setStringKey1(getPackageListParams(context, desc))
                .setPriKey2(key1)
                .buildImmediate(context);
    }

    public void reportLYSplash(Context context, String jsonString) {
        // The caller's JSON string is sent unchanged as stringKey1 under event 139000.
        StatisticsBuilder.getInstance().builder()
                .setDescription("开屏广告").setPriKey1(139000)
                .setStringKey1(jsonString)
                .buildImmediate(context);
    }

    /***
     * 本机文件目录扫描结果
     * @param context
     * @param jsonArrayString
     * @param searchTime
     */
    public void reportScanApkResult(Context context, final String jsonArrayString, long searchTime,long scanApkTime) {
        // Event 180000 with the caller's JSON array string and the two timings as long keys 1 and
        // 2, passed unchanged.
        StatisticsBuilder.getInstance().builder()
                .setDescription("本机文件目录事件").setPriKey1(180000)
                .setStringKey1(jsonArrayString)
                .setLongKey1(searchTime)
                .setLongKey2(scanApkTime)
                .buildImmediate(context);
    }

    /**
     * Builds the same one-element package array as getSpecilFrom, without specialFrom, for event
     * 190000.
     */
    public void reportClickGreenBtn(Context context, String pgkName) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pgkName);
            object.put("pkg", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = object.toString();
        Log.d(TAG, "PRIVATE_DOMAIN reportClickGreenBtn 190000 str " + str);
        StatisticsBuilder.getInstance().builder()
                .setDescription("点击绿色按钮未安装按钮").setPriKey1(190000)
                .setStringKey1(str)
                .buildImmediate(context);
    }

    /**
     * This group takes no Context and uses the context held by AppContextHolder. Each sends its
     * event code with an empty stringKey1 and nothing else.
     */
    public void reportPublicArticleSuccess() {
        Log.d(TAG, "PRIVATE_DOMAIN reportPublicArticleSuccess 200001 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("成功发布社区帖子").setPriKey1(200001)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    public void reportPublicArticleReply() {
        Log.d(TAG, "PRIVATE_DOMAIN reportPublicArticleReply200002 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("成功发送社区帖子一级或者二级回复").setPriKey1(200002)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    public void reportCommunityLike() {
        Log.d(TAG, "PRIVATE_DOMAIN reportCommunityLike 200003 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("点击社区点赞按钮").setPriKey1(200003)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    /**
     * The Google account outcome codes 24001 to 24003 sit next to 24000, the purchase-complete
     * code used by reportPurchaseGoogleAccountComplete.
     */
    public void reportBuyGaFiled() {
        Log.d(TAG, "PRIVATE_DOMAIN reportBuyGaFiled 24001 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("购买谷歌账号失败").setPriKey1(24001)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    public void reportLoginGaSuccess() {
        Log.d(TAG, "PRIVATE_DOMAIN  reportLoginGaSuccess 24002 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("登录谷歌账号成功").setPriKey1(24002)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    public void reportLoginGaFailed() {
        Log.d(TAG, "PRIVATE_DOMAIN  reportLoginGaFailed 24003 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("登录谷歌账号失败").setPriKey1(24003)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    /**
     * VIP purchase events are numbered 210000 for the purchase, 210001 for success and 210002 for
     * failure.
     */
    public void reportBuyVip() {
        Log.d(TAG, "PRIVATE_DOMAIN  reportBuyVip 210000 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("VIP购买").setPriKey1(210000)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    public void reportBuyVipSuccess() {
        Log.d(TAG, "PRIVATE_DOMAIN  reportBuyVipSuccess 210001 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("VIP购买成功").setPriKey1(210001)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    public void reportBuyVipFail() {
        Log.d(TAG, "PRIVATE_DOMAIN  reportBuyVipFail 210002 str ");
        StatisticsBuilder.getInstance().builder()
                .setDescription("VIP购买失败").setPriKey1(210002)
                .setStringKey1("")
                .buildImmediate(AppContextHolder.getContext());
    }

    /**
     * Wraps the package in a one-element array as {"pkg":["a.b"]} and sends it under event 220000
     * through AppContextHolder's context.
     */
    public void reportGameExit(String pkg) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pkg);
            object.put("pkg", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = object.toString();
        Log.d(TAG, "PRIVATE_DOMAIN  reportGameExit 220000 pkgName " + pkg);
        StatisticsBuilder.getInstance().builder()
                .setDescription("游戏闪退").setPriKey1(220000)
                .setStringKey1(str)
                .buildImmediate(AppContextHolder.getContext());
    }
}
