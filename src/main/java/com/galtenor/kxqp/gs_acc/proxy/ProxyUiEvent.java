/*
 * Carries one proxy-switch result to the UI. Fluent setters fill in a State, a region and the
 * toast and dialog flags, and getters read them back. The static stateMapper maps integer result
 * codes to six State objects. Each State supplies a label text, a toast text and its own code.
 * state(Context,int) looks the code up in stateMapper but stores the code -3 entry instead
 * whenever the network check fails, and status() and boostToast() both read that stored State.
 * boostToast() formats its text with getRealRegionText(), so region(...) has to be called first,
 * or the State receives an empty region name.
 */
package com.galtenor.kxqp.gs_acc.proxy;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理更新UI事件
 */
public class ProxyUiEvent{
    /**
     * The value is the same text as the constant's own name.
     */
    public static String EVENT_KEY_PROXY_RESPONSE = "EVENT_KEY_PROXY_RESPONSE";
    /**
     * Shared by every event and filled once in the static block. Each key equals the statusCode()
     * of the State stored under it, so get(2).statusCode() returns 2.
     */
    public static Map<Integer, State> stateMapper = new HashMap<>();

    static {
        // Codes -3 to 2 each get exactly one State; get() returns null for any other code.
        stateMapper.put(-3, new NoNetState());
        stateMapper.put(1, new SuccessState());
        stateMapper.put(-2, new NoConnectState());
        stateMapper.put(0, new FailureState());
        stateMapper.put(-1, new NoNeedConnectState());
        stateMapper.put(2, new NoAccelerateState());
    }

    /**
     * 状态
     */
    private State state;

    /**
     * 当前显示的地域名称
     */
    private CityBean region;
    /**
     * 是否显示Toast
     */
    private boolean toast;
    /**
     * 是否消失dialog
     */
    private boolean dismissDialog;
    /**
     * 是否只是刷新UI
     */
    public boolean onlyRefresh;

    /**
     * 是否优先显示{@link ProxyUiEvent#region}
     */
    private boolean realRegionTextPreferred;

    /**
     * 调用方
     */
    private String hostName;

    /**
     * Each implementation pairs a label text and a toast text with the int code it is registered
     * under in stateMapper.
     */
    public interface State {
        String boostText(Context context, String regionName);
        String boostToast(Context context, String regionName);
        int statusCode();
    }

    /**
     * Code -3. state(...) also stores this one whenever NetworkStateUtils.ifNetUsable returns
     * false, whatever code was passed.
     */
    public static class NoNetState implements State {

        @Override
        public String boostText(Context context, String regionName) {
            return ConvertSource.getString(context,"no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String regionName) {
            return ConvertSource.getString(context,"tips_switch_proxy_no_net");
        }

        @Override
        public int statusCode() {
            return -3;
        }
    }

    /**
     * Code 1. Only this state returns the boost_regin label; the other five all return
     * no_boost_regin.
     */
    public static class SuccessState implements State {

        @Override
        public String boostText(Context context, String regionName) {
            return ConvertSource.getString(context,"boost_regin");
        }

        @Override
        public String boostToast(Context context, String regionName) {
            // regionName is the argument to String.format, so it is an empty string when the event
            // has no region.
            return String.format(ConvertSource.getString(context,"boost_success"), regionName);
        }

        @Override
        public int statusCode() {
            return 1;
        }
    }

    /**
     * Code -2; regionName is ignored in both texts.
     */
    public static class NoConnectState implements State {

        @Override
        public String boostText(Context context, String regionName) {
            return ConvertSource.getString(context,"no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String regionName) {
            return ConvertSource.getString(context,"noconnection_success");
        }

        @Override
        public int statusCode() {
            return -2;
        }
    }

    /**
     * Code 0; regionName is ignored in both texts.
     */
    public static class FailureState implements State {

        @Override
        public String boostText(Context context, String regionName) {
            return ConvertSource.getString(context,"no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String regionName) {
            return ConvertSource.getString(context,"boost_failure2");
        }

        @Override
        public int statusCode() {
            return 0;
        }
    }

    /**
     * Code -1; regionName is ignored in both texts.
     */
    public static class NoNeedConnectState implements State {

        @Override
        public String boostText(Context context, String regionName) {
            return ConvertSource.getString(context,"no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String regionName) {
            return ConvertSource.getString(context,"no_need_connect");
        }

        @Override
        public int statusCode() {
            return -1;
        }
    }

    /**
     * Code 2; regionName is ignored in both texts.
     */
    public static class NoAccelerateState implements State {

        @Override
        public String boostText(Context context, String regionName) {
            return ConvertSource.getString(context,"no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String regionName) {
            return ConvertSource.getString(context,"no_accelerate_now");
        }

        @Override
        public int statusCode() {
            return 2;
        }
    }

    /**
     * 状态，无网络时固定为无网络状态
     */
    public ProxyUiEvent state(Context context, int state) {
        // An unmapped code gives null here. With the network up that null is stored, after which
        // status() reports 1 and boostToast() returns an empty string.
        State newState = stateMapper.get(state);
        // Example: state(ctx, 1) with no usable network stores NoNetState, so status() later
        // returns -3 rather than 1.
        this.state = NetworkStateUtils.ifNetUsable(context)? newState : stateMapper.get(-3);
        return this;
    }

    public int status() {
        // A null state reads as 1, the same number SuccessState reports. The state is null when
        // state(...) was never called or was given an unmapped code.
        return this.state != null? this.state.statusCode() : 1;
    }

    /**
     * 地区
     */
    public ProxyUiEvent region(CityBean region) {
        this.region = region;
        return this;
    }

    /**
     * 是否显示Toast
     */
    public ProxyUiEvent toast(boolean toast) {
        this.toast = toast;
        return this;
    }

    /**
     * 是否消失对话框
     */
    public ProxyUiEvent dismissDialog(boolean dismiss) {
        this.dismissDialog = dismiss;
        return this;
    }

    /**
     * 当实际显示的地区文本与{@link ProxyUiEvent#region}不同时，
     * 是否还需优先显示实际的地区文本
     */
    public ProxyUiEvent realRegionPreferred(boolean preferred) {
        this.realRegionTextPreferred = preferred;
        return this;
    }

    /**
     * 调用方
     */
    public ProxyUiEvent hostName(String name) {
        this.hostName = name;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean dismissDialog() {
        return dismissDialog;
    }

    public boolean isToast() {
        return toast;
    }

    /**
     * 是否告知实际的地区文本，而非{@link ProxyUiEvent#region}.
     */
    public boolean isRealRegionTextPreferred() {
        return realRegionTextPreferred;
    }

    /**
     * 返回当前实际显示的地区文本
     */
    public String getRealRegionText() {
        // A null region gives an empty string, and boostToast then passes that string on as
        // regionName.
        if(null == region)
            return "";

        return region.getName();
    }

    public CityBean getRegion() {
        return region;
    }

    public String boostToast(Context context) {
        // A null state yields an empty toast instead of throwing.
        return this.state == null? "" : this.state.boostToast(context, getRealRegionText());
    }


    @Override
    public String toString() {
        return "ProxyUiEvent{" +
                "state=" + state +
                ", region='" + region + '\'' +
                ", toast=" + toast +
                ", dismissDialog=" + dismissDialog +
                '}';
    }
}
