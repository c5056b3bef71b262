/*
 * Mirrors ReginBean's connection fields as a separate record, with extra type, delay and
 * localDelay values, and converts in both directions. The Gson annotation on pwd means JSON parsed
 * with Gson fills pwd from an "up" key. buildReginBean and toReginBeanInfo copy the same shared
 * set of fields one by one, so anything outside that set keeps its default on the new object.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

public class ReginBeanIpInfo {
    public int sort;
    public int avail;
    public String id;
    public int type;
    public String region;
    public String ip;
    public String port;
    public String key;
    /**
     * Gson reads and writes this field under the JSON name "up". An incoming "up" value therefore
     * lands in pwd, and buildReginBean copies it to ReginBean.pwd, not ReginBean.up.
     */
    @SerializedName(value = "up")
    public String pwd;
    public String user;
    public float timeDelay;
    public int appType;
    public int state;
    public int pri;
    public int aTry;
    public String extIp;
    public String extUsr;
    public String extPwd;
    public int extType;
    public int extPort;

    public String groupid;
    public int vipgroup;
    public int is_hide;
    public String outUp;
    //是否支持kcp
    public int supportKcp;
    public String spareProxyId;
    /**
     * delay here is an int while ReginBean.delay is a String; neither conversion copies it.
     */
    public int delay;

    @Override
    public String toString() {
        return "ReginBeanIpInfo{" +
                "sort=" + sort +
                ", avail=" + avail +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", region='" + region + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", key='" + key + '\'' +
                ", pwd='" + pwd + '\'' +
                ", user='" + user + '\'' +
                ", timeDelay=" + timeDelay +
                ", appType=" + appType +
                ", state=" + state +
                ", pri=" + pri +
                ", aTry=" + aTry +
                ", extIp='" + extIp + '\'' +
                ", extUsr='" + extUsr + '\'' +
                ", extPwd='" + extPwd + '\'' +
                ", extType=" + extType +
                ", extPort=" + extPort +
                ", groupid='" + groupid + '\'' +
                ", vipgroup=" + vipgroup +
                ", is_hide=" + is_hide +
                ", outUp='" + outUp + '\'' +
                ", supportKcp=" + supportKcp +
                ", spareProxyId='" + spareProxyId + '\'' +
                ", delay='" + delay + '\'' +
                ", localDelay='" + localDelay + '\'' +
                '}';
    }

    //本地延迟
    public int localDelay;
    /**
     * Produces a new ReginBean from this record without type, delay or localDelay. ReginBean-only
     * fields such as name, up, plugin and isTempUseVip keep their defaults, and isVip stays
     * TYP_IS_COMMON. Because pwd is copied, a non-empty pwd alone meets isValid's password
     * condition on the result.
     */
    public ReginBean buildReginBean(){
        ReginBean reginBean = new ReginBean();
        reginBean.id = this.id;
        reginBean.sort = this.sort;
        reginBean.avail = this.avail;
        reginBean.region = this.region;
        reginBean.ip = this.ip;
        reginBean.port = this.port;
        reginBean.key = this.key;
        reginBean.pwd = this.pwd;
        reginBean.user = this.user;
        reginBean.timeDelay = this.timeDelay;
        reginBean.appType = this.appType;
        reginBean.state = this.state;
        reginBean.pri = this.pri;
        reginBean.aTry = this.aTry;
        reginBean.extIp = this.extIp;
        reginBean.extUsr = this.extUsr;
        reginBean.extPwd = this.extPwd;
        reginBean.extType = this.extType;
        reginBean.extPort = this.extPort;
        reginBean.groupid = this.groupid;
        reginBean.vipgroup = this.vipgroup;
        reginBean.is_hide = this.is_hide;
        reginBean.outUp = this.outUp;
        reginBean.supportKcp = this.supportKcp;
        reginBean.spareProxyId = this.spareProxyId;
        return reginBean;
    }

    /**
     * Static inverse of buildReginBean over the same fields; reginBean must be non-null. Only
     * ReginBean.pwd is copied, so an entry whose password sits only in up comes back without it,
     * and type, delay and localDelay stay 0.
     */
    public static ReginBeanIpInfo toReginBeanInfo(ReginBean reginBean) {
        ReginBeanIpInfo reginBeanIpInfo = new ReginBeanIpInfo();
        reginBeanIpInfo.id = reginBean.id;
        reginBeanIpInfo.sort = reginBean.sort;
        reginBeanIpInfo.avail = reginBean.avail;
        reginBeanIpInfo.region = reginBean.region;
        reginBeanIpInfo.ip = reginBean.ip;
        reginBeanIpInfo.port = reginBean.port;
        reginBeanIpInfo.key = reginBean.key;
        reginBeanIpInfo.pwd = reginBean.pwd;
        reginBeanIpInfo.user = reginBean.user;
        reginBeanIpInfo.timeDelay = reginBean.timeDelay;
        reginBeanIpInfo.appType = reginBean.appType;
        reginBeanIpInfo.state = reginBean.state;
        reginBeanIpInfo.pri = reginBean.pri;
        reginBeanIpInfo.aTry = reginBean.aTry;
        reginBeanIpInfo.extIp = reginBean.extIp;
        reginBeanIpInfo.extUsr = reginBean.extUsr;
        reginBeanIpInfo.extPwd = reginBean.extPwd;
        reginBeanIpInfo.extType = reginBean.extType;
        reginBeanIpInfo.extPort = reginBean.extPort;
        reginBeanIpInfo.groupid = reginBean.groupid;
        reginBeanIpInfo.vipgroup = reginBean.vipgroup;
        reginBeanIpInfo.is_hide = reginBean.is_hide;
        reginBeanIpInfo.outUp = reginBean.outUp;
        reginBeanIpInfo.supportKcp = reginBean.supportKcp;
        reginBeanIpInfo.spareProxyId = reginBean.spareProxyId;
        return reginBeanIpInfo;
    }

}
