package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One ad pull session with the ad server. The request goes to {sdkDomain}/adSdkService/adSdk/pullAd
 * and the answer streams back as frames: a 4-byte length and the JSON header (its "op"), then a
 * 4-byte length and the gzipped body (0 for none). The ops are "session" (id, tag, strategy and
 * pool settings), "sdk" and "api" (the ad units to load through the platforms, or rendered from
 * the server's data) and "end". Each frame is handled on the session's thread and reported to the
 * listener; a session that gets no ad units within reqTimeout ms times out.
 */
public final class AdSocketClient {
    public String TAG = "AdSocketClient";
    /** 0 new, 1 connecting, 2 session open, 3 finished. */
    public int state = 0;
    public String adType;
    public int adTypeValue;
    public String adPosition;
    public String adTag = "";
    public String ty = "";
    public int poolNum = 3;
    public int poolTimeOut = 5000;
    public String loadMode = "";
    public String lastText = "";
    public int winRatio = 0;
    public float limitPrice = 0;
    /** How long the session waits for its ad units, in ms; 0 or less means 5000. */
    public int reqTimeout = 5000;
    public String pullType = "";
    public String sessionId;
    public boolean isMsgOk = false;
    public long pullAdStartTime;
    public final List<ParallelAdBean> apiParallelAdBeanList = Collections.synchronizedList(new ArrayList<>());
    public final List<ParallelAdBean> sdkParallelAdBeanList = Collections.synchronizedList(new ArrayList<>());
    public final List<ParallelAdBean> biddingCallbackBeanList = Collections.synchronizedList(new ArrayList<>());
    /** Api units that lost to a better ad. */
    public final List<ParallelAdBean> lossAdBeans = Collections.synchronizedList(new ArrayList<>());
    public AdSocketListener listener;
    public AdStatisticReporter statsListener;
    private HandlerThread thread;
    private ParallelManagerHandler messageHandler;
    private TimeoutHandler timeoutHandler;
    private HttpURLConnection connection;
    private boolean sdkDone = false;
    private boolean apiDone = false;

    public interface AdSocketListener {
        void onConnected();

        void onSessionParsed();

        void onSessionError();

        void onApiAdsLoaded(ArrayList<ParallelAdBean> list);

        void onSdkAdsLoaded(ArrayList<ParallelAdBean> list);

        void onListenEnd();
    }

    /**
     * Starts the session on its own thread. False when no ad server is configured.
     */
    public boolean connect(Context context) {
        String domain = AdSdkImpl.getInstance().getGemLinkAdConfig().getSdkDomain();
        if (TextUtils.isEmpty(domain)) {
            AnyLogUtil.e(TAG, "connect: no sdkDomain");
            return false;
        }
        String url = AdUrlConfig.baseUrl(domain, "") + "/adSdkService/adSdk/pullAd";
        TAG = TAG + "-" + adType + "-" + adPosition;
        state = 1;
        thread = new HandlerThread("ad-session-" + adType + "-" + adPosition);
        thread.start();
        messageHandler = new ParallelManagerHandler(this, thread.getLooper());
        timeoutHandler = new TimeoutHandler(this, thread.getLooper());
        pullAdStartTime = System.currentTimeMillis();
        timeoutHandler.sendEmptyMessageDelayed(10000, reqTimeout > 0 ? reqTimeout : 5000);
        Context appContext = context.getApplicationContext();
        new Thread(() -> read(appContext, url), "ad-session-reader").start();
        return true;
    }

    private void read(Context context, String url) {
        try {
            JSONObject request = new JSONObject();
            request.put("ad_type", adType).put("ad_type_value", adTypeValue).put("ad_position", adPosition)
                    .put("entry_name", lastText).put("limit_price", limitPrice)
                    .put("pkg", context.getPackageName()).put("aid", PhoneInfo.getAndroidId(context))
                    .put("chid_s", AdSdkImpl.getInstance().getMainChannel())
                    .put("subchid_s", AdSdkImpl.getInstance().getSubChannel());
            HttpURLConnection opened = (HttpURLConnection) new URL(url).openConnection();
            synchronized (this) {
                if (state == 3) {
                    opened.disconnect();
                    return;
                }
                connection = opened;
            }
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(reqTimeout > 0 ? reqTimeout : 5000);
            connection.setReadTimeout(reqTimeout > 0 ? reqTimeout : 5000);
            connection.setDoOutput(true);
            Map<String, String> headers = AdUrlConfig.buildHeaders(context);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream os = connection.getOutputStream()) {
                os.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("response status is " + connection.getResponseCode());
            }
            DataInputStream in = new DataInputStream(connection.getInputStream());
            while (state != 3) {
                byte[] header = new byte[in.readInt()];
                in.readFully(header);
                int bodyLength = in.readInt();
                byte[] body = null;
                if (bodyLength > 0) {
                    body = new byte[bodyLength];
                    in.readFully(body);
                }
                AdSocketMessage message = AdSocketMessage.build(header, body);
                if (message != null && messageHandler != null) {
                    Message msg = messageHandler.obtainMessage(101);
                    msg.obj = message;
                    messageHandler.sendMessage(msg);
                }
            }
        } catch (EOFException e) {
            AnyLogUtil.d(TAG, "read: session closed by the server");
        } catch (Exception e) {
            AnyLogUtil.e(TAG, "read: " + e);
            BiReport.builder().putKey("da_ad_socket_type", adType).putKey("da_ad_socket_position", adPosition)
                    .putKey("da_ad_socket_connect_failed_msg", String.valueOf(e.getMessage()))
                    .apply("da_ad_socket_connect_result");
            if (messageHandler != null) {
                messageHandler.post(() -> {
                    if (state != 3 && timeoutHandler != null) {
                        timeoutHandler.removeMessages(10000);
                        timeoutHandler.sendEmptyMessage(10000);
                    }
                });
            }
        }
    }

    /** Handles one frame on the session's thread. */
    public void processMessage(AdSocketMessage message) {
        if (state == 3) {
            return;
        }
        AnyLogUtil.d(TAG, "processMessage: " + message.op);
        JSONObject body = message.body != null ? message.body : new JSONObject();
        switch (message.op) {
            case "session":
                state = 2;
                isMsgOk = true;
                sessionId = body.optString("session_id");
                adTag = body.optString("tag", adTag);
                ty = body.optString("ty", ty);
                poolNum = body.optInt("pool_num", poolNum);
                poolTimeOut = body.optInt("pool_time_out", poolTimeOut);
                loadMode = body.optString("load_mode", loadMode);
                winRatio = body.optInt("win_ratio", winRatio);
                pullType = body.optString("pull_type", pullType);
                if (listener != null) {
                    listener.onConnected();
                    listener.onSessionParsed();
                }
                break;
            case "sdk": {
                ArrayList<ParallelAdBean> list = parseAdBeans(body.optJSONArray("list"));
                sdkParallelAdBeanList.addAll(list);
                finishSdkPull(true, false);
                if (listener != null) {
                    listener.onSdkAdsLoaded(list);
                }
                break;
            }
            case "api": {
                ArrayList<ParallelAdBean> list = parseAdBeans(body.optJSONArray("list"));
                long now = System.currentTimeMillis();
                for (ParallelAdBean bean : list) {
                    bean.apiLoadSuccessTime = now;
                    if (bean.isCompeteAd()) {
                        biddingCallbackBeanList.add(bean);
                    }
                }
                apiParallelAdBeanList.addAll(list);
                finishApiPull(true, false);
                if (listener != null) {
                    listener.onApiAdsLoaded(list);
                }
                break;
            }
            case "end":
                finishSession(true, sessionId);
                if (listener != null) {
                    listener.onListenEnd();
                }
                release();
                break;
            default:
                AnyLogUtil.e(TAG, "processMessage: unknown op " + message.op);
                break;
        }
    }

    /** Ad units of a frame: platform, unit id, price (-1 for bidding), level, timeout and api data. */
    public static ArrayList<ParallelAdBean> parseAdBeans(JSONArray array) {
        ArrayList<ParallelAdBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ParallelAdBean bean = new ParallelAdBean();
            bean.adPlat = item.optInt("ad_plat");
            bean.logicPlat = item.optString("logic_plat", String.valueOf(bean.adPlat));
            bean.adId = item.optString("ad_id");
            bean.id = item.optString("id", "0");
            bean.price = item.optInt("price");
            bean.level = item.optInt("level", 1);
            bean.outTime = item.optInt("out_time", 3000);
            bean.isNow = item.optInt("is_now");
            bean.okPer = item.optInt("ok_per");
            bean.ty = item.optString("ty");
            bean.competeAd = bean.price == -1;
            bean.adData = item.optJSONObject("ad_data");
            list.add(bean);
        }
        return list;
    }

    /** The api units by level, levels in ascending order, for the parallel strategy. */
    public ArrayList groupAdConfigList(List<ParallelAdBean> list) {
        TreeMap<Integer, ArrayList<ParallelAdBean>> levels = new TreeMap<>();
        if (list != null) {
            for (ParallelAdBean bean : list) {
                ArrayList<ParallelAdBean> level = levels.get(bean.level);
                if (level == null) {
                    level = new ArrayList<>();
                    levels.put(bean.level, level);
                }
                level.add(bean);
            }
        }
        return new ArrayList<>(levels.values());
    }

    public boolean hasApiResult() {
        return !apiParallelAdBeanList.isEmpty();
    }

    /** The api unit with the highest price whose data is still fresh, or null. */
    public ParallelAdBean getHighestPriceApiAdBean(Context context) {
        ParallelAdBean best = null;
        synchronized (apiParallelAdBeanList) {
            for (ParallelAdBean bean : apiParallelAdBeanList) {
                if (bean.isApiAdCacheCanUse() && (best == null || bean.getPrice() > best.getPrice())) {
                    best = bean;
                }
            }
        }
        return best;
    }

    public void finishSdkPull(boolean success, boolean timeout) {
        if (sdkDone) {
            return;
        }
        sdkDone = true;
        BiReport.builder().putKey("da_ad_socket_type", adType).putKey("da_ad_socket_position", adPosition)
                .putKey("da_ad_socket_msg_ok", success).putKey("da_ad_socket_sdk", sdkParallelAdBeanList.size())
                .apply("da_ad_socket_load_sdk");
        if (timeout && listener != null) {
            listener.onSdkAdsLoaded(new ArrayList<>(sdkParallelAdBeanList));
        }
    }

    public void finishApiPull(boolean success, boolean timeout) {
        if (apiDone) {
            return;
        }
        apiDone = true;
        AnyLogUtil.d(TAG, "finishApiPull: " + success + ", timeout = " + timeout + ", api size = " + apiParallelAdBeanList.size());
    }

    public void finishSession(boolean success, String id) {
        AnyLogUtil.d(TAG, "finishSession: " + success + ", sessionId = " + id);
        state = 3;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(10000);
        }
    }

    public void release() {
        HttpURLConnection opened;
        synchronized (this) {
            state = 3;
            opened = connection;
            connection = null;
        }
        if (opened != null) {
            opened.disconnect();
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }

    public void destroy() {
        listener = null;
        release();
    }

    @Override
    public String toString() {
        return "AdSocketClient{adType=" + adType + ", adPosition=" + adPosition + ", sessionId=" + sessionId
                + ", tag=" + adTag + ", ty=" + ty + ", sdk=" + sdkParallelAdBeanList.size() + ", api=" + apiParallelAdBeanList.size() + "}";
    }
}
