/*
 * Sends numbered statistics events through StatisticsHelper's builder chain, with one method per
 * event id and each chain ending in send with the stored context. Game-related events carry a JSON
 * string built from the package name and the cached game name. Page, download and install events
 * send empty data, while banner and player clicks send the id as text. A lazily created singleton
 * holds the context and two maps that gate reportGameStart. That gate lets the start event fire at
 * most once per package per instance, and only for packages present in enabledEvents.
 */
package com.galtenor.kxqp.statistics;

import android.content.Context;

import com.android.staticslio.helper.StatisticsHelper;
import com.storage.size.util.StorageSizeUtil;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.ui.data.model.GameInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Created on the first getInstance call and then kept, so the first caller's context is the
     * one every event uses.
     */
    private static EventReporter instance;
    Context context;
    /**
     * Packages that reportGameStart has already sent; only the key is checked, and the value
     * written here is 1.
     */
    HashMap<String, Integer> reportedEvents = new HashMap<>(); //单次事件上报
    /**
     * reportGameStart sends nothing for a package missing from this map, and nothing in this class
     * adds entries to it.
     */
    HashMap<String, Integer> enabledEvents = new HashMap<>();

    private EventReporter(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, building it with the given context only on the first call;
     * later contexts are ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context);
        }
        return instance;
    }


    public void reportPageOpen() {
        StatisticsHelper.getInstance().newEvent().description("").eventId(2000).emptyData().send(context);
    }

    public void reportPageClick() {
        StatisticsHelper.getInstance().newEvent().description("").eventId(3000).emptyData().send(context);
    }

    public void reportPageView() {
        StatisticsHelper.getInstance().newEvent().description("").eventId(4000).emptyData().send(context);
    }

    public void reportPageExit() {
        StatisticsHelper.getInstance().newEvent().description("").eventId(5000).emptyData().send(context);
    }

    //单次事件
    public void reportGameStart(String pkg) {
        // Both checks must pass: the package is not yet reported and it is enabled. It is marked
        // before the send, so a repeat call with the same package does nothing for the life of
        // this instance.
        if(!reportedEvents.containsKey(pkg) && enabledEvents.containsKey(pkg) ) {
            reportedEvents.put(pkg, 1);
            StatisticsHelper.getInstance().newEvent().description("").eventId(9000)
                    .data(buildGameJson(pkg)).send(context);
        }
    }

    public void reportGameLaunch(String pkg) {
        StatisticsHelper.getInstance().newEvent().description("").eventId(10000)
                .data(buildGameJson(pkg)).send(context);
    }

    public void reportInstalledGame(String pkg) {
        // The game info is assumed non-null, and only games recorded in the database are reported.
        // An update version above the installed one selects 19000 and any other case selects
        // 11000, e.g. update 5 over installed 3 gives 19000, while equal values give 11000.
        GameInfo gameInfo = GameInfoCache.companion.getGameInfo(context, pkg);
        if (gameInfo.existIndb) {
            if (gameInfo.updateVersionCode>gameInfo.versionCode) {
                StatisticsHelper.getInstance().newEvent().description("").eventId(19000)
                        .data(buildGameJson(pkg)).send(context);
            } else {
                StatisticsHelper.getInstance().newEvent().description("").eventId(11000)
                        .data(buildGameJson(pkg)).send(context);
            }
        }
    }

    public void reportGameDetail(String pkg) {
        StatisticsHelper.getInstance().newEvent().description("").eventId(12000)
                .data(buildGameJson(pkg)).send(context);
    }

    public void reportGameOpen(String pkg) {
        StatisticsHelper.getInstance().newEvent().description("").eventId(15000)
                .data(buildGameJson(pkg)).send(context);
    }

    public void reportAccelIconLaunch(String pkg) {
        StatisticsHelper.getInstance().newEvent().description("从加速界面点击图标启动应用").eventId(20000)
                .data(buildGameJson(pkg)).send(context);
    }

    public void reportBannerClick(int id) {
        // The id is sent as its decimal text, e.g. 7 becomes "7".
        StatisticsHelper.getInstance().newEvent().description("加速页面点击banner").eventId(21000)
                .data(String.valueOf(id)).send(context);
    }

    public void reportBigPlayersClick(int id) {
        StatisticsHelper.getInstance().newEvent().description("加速页面item下方bigplayers点击").eventId(22000)
                .data(String.valueOf(id)).send(context);
    }

    public void reportGameUse(String pkg) {
        StatisticsHelper.getInstance().newEvent().description("").eventId(17000)
                .data(buildGameJson(pkg)).send(context);
    }

    public void reportAccelPageOpen() {
        StatisticsHelper.getInstance().newEvent().description("").eventId(24000).emptyData().send(context);
    }

    public void reportStorageInfo() {
        try {
            JSONObject storage = new JSONObject();
            // Each size is divided by 1024 twice with integer division, dropping remainders, e.g.
            // 5,000,000 becomes 4; the result travels as extraData rather than data.
            storage.put("dataSize", StorageSizeUtil.getDataSize() / 1024 / 1024);
            storage.put("sdSize", StorageSizeUtil.getSdSize() / 1024 / 1024);
            StatisticsHelper.getInstance().newEvent().description("").eventId(25000)
                    .extraData(storage.toString()).send(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRankDownload() {
        StatisticsHelper.getInstance().newEvent().description("排行榜中成功下载一款游戏").eventId(26000).emptyData().send(context);
    }

    public void reportRankInstall() {
        StatisticsHelper.getInstance().newEvent().description("排行榜中成功安装一款游戏").eventId(27000).emptyData().send(context);
    }

    public void reportSearchDownload() {
        StatisticsHelper.getInstance().newEvent().description("搜索中成功下载一款游戏").eventId(28000).emptyData().send(context);
    }

    public void reportSearchInstall() {
        StatisticsHelper.getInstance().newEvent().description("搜索中成功安装一款游戏").eventId(29000).emptyData().send(context);
    }

    public void reportCategoryDownload() {
        StatisticsHelper.getInstance().newEvent().description("分类中成功下载一款游戏").eventId(30000).emptyData().send(context);
    }

    public void reportCategoryInstall() {
        StatisticsHelper.getInstance().newEvent().description("分类中成功安装一款游戏").eventId(31000).emptyData().send(context);
    }

    public void reportGameUpdate() {
        StatisticsHelper.getInstance().newEvent().description("更新一款游戏").eventId(33000).emptyData().send(context);
    }

    public void reportGamePause() {
        StatisticsHelper.getInstance().newEvent().description("启动一款游戏的暂停").eventId(32000).emptyData().send(context);
    }

    /**
     * Produces e.g. {"pkg":"a.b","uid":0,"name":"X"}, with uid always 0. Null is returned only
     * when building the JSON throws JSONException; a NullPointerException from a null game info is
     * not caught here.
     */
    private String buildGameJson(String pkg) {
        try {
            GameInfo gameInfo = GameInfoCache.companion.getGameInfo(context, pkg);
            return new JSONObject().put("pkg", pkg).put("uid", 0)
                    .put("name", gameInfo.name).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
