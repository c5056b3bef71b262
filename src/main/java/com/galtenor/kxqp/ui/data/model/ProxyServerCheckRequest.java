/*
 * Gson model of a proxy check request for one game package, with four optional endpoints: special,
 * game, download and login. Each xxxToCheck method reports whether its endpoint was supplied,
 * since an absent JSON object leaves the field null. IpInfo holds a host, a port kept as a string,
 * a city label and the proxy tier.
 */
package com.galtenor.kxqp.ui.data.model;

import com.google.gson.annotations.SerializedName;

public class ProxyServerCheckRequest {

    /**
     * specialIpInfo : {"ip":"203.0.113.1","port":"1080","city":"深圳(电信)","isVipInfo":1}
     * gamePkg : aaa
     * gameIpInfo : {"ip":"203.0.113.10","port":"443","city":"深圳(电信)","isVipInfo":1}
     * downloadIpInfo : {"ip":"203.0.113.10","port":"26732","city":"深圳","isVipInfo":2}
     * loginIpInfo : {"ip":"203.0.113.10","port":"9821","city":"深圳","isVipInfo":2}
     */

    @SerializedName(value = "specialIpInfo")
    public IpInfo specialIpInfo;
    @SerializedName(value = "gamePkg")
    public String gamePkg;
    @SerializedName(value = "gameIpInfo")
    public IpInfo gameIpInfo;
    @SerializedName(value = "downloadIpInfo")
    public IpInfo downloadIpInfo;
    @SerializedName(value = "loginIpInfo")
    public IpInfo loginIpInfo;

    public boolean specialToCheck() {
        return specialIpInfo != null;
    }

    public boolean gameToCheck() {
        return gameIpInfo != null;
    }

    public boolean downloadToCheck() {
        return downloadIpInfo != null;
    }

    public boolean loginToCheck() {
        return loginIpInfo != null;
    }

    /**
     * isVipInfo takes VIP_PROXY (1) or COMMON_PROXY (2); the port stays a string, so any numeric
     * parsing or range check is left to the caller.
     */
    public static class IpInfo {
        /**
         * ip : 203.0.113.1
         * port : 1080
         * city : 深圳(电信)
         * isVipInfo : 1
         */

        @SerializedName(value = "ip")
        public String ip;
        @SerializedName(value = "port")
        public String port;
        @SerializedName(value = "city")
        public String city;
        @SerializedName(value = "isVipInfo")
        public int isVipInfo;

        /**
         * No-argument form for when fields are filled one by one; all fields start null or 0.
         */
        public IpInfo() {
        }

        public IpInfo(String ip, String port, String city, int isVipInfo) {
            this.ip = ip;
            this.port = port;
            this.city = city;
            this.isVipInfo = isVipInfo;
        }

        /**
         * 高级代理
         */
        public static final int VIP_PROXY = 1;

        /**
         * 普通代理
         */
        public static final int COMMON_PROXY = 2;

        @Override
        public String toString() {
            return "IpInfo{" +
                    "ip='" + ip + '\'' +
                    ", port='" + port + '\'' +
                    ", city='" + city + '\'' +
                    ", isVipInfo=" + isVipInfo +
                    '}';
        }
    }
}
