/*
 * Keeps the OBB expansion-file entries that come with a download response in a per-package
 * in-memory map, and works out where those files and their patch diffs go on storage. cacheObbInfo
 * must run before getObbInfos returns anything for a package. buildObbPath finds the target
 * package's obb directory through getObbDirPath, creates it if needed and names the file from part
 * name, version code and package. buildDiffPath extends that name for a patch.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galtenor.kxqp.download.bean.DownloadResponse;
import com.galtenor.kxqp.download.bean.ObbInfoBean;
import com.galtenor.kxqp.download.bean.ObbInfoWrapper;
import com.galtenor.app.util.LogHelper;
import com.galtenor.kxqp.ui.data.model.ObbInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObbUtils {

    private static final HashMap<String, List<ObbInfo>> obbInfoCache = new HashMap<>();

    /**
     * Replaces any earlier entry for the package. A response without a main OBB stores an empty
     * list, even if it carries a patch.
     */
    public static void cacheObbInfo(DownloadResponse downloadResponse) {
        String pkg = downloadResponse.getPkg();
        ObbInfoWrapper oiw = downloadResponse.getObbInfo();
        List<ObbInfo> obbInfoList = new ArrayList<>();
        if (oiw != null && oiw.getMain() != null) {
            addObbInfo(obbInfoList, pkg, oiw.getMain(), "main");
            addObbInfo(obbInfoList, pkg, oiw.getPatch(), "patch");
        }
        obbInfoCache.put(pkg, obbInfoList);
    }

    /**
     * Entries without a download URL are skipped.
     */
    private static void addObbInfo(List<ObbInfo> obbInfoList, String pkg, ObbInfoBean oib, String name) {
        if (oib != null && !TextUtils.isEmpty(oib.getObburl())) {
            ObbInfo obbInfo = new ObbInfo(pkg, name, oib.getObbvercode());
            obbInfo.downUrl = oib.getObburl();
            obbInfo.md5 = oib.getObbmd5();
            obbInfo.size = oib.getObbsize();
            obbInfoList.add(obbInfo);
        }
    }

    /**
     * Returns null for a package never cached, and an empty list when its response had no main
     * OBB.
     */
    public static List<ObbInfo> getObbInfos(String packageName) {
        return obbInfoCache.get(packageName);
    }

    /**
     * 获取obb目录路径
     */
    public static String getObbDirPath(Context context, String pkg) {
        String obbPath;
        File obbDir = context.getObbDir();
        if (obbDir != null) {
            // Swaps this app's own package name in its obb path for the target's, e.g.
            // .../Android/obb/<this app> becomes .../Android/obb/com.example.game/.
            obbPath = obbDir.getAbsolutePath().replaceAll(context.getPackageName(), pkg) + "/";
            LogHelper.d("ObbInfoUtil", "getObbPath obbDir: " + obbPath);
        } else {
            // The fallback is the shared obb root with no package subfolder.
            obbPath = Environment.getExternalStorageDirectory() + "/Android/obb/";
            LogHelper.d("ObbInfoUtil", "getObbDirPath obbPath: " + obbPath);
        }
        return obbPath;
    }

    /**
     * 检查路径是否是obb路径
     */
    public static boolean isObbFile(String path) {
        // Case-sensitive suffix check; null or empty is false.
        return TextUtils.isEmpty(path) ? false : path.endsWith(".obb");
    }

    /**
     * With name "main", versionCode 42 and pkg com.example.game, this yields <obb
     * dir>main.42.com.example.game.obb.
     */
    public static String buildObbPath(Context context, String pkg, String name, long versionCode) {
        String obbPath = getObbDirPath(context, pkg);
        // The result of mkdirs is not checked, so the path is returned even if the folder could
        // not be created.
        if (!new File(obbPath).exists()) {
            new File(obbPath).mkdirs();
        }
        //游戏下载下来的obb文件名称是："main.xxx（versionCode）.xxx（packageName）.obb"
        return String.format("%s%s.%s.%s.obb", obbPath, name, versionCode, pkg);
    }

    public static String buildDiffPath(Context context, ObbInfo obbInfo) {
        String obbPath = buildObbPath(context, obbInfo.packageName, obbInfo.name, obbInfo.versioncode);
        // Appends "_" plus the old version and ".diff", e.g. with patchOldVer 41:
        // ...main.42.com.example.game.obb_41.diff.
        return String.format("%s_%s%s", obbPath, obbInfo.patchOldVer, ".diff");
    }
}
