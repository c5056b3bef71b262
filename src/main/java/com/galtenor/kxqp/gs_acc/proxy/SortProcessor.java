/*
 * Sorts a copy of the region list so that entries with aTry above zero come first, each group
 * ordered by ascending pri. It then hands the sorted copy to the next step of the chain and
 * returns whatever the chain returns.
 */
package com.galtenor.kxqp.gs_acc.proxy;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地区排序
 */
public class SortProcessor implements RegionProcessor {

    private static final String TAG = "SortProcessor";

    @Override
    public List<ReginBean> process(List<ReginBean> list, RegionProcessChain chain) {
        LogUtil2.i(TAG, "SortProcessor/process() called with: thread = 【" + Thread.currentThread() + "】, list = 【" + list + "】, chain = 【" + chain + "】");
        // The sort runs on a new list, so the caller's list keeps its order. The same ReginBean
        // references are shared between both lists.
        List<ReginBean> dataList = new ArrayList<>();
        dataList.addAll(list);
        Collections.sort(dataList, new Comparator<ReginBean>() {
            @Override
            public int compare(ReginBean o1, ReginBean o2) {
                // Entries whose aTry is 0 or less are placed after the others. Within each group
                // entries are ordered by ascending pri.
                boolean noTry1 = o1.aTry <= 0;
                boolean noTry2 = o2.aTry <= 0;
                if (noTry1 != noTry2) {
                    // Example: comparing an entry with aTry 0 against one with aTry 3 returns 1,
                    // so the aTry 0 entry sorts later even when its pri is smaller.
                    return noTry1 ? 1 : -1;
                }
                return o1.pri - o2.pri;
            }
        });
        // The sorted copy is what later processors receive and what finally returns up the chain.
        return chain.process(dataList);
    }
}
