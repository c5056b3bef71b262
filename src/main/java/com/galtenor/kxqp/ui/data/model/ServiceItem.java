/*
 * Support entry with a label, a link and its numeric link type.
 */
package com.galtenor.kxqp.ui.data.model;

/**
 * <p>Description：客服条目信息</p>
 */

public class ServiceItem {
    public String label;
    public int link_type;
    public String link;

}
