/*
 * Wraps one group of ads as a generic list plus the group's index, which starts at -1 until
 * setArrayIndex assigns one. beanList starts as an empty ArrayList, and setBeanList swaps in the
 * caller's list reference without copying it.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告分组数据结构
 */
public class ParallelArrayBean<T> {
    /**
     * 分组的下标
     */
    public int arrayIndex = -1;
    /**
     * 分组中的广告数组
     */
    public List<T> beanList = new ArrayList<>();

    public int getArrayIndex() {
        return this.arrayIndex;
    }

    public List<T> getBeanList() {
        return this.beanList;
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    public void setBeanList(List<T> beanList) {
        this.beanList = beanList;
    }

    @Override
    public String toString() {
        return "ParallelArrayBean{" + "arrayIndex=" + this.arrayIndex + ", beanList=" + this.beanList + '}';
    }
}
