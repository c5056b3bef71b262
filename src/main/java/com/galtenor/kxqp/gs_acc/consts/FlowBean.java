/*
 * Two traffic-type codes: 1 for ordinary flow and 2 for fast flow.
 */
package com.galtenor.kxqp.gs_acc.consts;

public class FlowBean {
    /**
     * 普通流量
     */
    public static final int TYPE_COMMON = 1;
    /**
     * 极速流量
     */
    public static final int TYPE_FAST = 2;
}
