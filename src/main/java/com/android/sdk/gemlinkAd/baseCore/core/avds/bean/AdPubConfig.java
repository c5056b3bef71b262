/*
 * Carries the shared ad configuration mapped from backend keys, with three nested value types for
 * banner refresh, pull intervals and the close button. mainSplashFront (3), lossRatio (1.0f) and
 * bannerCover (0) get defaults from their field initializers, and closeBtn starts as an empty
 * CloseBtn, so these keep their values when the input omits their keys. biddingWin, bannerReFresh
 * and pullTime start null and stay null in that case. Getters return stored references without
 * copying.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告公共配置
 */
public class AdPubConfig {

    /**
     * Keeps the value 3 when the mainSplashFront key is absent.
     */
    @SerializedName("mainSplashFront")
    private int mainSplashFront = 3;
    /**
     * 关闭按钮配置（开关，时间）
     */
    @SerializedName("closeBtn")
    private CloseBtn closeBtn = new CloseBtn();
    /**bidding竞胜*/
    @SerializedName("biddingWin")
    private List<Integer> biddingWin;
    /**横幅广告刷新配置*/
    @SerializedName("bannerReFresh")
    private BannerRefreshConfig bannerReFresh;
    /**拉取广告间隔时间*/
    @SerializedName("pullTime")
    private PullIntervalTime pullTime;
    /**
     * Bound to the snake_case key loss_ratio, unlike the camelCase keys around it; defaults to
     * 1.0f when absent.
     */
    @SerializedName("loss_ratio")
    private float lossRatio = 1.0f;
    @SerializedName("bannerCover")
    private int bannerCover = 0;

    public int getBannerCover() {
        return bannerCover;
    }

    public BannerRefreshConfig getBannerReFresh() {
        return bannerReFresh;
    }

    /**
     * Returns the list as stored, which may be null; nothing here checks its length or its
     * contents.
     */
    public List<Integer> getBiddingWin() {
        return biddingWin;
    }

    /**
     * Non-null by default because the field starts as a new CloseBtn, unless setCloseBtn or the
     * input has put null in its place.
     */
    public CloseBtn getCloseBtn() {
        return closeBtn;
    }

    public float getLossRatio() {
        return lossRatio;
    }

    public int getMainSplashFront() {
        return mainSplashFront;
    }

    /**
     * May be null when pullTime was absent; once it is present, each interval inside defaults to
     * 0.
     */
    public PullIntervalTime getPullTime() {
        return pullTime;
    }

    public void setBannerCover(int bannerCover) {
        this.bannerCover = bannerCover;
    }

    public void setBannerReFresh(BannerRefreshConfig bannerReFresh) {
        this.bannerReFresh = bannerReFresh;
    }

    public void setBiddingWin(List<Integer> biddingWin) {
        this.biddingWin = biddingWin;
    }

    /**
     * Accepts null, which replaces the default CloseBtn instance.
     */
    public void setCloseBtn(CloseBtn closeBtn) {
        this.closeBtn = closeBtn;
    }

    public void setLossRatio(float lossRatio) {
        this.lossRatio = lossRatio;
    }

    public void setMainSplashFront(int mainSplashFront) {
        this.mainSplashFront = mainSplashFront;
    }

    public void setPullTime(PullIntervalTime pullTime) {
        this.pullTime = pullTime;
    }

    @Override
    public String toString() {
        return "AdPubConfig{" + "biddingWin=" + biddingWin + ", bannerReFresh=" + bannerReFresh + ", pullTime=" + pullTime + ", lossRatio=" + lossRatio + ", mainSplashFront=" + mainSplashFront + ", bannerCover=" + bannerCover + ", closeBtn=" + closeBtn + '}';
    }

    /**
     * 横幅广告刷新配置
     */
    public static class BannerRefreshConfig {
        /**
         * 刷新时间
         */
        @SerializedName("re_time")
        private int reTime = 0;
        /**
         * 展示区域
         */
        @SerializedName("display_area")
        private int displayArea = 0;
        /**
         * 展示时间
         */
        @SerializedName("show_time")
        private int showTime = 0;

        public int getDisplayArea() {
            return displayArea;
        }

        /**
         * All three values default to 0 when their snake_case keys (re_time, display_area,
         * show_time) are missing.
         */
        public int getReTime() {
            return reTime;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setDisplayArea(int displayArea) {
            this.displayArea = displayArea;
        }

        public void setReTime(int reTime) {
            this.reTime = reTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        @Override
        public String toString() {
            return "BannerRefreshConfig{" + "reTime=" + reTime + ", displayArea=" + displayArea + ", showTime=" + showTime + '}';
        }
    }

    /**
     * 拉取广告间隔时间
     */
    public static class PullIntervalTime {
        /**
         * These keys match the field names one to one, and each interval defaults to 0 when
         * missing.
         */
        @SerializedName("main")
        private int main = 0;
        @SerializedName("app")
        private int app = 0;
        @SerializedName("shortcut")
        private int shortcut = 0;
        /**
         * banner拉取间隔时间
         */
        @SerializedName("banner")
        private int banner = 0;

        public int getApp() {
            return app;
        }

        public int getBanner() {
            return banner;
        }

        public int getMain() {
            return main;
        }

        public int getShortcut() {
            return shortcut;
        }

        public void setApp(int app) {
            this.app = app;
        }

        public void setBanner(int banner) {
            this.banner = banner;
        }

        public void setMain(int main) {
            this.main = main;
        }

        public void setShortcut(int shortcut) {
            this.shortcut = shortcut;
        }

        @Override
        public String toString() {
            return "PullIntervalTime{" + "main=" + main + ", app=" + app + ", shortcut=" + shortcut + ", banner=" + banner + '}';
        }
    }

    /**
     * 关闭按钮
     */
    public static class CloseBtn {
        /**
         * The key is switch, which is a Java keyword, so the field is named switchValue while the
         * accessors keep the getSwitch and setSwitch names.
         */
        @SerializedName("switch")
        private int switchValue = 0;
        /**
         * Stored as a long, unlike the int switch beside it; it defaults to 0.
         */
        @SerializedName("times")
        private long times = 0;

        public int getSwitch() {
            return switchValue;
        }

        public long getTimes() {
            return times;
        }

        public void setSwitch(int switchValue) {
            this.switchValue = switchValue;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        @Override
        public String toString() {
            return "CloseBtn{" + "switch=" + switchValue + ", times=" + times + '}';
        }
    }

}
