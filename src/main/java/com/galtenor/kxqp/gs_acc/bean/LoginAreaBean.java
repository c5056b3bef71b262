/*
 * Holds two candidate login nodes, common and vip, and userIpType decides which one
 * getDownloadPort returns, resetUserDownloadPort replaces and isValid checks. The static
 * bindGameAndDlPort stores a game's node as "ip:port" in the "last_app_bind_proxy" preferences
 * under the key "<pkg>_dl" and also sends it to LBService in this app's package. When the node is
 * null, or has neither ip nor port, it removes that stored entry instead.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.util.AssetServiceUtils;

public class LoginAreaBean {
    /**
     * 登录节点（IP和端口）
     */
    public DownloadPort common;
    public DownloadPort vip;
    /** 指定vip、普通的选线：1 为 vip，其他为 common */
    public int userIpType;
    /**
     * Only 1 selects vip. TO_USER_COMMON is 2, but every other value, including the default 0,
     * selects common as well.
     */
    public static final int TO_USER_VIP = 1;
    public static final int TO_USER_COMMON = 2;

    /**
     * False when the selected node is null or any of its ip, port, up or key is empty. The
     * unselected node is never checked, so a valid common with a null vip passes while userIpType
     * is not 1.
     */
    public boolean isValid() {
        DownloadPort downloadPort = getDownloadPort();
        return downloadPort != null && downloadPort.isValid();
    }

    @Override
    public String toString() {
        return "LoginAreaBean{" +
                "common=" + common +
                ", vip=" + vip +
                '}';
    }

    /**
     * 绑定游戏pkg和游戏下载服务器到本地
     * */
    public static void bindGameAndDlPort(Context context, String gamePkg,
                                         LoginAreaBean.DownloadPort downloadPort) {
        // An empty gamePkg makes the whole call do nothing, because every branch needs a package
        // to build the key.
        if(downloadPort != null && !TextUtils.isEmpty(gamePkg)){
            //ip:port ip、端口都有值得一起才更新
            if(!TextUtils.isEmpty(gamePkg) && downloadPort != null
                    && !TextUtils.isEmpty(downloadPort.ip) && !TextUtils.isEmpty(downloadPort.port)
                    && !TextUtils.isEmpty(downloadPort.up) && !TextUtils.isEmpty(downloadPort.key)) {
                // The preference value holds only ip and port; up and key are required for the
                // update but are not stored.
                String newDownloadPort = downloadPort.ip + ":" + downloadPort.port;
                SpUtils.getInstance(context, "last_app_bind_proxy").putString(gamePkg+"_dl", newDownloadPort);
                // The action is this app's package name plus ".action.upload.dl.ip.port". The
                // explicit component sends it only to LBService in the same package.
                Intent gameServiceIntent = new Intent(context.getPackageName() + ".action.upload.dl.ip.port");
                gameServiceIntent.setComponent(new ComponentName(context.getPackageName(), "com.android.ggapsvc.LBService"));
                gameServiceIntent.putExtra("pkg_name", gamePkg);
                gameServiceIntent.putExtra("ip_port", downloadPort.ip + ":" + downloadPort.port);
                AssetServiceUtils.startServiceSafely(context, gameServiceIntent);

            } else if(!TextUtils.isEmpty(gamePkg) && TextUtils.isEmpty(downloadPort.ip)
                    && TextUtils.isEmpty(downloadPort.port)){
                // The entry is removed only when a non-empty value is stored.
                String value = SpUtils.getInstance(context, "last_app_bind_proxy").getString(gamePkg+"_dl", "");
                if(!TextUtils.isEmpty(value)){
                    SpUtils.getInstance(context, "last_app_bind_proxy").remove(gamePkg+"_dl");
                }
            }
        } else {
            if(!TextUtils.isEmpty(gamePkg)){
                String value = SpUtils.getInstance(context, "last_app_bind_proxy").getString(gamePkg+"_dl", "");
                if(!TextUtils.isEmpty(value)){
                    SpUtils.getInstance(context, "last_app_bind_proxy").remove(gamePkg+"_dl");
                }
            }
        }
    }

    public DownloadPort getDownloadPort() {
        if (userIpType == TO_USER_VIP) {
            return vip;
        }
        return common;
    }

    /**
     * Writes to the same slot getDownloadPort reads, so the next getDownloadPort returns
     * newDownloadPort while userIpType is unchanged.
     */
    public void resetUserDownloadPort(DownloadPort newDownloadPort) {
        if (userIpType == TO_USER_VIP) {
            vip = newDownloadPort;
        } else {
            common = newDownloadPort;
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

        /**
         * Requires ip, port, up and key to be non-empty; the other fields are not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)
                    && !TextUtils.isEmpty(up) && !TextUtils.isEmpty(key);
        }

        @Override
        public String toString() {
            return "LoginAreaBean DownloadPort{" +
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
                    '}';
        }
    }

}
