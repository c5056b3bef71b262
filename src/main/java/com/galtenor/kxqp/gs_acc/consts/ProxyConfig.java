/*
 * Singleton table of proxy region nodes keyed by city id: primary and backup node lists, per-city
 * status, per-city and public gp nodes, ping results and a sorted register list. apply parses a
 * JSON config through from into a separate instance and copies its maps in only when that instance
 * is complete. getGpLoginNode and getGpDownloadNode choose a per-city gp node and can fall back to
 * a public one. Writers and the state and ping readers are synchronized; the other getters are
 * not.
 */
package com.galtenor.kxqp.gs_acc.consts;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GpReginBean;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.proxy.RegionProcessChain;
import com.galtenor.kxqp.gs_acc.proxy.SortProcessor;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyConfig {
    private static final String TAG = "ProxyConfig";
    /**
     * 登录下载配置
     */
    private Map<String, List<ReginBean>> loadTarget = new LinkedHashMap<>();
    /**
     * 备用登录下载配置
     */
    private Map<String, List<ReginBean>> ployTarget = new LinkedHashMap<>();

    /**
     * Maps city id to node name to node; the getters look up the names "gpLoginNode" and
     * "gpDownNode". Entries arrive through putGpLoginAndDown.
     */
    private Map<String, Map<String, GpReginBean>> gpAclNodes = new ConcurrentHashMap<>();

    /**
     * gp接点登录下载配置
     */
    private Map<String, ReginBean> publicGpAclNode = new ConcurrentHashMap<>();

    /**
     * 配置信息状态
     */
    private Map<String, Integer> state = new HashMap<>();

    /**
     * 每个国家对于的ping状态
     */
    private Map<String, Boolean> pingMap = new HashMap();

    /**
     * 注册置顶节点
     */
    private List<ReginBean> registerTarget = new ArrayList<>();


    /**
     * Read from the top-level "newss" field; optInt gives 0 when the field is absent.
     */
    private int newss;

    private ProxyConfig() {

    }


    /**
     * The holder class is initialised on the first get(), and the JVM guarantees that class
     * initialisation happens once across threads.
     */
    static class InstanceHolder {
        private static ProxyConfig instance = new ProxyConfig();
    }


    /**
     * 获取单例
     */
    public static ProxyConfig get() {
        return InstanceHolder.instance;
    }

    /**
     * 加载配置文件
     *
     * @param config 配置文件
     */
    public synchronized ProxyConfig apply(List<CityBean> cityBeans, String config) {
        LogUtil2.i(TAG, "ProxyConfig/apply() called with: thread = 【" + Thread.currentThread() + "】, cityBeans = 【" + cityBeans + "】, config = 【" + config + "】");
        // Parsing goes into a separate instance so that incomplete input cannot wipe the current
        // tables.
        ProxyConfig proxyConfig = from(cityBeans, config);
        // If any of loadTarget, ployTarget or state comes out empty, the whole update is dropped.
        // For example, a config without "status" leaves state empty and keeps the old data.
        if (proxyConfig.isNull()) {
            return this;
        }
        // pingMap and registerTarget are not touched, so ping results and the register list
        // survive a new apply.
        this.loadTarget = proxyConfig.loadTarget;
        this.ployTarget = proxyConfig.ployTarget;
        this.gpAclNodes = proxyConfig.gpAclNodes;
        this.publicGpAclNode = proxyConfig.publicGpAclNode;
        this.state = proxyConfig.state;
        this.newss = proxyConfig.newss;
        return this;
    }

    /**
     * 加载登录下载
     */
    public synchronized void putLoadList(String cid, List<ReginBean> list) {
        loadTarget.put(cid, list);
    }

    /**
     * 加载备用登录下载
     */
    public synchronized void putPloyList(String cid, List<ReginBean> list) {
        ployTarget.put(cid, list);
    }

    /**
     * 加载状态
     */
    public synchronized void putState(String cid, Integer ss) {
        state.put(cid, ss);
    }

    /**
     * 加载gp节点列表
     */
    public synchronized void putGpLoginAndDown(String cid, Map<String, GpReginBean> map) {
        // An empty cid or a null map is ignored without error.
        if (!TextUtils.isEmpty(cid) && map != null) {
            gpAclNodes.put(cid, map);
        }
    }

    /**
     * 加载公有gp接点列表
     */
    public synchronized void putPubGpLoginAndDown(Map<String, ReginBean> map) {
        if (map != null) {
            publicGpAclNode.putAll(map);
        }
    }


    /**
     * 将串转为ProxyConfig
     *
     * @param cityBeans citys
     * @param config    config
     * @return ProxyConfig
     */
    public static ProxyConfig from(List<CityBean> cityBeans, String config) {
        // For an empty config or no cities, an empty instance is returned, which isNull reports as
        // incomplete.
        LogUtil2.i(TAG, "ProxyConfig/from() called with: thread = 【" + Thread.currentThread() + "】, cityBeans = 【" + cityBeans + "】, config = 【" + config + "】");
        ProxyConfig proxyConfig = new ProxyConfig();
        if (TextUtils.isEmpty(config) || CollectionUtil.isEmpty(cityBeans)) {
            return proxyConfig;
        }
        try {
            JSONObject targetJson = new JSONObject(config);
            JSONObject loadTarget = targetJson.optJSONObject("loadTarget");
            JSONObject ployTarget = targetJson.optJSONObject("ployTarget");
            targetJson.optJSONObject("gpAclNodes");
            JSONObject gpAclPubNodeJson = targetJson.optJSONObject("publicGpAclNode");
            JSONObject stateJson = targetJson.optJSONObject("status");
            proxyConfig.newss = targetJson.optInt("newss");
            // Only ids present in cityBeans are read; JSON keys for any other city are ignored.
            for (int i = 0; i < cityBeans.size(); i++) {
                CityBean bean = cityBeans.get(i);
                //加载登录下载
                if (loadTarget != null) {
                    JSONArray array = loadTarget.optJSONArray(bean.getId());
                    List<ReginBean> list = JsonUtil.parserProxyConfig(array, bean.getId());
                    proxyConfig.putLoadList(bean.getId(), list);
                }
                //加载备用登录下载
                if (ployTarget != null) {
                    JSONArray array = ployTarget.optJSONArray(bean.getId());
                    List<ReginBean> list = JsonUtil.parserProxyConfig(array, bean.getId());
                    proxyConfig.putPloyList(bean.getId(), list);
                }
                //加载state
                if (stateJson != null) {
                    // optInt yields 0 for a missing city key, so whenever "status" exists every
                    // listed city gets a state entry.
                    int status = stateJson.optInt(bean.getId());
                    proxyConfig.putState(bean.getId(), status);
                }
            }


            Log.d(TAG, "from: gpAclPubNodes=" + gpAclPubNodeJson);

        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "apply: ex = [ " + ex + "]");
        }
        return proxyConfig;
    }

    /**
     * 添加ping结果
     *
     * @param cid   地域id
     * @param reach 是否可以到达
     */
    public synchronized void putPing(String cid, boolean reach) {
        // A later result for the same cid overwrites the earlier one.
        pingMap.put(cid, reach);
    }

    /**
     * An empty config keeps the current list. Otherwise the parsed register nodes are passed
     * through a chain holding one SortProcessor.
     */
    public synchronized ProxyConfig applyRegister(String config) {
        if (TextUtils.isEmpty(config)) {
            return this;
        }
        RegionProcessChain processChain = new RegionProcessChain();
        processChain.addProcessor(new SortProcessor());
        // The list is emptied and refilled in place, so views already returned by
        // getRegisterTarget see the new contents.
        registerTarget.clear();
        registerTarget.addAll(processChain.process(JsonUtil.parserRegisterProxyBean(config)));
        return this;
    }

    public synchronized ProxyConfig sortRegister() {
        if (CollectionUtil.isEmpty(registerTarget)) {
            return this;
        }
        RegionProcessChain processChain = new RegionProcessChain();
        processChain.addProcessor(new SortProcessor());
        // Unlike applyRegister, this replaces the list reference, so views handed out earlier keep
        // showing the old order.
        registerTarget = processChain.process(registerTarget);
        return this;
    }

    /**
     * Returns a read-only view of the live list, not a copy, and the method is not synchronized.
     */
    public List<ReginBean> getRegisterTarget() {
        return Collections.unmodifiableList(registerTarget);
    }

    /**
     * 获取不可变的登陆下载
     *
     * @return Map
     */
    public Map<String, List<ReginBean>> getLoadTarget() {
        // The view wraps the current map object. After apply swaps in a new map, a view taken
        // earlier still shows the old one.
        return Collections.unmodifiableMap(loadTarget);
    }

    /**
     * 获取不可变的备用登录下载
     *
     * @return Map
     */
    public Map<String, List<ReginBean>> getPloyTarget() {
        return Collections.unmodifiableMap(ployTarget);
    }

    /**
     * Returns null for an empty id or for a city with no gp entry.
     */
    public Map<String, GpReginBean> getGpAclNode(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return null;
        }
        return gpAclNodes.get(cityId);
    }

    public Map<String, ReginBean> getPublicGpAclNode() {
        // The live mutable map is returned unwrapped; callers can change it.
        return publicGpAclNode;
    }


    /**
     * 获取不可变的状态
     *
     * @return map
     */
    public synchronized Map<String, Integer> getState() {
        // The copy is taken under the lock so callers can iterate without racing writers.
        return Collections.unmodifiableMap(new HashMap<>(state));
    }

    public int getNewss() {
        // Whenever BiABoutUtil.isDrEnabled() is true, this returns 1 regardless of the parsed value.
        if (BiABoutUtil.isDrEnabled()) {
            return 1;
        }
        return newss;
    }

    /**
     * 获取ping的结果
     *
     * @return map
     */
    public synchronized Map<String, Boolean> getPingState() {
        return Collections.unmodifiableMap(new HashMap<>(pingMap));
    }

    /**
     * ProxyConfig是否不完整
     */
    public boolean isNull() {
        // A map counts as present even when all its values are 0; only emptiness matters.
        return CollectionUtil.isEmpty(loadTarget) || CollectionUtil.isEmpty(ployTarget) || CollectionUtil.isEmpty(state);
    }

    /**
     * 指定地域 --登录
     */
    public LoginAreaBean getGpLoginNode(String cityId) {
        // Resolution order: use the city's "gpLoginNode" if all its fields are filled. Otherwise
        // fall back to the public "gpLoginNodePub" node, unless the city node's usePubConfig() is
        // false. Example: a city node with usePubConfig() false and an empty pwd makes the method
        // return null.
        LoginAreaBean loginAreaBean = null;

        Map<String, GpReginBean> gpAclNode = getGpAclNode(cityId);
        boolean usePubGpAclNode = true;
        if (gpAclNode != null) {
            GpReginBean gpLoginNode = gpAclNode.get("gpLoginNode");
            if (gpLoginNode != null) {
                usePubGpAclNode = gpLoginNode.usePubConfig();
                // checkReginValidate requires ip, port, key and pwd all to be non-empty.
                if (checkReginValidate(gpLoginNode.getReginBean())) {
                    loginAreaBean = gpLoginNode.getReginBean().toLoginAreaBean();
                    Log.d(TAG, "parseSpecialLoginArea,cityId=" + cityId
                            + ",ip=" + loginAreaBean.getDownloadPort().ip + ",port=" + loginAreaBean.getDownloadPort().port);
                }
            }
        }

        Log.d(TAG, "intercept: parsePublicSpecial,usePubSpecialLogin=" + usePubGpAclNode);
        // The fallback also runs when a city node was built but its port reports invalid. With no
        // city node at all, usePubGpAclNode stays true.
        if ((loginAreaBean == null || !loginAreaBean.getDownloadPort().isValid()) && usePubGpAclNode) {
            // The public map is read from the singleton, not from this instance, even when this
            // object came from from().
            ReginBean gpLoginNodePub = ProxyConfig.get().getPublicGpAclNode().get("gpLoginNodePub");
            if (gpLoginNodePub != null) {
                loginAreaBean = gpLoginNodePub.toLoginAreaBean();
                Log.d(TAG, "parsePublicSpecialLoginArea,cityId=" + cityId
                        + ",ip=" + loginAreaBean.getDownloadPort().ip + ",port=" + loginAreaBean.getDownloadPort().port);
            }
        }

        return loginAreaBean;
    }

    /**
     * 指定地域 --下载
     */
    public DownloadAreaBean getGpDownloadNode(String cityId) {
        // Same resolution as getGpLoginNode, but with "gpDownNode", falling back to
        // "gpDownNodePub".
        DownloadAreaBean downloadArea = null;

        Map<String, GpReginBean> gpAclNode = getGpAclNode(cityId);
        boolean usePubGpAclNode = true;
        if (gpAclNode != null) {
            GpReginBean gpDownNode = gpAclNode.get("gpDownNode");
            if (gpDownNode != null) {
                usePubGpAclNode = gpDownNode.usePubConfig();
                if (checkReginValidate(gpDownNode.getReginBean())) {
                    downloadArea = gpDownNode.getReginBean().toDownloadAreaBean();
                    Log.d(TAG, "parseSpecialDownloadArea,cityId=" + cityId
                            + ",ip=" + downloadArea.getDownloadPort().ip + ",port=" + downloadArea.getDownloadPort().port);
                }
            }
        }
        if ((downloadArea == null || !downloadArea.getDownloadPort().isValid()) && usePubGpAclNode) {
            ReginBean gpLoginNodePub = ProxyConfig.get().getPublicGpAclNode().get("gpDownNodePub");
            if (gpLoginNodePub != null) {
                downloadArea = gpLoginNodePub.toDownloadAreaBean();
                Log.d(TAG, "parsePublicSpecialDownloadArea,cityId=" + cityId
                        + ",ip=" + downloadArea.getDownloadPort().ip + ",port=" + downloadArea.getDownloadPort().port);
            }
        }
        return downloadArea;
    }


    /**
     * Tells whether a login node is the public fallback: ip, port and key must all equal those of
     * "gpLoginNodePub", while pwd is not compared.
     */
    public boolean isUseGpPublic(LoginAreaBean loginAreaBean) {
        ReginBean reginBean = getPublicGpAclNode().get("gpLoginNodePub");
        return reginBean != null && loginAreaBean != null
                && loginAreaBean.getDownloadPort() != null
                && TextUtils.equals(reginBean.ip, loginAreaBean.getDownloadPort().ip)
                && TextUtils.equals(reginBean.port, loginAreaBean.getDownloadPort().port)
                && TextUtils.equals(reginBean.key, loginAreaBean.getDownloadPort().key);
    }

    /**
     * Download counterpart of the check above, matched against "gpDownNodePub".
     */
    public boolean isUseGpPublic(DownloadAreaBean downloadAreaBean) {
        ReginBean reginBean = getPublicGpAclNode().get("gpDownNodePub");
        return reginBean != null && downloadAreaBean != null
                && downloadAreaBean.getDownloadPort() != null
                && TextUtils.equals(reginBean.ip, downloadAreaBean.getDownloadPort().ip)
                && TextUtils.equals(reginBean.port, downloadAreaBean.getDownloadPort().port)
                && TextUtils.equals(reginBean.key, downloadAreaBean.getDownloadPort().key);
    }


    /**
     * TextUtils.isEmpty treats null as empty, so a missing field fails the check just as "" does.
     */
    protected boolean checkReginValidate(ReginBean reginBean) {
        return reginBean != null && !TextUtils.isEmpty(reginBean.ip)
                && !TextUtils.isEmpty(reginBean.port)
                && !TextUtils.isEmpty(reginBean.key)
                && !TextUtils.isEmpty(reginBean.pwd);
    }

}
