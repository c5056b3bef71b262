package com.galtenor.kxqp.gs_acc.proxy;

import com.galtenor.kxqp.gs_acc.bean.ReginBean;

import java.util.List;

/**
 * 地域列表数据处理器
 */
public interface RegionProcessor {

    /**
     * 数据处理
     */
    List<ReginBean> process(List<ReginBean> list, RegionProcessChain chain);
}
