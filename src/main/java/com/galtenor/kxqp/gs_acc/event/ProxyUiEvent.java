/*
 * Carries the outcome of a proxy or boost attempt to the UI as a builder-style event. Callers
 * chain the setters (state, region, hostName, toast, dismissDialog, realRegionPreferred) and the
 * receiver reads them back through the getters. state() turns a numeric status into a shared State
 * object from the static stateMapper table, and replaces it with the -3 entry whenever the network
 * check reports no usable network. status() and boostToast() then delegate to that State, which
 * builds localized strings by resource name through ConvertSource.
 */
package com.galtenor.kxqp.gs_acc.event;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 加速状态事件，主要用于更新ui
 */
public class ProxyUiEvent{
    /**
     * Public static and not final, so callers can reassign it; nothing in this class reads it.
     */
    public static String EVENT_KEY_PROXY_RESPONSE = "EVENT_KEY_PROXY_RESPONSE";

    private String hostName;
    private State state;
    /** 地区 */
    private CityBean region;
    /**
     * Public flag that callers set and read directly; no method here touches it.
     */
    public boolean onlyRefresh;
    private boolean toast;
    private boolean dismissDialog;
    private boolean realRegionTextPreferred;

    /**
     * A code with no entry in stateMapper leaves state null, because HashMap.get returns null;
     * status() then reports 1 and boostToast() returns an empty string. For example, status 0 with
     * the network up gives FailureState, and with the network down gives NoNetState.
     */
    public ProxyUiEvent state(Context context, int status){
        state = stateMapper.get(status);
        // 网络不可用时统一使用无网络状态
        if(!NetworkStateUtils.ifNetUsable(context)){
            state = stateMapper.get(-3);
        }
        return this;
    }

    /**
     * With no state set this returns 1, the same code SuccessState reports.
     */
    public int status(){
        if(state != null){
            return state.statusCode();
        }
        return 1;
    }

    public ProxyUiEvent region(CityBean region){
        this.region = region;
        return this;
    }

    public ProxyUiEvent toast(boolean toast){
        this.toast = toast;
        return this;
    }

    public ProxyUiEvent dismissDialog(boolean dismissDialog) {
        this.dismissDialog = dismissDialog;
        return this;
    }

    public ProxyUiEvent realRegionPreferred(boolean preferred) {
        this.realRegionTextPreferred = preferred;
        return this;
    }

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

    public boolean isRealRegionTextPreferred(){
        return realRegionTextPreferred;
    }

    /**
     * Returns an empty string rather than null, so the result can go straight into a format
     * argument in boostToast().
     */
    public String getRealRegionText(){
        if(region == null){
            return "";
        }
        return region.getName();
    }

    public CityBean getRegion() {
        return region;
    }

    /**
     * The region name fills the placeholder only for SuccessState; every other state ignores it.
     */
    public String boostToast(Context context){
        if(state == null) {
            return "";
        }
        return state.boostToast(context, getRealRegionText());
    }

    /**
     * statusCode() must match the key the state is stored under in stateMapper. boostText is not
     * called within this class.
     */
    public interface State{
        public int statusCode();
        public String boostToast(Context context, String realRegion);
        public String boostText(Context context, String realRegion);
    }

    /**
     * One stateless instance per code is shared by all events. The codes are -3, -2, -1, 0, 1 and
     * 2.
     */
    public static Map<Integer, State> stateMapper = new HashMap<>();
    static {
        stateMapper.put(-3, new NoNetState());
        stateMapper.put(1, new SuccessState());
        stateMapper.put(-2, new NoConnectState());
        stateMapper.put(0, new FailureState());
        stateMapper.put(-1, new NoNeedConnectState());
        stateMapper.put(2, new NoAccelerateState());
    }

    /**
     * Chosen by state() whenever the network is unusable, whatever status was passed in.
     */
    public static class NoNetState implements State{

        @Override
        public int statusCode() {
            return -3;
        }

        @Override
        public String boostText(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String realRegion) {
            return ConvertSource.getString(context, "tips_switch_proxy_no_net");
        }
    }

    /**
     * The only state whose label key differs from no_boost_regin and whose toast uses realRegion.
     * String.format inserts the region name into the boost_success text.
     */
    public static class SuccessState implements State{

        @Override
        public int statusCode() {
            return 1;
        }

        @Override
        public String boostText(Context context, String realRegion) {
            return ConvertSource.getString(context, "boost_regin");
        }

        @Override
        public String boostToast(Context context, String realRegion) {
            return String.format(ConvertSource.getString(context, "boost_success"), realRegion);
        }
    }

    /**
     * This state and the three that follow share the no_boost_regin label and differ only in their
     * toast key.
     */
    public static class NoConnectState implements State{

        @Override
        public int statusCode() {
            return -2;
        }

        @Override
        public String boostText(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String realRegion) {
            return ConvertSource.getString(context, "noconnection_success");
        }
    }

    public static class FailureState implements State{

        @Override
        public int statusCode() {
            return 0;
        }

        @Override
        public String boostText(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String realRegion) {
            return ConvertSource.getString(context, "boost_failure2");
        }
    }

    public static class NoNeedConnectState implements State{

        @Override
        public int statusCode() {
            return -1;
        }

        @Override
        public String boostText(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_need_connect");
        }
    }

    public static class NoAccelerateState implements State{

        @Override
        public int statusCode() {
            return 2;
        }

        @Override
        public String boostText(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_boost_regin");
        }

        @Override
        public String boostToast(Context context, String realRegion) {
            return ConvertSource.getString(context, "no_accelerate_now");
        }
    }

    @Override
    public String toString() {
        // Omits hostName, onlyRefresh and realRegionTextPreferred.
        return "ProxyUiEvent{" +
                "state=" + state +
                ", region='" + region + '\'' +
                ", toast=" + toast +
                ", dismissDialog=" + dismissDialog +
                '}';
    }
}
