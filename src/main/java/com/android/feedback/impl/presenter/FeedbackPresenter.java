/*
 * Runs the feedback screen's network work off the main thread and reports back to the view on the
 * main looper. submit uploads the chosen images in parallel and stores their URLs in the request.
 * It then lets the view adjust the JSON, posts it, and hands the view a success flag and message.
 * loadIssueTypes fetches issue types through IssueTypeLoader, whose callbacks
 * IssueTypeListenerAdapter forwards to the view.
 */
package com.android.feedback.impl.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.feedback.impl.FeedbackContract;
import com.android.feedback.impl.ResultListener;
import com.android.feedback.impl.interact.FeedbackApi;
import com.android.feedback.impl.interact.data.CDNData;
import com.android.feedback.impl.interact.data.ResponseFeedback;
import com.android.feedback.impl.interact.data.ResponseToken;
import com.android.feedback.impl.interact.data.Result;
import com.android.feedback.impl.request.FeedbackRequest;
import com.android.feedback.impl.util.IssueTypeLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter implements FeedbackContract.SubmitCallback {

    protected Context context;
    protected FeedbackContract.FeedbackView view;

    public FeedbackPresenter(FeedbackContract.FeedbackView view) {
        this.view = view;
        this.context = view.getContext();
    }

    @Override
    public void loadIssueTypes(final String url) {

        // A plain thread per call. IssueTypeLoader may call the listener twice, once for cached
        // data and once for fresh data.
        new Thread() {
            @Override
            public void run() {
                IssueTypeLoader.fetchIssueTypes(url, context, new IssueTypeListenerAdapter());
            }
        }.start();
    }

    @Override
    public void submit(final FeedbackRequest request, final Collection<String> images) {
        // Runs on the calling thread, before the background work starts.
        view.showProgress();
        new Thread() {
            @Override
            public void run() {
                final Result result = sendFeedback(request, images);
                // View callbacks run on the main thread, so the result is posted through a Handler
                // on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means postFeedback gave no response. It is reported as a
                        // failure with no message.
                        if (result == null) {
                            view.onSubmitResult(false, null);
                        } else {
                            view.onSubmitResult(result.isSuccess(), result.getMessage());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Both callbacks arrive on the loader's background thread and are posted to the main thread
     * before the view is touched.
     */
    class IssueTypeListenerAdapter implements ResultListener {

        @Override
        public void onResult(final String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.dismissLoading();
                    view.showToast(message);
                }
            });
        }

        @Override
        public void onAction() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.dismissLoading();
                    view.showToast(null);
                }
            });
        }
    }

    private List<String> uploadImages(FeedbackRequest request, Collection<String> images) {
        List<String> urls = new ArrayList<>();
        // images must not be null. An empty collection skips the pool and yields an empty list.
        if (images.size() > 0) {
            // Upload images in multi-thread.
            ExecutorService threadPool = Executors.newCachedThreadPool();
            List<Future<String>> futures = new ArrayList<>();
            for (String path : images) {
                // The local image path is passed as the task's appKey argument, and it is what
                // uploadFile receives as its file.
                Future<String> future = threadPool.submit(new ImageUploadTask(request.picUploadUrl, request.userId, path, request.isTest));
                futures.add(future);
            }

            // wait for each future to resolve.
            for (Future<String> future : futures) {
                try {
                    // get() blocks until that task ends. Waiting in submit order keeps the URLs in
                    // the same order as the images.
                    String url = future.get();
                    if (!TextUtils.isEmpty(url)) {
                        // Failed uploads (a null or empty URL, or an exception) are dropped, so
                        // the list can be shorter than images.
                        urls.add(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Every future has finished by now, so shutdown only lets the idle pool threads end.
            threadPool.shutdown();
        }
        return urls;
    }

    /**
     * Runs on the background thread started by submit, and blocks on both the image uploads and
     * the feedback post.
     */
    private Result sendFeedback(FeedbackRequest request, Collection<String> images) {
        // 1. upload images.
        request.imageUrls = uploadImages(request, images);

        // 2. send feedback content.
        String json = view.processJson(request.toJson()).toString();
        Log.i("PresenterFeedback", json);

        ResponseFeedback response = FeedbackApi.postFeedback(request.commitUrl, json, request.isTest, request.submitOption);
        if (response != null) {
            Result result = new Result();
            // The success code depends on the mode: 0 counts as success when isTest is set, and 1
            // otherwise. For example, code 1 in test mode is a failure.
            if (request.isTest){
                result.setSuccess(response.code == 0);
            }else{
                result.setSuccess(response.code == 1);
            }
            result.setMessage(response.msg);
            return result;
        }
        return null;
    }

    class ImageUploadTask implements Callable<String> {
        String url;
        String userId;
        String appKey;
        boolean isTest;

        ImageUploadTask(String url, String userId, String appKey, boolean isTest) {
            this.url = url;
            this.userId = userId;
            this.appKey = appKey;
            this.isTest = isTest;
        }

        @Override
        public String call() throws Exception {
            return uploadImage();
        }

        /**
         * Makes up to three attempts, each asking for an upload token and then uploading the file.
         * The first attempt that yields CDN data returns tokenInfo.domain joined with data.key.
         * Returns null when url or appKey is empty or when all three attempts fail.
         */
        public String uploadImage() {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url)) {
                return null;
            }
            for (int i = 0; i < 3; i++) {
                String tokenPostData; // post data for the token request.
                JSONObject tokenJson = new JSONObject();
                try {
                    tokenJson.put("userid", userId);
                    tokenPostData = tokenJson.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error skips to the next attempt without sending a request.
                    continue;
                }
                ResponseToken.TokenInfo tokenInfo = FeedbackApi.requestToken(url, tokenPostData, isTest);
                if (tokenInfo != null) {

                    // upload the file with the token.
                    CDNData data = FeedbackApi.uploadFile(userId, tokenInfo.token, tokenInfo.upload, appKey, "feedback");

                    if (data != null) {
                        return tokenInfo.domain + data.key;
                    }
                }
            }
            return null;
        }
    }

}
