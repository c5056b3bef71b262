package com.android.feedback.impl.request;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A feedback submit: the form's values, the caller's extra params and the app and device it
 * comes from; the urls and headers say where it goes.
 */
public class FeedbackRequest {
    public String rid;
    public String uqid;
    public String content;
    public String contact;
    public int mainIssueType;
    public int subIssueType;
    public String inputValue;
    public String selectValue;
    public List<String> imageUrls;

    public String picUploadUrl;
    public String issueTypeUrl;
    public String commitUrl;
    public boolean needEncrypt;
    public HashMap<String, String> headers;
    public String userId;
    public boolean isTest;
    public int submitOption;

    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, Object> selectParams = new HashMap<>();
    private final String packageName;

    public FeedbackRequest(Context context) {
        packageName = context.getPackageName();
    }

    public void putTextParams(Map<String, String> map) {
        if (map != null) params.putAll(map);
    }

    public void putIntParams(Map<String, Integer> map) {
        if (map != null) params.putAll(map);
    }

    public void putSelectTextParams(Map<String, String> map) {
        if (map != null) selectParams.putAll(map);
    }

    public void putSelectIntParams(Map<String, Integer> map) {
        if (map != null) selectParams.putAll(map);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) json.put(e.getKey(), e.getValue());
            for (Map.Entry<String, Object> e : selectParams.entrySet()) json.put(e.getKey(), e.getValue());
            json.put("rid", rid).put("uqid", uqid).put("content", content).put("contact", contact)
                    .put("type", mainIssueType).put("subType", subIssueType)
                    .put("input", inputValue).put("select", selectValue)
                    .put("images", new JSONArray(imageUrls == null ? new java.util.ArrayList<String>() : imageUrls))
                    .put("pkg", packageName).put("brand", Build.BRAND).put("model", Build.MODEL)
                    .put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
