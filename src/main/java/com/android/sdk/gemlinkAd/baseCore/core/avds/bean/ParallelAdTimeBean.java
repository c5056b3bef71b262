/*
 * Groups time-control settings by ad kind: splash and insert each use a FrequencyBean, and banner
 * uses a BannerBean holding one pause interval. A FrequencyBean keeps a time, min and jump value
 * for each of seven scenes (main, app, short, home, switch, cache, notify), which makes 21 ints,
 * all 0 by default. Only pause_interval carries an explicit SerializedName key, and the
 * FrequencyBean accessors use snake_case names such as getMain_time.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 广告时间控制bean
 */
public class ParallelAdTimeBean {
    /**开屏广告控制时间*/
    public FrequencyBean splash;
    /**插屏广告控制时间*/
    public FrequencyBean insert;
    /**横幅广告控制时间*/
    public BannerBean banner;

    /**
     * Any of banner, insert and splash may be null when never set, since nothing here creates
     * default instances for them.
     */
    public BannerBean getBanner() {
        return banner;
    }

    public FrequencyBean getInsert() {
        return insert;
    }

    public FrequencyBean getSplash() {
        return splash;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public void setInsert(FrequencyBean insert) {
        this.insert = insert;
    }

    public void setSplash(FrequencyBean splash) {
        this.splash = splash;
    }

    @Override
    public String toString() {
        return "ParallelAdTimeBean(splash=" + splash + ", insert=" + insert + ", banner=" + banner + ')';
    }

    /**
     * 横幅控制配置
     */
    public static class BannerBean {
        /**
         * 横幅暂停时间间隔
         */
        @SerializedName("pause_interval")
        private int pauseInterval = 0;

        /**
         * Returns 0 when the pause_interval key was absent.
         */
        public int getPauseInterval() {
            return pauseInterval;
        }

        public void setPauseInterval(int pauseInterval) {
            this.pauseInterval = pauseInterval;
        }

        @Override
        public String toString() {
            return "BannerBean(pauseInterval=" + pauseInterval + ')';
        }
    }

    /**
     * 开屏/插屏控制配置，各场景分别有 time、min、jump 三项
     */
    public static class FrequencyBean {
        /**
         * Fields are camelCase, while the accessors and toString use the snake_case form, for
         * example mainTime as getMain_time and main_time.
         */
        public int mainTime = 0;
        public int mainMin = 0;
        public int mainJump = 0;
        public int appTime = 0;
        public int appMin = 0;
        public int appJump = 0;
        public int shortTime = 0;
        public int shortMin = 0;
        public int shortJump = 0;
        public int homeTime = 0;
        public int homeMin = 0;
        public int homeJump = 0;
        public int switchTime = 0;
        public int switchMin = 0;
        public int switchJump = 0;
        public int cacheTime = 0;
        public int cacheMin = 0;
        public int cacheJump = 0;
        public int notifyTime = 0;
        public int notifyMin = 0;
        public int notifyJump = 0;

        /**
         * Accessors are listed alphabetically by scene rather than in field order, and each
         * returns its field directly with no unit conversion.
         */
        public int getApp_jump() {
            return appJump;
        }

        public int getApp_min() {
            return appMin;
        }

        public int getApp_time() {
            return appTime;
        }

        public int getCache_jump() {
            return cacheJump;
        }

        public int getCache_min() {
            return cacheMin;
        }

        public int getCache_time() {
            return cacheTime;
        }

        public int getHome_jump() {
            return homeJump;
        }

        public int getHome_min() {
            return homeMin;
        }

        public int getHome_time() {
            return homeTime;
        }

        public int getMain_jump() {
            return mainJump;
        }

        public int getMain_min() {
            return mainMin;
        }

        public int getMain_time() {
            return mainTime;
        }

        public int getNotify_jump() {
            return notifyJump;
        }

        public int getNotify_min() {
            return notifyMin;
        }

        public int getNotify_time() {
            return notifyTime;
        }

        public int getShort_jump() {
            return shortJump;
        }

        public int getShort_min() {
            return shortMin;
        }

        public int getShort_time() {
            return shortTime;
        }

        public int getSwitch_jump() {
            return switchJump;
        }

        public int getSwitch_min() {
            return switchMin;
        }

        public int getSwitch_time() {
            return switchTime;
        }

        /**
         * Setters store values as given with no range check, so zero or negative values pass
         * through unchanged.
         */
        public void setApp_jump(int appJump) {
            this.appJump = appJump;
        }

        public void setApp_min(int appMin) {
            this.appMin = appMin;
        }

        public void setApp_time(int appTime) {
            this.appTime = appTime;
        }

        public void setCache_jump(int cacheJump) {
            this.cacheJump = cacheJump;
        }

        public void setCache_min(int cacheMin) {
            this.cacheMin = cacheMin;
        }

        public void setCache_time(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public void setHome_jump(int homeJump) {
            this.homeJump = homeJump;
        }

        public void setHome_min(int homeMin) {
            this.homeMin = homeMin;
        }

        public void setHome_time(int homeTime) {
            this.homeTime = homeTime;
        }

        public void setMain_jump(int mainJump) {
            this.mainJump = mainJump;
        }

        public void setMain_min(int mainMin) {
            this.mainMin = mainMin;
        }

        public void setMain_time(int mainTime) {
            this.mainTime = mainTime;
        }

        public void setNotify_jump(int notifyJump) {
            this.notifyJump = notifyJump;
        }

        public void setNotify_min(int notifyMin) {
            this.notifyMin = notifyMin;
        }

        public void setNotify_time(int notifyTime) {
            this.notifyTime = notifyTime;
        }

        public void setShort_jump(int shortJump) {
            this.shortJump = shortJump;
        }

        public void setShort_min(int shortMin) {
            this.shortMin = shortMin;
        }

        public void setShort_time(int shortTime) {
            this.shortTime = shortTime;
        }

        public void setSwitch_jump(int switchJump) {
            this.switchJump = switchJump;
        }

        public void setSwitch_min(int switchMin) {
            this.switchMin = switchMin;
        }

        public void setSwitch_time(int switchTime) {
            this.switchTime = switchTime;
        }

        @Override
        public String toString() {
            // Prints all 21 values in field order, scene by scene, using the snake_case names.
            return "FrequencyBean(main_time=" + mainTime + ", main_min=" + mainMin + ", main_jump=" + mainJump + ", app_time=" + appTime + ", app_min=" + appMin + ", app_jump=" + appJump + ", short_time=" + shortTime + ", short_min=" + shortMin + ", short_jump=" + shortJump + ", home_time=" + homeTime + ", home_min=" + homeMin + ", home_jump=" + homeJump + ", switch_time=" + switchTime + ", switch_min=" + switchMin + ", switch_jump=" + switchJump + ", cache_time=" + cacheTime + ", cache_min=" + cacheMin + ", cache_jump=" + cacheJump + ", notify_time=" + notifyTime + ", notify_min=" + notifyMin + ", notify_jump=" + notifyJump + ')';
        }
    }
}
