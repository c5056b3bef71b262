package com.galtenor.kxqp.ui.data.model;

/**
 * <p>Description：线路列表网络连接信息</p>
 */

public class NetworkConnectionInfo {

    /**
     * 加速比例
     */
    public int accelerate = 90;
    /**
     * 丢包率
     */
    public int lose = 0;
    /**
     * 延时
     */
    public int diff;
}
