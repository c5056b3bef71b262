/*
 * Describes one set of download routes: a primary and a backup DownloadPort for each of two user
 * tiers, chosen by userIpType. Only the value 1 (TO_USER_VIP) picks the vip pair; 2, the default 0
 * and any other value pick the common pair. getDownloadPort, getBackupDownloadPort, isValid and
 * resetUserDownloadPort all use that same test, so they read and write one consistent slot. The
 * static bindGameAndDownloadPort keeps a per-game "ip:port" string in the "last_app_bind_proxy"
 * preferences store. It writes that string for a complete port and removes it in the cases shown
 * below.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.util.SpUtils;

/**
 * app下载线路
 */
public class DownloadAreaBean {

    public static final int TO_USER_COMMON = 2;
    public static final int TO_USER_VIP = 1;
    public DownloadPort common;
    public DownloadPort commonBackup;
    public DownloadPort vip;
    public DownloadPort vipBackup;
    public int userIpType;

    @Override
    public String toString() {
        return "DownloadAreaBean{" +
                "common=" + common +
                ", vip=" + vip +
                '}';
    }

    public static void bindGameAndDownloadPort(Context context, String gameId, DownloadPort downloadPort) {
        if (downloadPort != null && !TextUtils.isEmpty(gameId)) {
            if (!TextUtils.isEmpty(gameId) && downloadPort != null && !TextUtils.isEmpty(downloadPort.ip) && !TextUtils.isEmpty(downloadPort.port)
                    && !TextUtils.isEmpty(downloadPort.up) && !TextUtils.isEmpty(downloadPort.key)) {
                String info = downloadPort.ip + ":" + downloadPort.port;
                SpUtils.getInstance(context, "last_app_bind_proxy").putString(gameId + "_download", info);
            } else if (!TextUtils.isEmpty(gameId) && TextUtils.isEmpty(downloadPort.ip) && TextUtils.isEmpty(downloadPort.port)
                    && !TextUtils.isEmpty(SpUtils.getInstance(context, "last_app_bind_proxy").getString(gameId + "_download", ""))) {
                // Reached only when ip and port are both empty and an entry exists. A port with
                // just one of them empty, or one missing only up or key, leaves the stored value
                // as it was.
                SpUtils.getInstance(context, "last_app_bind_proxy").remove(gameId + "_download");
            }
        } else {
            // A null port clears any entry already stored for the game.
            if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(SpUtils.getInstance(context, "last_app_bind_proxy").getString(gameId + "_download", ""))) {
                SpUtils.getInstance(context, "last_app_bind_proxy").remove(gameId + "_download");
            }
        }
    }

    public DownloadPort getDownloadPort() {
        if (userIpType == TO_USER_VIP) {
            return vip;
        } else {
            return common;
        }
    }

    public DownloadPort getBackupDownloadPort() {
        if (userIpType == TO_USER_VIP) {
            return vipBackup;
        } else {
            return commonBackup;
        }
    }

    /**
     * Checks only the primary port of the current tier; a valid backup never makes the bean valid.
     */
    public boolean isValid() {
        DownloadPort downloadPort = getDownloadPort();
        if (downloadPort != null && downloadPort.isValid()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes only the current tier's slot, so changing userIpType afterwards makes getDownloadPort
     * read the other one.
     */
    public void resetUserDownloadPort(DownloadPort port) {
        if (userIpType == TO_USER_VIP) {
            vip = port;
        } else {
            common = port;
        }
    }

    public static class DownloadPort {
        public String id;
        public String ip;
        public String port;
        public String key;
        public String up;
        public String sort;
        public String user;
        public String avail;
        public String region;
        public String is_hide;
        public String plugin;
        public String pluginOptions;

        /**
         * Needs the same four fields that bindGameAndDownloadPort checks before storing; the other
         * fields are not consulted.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(up) && !TextUtils.isEmpty(key);
        }

        @Override
        public String toString() {
            return "DownloadPort{" +
                    "id='" + id + '\'' +
                    ", ip='" + ip + '\'' +
                    ", port='" + port + '\'' +
                    ", key='" + key + '\'' +
                    ", up='" + up + '\'' +
                    ", sort='" + sort + '\'' +
                    ", user='" + user + '\'' +
                    ", avail='" + avail + '\'' +
                    ", region='" + region + '\'' +
                    ", is_hide='" + is_hide + '\'' +
                    ", plugin='" + plugin + '\'' +
                    ", pluginOptions='" + pluginOptions + '\'' +
                    '}';
        }
    }
}
