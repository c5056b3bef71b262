/*
 * Measures latency from the device to proxy nodes and picks the node with the lowest combined
 * delay for a game package. An ACTION_CHECK_LOCAL_DELAY start runs getProxyDelay, which selects
 * the per-network delay map, fills it from SharedPreferences, and then calls checkAllIpTtlDelay.
 * checkAllIpTtlDelay probes each target with UDP echo packets first (udpPingDeley) and falls back
 * to shell ping (pingIpDelay) for targets that gave no UDP reply. Results live in the static
 * ttlMap under the key ip + "ploy" or ip + "load" and are saved to SharedPreferences per network
 * by saveLocalProxyDelay. getOptimalReginBean waits on countDownLatch for the first measurement
 * pass, then adds these local delays to a stored per-package server delay list and returns the
 * smallest total.
 */
package com.galtenor.kxqp.gs_acc.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.PingIpInfo;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.util.AssetServiceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyDelayService extends Service {

    public static final String TAG = "ProxyDelayService";
    /**
     * 检测代理的延迟
     */
    public static final String ACTION_CHECK_LOCAL_DELAY = "com.mibelor.gspace.check_local_proxy_delay";

    /**
     * 接收游戏服务器检测配置
     */
    public static final String ACTION_CHECK_GMAE_SERVER_PROXY_CONFIG = "com.mibelor.gspace.game_server_delay_config";

    private static final String SP_KEY_LOCAL_TTL_CONFIG = "sp_key_local_ttl_config";

    //SP
    private static final String SP_KEY_LOCAL_TTL_CONFIG_ICMP = "sp_key_local_ttl_config_icmp";

    /**
     * 应用类型存储
     */
    public static final String SP_KEY_VIDEO_TYPE_LIST = "sp_key_app_type_list";

    /**
     * Name of the SharedPreferences file that holds the delay cache, the encrypted per-package
     * server delay list and the "area_group_ids_" + package mapping read by getOptimalReginBean.
     */
    public static final String SP_PROXY_DELAY_CONFIG = "sp_proxy_delay_config";

    public static final boolean FUNCTION_TOGGLE = true;
    /**
     * Filled once by the static initializer below.
     */
    public static final List<String> SPECIAL_PACKAGES = new ArrayList<>();
    public static final String KEY_SETTING_AUTO_CONNECT = "auto_connect_optimal_proxy_v2";
    /**
     * One delay map per network access point string. getProxyDelay points ttlMap at the entry for
     * the current netAp, so measurements taken on one network never overwrite another network's
     * values.
     */
    private static final ConcurrentHashMap<String, ConcurrentHashMap<String, Float>> TTL_CONFIG_MAP = new ConcurrentHashMap<>();
    /**
     * Delays in milliseconds, keyed by ip + ipType ("ploy" or "load"). It is reassigned by
     * getProxyDelay, so readers see whichever network's map was selected last.
     */
    private static ConcurrentHashMap<String, Float> ttlMap = new ConcurrentHashMap<>();
    /**
     * Opened by the first completed measurement pass in this process. Because the count starts at
     * 1 and is never reset, every later getOptimalReginBean call passes it at once and uses
     * whatever ttlMap holds at that moment.
     */
    private static final CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Counted down once per UDP probe batch. checkAllIpTtlDelay reads its count to decide whether
     * the five-way split is still allowed; any earlier pass lowers it below 5.
     */
    private static final CountDownLatch countDownLatchForUdpPing = new CountDownLatch(5);

    /**
     * Start id of the most recent onStartCommand; checkGameProxyDelayConfig passes it to stopSelf.
     */
    private int mStartId;

    static {
        SPECIAL_PACKAGES.add("com.exce.wv");
        SPECIAL_PACKAGES.add("com.android.vending");
        SPECIAL_PACKAGES.add("com.google.android.gms");
        SPECIAL_PACKAGES.add("com.mibelor.android.vending");
        SPECIAL_PACKAGES.add("com.mibelor.gspace.vip");
        SPECIAL_PACKAGES.add("com.mibelor.gspace.google.card");
        SPECIAL_PACKAGES.add("com.mibelor.gspace.google.account");
        SPECIAL_PACKAGES.add("com.google.android.play.games");
    }

    /**
     * Locks the map captured at entry, then writes through the static field, which is a different
     * object only if getProxyDelay swaps ttlMap in between.
     */
    public static void putTtlState(String key, float value) {
        ConcurrentHashMap<String, Float> map = ttlMap;
        if (map != null) {
            synchronized (map) {
                ttlMap.put(key, value);
            }
        }
    }

    /**
     * Returns 10000 when no delay is stored for the key. getOptimalReginBean treats exactly 10000
     * as "not measured yet" and triggers a fresh UDP probe for that node.
     */
    public static float getTtlDelay(String key) {
        Float defaultValue = 10000f;

        float result = (ttlMap != null && ttlMap.get(key) != null ? ttlMap.get(key) : defaultValue);

        LogUtil2.d("ttlDelay", "key delay:" + result);
        return result;
    }

    public ProxyDelayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
    }

    /**
     * 启动入口
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.d(TAG, "onStartCommand: startId:" + startId);
        // Overwritten on each start. stopSelf(int) stops the service only if this matches the
        // newest start id, so an older task cannot stop a newer request.
        mStartId = startId;
        // The system can redeliver a null intent when it restarts the service; in that case
        // nothing runs.
        if (intent != null) {
            String action = intent.getAction();
            LogUtil2.init();
            LogUtil2.d(TAG, "action:" + action);
            if (ACTION_CHECK_LOCAL_DELAY.equals(action)) {
                String netAp = intent.getStringExtra("netAp");
                getProxyDelay(netAp);
            } else if (ACTION_CHECK_GMAE_SERVER_PROXY_CONFIG.equals(action)) {
                checkGameProxyDelayConfig(intent);
            }
        }
        // Keeps the default restart behaviour of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Collects unique targets from the ploy and load configs, measures them, and fills ttlMap. All
     * of the work runs on an io pool thread, so callers return immediately.
     */
    public void checkAllIpTtlDelay(String netAp) {
        LogUtil2.i(TAG, "checkAllIpTtlDelay  netAp:" + netAp);
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                Map<String, List<ReginBean>> ployReginBeanMap = ProxyConfig.get().getPloyTarget();
                Map<String, List<ReginBean>> loadReginBeanMap = ProxyConfig.get().getLoadTarget();

                // When both configs are empty nothing is measured and countDownLatch is not
                // released by this call, so a first-time getOptimalReginBean waits out its full 5
                // seconds.
                if (!CollectionUtil.isEmpty(ployReginBeanMap) || !CollectionUtil.isEmpty(loadReginBeanMap)) {
                    // pingIpInfoMap holds one entry per distinct IP that still needs probing;
                    // ployMap and loadMap record which category each IP belongs to, so one
                    // measurement can be written under both keys.
                    Map<String, PingIpInfo> pingIpInfoMap = new LinkedHashMap<>();
                    Map<String, PingIpInfo> ployMap = new LinkedHashMap<>();
                    for (Map.Entry<String, List<ReginBean>> entry : ployReginBeanMap.entrySet()) {
                        List<ReginBean> reginBeans = entry.getValue();
                        if (reginBeans != null && reginBeans.size() > 0) {
                            // Only the first ReginBean of each region list is probed; the rest
                            // share its latency.
                            ReginBean reginBean = reginBeans.get(0);
                            if (reginBean != null) {
                                if (!TextUtil.isEmpty(reginBean.ip) && !pingIpInfoMap.containsKey(reginBean.ip)) {
                                    PingIpInfo pingIpInfo = new PingIpInfo();
                                    pingIpInfo.ip = reginBean.ip;
                                    pingIpInfo.port = reginBean.port;
                                    pingIpInfo.ipType = "ploy";
                                    if (pingIpInfoMap.containsKey(reginBean.ip)) {
                                        //不需要重复ping
                                        if (!ployMap.containsKey(pingIpInfo)) {
                                            ployMap.put(pingIpInfo.ip, pingIpInfo);
                                        }
                                    } else {
                                        LogUtil2.i(TAG, "checkAllIpTtlDelay ploy pingIpInfo:" + pingIpInfo);
                                        ployMap.put(pingIpInfo.ip, pingIpInfo);
                                        pingIpInfoMap.put(reginBean.ip, pingIpInfo);
                                    }
                                }
                            }
                        }
                    }

                    // A load IP that is also a ploy IP goes only into loadMap. pingIpInfoMap keeps
                    // the ploy object, so the IP is probed once and the result is copied to the
                    // load key further down.
                    Map<String, PingIpInfo> loadMap = new HashMap<>();
                    for (Map.Entry<String, List<ReginBean>> entry : loadReginBeanMap.entrySet()) {
                        List<ReginBean> reginBeans = entry.getValue();
                        if (reginBeans != null && reginBeans.size() > 0) {
                            ReginBean reginBean = reginBeans.get(0);
                            if (reginBean != null) {
                                if (!TextUtil.isEmpty(reginBean.ip)) {
                                    PingIpInfo pingIpInfo = new PingIpInfo();
                                    pingIpInfo.ip = reginBean.ip;
                                    pingIpInfo.port = reginBean.port;
                                    pingIpInfo.ipType = "load";
                                    // If the IP was already queued by the ploy loop, this second
                                    // object is not probed itself.
                                    if (pingIpInfoMap.containsKey(reginBean.ip)) {
                                        //不需要重复ping
                                        if (!loadMap.containsKey(pingIpInfo)) {
                                            loadMap.put(pingIpInfo.ip, pingIpInfo);
                                        }
                                    } else {
                                        LogUtil2.i(TAG, "checkAllIpTtlDelay load " + reginBean.id + ",pingIpInfo:" + pingIpInfo);
                                        loadMap.put(pingIpInfo.ip, pingIpInfo);
                                        pingIpInfoMap.put(reginBean.ip, pingIpInfo);
                                    }
                                }
                            }
                        }
                    }

                    int i = 0;
                    int threadCount = 5;
                    Map<String, PingIpInfo> otherMap = new LinkedHashMap<String, PingIpInfo>();
                    // The five-way split is used only for 20 or more targets, and only while the
                    // UDP latch is still at 5. That means no measurement pass has probed over UDP
                    // yet in this process, so later runs take the single-map path.
                    if (pingIpInfoMap.size() >= 20 && countDownLatchForUdpPing.getCount() == threadCount) {//仅当最初的时候用多线程udp ping
                        //分成5份去ping
                        final Map[] udpIpMap = new LinkedHashMap[threadCount];
                        for (i = 0; i < threadCount; i++) {
                            udpIpMap[i] = new LinkedHashMap();
                        }

                        int total = pingIpInfoMap.size();
                        // Example: 23 targets give subCount 4, so positions 0–3 go to batch 0 and
                        // so on up to batch 4, and positions 20–22 compute index 5, which is
                        // clamped to 4, so the last batch takes 7. The size check of at least 20
                        // keeps subCount from being zero.
                        int subCount = total / threadCount;
                        LogUtil2.i(TAG, "checkAllIpTtlDelay total = " + total + ", subCount = " + subCount);
                        int index = 0;
                        int pos = 0;
                        // Emptying pingIpInfoMap here lets it be refilled with only the targets
                        // that the UDP probe could not reach.
                        for (Iterator<Map.Entry<String, PingIpInfo>> iterator = pingIpInfoMap.entrySet().iterator(); iterator.hasNext(); ) {

                            index = pos / subCount;
                            if (index > 4) {
                                index = 4;
                            }

                            Map.Entry<String, PingIpInfo> entry = iterator.next();
                            String ip = entry.getKey();
                            PingIpInfo pingIpInfo = entry.getValue();

                            udpIpMap[index].put(ip, pingIpInfo);
                            pos++;
                            iterator.remove();
                        }

                        // One pool task runs the five batches one after another, counting the
                        // latch down after each, and saves the delays once all are done. The
                        // current thread blocks on the latch meanwhile.
                        ThreadPool.io(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < 5; j++) {
                                    udpPingDeley(udpIpMap[j]);
                                    countDownLatchForUdpPing.countDown();
                                }
                                saveLocalProxyDelay(netAp);
                            }
                        });
                        // Returns after the fifth countDown, when every batch has finished.
                        try {
                            countDownLatchForUdpPing.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //要判断每个ip是否为IP类型
                        try {
                            // udpPingDeley removes each target that got at least one reply, so
                            // these leftovers gave no UDP answer. Numeric IPv4 strings go back to
                            // pingIpInfoMap for a shell ping now; host names go to otherMap and
                            // are only pinged in the five-ping load pass.
                            for (int t = 0; t < 5; t++) {
                                for (Iterator<Map.Entry<String, PingIpInfo>> udpIterator = udpIpMap[t].entrySet().iterator(); udpIterator.hasNext(); ) {
                                    Map.Entry<String, PingIpInfo> entry = udpIterator.next();
                                    String ip = entry.getKey();
                                    PingIpInfo pingIpInfo = entry.getValue();
                                    if (isIPString(ip)) {
                                        pingIpInfoMap.put(ip, pingIpInfo);
                                    } else {
                                        otherMap.put(ip, pingIpInfo);
                                    }
                                    udpIterator.remove();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil2.i(TAG, "checkAllIpTtlDelay after udping final ipMap.size() = " + pingIpInfoMap.size() + ", total = " + total);
                    } else {
                        // Probes everything in this thread as one batch. Host names are skipped by
                        // udpPingDeley and stay in the map, so they reach the shell ping below
                        // directly.
                        udpPingDeley(pingIpInfoMap);
                        countDownLatchForUdpPing.countDown();
                    }
                    // For an IP shared by a ploy and a load entry, a successful UDP probe stored
                    // only ip + "ploy". The same delay is copied to ip + "load" when the IP is in
                    // neither leftover map, that is, when the UDP probe answered.
                    for (Map.Entry<String, PingIpInfo> loadEntry : loadMap.entrySet()) {
                        String loadIp = loadEntry.getKey();
                        PingIpInfo ployInfo = ployMap.get(loadIp);
                        if (ployInfo != null && !pingIpInfoMap.containsKey(loadIp) && !otherMap.containsKey(loadIp)) {
                            putTtlState(loadIp + "load", ployInfo.delayTime);
                        }
                    }
                    if (!CollectionUtil.isEmpty(pingIpInfoMap) || !CollectionUtil.isEmpty(otherMap)) {
                        if (!CollectionUtil.isEmpty(pingIpInfoMap)) {
                            // A single shell ping with no wait limit for each target without a UDP
                            // reply. The result is written under every category the IP belongs to.
                            for (Map.Entry<String, PingIpInfo> entry : pingIpInfoMap.entrySet()) {
                                final PingIpInfo pingIpInfo = entry.getValue();
                                pingIpDelay(pingIpInfo, 0);

                                //保存备用
                                if (ployMap.containsKey(pingIpInfo.ip)) {
                                    putTtlState(pingIpInfo.ip + "ploy", pingIpInfo.delayTime);
                                }

                                if (loadMap.containsKey(pingIpInfo.ip)) {
                                    putTtlState(pingIpInfo.ip + "load", pingIpInfo.delayTime);
                                }
                            }
                        }
                        LogUtil2.i(TAG, "checkAllIpTtlDelay ping finished");
                        // Releases getOptimalReginBean as soon as the first values exist, before
                        // the slower loss check below.
                        countDownLatch.countDown();

                        // Saves before the five-ping pass so that a cached result exists even if
                        // that pass is cut short.
                        saveLocalProxyDelay(netAp);

                        boolean needSave = false;
                        //再对上述IP ping 5次
                        pingIpInfoMap.putAll(otherMap);
                        for (Map.Entry<String, PingIpInfo> entry : pingIpInfoMap.entrySet()) {
                            final PingIpInfo pingIpInfo = entry.getValue();
                            if (TextUtils.equals(pingIpInfo.ipType, "load")) {
                                //再对Load ip ping5次得到平均丢包情况，权衡一下低丢包和低延迟

                                pingIpDelay(pingIpInfo, 0, 5);
                                // The averaged five-ping delay is not written back. Only a loss
                                // changes the stored value, replacing it with a flat 1000 ms so
                                // that nodes that drop packets rank behind slower nodes that do
                                // not.
                                if (loadMap.containsKey(pingIpInfo.ip) && pingIpInfo.lostPingCount > 0) {
                                    //发生丢包，延迟记为1000ms
                                    putTtlState(pingIpInfo.ip + "load", 1000);
                                    needSave = true;
                                }
                            }
                        }

                        if (needSave) {
                            saveLocalProxyDelay(netAp);
                        }
                    }
                    // Covers the path where nothing was left to shell-ping; a countDown on a latch
                    // already at zero has no effect.
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Single-ping form. With a timeout of 0 it waits for the ping output without limit.
     */
    public static void pingIpDelay(PingIpInfo pingIpInfo, long timeout) {
        pingIpDelay(pingIpInfo, timeout, 1);
    }

    /**
     * Runs pingCount separate one-packet pings, sums the average round-trip times plus 100 ms per
     * lost packet, and divides by pingCount after the last run. delayTime starts at 2000 and stays
     * there when no reply is parsed. lostPingCount is reset on entry.
     */
    public static void pingIpDelay(PingIpInfo pingIpInfo, long timeout, int pingCount) {
        long start = System.currentTimeMillis();
        float maxDelay = 2000;
        pingIpInfo.delayTime = maxDelay;
        pingIpInfo.lostPingCount = 0;

        // An empty IP keeps the 2000 ms placeholder and runs no process.
        if (TextUtils.isEmpty(pingIpInfo.ip)) {
            pingIpInfo.delayTime = maxDelay;
            return;
        }

        // A pingCount of zero or less still runs one ping.
        int tmpPingCount = 1;
        if (pingCount > 0) {
            tmpPingCount = pingCount;
        }

        int lostPingCount = 0;
        while (tmpPingCount > 0) {
            tmpPingCount--;
            //-c 1 ping1次 ； -w 2 网络超时，延迟2s
            Process p = null;
            BufferedReader bufReader = null;
            try {
                // One shell process per round: "-c 1" sends a single packet and "-w 2" bounds the
                // wait to 2 seconds.
                p = Runtime.getRuntime().exec("ping -c 1 -w 2 " + pingIpInfo.ip);
                //等待命令结果
                bufReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                //分析输出
                String line = null;
                String averageDelay = null;
                boolean ready = false;
                // Polls every 5 ms for output until the timeout runs out. Callers in this class
                // pass 0, so this block is skipped.
                if (timeout > 0) {
                    ready = false;
                    long start2 = System.currentTimeMillis();
                    long lostTime = timeout;
                    while (lostTime > 0) {
                        if (bufReader.ready()) {
                            ready = true;
                            break;
                        }

                        try {
                            // When fewer than 5 ms remain, it sleeps 5 minus the remainder and
                            // checks once. For example, a remainder of 3 ms gives a 2 ms sleep.
                            if (lostTime > 0 && lostTime < 5) {
                                Thread.sleep(5 - lostTime);
                                ready = bufReader.ready();
                                break;
                            }
                            Thread.sleep(5);
                            lostTime = (timeout - (System.currentTimeMillis() - start2));
                            if (lostTime <= 0) {
                                ready = bufReader.ready();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    // Gives up without dividing by pingCount, so delayTime keeps whatever was
                    // summed so far.
                    if (!ready && timeout > 0) {
                        Log.e(TAG, "delay timeout " + timeout);
                        return;
                    }
                }

                //读取代理的延迟
                while (true) {
                    // Reads the whole output until the process closes its stream.
                    line = bufReader.readLine();
                    if (line == null) {
                        break;
                    }

                    // The summary line of the form "min/avg/max/... = a/b/c/..." gives the average
                    // through parseAverage.
                    if (line.contains("avg")) {//最小/平均/最大/标准偏差
                        LogUtil2.d(TAG, "pingIpDelay  ip:" + pingIpInfo + ", avg str:" + line);
                        averageDelay = parseAverage(line);
                    } else if (pingCount > 1 && line.contains("packet loss")) {
                        // Loss lines are only parsed when several rounds are averaged; the
                        // single-ping caller ignores loss.
                        int loopLostPingCount = parseLostPacketCount(line);
                        lostPingCount = loopLostPingCount;
                    }
                }
                LogUtil2.d(TAG, "pingIpDelay  ip:" + pingIpInfo + " delay:" + averageDelay + ", lostPingCount = " + lostPingCount);
                // The first reply replaces the 2000 placeholder with 0 before adding. If the first
                // round is lost, its 2000 + 100 stays in the sum.
                if (!TextUtils.isEmpty(averageDelay)) {
                    if (pingIpInfo.delayTime == maxDelay) {
                        pingIpInfo.delayTime = 0;
                    }
                    pingIpInfo.delayTime += Float.parseFloat(averageDelay);
                }

                // Each lost packet adds 100 ms to the sum before the average is taken.
                if (lostPingCount > 0) {
                    pingIpInfo.lostPingCount += lostPingCount;
                    pingIpInfo.delayTime += 100;//丢包一次这个延迟增加100ms
                    Log.e(TAG, "pingIpDelay lostPingCount:" + lostPingCount + ", delayTime = " + pingIpInfo.delayTime + ", ip=" + pingIpInfo.ip);
                    lostPingCount = 0;
                }

                // Example: five rounds of 30, lost, 30, 30 and 30 ms give 0+30+100+30+30+30 = 220,
                // and 220 / 5 = 44 ms.
                if (tmpPingCount == 0 && pingCount > 1) {
                    pingIpInfo.delayTime = pingIpInfo.delayTime / pingCount;
                }
                bufReader.close();
            } catch (Exception e) {
                LogUtil2.d(TAG, "pingIpDelay  ip:" + pingIpInfo + " e:" + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (bufReader != null) {
                        bufReader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the process streams and kills the process every round, even after an
                // exception, so no ping process outlives its round.
                if (p != null) {
                    try {
                        p.getOutputStream().close();
                        p.getErrorStream().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    p.destroy();
                }
            }
        }


        long end = System.currentTimeMillis();

        LogUtil2.d(TAG, "pingIpDelay  end ip:" + pingIpInfo.ip + ", delayTime = " + pingIpInfo.delayTime + ", lostPingCount = " + pingIpInfo.lostPingCount
                + ", take " + (end - start) + " ms, pingCount:" + pingCount + ", timeout:" + timeout);
    }

    /**
     * Splits the text before and after "=" on "/" and returns the value in the same position as
     * the name "avg". Example: "rtt min/avg/max/mdev = 1.0/2.5/4.0/0.3 ms" gives names [rtt min,
     * avg, max, mdev] and values [= 1.0, 2.5, 4.0, 0.3 ms], so it returns "2.5". It returns null
     * when there is no "=" or no matching value.
     */
    private static String parseAverage(String pingStr) {
        int equalIndex = pingStr.indexOf("=");
        if (equalIndex <= 0) {
            return null;
        }
        String namePart = pingStr.substring(0, equalIndex);
        String valuePart = pingStr.substring(equalIndex);
        //等号前后按"/"一一对应，取出avg位置上的值
        String[] names = namePart.split("/");
        String[] values = valuePart.split("/");
        for (int i = 0; i < names.length; i++) {
            if (TextUtils.equals(names[i], "avg")) {
                if (values.length > i) {
                    return values[i];
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Example: "1 packets transmitted, 0 received, 100% packet loss" gives transmitted "1" (the
     * text before the phrase) and received "0" (the text between the two phrases), so the result
     * is 1 - 0 = 1. A number that fails to parse counts as 0.
     */
    private static int parseLostPacketCount(String pingResult) {
        int lostCount = 0;
        LogUtil2.d(TAG, "parseLostPacketCount pingResult:" + pingResult);

        int transmittedIndex = pingResult.indexOf("packets transmitted,");
        int receiveIndex = pingResult.indexOf("received,");
        // Both phrases must be present and the transmitted count must come before them; otherwise
        // the result is 0.
        if (transmittedIndex > 0 && receiveIndex > 0) {
            String transmittedCount = pingResult.substring(0, transmittedIndex - 1);
            String receivedCount = pingResult.substring(transmittedIndex + "packets transmitted,".length(), receiveIndex - 1);
            transmittedCount = transmittedCount.trim();
            receivedCount = receivedCount.trim();
            int tCount = 0;
            int rCount = 0;
            try {
                tCount = Integer.parseInt(transmittedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                rCount = Integer.parseInt(receivedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil2.d(TAG, "parseLostPacketCount tCount:" + tCount + ", rCount = " + rCount);
            lostCount = tCount - rCount;
            if (lostCount > 0) {
                Log.e(TAG, "parseLostPacketCount lostCount:" + lostCount + "/" + tCount);
            }
        }
        return lostCount;
    }

    /**
     * Looks the id up in the city list cached in the "sp_city_config" preferences and returns the
     * id itself when no city matches.
     */
    public static String getCityNameById(Context context, String cityId) {
        String result = cityId;
        SpUtils spUtils = SpUtils.getInstance(context, "sp_city_config");
        String resp = spUtils.getString("sp_city_config", "");
        List<CityBean> cityBeanList = JsonUtil.parserCity(resp, true);
        for (CityBean cityBean : cityBeanList) {
            if (cityBean.getId().equals(cityId)) {
                result = cityBean.getName();
                break;
            }
        }
        return result;
    }

    /**
     * 执行
     */
    private void checkGameProxyDelayConfig(final Intent intent) {

        // Reads the comma-free "pkgs" extra on a pool thread. An empty value returns before
        // stopSelf, so that start leaves the service running.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                String pkgs = intent.getStringExtra("pkgs");
                if (TextUtils.isEmpty(pkgs)) {
                    return;
                }
                Context context = getApplicationContext();

                LogUtil2.i(TAG, "ProxyDelayService/checkGameProxyDelayConfig() called with: pkgs = 【" + pkgs + "】");

                if (TextUtils.isEmpty(pkgs)) {
                    return;
                }

                // Uses the start id current when the task runs, which may belong to a later start.
                stopSelf(mStartId);
            }
        });
    }

    /**
     * Writes long text in 2000-character chunks, up to 100 chunks, and only when LogUtil2.isDebug
     * is set. Example: 4500 characters go out as 0–2000, 2000–4000 and 4000–4500.
     */
    public static void logE(String tag, String log) {
        if (!LogUtil2.isDebug) {
            return;
        }
        int max = 2000;
        int start = 0;
        int i = 0;
        int maxLoop = 100;
        int length = log.length();
        while (i < maxLoop) {
            if (length > max) {
                Log.e(tag, log.substring(start, max));
                start = max;
                max += 2000;

            } else {
                Log.e(tag, log.substring(start, length));
                break;
            }
            i++;
        }
    }

    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the full ttlMap key (ip + "ploy") with the smallest delay, or "" when no ploy key
     * exists. On equal delays the first key met wins, and ConcurrentHashMap gives no fixed order.
     */
    public static String getOptimalSpecialProxy() {
        String specialProxy = "";
        float min = -1;
        if (ttlMap != null) {
            for (Map.Entry<String, Float> mapItem : ttlMap.entrySet()) {
                String key = mapItem.getKey();
                Float delay = mapItem.getValue();
                if (key.contains("ploy")) {
                    // -1 marks "no candidate yet", since real delays are never negative.
                    if (min == -1) {
                        min = delay;
                        specialProxy = key;
                    } else if (delay < min) {
                        min = delay;
                        specialProxy = key;
                    }
                }

            }

        }
        LogUtil2.d(TAG, "getOptimalSpecialProxy:" + specialProxy);
        return specialProxy;
    }

    /**
     * Waits up to 5 s for the first measurement pass, then scores every entry in the package's
     * stored server delay list as server delay plus local delay and returns the node with the
     * lowest total. Entries whose node cannot be found or is filtered out are skipped. If none is
     * left, it falls back to the first node of the first cached city, or returns null.
     */
    public static ReginBean getOptimalReginBean(Context context, String pkg, boolean isTempUseVipArea) {
        LogUtil2.d(TAG, "getOptimalReginBean pkg = " + pkg + ", isTempUseVipArea = " + isTempUseVipArea);
        try {
            // Proceeds after 5 s even if measuring is still running, using the delays present
            // then.
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "getOptimalReginBean after pkg = " + pkg);
        SPAESUtil instance = SPAESUtil.getInstance();
        SpUtils spUtils = SpUtils.getInstance(context, SP_PROXY_DELAY_CONFIG);
        // The per-package list is stored AES-encrypted and holds objects with "groupid" and
        // "delay"; "area_group_ids_" + package holds "groupid" to "areaid" pairs used when a group
        // id alone finds no node.
        String gameConfig = instance.getStringSPValueWithAesDecript(spUtils.getSp(), pkg);
        SpUtils spUtils2 = SpUtils.getInstance(context, SP_PROXY_DELAY_CONFIG);
        String areaGroupidsConfig = spUtils2.getString("area_group_ids_" + pkg, "");

        LogUtil2.d(TAG, "getOptimalReginBean gameConfig:" + gameConfig+" isTempUseVipArea:"+isTempUseVipArea);

        LogUtil2.i(TAG, "getOptimalReginBean areaGroupidsConfig:" + areaGroupidsConfig + " pkg:" + pkg);

        // Without a server delay list for the package there is nothing to score, and the city
        // fallback is not tried.
        if (TextUtils.isEmpty(gameConfig)) {
            LogUtil2.d(TAG, "------------------没有找到最优节点，缺少游戏服务器延迟配置-----------------");
            return null;
        }
        ReginBean resultReginBean = null;
        try {
            JSONArray jsonList = new JSONArray(gameConfig);
            if (jsonList.length() == 0) {
                return null;
            }

            // The groupid-to-areaid mapping is parsed before the loop. An empty mapping string is
            // read as no mapping; a malformed one throws here and goes straight to the fallback.
            JSONArray jsonGroupAreaList = new JSONArray(TextUtils.isEmpty(areaGroupidsConfig) ? "[]" : areaGroupidsConfig);

            for (int index = 0; index < jsonList.length(); index++) {
                JSONObject jsonObject = (JSONObject) jsonList.get(index);
                String groupid = jsonObject.optString("groupid");

                // A missing or non-numeric "delay" counts as 0, so the local delay alone decides
                // for that entry.
                float tmpDelay = 0;
                try {
                    tmpDelay = Float.parseFloat(jsonObject.optString("delay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ReginBean reginBean = null;
                // Looks the node up by group id among the load targets only; ploy targets are
                // never returned here.
                if (ProxyConfigHelper.getInstance(context) != null) {
                    reginBean = ProxyConfigHelper.getConfigBeanByGroupId(ProxyConfig.get().getLoadTarget(), groupid);
                }

                if (reginBean == null) {
                    //拿不到reginbean，则需要重新按照groupid找到areaid，找到后再重新查询一次
                    LogUtil2.i(TAG, "getOptimalReginBean null reginBean:" + reginBean + ", groupid = " + groupid);
                    // The first mapping with the same group id decides the area id; the lookup is
                    // retried once with it.
                    for (int i = 0; i < jsonGroupAreaList.length(); i++) {
                        JSONObject object = (JSONObject) jsonGroupAreaList.get(i);
                        String areaid = object.optString("areaid");
                        String groupid2 = object.optString("groupid");
                        if (TextUtils.equals(groupid, groupid2)) {
                            reginBean = ProxyConfigHelper.getConfigBeanByAreaId(ProxyConfig.get().getLoadTarget(), areaid);
                            break;
                        }
                    }
                    if (reginBean == null) {
                        Log.e(TAG, "getOptimalReginBean null after get by areaid final reginBean:" + reginBean + ", groupid = " + groupid);
                        continue;
                    }
                }

                // The filters below drop hidden or display-only nodes, nodes whose vipgroup is not
                // 1, ids containing "cn", and appType 1 nodes.
                if (reginBean.isHide() || reginBean.isShowOnly()) {
                    LogUtil2.d(TAG, "当前排除隐藏的节点");
                    continue;
                }

                boolean isVipUser = reginBean.vipgroup == 1;
                if (!isVipUser) {
                    LogUtil2.d(TAG, "当前VIP用户需要从高速节点中选择");
                    continue;
                }

                if (!TextUtils.isEmpty(reginBean.id) && reginBean.id.contains("cn")) {
                    LogUtil2.d(TAG, "排除中国大陆节点");
                    LogUtil2.d(TAG, ":" + reginBean);
                    continue;
                }

                if (reginBean.appType == 1) {
                    LogUtil2.d(TAG, "节点类型和应用类型不匹配(video和非video)");
                    LogUtil2.d(TAG, ":" + reginBean);
                    continue;
                }

                // Local delays are read from the "load" key, which checkAllIpTtlDelay fills.
                float ttlDelay = getTtlDelay(reginBean.ip + "load");
                if (ttlDelay == 0) {
                    LogUtil2.d(TAG, "以下节点配置延迟不可用");
                    LogUtil2.d(TAG, ":" + reginBean);
                    continue;
                }

                // 10000 is the default from getTtlDelay. A one-node UDP probe runs here in the
                // calling thread, for about a second at most. If it gets no reply the value stays
                // 10000, and the node still competes with that large penalty.
                if (ttlDelay == 10000) {
                    //没有该节点的延迟，重新探测一次
                    try {
                        Map<String, PingIpInfo> ipMap = new LinkedHashMap<>();
                        PingIpInfo pingIpInfo = new PingIpInfo();
                        pingIpInfo.ip = reginBean.ip;
                        pingIpInfo.port = reginBean.port;
                        pingIpInfo.ipType = "load";
                        ipMap.put(reginBean.ip, pingIpInfo);
                        udpPingDeley(ipMap);
                        ttlDelay = getTtlDelay(reginBean.ip + "load");
                        Log.d(TAG, "getOptimalReginBean get new ip delay " + reginBean.ip + ", ttlDelay = " + ttlDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Example: server delay 40 with local 25 gives 65, and server delay 20 with local
                // 60 gives 80, so the first node wins. On equal totals the earlier entry stays.
                reginBean.timeDelay = tmpDelay + ttlDelay;

                LogUtil2.d(TAG, "getOptimalReginBean " + "areaId:" + reginBean.id + " delay:" + tmpDelay
                        + " ttlDelay:" + ttlDelay + " ip:" + reginBean.ip + " port:" + reginBean.port + " pkg:" + pkg);
                if (resultReginBean == null) {
                    resultReginBean = reginBean;
                } else {
                    if (reginBean.timeDelay < resultReginBean.timeDelay) {
                        resultReginBean = reginBean;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "getOptimalReginBean " + "最优节点配置：" + resultReginBean);
        //兜底策略
        if (resultReginBean == null) {
            // The fallback node is not checked against the filters used above. A parse error in
            // the loop also ends up here when no candidate was chosen before it.
            String defaultId;
            Map<String, List<ReginBean>> regionsMap = ProxyConfig.get().getLoadTarget();
            if (regionsMap != null) {
                List<CityBean> cityBeanList = JsonUtil.parserCity(SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", ""), true);
                if (cityBeanList != null && cityBeanList.size() > 0) {
                    defaultId = cityBeanList.get(0).getId();
                    List<ReginBean> reginBeans = regionsMap.get(defaultId);
                    if (reginBeans != null && reginBeans.size() > 0) {
                        resultReginBean = reginBeans.get(0);
                        return resultReginBean;
                    }
                }
            }

            LogUtil2.d(TAG, "------------------没有找到最优节点，也许是还没全部检测完呢-----------------");
            return null;
        }
        return resultReginBean;
    }

    /**
     * Sends an explicit intent to this service with the package in the "pkgs" extra; the work
     * happens in checkGameProxyDelayConfig.
     */
    public static void checkAppServerDelayCfg(Context context, String pkg) {
        Intent intent = new Intent(ACTION_CHECK_GMAE_SERVER_PROXY_CONFIG);
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.galtenor.kxqp.gs_acc.service.ProxyDelayService");
        intent.setComponent(componentName);
        intent.putExtra("pkgs", pkg);
        AssetServiceUtils.startServiceSafely(context, intent);
    }

    /**
     * Chooses the network key and starts this service to measure delays for that network.
     */
    public static void checkProxyConfigTtl(Context context) {
        boolean mobileUsable = NetworkStateUtils.isMobileDataUsable(context);
        String netAp = "";
        // On Wi-Fi the key is the Wi-Fi IP, or "wifi" if none is known. On mobile data it is the
        // provider name, and otherwise "other". This key selects both the in-memory map and the
        // preferences entry.
        if (NetworkStateUtils.isWifiUsable(context)) {
            netAp = NetworkStateUtils.getWifiIP(context);
            if (TextUtils.isEmpty(netAp)) {
                netAp = "wifi";
            }
        } else {
            if (mobileUsable) {
                netAp = NetworkStateUtils.getProvider(context);
            } else {
                netAp = "other";
            }
        }
        Intent intent = new Intent(ACTION_CHECK_LOCAL_DELAY);
        intent.putExtra("netAp", netAp);
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.galtenor.kxqp.gs_acc.service.ProxyDelayService");
        intent.setComponent(componentName);

        AssetServiceUtils.startServiceSafely(context, intent);
    }

    /**
     * The order matters: ttlMap is switched first so that cached values load into the right
     * network's map, and the cache is in place before checkAllIpTtlDelay overwrites entries with
     * fresh measurements.
     */
    private void getProxyDelay(String netAp) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // netAp must not be null, since ConcurrentHashMap.get throws on a null key.
                ProxyDelayService.ttlMap = TTL_CONFIG_MAP.get(netAp);
                if (ProxyDelayService.ttlMap == null) {
                    ProxyDelayService.ttlMap = new ConcurrentHashMap<>();
                    TTL_CONFIG_MAP.put(netAp, ProxyDelayService.ttlMap);
                }
                // Makes cached delays available to getTtlDelay before new probes finish.
                ProxyDelayService.loadLocalProxyDelay(getApplicationContext(), netAp);

                if (ProxyConfigHelper.getInstance(getApplicationContext()) != null) {
                    checkAllIpTtlDelay(netAp);
                }
            }
        });
    }

    /**
     * Saves the whole current ttlMap as {netAp: {key: "delay"}}, with delays written as strings,
     * under SP_KEY_LOCAL_TTL_CONFIG_ICMP + netAp.
     */
    private synchronized void saveLocalProxyDelay(String netAp) {
        // An empty map writes nothing, so an earlier cache for this network is kept rather than
        // cleared.
        if (ttlMap != null && ttlMap.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            //key:ip name value:delay time
            for (Map.Entry<String, Float> mapItem : ttlMap.entrySet()) {
                String key = mapItem.getKey();
                Float value = mapItem.getValue();
                try {
                    jsonObject.put(key, String.valueOf(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject finalResponse = new JSONObject();

            try {
                // Nesting under netAp lets loadLocalProxyDelay confirm the record belongs to the
                // network it asked for.
                finalResponse.put(netAp, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SpUtils spUtils = SpUtils.getInstance(getApplicationContext(), SP_PROXY_DELAY_CONFIG);
            spUtils.putString(SP_KEY_LOCAL_TTL_CONFIG_ICMP + netAp, finalResponse.toString());
        }
    }

    /**
     * Reads the record written by saveLocalProxyDelay and puts each key and delay into the current
     * ttlMap.
     */
    private synchronized static void loadLocalProxyDelay(Context context, String netAp) {
        SpUtils spUtils = SpUtils.getInstance(context, SP_PROXY_DELAY_CONFIG);
        String configResp = spUtils.getString(SP_KEY_LOCAL_TTL_CONFIG_ICMP + netAp, "");
        if (TextUtils.isEmpty(configResp)) {
            Log.d(TAG, "loadLocalProxyDelay no data netAp:" + netAp);
            return;
        }
        try {
            JSONObject jsonConfig = new JSONObject(configResp);
            JSONObject delayConfig = jsonConfig.getJSONObject(netAp);
            Iterator<String> keys = delayConfig.keys();
            while (keys.hasNext()) {
                String ip = keys.next();
                String delay = delayConfig.optString(ip);

                // A value that fails to parse throws and stops loading there; keys already put
                // stay in the map.
                float delayTime = Float.parseFloat(delay);
                putTtlState(ip, delayTime);
            }
            LogUtil2.d(TAG, "loadLocalProxyDelay cache ttl：" + ttlMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers the first node's ip and port of every region into parallel arrays, logs them and
     * persists the current ttlMap.
     */
    private void checkTtl(final Map<String, List<ReginBean>> reginBeanMap, final String type, final String netAp) {
        if (CollectionUtil.isEmpty(reginBeanMap)) {
            return;
        }

        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                List<String> ipList = new ArrayList<>();
                List<String> portList = new ArrayList<>();
                for (Map.Entry<String, List<ReginBean>> entry : reginBeanMap.entrySet()) {
                    List<ReginBean> reginBeans = entry.getValue();
                    if (reginBeans != null && reginBeans.size() > 0) {
                        ReginBean reginBean = reginBeans.get(0);
                        if (reginBean != null) {
                            ipList.add(reginBean.ip);
                            portList.add(reginBean.port);
                        }
                    }
                }

                if (ipList.size() <= 0 || portList.size() <= 0) {
                    return;
                }

                String[] ips = new String[ipList.size()];
                int[] ports = new int[ipList.size()];
                for (int i = 0; i < ipList.size(); i++) {
                    // A non-numeric port throws here and ends the task before anything is saved.
                    ports[i] = Integer.parseInt(portList.get(i));
                    ips[i] = ipList.get(i);
                }
                LogUtil2.d(TAG, "正在探测" + type + "..ip列表.." + ips + " ..port列表.." + ports);
                LogUtil2.d(TAG, "------------------" + type + "代理节点检测完毕-----------------");
                LogUtil2.d(TAG, "缓存ttl信息到本地");
                saveLocalProxyDelay(netAp);
            }
        });
    }

    /**
     * Measures round-trip time by sending five UDP packets "OK0".."OK4" to port 4444 of each IPv4
     * target and matching the replies by their text. Every target with at least one reply gets a
     * trimmed average plus a loss penalty in ttlMap and is removed from ipMap. Targets with no
     * reply, and host names, stay in ipMap for the caller.
     */
    private static void udpPingDeley(Map<String, PingIpInfo> ipMap) {
        LogUtil2.d(TAG, "udpPingDeley entry ");
        final int sendCount = 5;
        long entry = System.currentTimeMillis();
        Map<String, DatagramChannel> channelMap = new LinkedHashMap<>();
        Selector selector = null;
        try {
            if (!CollectionUtil.isEmpty(ipMap)) {
                LogUtil2.d(TAG, "udpPingDeley ips.size = " + ipMap.size());
                // Each payload carries its index, so a reply can be matched to the send time
                // stored at the same index.
                ByteBuffer[] messageList = new ByteBuffer[sendCount];
                for (int i = 0; i < messageList.length; i++) {
                    String str = "OK" + i;
                    messageList[i] = ByteBuffer.wrap((str).getBytes());
                }
                //创建send
                selector = Selector.open();
                DatagramChannel[] channelList = new DatagramChannel[ipMap.size()];
                int i = 0;

                int sendIpCount = 0;
                int finishIpCount = 0;

                Iterator<Map.Entry<String, PingIpInfo>> iterator = ipMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PingIpInfo> entry1 = iterator.next();
                    String ip = entry1.getKey();
                    // Host names get no channel; they stay in ipMap with no reply times and are
                    // left for the caller.
                    if (!isIPString(ip)) {
                        LogUtil2.d(TAG, "udpPingDeley not IP  = " + ip);
                        continue;
                    }
                    PingIpInfo pingIpInfo = entry1.getValue();
                    channelList[i] = DatagramChannel.open();
                    channelMap.put(ip, channelList[i]);
                    channelList[i].configureBlocking(false);
                    channelList[i].register(selector, SelectionKey.OP_READ);
                    i++;
                    sendIpCount++;
                }

                // Records a start time per packet just before sending; each buffer is rewound
                // because send consumes it.
                for (Map.Entry<String, DatagramChannel> entry1 : channelMap.entrySet()) {
                    PingIpInfo pingIpInfo = ipMap.get(entry1.getKey());
                    DatagramChannel datagramChannel = entry1.getValue();
                    for (int i0 = 0; i0 < sendCount; i0++) {
                        messageList[i0].rewind();
                        pingIpInfo.pingTimeStart[i0] = System.currentTimeMillis();
                        datagramChannel.send(messageList[i0], new InetSocketAddress(pingIpInfo.ip, 4444));
                    }
                }

                ByteBuffer buf = ByteBuffer.allocate(64);

                long start = System.currentTimeMillis();

                // Ends when every channel has all five replies, or when a select returns nothing
                // and at least 1 s has passed since sending started. Replies that keep arriving
                // can stretch the wait past 1 s.
                while (finishIpCount != sendIpCount) {
                    if (selector.select(1000) == 0) {
                        long now = System.currentTimeMillis();
                        if (now - start >= 1000) {
                            break;
                        }
                        continue;
                    }
                    //有报文过来了
                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SelectionKey key = it.next();
                        it.remove();
                        if (key.isReadable()) {
                            DatagramChannel dc = (DatagramChannel) key.channel();
                            String ipInfo = "";
                            buf.clear();
                            while (true) {
                                try {
                                    // Drains all queued datagrams of this channel; a null address
                                    // means nothing is left. After the first read, flip bounds the
                                    // next read to the size of the previous datagram, which fits
                                    // the equal-length payloads.
                                    InetSocketAddress address = (InetSocketAddress) dc.receive(buf);
                                    if (address == null) {
                                        break;
                                    }
                                    byte[] arr = buf.array();

                                    String msg = new String(arr);
                                    buf.flip();
                                    // Replies are matched to targets by the sender's host string,
                                    // which has to equal the ipMap key.
                                    ipInfo = address.getHostString();

                                    for (int i0 = 0; i0 < sendCount; i0++) {
                                        if (msg.toUpperCase().contains("OK" + i0)) {
                                            PingIpInfo pingIpInfo = ipMap.get(ipInfo);
                                            if (pingIpInfo != null) {
                                                pingIpInfo.pingTimeEnd[i0] = System.currentTimeMillis();
                                            } else {
                                                Log.e(TAG, "udpPingDeley PingIpInfo not exists = " + ipInfo);
                                            }
                                        }
                                    }

                                    // Counts reply times from index 0 up to the first missing one,
                                    // so a channel counts as finished only when all five slots are
                                    // filled.
                                    int okCount = 0;
                                    PingIpInfo pingIpInfo = ipMap.get(ipInfo);
                                    if (pingIpInfo != null) {
                                        for (int i0 = 0; i0 < sendCount; i0++) {

                                            if (pingIpInfo.pingTimeEnd[i0] == 0) {
                                                break;
                                            } else {
                                                okCount++;
                                            }
                                        }
                                    }

                                    // The finished channel is closed so that select no longer
                                    // reports it.
                                    if (okCount == sendCount) {
                                        //已经接收完成
                                        dc.close();
                                        finishIpCount ++;
                                        break;
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "udpPingDeley exception2 = " + e.getMessage());
                                    e.printStackTrace();
                                    break;
                                }
                            } }
                        else {
                            LogUtil2.d(TAG, "udpPingDeley not readable");
                        }
                    }
                }

                LogUtil2.d(TAG, "udpPingDeley sendIpCount  = " + sendIpCount + ", finishIpCount = " + finishIpCount + ", total = " + ipMap.size());

                //关闭所有通道
		        Iterator<Map.Entry<String, DatagramChannel>> channelIterator = channelMap.entrySet().iterator();
		        // Closes the channels still open after the wait, including those of targets that
		        // never answered.
		        while (channelIterator.hasNext()) {
		        	Map.Entry<String, DatagramChannel> entry1 = channelIterator.next();
		        	if (entry1 == null) {
		        	    continue;
                    }
		        	String ip = entry1.getKey();
		        	DatagramChannel datagramChannel = entry1.getValue();
		        	if (datagramChannel != null && datagramChannel.isOpen()) {
                        datagramChannel.close();
                    }
		        	channelIterator.remove();
		        }
            } else {
                LogUtil2.d(TAG, "udpPingDeley sendIpCount  = " + 0 + ", finishIpCount = " + 0 + ", total = " + ipMap.size());
            }
        } catch (Exception e) {
            Log.e(TAG, "udpPingDeley exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes every channel and the selector even after an exception; closing an already
            // closed channel has no effect.
            for (DatagramChannel datagramChannel : channelMap.values()) {
                try {
                    if (datagramChannel != null) {
                        datagramChannel.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (selector != null) {
                try {
                    selector.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Derives the delay from the reply times recorded above. Slots without a reply are
        // skipped.
        Iterator<Map.Entry<String, PingIpInfo>> iterator = ipMap.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, PingIpInfo> entry1 = iterator.next();
                String ipInfo = entry1.getKey();
                PingIpInfo pingIpInfo = entry1.getValue();
                if (pingIpInfo == null) {
                    continue;
                }

                long totalDelay = 0;
                long tmpDelay = 0, maxDelay = 0, minDelay = 10000;
                int okCount = 0;
                for (int i1 = 0; i1 < sendCount; i1++) {
                    if (pingIpInfo.pingTimeEnd[i1] == 0) {
                        continue;
                    }
                    tmpDelay = (pingIpInfo.pingTimeEnd[i1] - pingIpInfo.pingTimeStart[i1]);
                    okCount++;
                    totalDelay += tmpDelay;

                    if (tmpDelay > maxDelay) {
                        maxDelay = tmpDelay;
                    }

                    if (tmpDelay < minDelay) {
                        minDelay = tmpDelay;
                    }
                }

                // With more than two replies, the fastest and slowest are dropped before
                // averaging, and the division is integer division. Example: replies of 30, 32, 35
                // and 31 ms with one lost give (128 - 35 - 30) / 2 = 31, plus 100 for the lost
                // packet, for 131 ms.
                if (okCount > 0) {
                    int lostCount = 5 - okCount;
                    if (okCount > 2) {
                        //取5次中去掉最大值和最小值后的平均值，比较精准。
                        totalDelay = totalDelay - maxDelay - minDelay;
                        okCount = okCount - 2;
                    }

                    pingIpInfo.delayTime = totalDelay / okCount;
                    LogUtil2.d(TAG, "udpPingDeley compute result " + entry1.getKey() + ", delayTime = " + pingIpInfo.delayTime + ", validCount = " + okCount + ", lostCount = " + lostCount + ", totalDelay = " + totalDelay + ", ipInfo = " + pingIpInfo);
                    if (lostCount > 0) {
                        pingIpInfo.delayTime += (lostCount * 100);
                    }
                    // Stores the delay under ip + ipType and removes the target, which tells
                    // callers that it answered.
                    putTtlState(ipInfo + pingIpInfo.ipType, pingIpInfo.delayTime);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "udpPingDeley left size = " + ipMap.size());
        long offset = (System.currentTimeMillis() - entry);

        LogUtil2.d(TAG, "udpPingDeley final take " + offset + " ms");

    }

    /**
     * True only for a whole string of four dot-separated groups of one to three digits. Host names
     * and IPv6 text are false, as are null and empty input.
     */
    private static boolean isIPString(final String ip){
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        String ipRegex = "[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}";
        Pattern p = Pattern.compile(ipRegex);
        Matcher m = p.matcher(ip);
        return m.matches();
    }
}
