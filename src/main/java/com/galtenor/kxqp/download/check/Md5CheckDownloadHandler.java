/*
 * Verifies finished downloads by MD5. It first broadcasts a check-md5 event carrying the game's
 * package name, so DownloadActionReceiver listeners get onCheckMd5. A file that fails the first
 * check gets one more try after FileUtil.decodeApk has run on it.
 */
package com.galtenor.kxqp.download.check;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.app.network.multi.down.check.DefaultChecker;
import com.android.app.network.multi.down.bean.DownBean;
import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.kxqp.util.FileUtil;

import org.json.JSONObject;

public class Md5CheckDownloadHandler extends DefaultChecker {
    Context appContext;
    public Md5CheckDownloadHandler(Context context){
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean checkFileMd5(DownBean obj, String filePath) {
        try {
            Intent intent = new Intent(GameDecorate.buildActionName(appContext, ".act.check.md5"));
            intent.setPackage(appContext.getPackageName());
            // Errors from parsing extra or from sending the broadcast are swallowed, so the check
            // below still runs.
            JSONObject json = new JSONObject(obj.mDownInfo.extra);
            intent.putExtra("pkg", json.optString("pkg"));
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean md5Check = super.checkFileMd5(obj, filePath);
        if (!md5Check) {
            // Runs only after a failed check; the result returned is decided solely by the second
            // checkFileMd5 call.
            FileUtil.decodeApk(filePath);
            Log.d("Md5Check", "check: Md5Check "+ obj+"\t"+filePath);
            md5Check = super.checkFileMd5(obj, filePath);
        }
        return md5Check;
    }
}
