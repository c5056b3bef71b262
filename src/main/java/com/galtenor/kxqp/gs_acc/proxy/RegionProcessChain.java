/*
 * Passes a ReginBean list through processors in the order they were added. Each processor receives
 * this chain and moves on to the next one by calling process again, which advances index. Once
 * index passes the last processor, the list comes back unchanged, and each processor's return
 * value flows back up to the first caller. index is never reset, so one chain instance walks its
 * processors only once.
 */
package com.galtenor.kxqp.gs_acc.proxy;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地域处理链
 */
public class RegionProcessChain {

    private static final String TAG = "RegionProcessChain";
    private List<RegionProcessor> processors;
    private int index;

    public RegionProcessChain() {
        this.processors = new ArrayList<>();
    }

    /**
     * 添加数据处理器
     */
    public void addProcessor(RegionProcessor processor) {
        // Nulls are rejected here, so process() never pulls a null processor out of the list.
        if(null == processor) {
            throw new IllegalArgumentException("processor == null");
        }
        processors.add(processor);
    }

    /**
     * 使用处理器处理数据
     */
    public List<ReginBean> process(List<ReginBean> list) {
        LogUtil2.i(TAG, "RegionProcessChain/process() called with: thread = 【" + Thread.currentThread() + "】, list = 【" + list + "】");
        // Example: with two processors, the first call runs processor 0 and sets index to 1. Its
        // callback runs processor 1 and sets index to 2, and the third call returns the list
        // unchanged.
        if(index < processors.size())
            return processors.get(index++).process(list, this);
        else
            return list;
    }
}
