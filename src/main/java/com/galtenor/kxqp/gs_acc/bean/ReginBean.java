package com.galtenor.kxqp.gs_acc.bean;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.helper.DateHelper;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.zero.support.core.AppContextHolder;

import org.json.JSONObject;

public class ReginBean {
    public static final int TYPE_VIDEO = 1;
    /**
     * TYP_IS_VIP and TYP_IS_COMMON are the values isVip takes; isVip() compares against whatever
     * TYP_IS_VIP holds when it is called.
     */
    public static   int  TYP_IS_VIP = 1;
    public static   int  TYP_IS_COMMON = 0;
    /** isTempUseVip of a line taken on a chosen node: the temporary VIP line. */
    public static final int IS_TEMP_USE_VIP = 1;
    //子项是否支持kcp
    public static   int  KCP_SUPPORT = 1;
    /**
     * Any supportKcp value other than KCP_SUPPORT, including this default 0, makes isSupportKcp
     * return false.
     */
    public static   int KCP_SUPPORT_DEFAULT = 0;
    /**
     * Values of is_hide: HIDE_TRUE makes isHide true, SHOW_ONLY makes isShowOnly true, and
     * HIDE_FALSE or any other value makes both false.
     */
    public static final int HIDE_TRUE = 1;
    public static final int HIDE_FALSE = 0;
    public static final int SHOW_ONLY = 2;

    public int sort;
    public int avail;
    public String id;
    public String region;
    /**
     * Starts as TYP_IS_COMMON, so an entry counts as non-VIP until setVipType or a direct
     * assignment changes it.
     */
    public int isVip=TYP_IS_COMMON;
    public String ip;
    public String port;
    /**
     * key is required by isValid and is emitted by getOutInfo as "method".
     */
    public String key;
    /**
     * pwd and up are alternative password fields: isValid accepts either one, and the area
     * conversions prefer up and fall back to pwd.
     */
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
    public String name;
    public String groupid;
    public String subGroupid;
    public String groupName;
    public String subGroupName;
    public int vipgroup;
    public int is_hide;
    /**
     * outUp, not pwd or up, is what getOutInfo emits as "password".
     */
    public String outUp;
    //是否支持kcp
    public int supportKcp;
    public String spareProxyId;
    public int isTempUseVip;
    public String pluginOptions;
    public String plugin;
    public int    timeout;
    public String up;
    public String bandwidth;
    public String delay;
    //落地位置
    public String landLocation;
    //加速位置
    public String accLocation;

    /**
     * The entry is invalid when ip, port or key is empty, or when pwd and up are both empty; &&
     * binds tighter than ||, so the pwd/up pair acts as one condition. Example: with ip, port and
     * key set, empty pwd and up "x" gives true, but if up is also empty the result is false.
     */
    public boolean isValid(){
        if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)
        || TextUtils.isEmpty(pwd)&&TextUtils.isEmpty(up)||TextUtils.isEmpty(key)){
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ReginBean{" +
                "sort=" + sort +
                ", avail=" + avail +
                ", id='" + id + '\'' +
                ", region='" + region + '\'' +
                ", name='" + name + '\'' +
                ", isVip=" + isVip +
                "', ip='" + ip + '\'' +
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
                ", isTempUseVip=" + isTempUseVip +
                ", up=" + up +
                ", bandwidth=" + bandwidth +
                '}';
    }

    /**
     * Builds a JSON object with host, port, method and password from ip, port, key and outUp.
     * org.json's put removes a key whose value is null, so unset fields are simply absent. A
     * failure is only logged, and the object built so far is still returned.
     */
    public String getOutInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("host",ip);
            jsonObject.put("port",port);
            jsonObject.put("method",key);
            jsonObject.put("password",outUp);
        } catch (Exception e) {
            Log.e("OutUp", "getOutInfo: "+e );
        }
        return jsonObject.toString();
    }

    public boolean isHide() {
        return is_hide == HIDE_TRUE;
    }

    //是否仅显示
    public boolean isShowOnly() {
        return is_hide == SHOW_ONLY;
    }

    /**
     * 是否支持kcp
     */
    public boolean isSupportKcp() {
        return supportKcp == KCP_SUPPORT;
    }

    public void setSupportKcp(int supportKcp) {
        this.supportKcp = supportKcp;
    }

    public boolean isVip(){
        return isVip == TYP_IS_VIP;
    }

    public void setVipType(int vipType){
        isVip = vipType;
    }

    /**
     * Concatenates without null checks, so an unset field shows as "null", e.g. "null:8080".
     */
    public String getIpAndPort() {
        return this.ip + ":" + this.port;
    }


    /**
     * Pairs an entry with a package name and today's date string; pkg defaults to "" and reginBean
     * to null until a build method fills them.
     */
    public static class ReginBeanBox {
        public static String NOT_SELLECT_PACKAGE = "not_select_package";
        public ReginBean reginBean = null;
        public String pkg = "";
        public String todayString;
        public int requestTime;
        public String historyIpPort;

        @Override
        public String toString() {
            return "ReginBeanBox{" +
                    "reginBean=" + reginBean +
                    ", pkg='" + pkg + '\'' +
                    ", todayString='" + todayString + '\'' +
                    ", requestTime=" + requestTime +
                    ", historyIpPort='" + historyIpPort + '\'' +
                    '}';
        }
    }

    /**
     * Wraps this entry itself, not a copy, so later changes to this object show through the box;
     * requestTime starts at 0 and historyIpPort stays null.
     */
    public ReginBeanBox buildRefreshIpBean(String pkg) {
        String timeNow = DateHelper.getTodayString();
        ReginBeanBox reginBeanBox = new ReginBeanBox();
        reginBeanBox.pkg = pkg;
        reginBeanBox.reginBean = this;
        reginBeanBox.todayString = timeNow;
        reginBeanBox.requestTime = 0;
        return reginBeanBox;
    }

    /**
     * Unlike buildRefreshIpBean, this wraps the given updateRegionBean rather than this. When pkg
     * is empty, the box keeps its default empty pkg.
     */
    public ReginBeanBox buildRefreshIpBeanFromReginBean(String pkg, ReginBean updateRegionBean) {
        String timeNow = DateHelper.getTodayString();
        ReginBeanBox reginBeanBox = new ReginBeanBox();
        if (!TextUtil.isEmpty(pkg)) {
            reginBeanBox.pkg = pkg;
        }
        reginBeanBox.reginBean = updateRegionBean;
        reginBeanBox.todayString = timeNow;
        reginBeanBox.requestTime = 0;
        return reginBeanBox;
    }

    /**
     * userIpType is 1 when SPAESUtil reports VIP for the app context and 2 otherwise; this is
     * decided anew on each call.
     */
    public DownloadAreaBean toDownloadAreaBean() {
        DownloadAreaBean downloadAreaBean = new DownloadAreaBean();
        if (SPAESUtil.getInstance().checkVip(AppContextHolder.getContext())) {
            downloadAreaBean.userIpType = 1;
        } else {
            downloadAreaBean.userIpType = 2;
        }

        DownloadAreaBean.DownloadPort downloadPort = new DownloadAreaBean.DownloadPort();
        downloadPort.id = id;
        downloadPort.ip = ip;
        downloadPort.port = port;
        downloadPort.key = key;
        // up wins when it is set; otherwise pwd is used, e.g. empty up and pwd "abc" give the port
        // up "abc". When both are empty, the port's up is not assigned here.
        if (!TextUtils.isEmpty(up)) {
            downloadPort.up = up;
        }
        if (TextUtils.isEmpty(downloadPort.up) && !TextUtils.isEmpty(pwd)) {
            downloadPort.up = pwd;
        }
        // Numeric fields become strings by concatenation, e.g. sort 3 becomes "3".
        downloadPort.sort = "" + sort;
        downloadPort.user = user;
        downloadPort.avail = "" + avail;
        downloadPort.region = region;
        downloadPort.is_hide = "" + is_hide;
        downloadPort.plugin = plugin;
        downloadPort.pluginOptions = pluginOptions;

        // vip and common point to the same port object, so an edit through one is seen through the
        // other.
        downloadAreaBean.vip = downloadPort;
        downloadAreaBean.common = downloadPort;
        return downloadAreaBean;
    }

    /**
     * 转换为LoginArea Bean对象
     */
    public LoginAreaBean toLoginAreaBean() {
        LoginAreaBean loginAreaBean = new LoginAreaBean();
        if (SPAESUtil.getInstance().checkVip(AppContextHolder.getContext())) {
            loginAreaBean.userIpType = 1;
        } else {
            loginAreaBean.userIpType = 2;
        }

        LoginAreaBean.DownloadPort downloadPort = new LoginAreaBean.DownloadPort();
        downloadPort.id = id;
        downloadPort.ip = ip;
        downloadPort.port = port;
        downloadPort.key = key;
        if (!TextUtils.isEmpty(up)) {
            downloadPort.up = up;
        }
        if (TextUtils.isEmpty(downloadPort.up) && !TextUtils.isEmpty(pwd)) {
            downloadPort.up = pwd;
        }
        downloadPort.region = region;
        downloadPort.sort = "" + sort;
        downloadPort.user = user;
        downloadPort.avail = "" + avail;
        downloadPort.is_hide = "" + is_hide;

        loginAreaBean.common = downloadPort;
        loginAreaBean.vip = downloadPort;
        return loginAreaBean;
    }

}
