package com.galtenor.kxqp.download.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.android.app.network.multi.down.check.DefaultChecker;
import com.android.app.network.multi.down.task.DownDecorator;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.download.DownloadManagerHolder;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.ObbInfo;
import com.galtenor.kxqp.util.ObbUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Handles "obb" downloads, queued by GameDecorate once a game's APKs are in: tells the game's
 * listeners as GameDecorate does, records each finished OBB, queues the patch that follows the
 * main OBB, and completes the game after the last one.
 */
public class ObbDecorate extends DownDecorator {

    Context appContext;

    public ObbDecorate(Context context) {
        this.appContext = context;
        addDecorator(new DownLogDecorate("ObbDecorate", getDownloadType()));
    }

    @Override
    protected String getDownloadType() {
        return "obb";
    }

    /** A patch is usable when the OBB version it patches is on the device. */
    public static boolean checkPatchFile(Context context, ObbInfo obbInfo, String path) {
        File old = new File(ObbUtils.buildObbPath(context, obbInfo.packageName, obbInfo.name, obbInfo.patchOldVer));
        return new File(path).isFile() && old.isFile();
    }

    private void send(String suffix, DownBean bean, Intent intent) {
        intent.setAction(GameDecorate.buildActionName(appContext, suffix));
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("pkg", new ObbDownInfo(bean.mDownInfo).obb.packageName);
        intent.putExtra("downid", bean.getIndentification());
        appContext.sendBroadcast(intent);
    }

    @Override
    public void onDownloadStarted(DownBean downBean) {
        super.onDownloadStarted(downBean);
        ObbDownInfo info = new ObbDownInfo(downBean.mDownInfo);
        // An OBB path in downPath marks the game as downloading its OBB (GameInfo.isDownloadObb).
        GameInfo gameInfo = GameInfoCache.Companion.getGameInfo(appContext, info.obb.packageName);
        gameInfo.downPath = info.filePath;
        gameInfo.update(appContext);
        send(".act.downing", downBean, new Intent());
    }

    @Override
    public void onDownloadProgress(DownBean downBean, long progress) {
        super.onDownloadProgress(downBean, progress);
        ObbDownInfo info = new ObbDownInfo(downBean.mDownInfo);
        Intent intent = new Intent();
        intent.putExtra("curretProgress", info.doneSize + downBean.getCurrentPos());
        intent.putExtra("size", info.doneSize + info.size + info.nextSize);
        intent.putExtra("speed", SpeedCalculator.calculate(info.obb.packageName, downBean.getIndentification(), progress));
        send(".act.progress", downBean, intent);
    }

    @Override
    public void onDownloadPaused(DownBean downBean) {
        super.onDownloadPaused(downBean);
        send(".act.pause", downBean, new Intent());
    }

    @Override
    public void onDownloadError(DownManager manager, DownBean bean) {
        super.onDownloadError(manager, bean);
        if (bean.canReapir()) {
            int repairTime = bean.repairTime;
            bean.resetDown();
            bean.repairTime = repairTime + 1;
            onDownloadPaused(bean);
        } else {
            send(".act.error", bean, new Intent().putExtra("errorInfo", bean.errorInfos.toString()));
        }
    }

    @Override
    public void onDownloadCompleted(DownBean downBean) {
        super.onDownloadCompleted(downBean);
        ObbDownInfo info = new ObbDownInfo(downBean.mDownInfo);
        info.obb.lastModifyTime = new File(info.filePath).lastModified();
        info.obb.update(appContext);
        if (info.next != null) {
            ObbDownInfo next = new ObbDownInfo();
            next.initialize(appContext, info.next, null, 0L, info.doneSize + info.size);
            DownloadManagerHolder.getInstance(appContext).startTask(new DownBean(next));
            return;
        }
        SpeedCalculator.lastAwakeTime.remove(info.obb.packageName);
        GameDecorate.onGameCompleted(appContext, info.obb.packageName, true);
    }

    /**
     * One OBB file; the extra JSON carries the OBB, the one queued after it, its size, and what
     * the game's earlier OBBs already brought down.
     */
    public static class ObbDownInfo extends DownloadFileInfo {
        public ObbInfo obb;
        public ObbInfo next;
        public long nextSize;
        public long doneSize;

        public ObbDownInfo() {
            type = "obb";
            category = 3;
        }

        public ObbDownInfo(DownloadFileInfo downloadInfo) {
            downloadInfo.copyTo(this);
            try {
                JSONObject json = new JSONObject(extra);
                obb = ObbInfo.parseInfoFromDb(json.getString("obb"));
                String nextJson = json.optString("next");
                next = TextUtils.isEmpty(nextJson) ? null : ObbInfo.parseInfoFromDb(nextJson);
                nextSize = json.optLong("nextSize");
                doneSize = json.optLong("doneSize");
            } catch (Exception e) {
                LogUtil2.fatal("ObbDownInfo", "parseFromDownInfo error " + e);
            }
        }

        public void initialize(Context context, ObbInfo obb, ObbInfo next, long nextSize, long doneSize) {
            this.obb = obb;
            this.next = next;
            this.nextSize = nextSize;
            this.doneSize = doneSize;
            filePath = ObbUtils.buildObbPath(context, obb.packageName, obb.name, obb.versioncode);
            url = obb.downUrl;
            size = obb.size;
            md5 = obb.md5;
            checkType = new DefaultChecker().getCheckType();
            try {
                JSONObject json = new JSONObject();
                json.put("obb", obb.getJsonFormatData());
                json.put("next", next == null ? "" : next.getJsonFormatData());
                json.put("nextSize", nextSize);
                json.put("doneSize", doneSize);
                extra = json.toString();
            } catch (Exception e) {
                LogUtil2.fatal("ObbDownInfo", "initialize error " + e);
            }
        }
    }
}
