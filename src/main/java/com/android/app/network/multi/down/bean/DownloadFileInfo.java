package com.android.app.network.multi.down.bean;

import org.json.JSONObject;

/**
 * What a download fetches and where it goes: remote url (and backup), local filePath, size and
 * the check (checkType, md5). type names the decorator that handles it ("game", "jar", ...),
 * category the executor (1 game, 2 jar), extra the decorator's own JSON. state: 0 new,
 * 1 downloading, 2 paused, 3 failed, 4 finished.
 */
public class DownloadFileInfo {
    public String key;
    public String url;
    public String backupUrl;
    public String filePath;
    public long size;
    public String md5;
    public String checkType;
    public String type;
    public int category;
    public String extra;
    public int state;

    public void copyTo(DownloadFileInfo target) {
        target.key = key;
        target.url = url;
        target.backupUrl = backupUrl;
        target.filePath = filePath;
        target.size = size;
        target.md5 = md5;
        target.checkType = checkType;
        target.type = type;
        target.category = category;
        target.extra = extra;
        target.state = state;
    }

    JSONObject toJson() throws Exception {
        return new JSONObject().put("key", key).put("url", url).put("backupUrl", backupUrl)
                .put("filePath", filePath).put("size", size).put("md5", md5)
                .put("checkType", checkType).put("type", type).put("category", category)
                .put("extra", extra).put("state", state);
    }

    void fromJson(JSONObject json) {
        key = json.optString("key", key);
        url = json.optString("url", url);
        backupUrl = json.optString("backupUrl", backupUrl);
        filePath = json.optString("filePath", filePath);
        size = json.optLong("size", size);
        md5 = json.optString("md5", md5);
        checkType = json.optString("checkType", checkType);
        type = json.optString("type", type);
        category = json.optInt("category", category);
        extra = json.optString("extra", extra);
        state = json.optInt("state", state);
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{" + "type=" + type + ", url=" + url + ", filePath=" + filePath
                + ", size=" + size + ", state=" + state + '}';
    }
}
