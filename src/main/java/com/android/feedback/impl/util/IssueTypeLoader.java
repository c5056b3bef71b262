/*
 * Fetches the issue-type list with a blocking POST, keeps the parsed string in preferences and
 * reports it to a listener. Cached data, if any, is reported first. The network result is reported
 * only when it differs from the cache, and an empty result triggers onAction.
 */
package com.android.feedback.impl.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.feedback.impl.ResultListener;
import com.android.feedback.impl.interact.parser.IssueTypeParser;

public class IssueTypeLoader {


    public static void fetchIssueTypes(String url, Context context, ResultListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PreferenceStore store = PreferenceStore.open(context, "SP_ISSUE_TYPES");
        String data = store.getString("KEY_ISSUE_TYPES", null);
        if (!TextUtils.isEmpty(data)) {
            dispatchIssueTypes(context, listener, data, true);
        }

        // Blocking network call, so fetchIssueTypes has to run off the main thread.
        String response = NetUtils.postRequest(url, "");
        String issueTypes = IssueTypeParser.parse(response);
        dispatchIssueTypes(context, listener, issueTypes, false);

    }

    private static void dispatchIssueTypes(Context context, ResultListener listener, String data, boolean cached) {
        if (!TextUtils.isEmpty(data)) {
            Log.i("FeedbackUtil", "response " + data);
            if (data != null) {
                PreferenceStore store = PreferenceStore.open(context, "SP_ISSUE_TYPES");

                // Cached data always counts as changed. Fresh data counts only when it differs
                // from the stored copy, which it then replaces.
                boolean change = true;
                if (!cached){
                    String cachedStr = store.getString("KEY_ISSUE_TYPES", null);
                    if (TextUtils.equals(cachedStr, data)) {
                        change = false;
                    }else{
                        store.putString("KEY_ISSUE_TYPES", data);
                    }
                }
                if (change) {
                    listener.onResult(data);
                }

            } else {
                listener.onAction();
            }
        } else {
            // Reached even after cached data was reported, e.g. when the network call returns
            // nothing.
            listener.onAction();
        }
    }
}
