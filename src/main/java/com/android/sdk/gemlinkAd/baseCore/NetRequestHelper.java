/*
 * Performs HTTP POST and GET calls with HttpURLConnection on ExecutorHolder threads and delivers
 * results to a ResponseCallback on the main thread through mainHandler. A failed attempt is
 * retried by posting a one-second delayed task to the main thread, which hands the next attempt
 * back to the executor with the attempt count raised by one through the private retry helpers. GET
 * follows 301 and 302 responses by starting a fresh request chain for the Location header. Callers
 * choose an entry point: getAsync for a single-attempt POST, getAsyncWithUa for GET, or
 * postWithRetry and getWithRetry directly on the current thread.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class NetRequestHelper {

    /**
     * Lazily created by getInstance with double-checked locking; the nested check keeps two racing
     * threads from each building an instance.
     */
    public static NetRequestHelper instance = null;
    /**
     * Bound to the main looper, so every callback and every retry delay runs on the UI thread,
     * whatever thread made the request.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetRequestHelper getInstance() {
        if (instance == null) {
            synchronized (NetRequestHelper.class) {
                if (instance == null) {
                    instance = new NetRequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Despite the name it sends a POST: reportKey becomes the request body and map the headers. It
     * uses 10 second connect and read timeouts and a retry limit of 0, so one failed attempt goes
     * straight to onError.
     */
    public final void getAsync(Context mContext, String url, String reportKey, HashMap map,
                               AdResponseListener callback) {
        ExecutorHolder.execute(() -> postRequest(mContext, url, reportKey, map, 10000, 10000, 0, callback));
    }

    private void postRequest(final Context mContext, final String url, final String params,
                             final Map<String, String> httpHeaders, final int connectionTimeout,
                             final int readTimeout, final int maxRetryCount,
                             final ResponseCallback callback) {
        postWithRetry(mContext, url, params, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, 0, callback);
    }

    /**
     * Runs on the calling thread and blocks until the response is read; getAsync reaches it
     * through the executor. currentRetryCount starts at 0 and grows by one per retry, so with
     * maxRetryCount 2 the request is tried at counts 0, 1 and 2, and the third failure reports
     * onError.
     */
    public final void postWithRetry(final Context mContext,
                                    final String url,
                                    final String params,
                                    final Map<String, String> httpHeaders,
                                    final int connectionTimeout,
                                    final int readTimeout,
                                    final int maxRetryCount,
                                    final int currentRetryCount,
                                    final ResponseCallback callback) {

        HttpURLConnection conn = null;

        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);

            // The user agent is looked up on each attempt, unlike the GET path, which receives it
            // from getAsyncWithUa.
            String userAgent = PhoneInfo.getUa(mContext);
            AnyLogUtil.d("OkNetUtil", "userAgent = " + userAgent);
            if (!TextUtils.isEmpty(userAgent)) {
                conn.addRequestProperty("User-Agent", userAgent);
            }

            if (httpHeaders != null && !httpHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                    // addRequestProperty appends rather than replaces, so a User-Agent entry in
                    // the map is sent alongside the one set above.
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // The body is written only when params is non-empty, and getBytes uses the platform
            // default charset.
            if (!TextUtils.isEmpty(params)) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(params.getBytes());
                os.flush();
                os.close();
            }

            // getResponseCode waits for the server's status. Only 200 counts as success, so other
            // 2xx codes such as 204 take the retry path.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String response = getStringFromInputStream(is);

                // The body is fully read before posting, and a null callback just drops the
                // result.
                mainHandler.post(() -> {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                });
            } else {
                if (currentRetryCount < maxRetryCount) {
                    AnyLogUtil.d("OkNetUtil", "POST request failed, retrying... (" + (currentRetryCount + 1) + "/" + maxRetryCount + ")");
                    // The delay runs on the main looper and then moves the retry back to the
                    // executor, so no worker thread sleeps during the one-second wait.
                    mainHandler.postDelayed(() -> ExecutorHolder.execute(() ->
                            retryPostAfterException(mContext, url, params, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, currentRetryCount, callback)), 1000);
                } else {
                    mainHandler.post(() -> {
                        if (null != callback) {
                            callback.onError("response status is " + responseCode);
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Catches connection, timeout and URL errors as well as the RuntimeException thrown by
            // getStringFromInputStream, so a body read failure after a 200 is retried like a
            // network error.
            e.printStackTrace();
            if (currentRetryCount < maxRetryCount) {
                AnyLogUtil.d("OkNetUtil", "POST request exception, retrying... (" + (currentRetryCount + 1) + "/" + maxRetryCount + ")");
                mainHandler.postDelayed(() -> ExecutorHolder.execute(() ->
                        retryPostDelayed(mContext, url, params, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, currentRetryCount, callback)), 1000);
            } else {
                mainHandler.post(() -> {
                    if (null != callback) {
                        callback.onError("Find exception: " + e.getMessage());
                    }
                });
            }
        } finally {
            if (conn != null) {
                // Runs before any scheduled retry starts, since retries are only posted here, so
                // each attempt opens its own connection.
                conn.disconnect();
            }
        }
    }

    /**
     * Only reorders arguments for getWithRetry and starts the chain at attempt 0.
     */
    private void getRequest(final Context context, final String url, final Map<String, String> httpHeaders, final String userAgent,
                            final int connectionTimeout, final int readTimeout, final int maxRetryCount,
                            final ResponseCallback callback) {
        getWithRetry(context, url, userAgent, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, 0, callback);
    }

    /**
     * The GET counterpart of postWithRetry, with the same retry counting, except that the user
     * agent comes from the caller and a null or empty one is not sent.
     */
    public final void getWithRetry(final Context context, final String url, final String userAgent,
                                   final Map<String, String> httpHeaders, final int connectionTimeout,
                                   final int readTimeout, final int maxRetryCount,
                                   final int currentRetryCount, final ResponseCallback callback) {
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);

            AnyLogUtil.d("OkNetUtil", "userAgent = " + userAgent);
            if (!TextUtils.isEmpty(userAgent)) {
                conn.addRequestProperty("User-Agent", userAgent);
            }

            if (httpHeaders != null && !httpHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            int responseCode = conn.getResponseCode();
            // getResponseMessage is fetched only for the log line below.
            String responseMessage = conn.getResponseMessage();
            AnyLogUtil.d("OkNetUtil", "get: responseMessage=" + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String response = getStringFromInputStream(is);

                mainHandler.post(() -> {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                });
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // HttpURLConnection follows same-protocol redirects by itself, so a 301 or 302
                // usually reaches here when the target switches between http and https.
                String location = conn.getHeaderField("Location");
                AnyLogUtil.d("OkNetUtil", "get: location=" + location);
                if (!TextUtils.isEmpty(location)) {
                    // Following the redirect goes through getAsyncWithUa, which fetches a fresh
                    // user agent and starts a new chain at attempt 0 with the same retry limit, so
                    // earlier failures on the old URL do not count against it.
                    getAsyncWithUa(context, location, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, callback);
                } else {
                    mainHandler.post(() -> {
                        if (null != callback) {
                            callback.onError("response status is " + responseCode);
                        }
                    });
                }
            } else {
                if (currentRetryCount < maxRetryCount) {
                    AnyLogUtil.d("OkNetUtil", "GET request failed, retrying... (" + (currentRetryCount + 1) + "/" + maxRetryCount + ")");
                    // Uses the same one-second hop through the main looper as the POST retries.
                    mainHandler.postDelayed(() -> ExecutorHolder.execute(() ->
                            retryGetDelayed(context, url, httpHeaders, userAgent, connectionTimeout, readTimeout, maxRetryCount, currentRetryCount, callback)), 1000);
                } else {
                    mainHandler.post(() -> {
                        if (null != callback) {
                            callback.onError("response status is " + responseCode);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (currentRetryCount < maxRetryCount) {
                AnyLogUtil.d("OkNetUtil", "GET request exception, retrying... (" + (currentRetryCount + 1) + "/" + maxRetryCount + ")");
                mainHandler.postDelayed(() -> ExecutorHolder.execute(() ->
                        retryGetRequest(context, url, httpHeaders, userAgent, connectionTimeout, readTimeout, maxRetryCount, currentRetryCount, callback)), 1000);
            } else {
                mainHandler.post(() -> {
                    if (null != callback) {
                        callback.onError("Find exception: " + e.getMessage());
                    }
                });
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the user agent on the calling thread, then runs the whole GET chain on the executor;
     * callAble receives the result on the main thread.
     */
    public final void getAsyncWithUa(Context context, String url, Map<String, String> httpHeaders,
                                     int connectionTimeout, int readTimeout, int maxRetryCount, ResponseCallback callAble) {
        String userAgent = PhoneInfo.getUa(context);
        ExecutorHolder.execute(() -> getRequest(context, url, httpHeaders, userAgent,
                connectionTimeout, readTimeout, maxRetryCount, callAble));
    }

    /**
     * Decodes with the platform default charset. On IOException or Error it throws an unchecked
     * exception, so the caller takes its retry or error path.
     */
    private String getStringFromInputStream(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies the stream in 1024-byte chunks until read returns -1 at the end.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            is.close();
            String html = os.toString();
            os.close();
            return html;
        } catch (IOException | Error exception) {
            exception.printStackTrace();
            AnyLogUtil.d("OkNetUtil", "getStringFromInputStream exception");
            throw new RuntimeException(exception);
        }
    }


    /**
     * Both GET retry helpers do the same thing: reportKey is passed in the user-agent position and
     * params as the headers, and the count is raised by one before getWithRetry is called again.
     */
    private void retryGetRequest(Context mContext, String url, Map<String, String> params, String reportKey,
                                 int cT, int tT, int maxRetryCount, int currentRetryCount,
                                 ResponseCallback callback) {
        getWithRetry(mContext, url, reportKey, params, cT, tT, maxRetryCount, currentRetryCount + 1, callback);
    }

    private void retryPostDelayed(Context mContext, String url, String params, Map<String, String> httpHeaders,
                                  int connectionTimeout, int readTimeout, int maxRetryCount, int currentRetryCount,
                                  ResponseCallback callback) {
        postWithRetry(mContext, url, params, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, currentRetryCount + 1, callback);
    }

    private void retryGetDelayed(Context mContext, String url, Map<String, String> params, String reportKey,
                                 int cT, int tT, int maxRetryCount, int currentRetryCount,
                                 ResponseCallback callback) {
        getWithRetry(mContext, url, reportKey, params, cT, tT, maxRetryCount, currentRetryCount + 1, callback);
    }

    /**
     * Has the same body as retryPostDelayed; the POST path uses this one after a non-200 status
     * and retryPostDelayed after an exception.
     */
    private void retryPostAfterException(Context mContext, String url, String params, Map<String, String> httpHeaders,
                                         int connectionTimeout, int readTimeout, int maxRetryCount, int currentRetryCount,
                                         ResponseCallback callback) {
        postWithRetry(mContext, url, params, httpHeaders, connectionTimeout, readTimeout, maxRetryCount, currentRetryCount + 1, callback);
    }

    /**
     * Results arrive through mainHandler, so both methods run on the main thread. onError gets
     * either "response status is" with the status code or "Find exception: " with the exception
     * message.
     */
    public interface ResponseCallback {
        void onSuccess(String data);

        void onError(String error);
    }
}
