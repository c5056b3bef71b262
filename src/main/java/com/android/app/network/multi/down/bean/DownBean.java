package com.android.app.network.multi.down.bean;

import android.text.TextUtils;

import com.android.app.network.multi.down.DownManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One download split into threadNum byte ranges: range i runs from startPos[i] (the next byte to
 * fetch) to endPos[i] inclusive. Files above 20 MiB take five ranges, above 10 MiB three, else
 * one; a size of 0 or less is found from the server first (ignoreSize). The ranges are written to
 * getTempPath() and saved (getInfo) so that a download resumes where it stopped.
 */
public class DownBean {
    private static final int MB = 1024 * 1024;
    private static final int MAX_REPAIR = 3;

    public DownloadFileInfo mDownInfo;
    public volatile boolean cancel;
    public boolean ignoreSize;
    public int threadNum;
    public long[] startPos;
    public long[] endPos;
    public final Map<Integer, DownManager.DownloadTask> tasks = new ConcurrentHashMap<>();
    public final List<String> errorInfos = new CopyOnWriteArrayList<>();
    public int repairTime;
    private int lastError;

    public DownBean(DownloadFileInfo info) {
        mDownInfo = info;
        initPositions();
    }

    private void initPositions() {
        long size = mDownInfo.size;
        ignoreSize = size <= 0;
        threadNum = size > 20 * MB ? 5 : size > 10 * MB ? 3 : 1;
        startPos = new long[threadNum];
        endPos = new long[threadNum];
        long len = size / threadNum;
        for (int i = 0; i < threadNum; i++) {
            startPos[i] = len * i;
            endPos[i] = i == threadNum - 1 ? size - 1 : len * (i + 1) - 1;
        }
    }

    public String getIndentification() {
        return TextUtils.isEmpty(mDownInfo.key) ? mDownInfo.filePath : mDownInfo.key;
    }

    public String getTempPath() {
        return mDownInfo.filePath + ".tmp";
    }

    public boolean isValid() {
        return mDownInfo != null && !TextUtils.isEmpty(mDownInfo.url) && !TextUtils.isEmpty(mDownInfo.filePath);
    }

    /** A bean that has fetched nothing yet may have saved progress to take over. */
    public boolean isNeedReset() {
        return getCurrentPos() == 0;
    }

    /** 0: range done; below 0: bytes still to fetch; above 0: written past its end. */
    public int checkPositionState(int index) {
        return Long.signum(startPos[index] - (endPos[index] + 1));
    }

    /** Bytes fetched over all ranges; range i begins where range i - 1 ends. */
    public long getCurrentPos() {
        long current = 0;
        for (int i = 0; i < threadNum; i++) {
            current += startPos[i] - (i == 0 ? 0 : endPos[i - 1] + 1);
        }
        return current;
    }

    public void addError(int code, String msg) {
        lastError = code;
        errorInfos.add(code + ":" + msg);
        mDownInfo.state = 3;
    }

    /** A failed length (32) or file check (31) is repaired by fetching the file again, a few times. */
    public boolean canReapir() {
        return (lastError == 31 || lastError == 32) && repairTime < MAX_REPAIR;
    }

    /** Starts over: ranges from 0, errors and temp file dropped, state paused so it can start again. */
    public void resetDown() {
        initPositions();
        errorInfos.clear();
        lastError = 0;
        repairTime = 0;
        cancel = false;
        mDownInfo.state = 2;
        new File(getTempPath()).delete();
    }

    public JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            JSONArray starts = new JSONArray();
            JSONArray ends = new JSONArray();
            for (int i = 0; i < threadNum; i++) {
                starts.put(startPos[i]);
                ends.put(endPos[i]);
            }
            json.put("file", mDownInfo.toJson()).put("threadNum", threadNum)
                    .put("startPos", starts).put("endPos", ends);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean resetInfo(String info) {
        return resetInfo(info, false);
    }

    /**
     * Takes the saved ranges from info. With fullInfo the saved file info is taken too; without
     * it the saved size must match and the temp file must still be there. False leaves the bean
     * as it was.
     */
    public boolean resetInfo(String info, boolean fullInfo) {
        try {
            JSONObject json = new JSONObject(info);
            JSONObject file = json.getJSONObject("file");
            int num = json.getInt("threadNum");
            JSONArray starts = json.getJSONArray("startPos");
            JSONArray ends = json.getJSONArray("endPos");
            if (num <= 0 || starts.length() != num || ends.length() != num) return false;
            if (!fullInfo && (file.optLong("size") != mDownInfo.size || !new File(getTempPath()).exists())) {
                return false;
            }
            if (fullInfo) mDownInfo.fromJson(file);
            threadNum = num;
            startPos = new long[num];
            endPos = new long[num];
            for (int i = 0; i < num; i++) {
                startPos[i] = starts.getLong(i);
                endPos[i] = ends.getLong(i);
            }
            ignoreSize = mDownInfo.size <= 0;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "DownBean{" + mDownInfo + ", threadNum=" + threadNum + ", current=" + getCurrentPos()
                + ", errors=" + errorInfos + '}';
    }
}
