package com.galtenor.kxqp.gs_acc.bean;

/** The nodes a game is about to use, sent to the server for a check before the proxy is switched. */
public class ProxyServerCheckRequest {
    public String gamePkg;
    public String operatorIp;
    public IpInfo gameIpInfo;
    public IpInfo specialIpInfo;
    public IpInfo loginIpInfo;
    public IpInfo downloadIpInfo;
    public GpIpInfo deloyLoginIpInfo;
    public GpIpInfo deloyDownIpInfo;

    public static class IpInfo {
        public String city;
        public String ip;
        public String port;
        /** 1: a VIP node, 2: a common one. */
        public int isVipInfo;
    }

    /** A Google Play login or download node. */
    public static class GpIpInfo extends IpInfo {
        /** 1: the public GP node. */
        public int isPublic;
    }

}
