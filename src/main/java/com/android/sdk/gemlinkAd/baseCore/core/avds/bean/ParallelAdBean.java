/*
 * Holds the state of one ad candidate during parallel loading: the loaded ad object or API JSON,
 * its platform, price, ordering values, load status and the position it belongs to. Instances
 * order through compareTo, either by price with load status breaking ties, or by okPer; this
 * instance's usePriceCompare flag picks the mode. isApiAdCacheCanUse decides whether stored API
 * data is still fresh enough to reuse. All fields are public and mutable, and none of the methods
 * synchronize.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.android.sdk.gemlinkAd.baseCore.LoadState;

import org.json.JSONObject;

/**
 * 广告的各项数据
 */
public class ParallelAdBean implements Comparable<ParallelAdBean> {
    /**
     * 广告对象
     */
    public Object adAvd;
    /**
     * JSON payload whose presence, together with apiLoadSuccessTime, decides the result of
     * isApiAdCacheCanUse.
     */
    public JSONObject adData;
    /**
     * 是否从缓存中拿的广告
     */
    public boolean fromCache = false;
    /**
     * 缓存类型
     */
    public int cacheType = 0;
    /**
     * api广告加载成功的时间
     */
    public long apiLoadSuccessTime = 0;
    /**
     * 标签
     */
    public String tag = "";
    /**
     * Defaults to the string "0", not null.
     */
    public String id = "0";
    /**
     * 广告所属平台
     */
    public int adPlat = 0;
    /**
     * 逻辑平台
     */
    public String logicPlat = "0";
    public String ty;
    /**
     * 广告价格
     */
    public int price = 0;
    /**
     * 广告优先级，级别
     */
    public int level = 0;
    /**
     * 广告超时时间
     */
    public int outTime = 0;
    /**
     * 广告加载状态
     */
    public LoadState status = LoadState.WAITING;
    /**
     * 广告第几组对应的数组下标
     */
    public int arrayIndex = 0;
    /**
     * 广告请求的顺序
     */
    public int requestOrder = 0;
    /**
     * 是否为竞胜广告
     */
    public boolean competeAd = false;
    /**
     * 线程调度的顺序
     */
    public int threadLoadIndex = 0;
    public int v4XDiff = 0;
    /**
     * 广告所在位置
     */
    public String beanPosition;
    /**
     * 当前广告展示位置
     */
    public String showPosition;
    /**
     * 广告id
     */
    public String adId;
    /**
     * 代码位id
     */
    public Integer codeId;
    /**
     * 是否使用价格比较
     */
    public boolean usePriceCompare = true;
    /**
     * 是否立即展示（1 立即展示）
     */
    public int isNow = 0;
    /**
     * 不使用价格比较时的排序依据
     */
    public int okPer = 0;
    public String v4XVal = "";
    /**
     * 轮循次数
     */
    public int loopIndex = 1;

    /**
     * 价格比较时价格高者排前，-1 视为最高，同价时已加载成功者排前；否则按 okPer 从高到低
     */
    @Override
    public int compareTo(ParallelAdBean parallelAdBean) {
        // Only this instance's flag selects the mode, so all beans sorted together should share
        // the same usePriceCompare setting for the order to stay consistent.
        if (this.usePriceCompare) {
            int otherPrice = parallelAdBean.price;
            // A price of -1 ranks first. When the other price is -1, this returns 1 unless
            // this.price is also -1, in which case the prices count as equal.
            if (otherPrice != -1 || this.price == -1) {
                int ownPrice = this.price;
                if (ownPrice == -1 && otherPrice != -1) {
                    return -1;
                }
                // For example, this price 500 against another at 300 returns -1, so this sorts
                // earlier in an ascending sort. This 300 against another at 500 skips this block
                // and falls through to return 1.
                if (otherPrice <= ownPrice) {
                    if (otherPrice < ownPrice) {
                        return -1;
                    }
                    // At equal prices only load status decides. This ranks ahead if it loaded and
                    // the other did not; 0 if neither or both loaded; 1 if only the other loaded.
                    if (parallelAdBean.status != LoadState.LOAD_SUCCESS) {
                        if (this.status == LoadState.LOAD_SUCCESS) {
                            return -1;
                        }
                        return 0;
                    }
                    if (this.status == LoadState.LOAD_SUCCESS) {
                        return 0;
                    }
                }
            }
        } else if (parallelAdBean.okPer < this.okPer) {
            return -1;
        } else if (parallelAdBean.okPer == this.okPer) {
            return 0;
        }
        // Shared fall-through, reached whenever the other bean outranks this one in either mode.
        // That includes the case where only the other price is -1, and equal prices where only the
        // other bean has loaded.
        return 1;
    }

    public String getAdId() {
        return adId;
    }

    public Object getAdAvd() {
        return this.adAvd;
    }

    public JSONObject getAdData() {
        return this.adData;
    }

    public int getAdPlat() {
        return this.adPlat;
    }

    public long getApiLoadSuccessTime() {
        return this.apiLoadSuccessTime;
    }

    public int getArrayIndex() {
        return this.arrayIndex;
    }

    public String getBeanPosition() {
        return this.beanPosition;
    }

    public int getCacheType() {
        return this.cacheType;
    }

    public Integer getCodeId() {
        return codeId;
    }

    public boolean getFromCache() {
        return this.fromCache;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Turns the int isNow into a boolean. Only the value 1 counts as true, so 0, 2 or -1 all read
     * as false.
     */
    public boolean getIs_now() {
        return this.isNow == 1;
    }

    public int getLevel() {
        return this.level;
    }

    public String getLogicPlat() {
        return this.logicPlat;
    }

    public int getLoopIndex() {
        return loopIndex;
    }

    public int getOk_per() {
        return this.okPer;
    }

    public int getOut_time() {
        return this.outTime;
    }

    public int getPrice() {
        return this.price;
    }

    public int getRequestOrder() {
        return this.requestOrder;
    }

    public String getShowPosition() {
        return this.showPosition;
    }

    public LoadState getStatus() {
        return this.status;
    }

    public String getTag() {
        return this.tag;
    }

    public int getThreadLoadIndex() {
        return this.threadLoadIndex;
    }

    public String getTy() {
        return this.ty;
    }

    public int getV4_x_diff() {
        return this.v4XDiff;
    }

    public String getV4_x_val() {
        return this.v4XVal;
    }

    /**
     * Fresh when adData exists and less than one hour (3,600,000 ms) has passed since
     * apiLoadSuccessTime. For example, a bean loaded at t and checked at t + 3,599,999 ms gives
     * true, and at t + 3,600,000 ms gives false. With apiLoadSuccessTime left at 0, the difference
     * equals the current epoch time, so the check fails.
     */
    public boolean isApiAdCacheCanUse() {
        return this.adData != null && System.currentTimeMillis() - this.apiLoadSuccessTime < 3600000L;
    }

    public boolean isCompeteAd() {
        return this.competeAd;
    }

    public boolean isUsePriceCompare() {
        return this.usePriceCompare;
    }

    public void setAdAvd(Object adAvd) {
        this.adAvd = adAvd;
    }

    public void setAdData(JSONObject adData) {
        this.adData = adData;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdPlat(int adPlat) {
        this.adPlat = adPlat;
    }

    public void setApiLoadSuccessTime(long apiLoadSuccessTime) {
        this.apiLoadSuccessTime = apiLoadSuccessTime;
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    public void setBeanPosition(String beanPosition) {
        this.beanPosition = beanPosition;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public void setCodeId(Integer codeId) {
        this.codeId = codeId;
    }

    public void setCompeteAd(boolean competeAd) {
        this.competeAd = competeAd;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the raw int, and getIs_now maps it to a boolean afterwards.
     */
    public void setIs_now(int is_now) {
        this.isNow = is_now;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogicPlat(String logicPlat) {
        this.logicPlat = logicPlat;
    }

    public void setLoopIndex(int loopIndex) {
        this.loopIndex = loopIndex;
    }

    public void setOk_per(int ok_per) {
        this.okPer = ok_per;
    }

    public void setOut_time(int out_time) {
        this.outTime = out_time;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRequestOrder(int requestOrder) {
        this.requestOrder = requestOrder;
    }

    public void setShowPosition(String showPosition) {
        this.showPosition = showPosition;
    }

    /**
     * Changing status does not reorder a list that is already sorted; at equal prices, the list
     * must be sorted again before the new status affects its order.
     */
    public void setStatus(LoadState status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThreadLoadIndex(int threadLoadIndex) {
        this.threadLoadIndex = threadLoadIndex;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public void setUsePriceCompare(boolean usePriceCompare) {
        this.usePriceCompare = usePriceCompare;
    }

    public void setV4_x_diff(int v4_x_diff) {
        this.v4XDiff = v4_x_diff;
    }

    public void setV4_x_val(String v4_x_val) {
        this.v4XVal = v4_x_val;
    }

    @Override
    public String toString() {
        // Includes hashCode(), which is Object's identity hash because this class does not
        // override it, so instances whose printed fields match can still be told apart.
        return "ParallelAdBean{codeId=" + codeId + ", beanPosition=" + beanPosition + ", adPlat=" + adPlat + ", logicPlat=" + logicPlat + ", id=" + id + ", ty=" + ty + ", fromCache=" + fromCache + ", cacheType=" + cacheType + ", showPosition=" + showPosition + ", level=" + level + ", adId='" + adId + '\'' + ", price=" + price + ", out_time=" + outTime + ", is_now=" + isNow + ", status=" + status + ", threadLoadIndex=" + threadLoadIndex + ", v4_x_val=" + v4XVal + ", v4_x_diff=" + v4XDiff + ", arrayIndex=" + arrayIndex + ", requestOrder=" + requestOrder + ", isCompeteAd=" + competeAd + ", ok_per=" + okPer + ", tag=" + tag + ", adData=" + adData + ", loopIndex=" + loopIndex + ", hashCode=" + hashCode() + '}';
    }
}
