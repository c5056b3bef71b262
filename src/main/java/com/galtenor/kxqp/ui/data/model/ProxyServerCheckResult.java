/*
 * Gson model of a proxy check reply; the JSON keys game, special, login and download fill the four
 * fields, and a key missing from the reply leaves its field null.
 */
package com.galtenor.kxqp.ui.data.model;

import com.google.gson.annotations.SerializedName;

public class ProxyServerCheckResult {

    @SerializedName(value = "game")
    public ShowProxyInfoBean gameProxy;
    @SerializedName(value = "special")
    public ShowProxyInfoBean specialProxy;
    @SerializedName(value = "login")
    public ShowProxyInfoBean loginProxy;
    @SerializedName(value = "download")
    public ShowProxyInfoBean downloadProxy;

    @Override
    public String toString() {
        return "ProxyServerCheckResult{" +
                "gameProxy=" + gameProxy +
                ", specialProxy=" + specialProxy +
                ", loginProxy=" + loginProxy +
                ", downloadProxy=" + downloadProxy +
                '}';
    }
}
