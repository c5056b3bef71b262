/*
 * Keeps two proxy rule files in the app's data directory, a common one and a VIP one, and mirrors
 * their contents in static JSONArray caches. refreshList and refreshVipList each load their cache
 * from disk on first use through initConfig or initConfigVip. When the four incoming arrays match
 * the cache they stop; otherwise they rewrite the file as a [proxy_all] header followed by bypass,
 * download, si and sni sections. getVendingSourceConfigFilePath picks which of the two files to
 * report through the VIP check. The refresh and load methods are synchronized on the single
 * instance from get(), and that monitor guards the static caches.
 */
package com.galtenor.kxqp.gs_acc.consts;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 代理白名单
 */
public class VendingSourceConfig {

    private static String TAG = VendingSourceConfig.class.getSimpleName();

    /**
     * Both names are joined onto PathUtil.getDataPkgPath. initConfig, initConfigVip and
     * getVendingSourceConfigFilePath concatenate the strings directly, so they rely on that path
     * ending in a separator; the refresh methods use the File(parent, child) constructor instead.
     */
    public static final String VENDING_SOURCE_CONFIG_FILE_NAME = "vending.acl";
    public static final String VIP_VENDING_SOURCE_CONFIG_FILE_NAME = "vending_vip.acl";

    /**
     * Backs getCurrentSourceIpList, which returns an unmodifiable view of this list rather than a
     * copy, so callers see any later changes to it.
     */
    private List<String> vendingSourceIpList = new ArrayList<>();

    /**
     * Holder class: the instance is built when the JVM first initializes this class, which happens
     * on the first get() call, and class initialization makes that creation happen once across
     * threads.
     */
    static class InstanceHolder {
        private static VendingSourceConfig instance = new VendingSourceConfig();
    }

    /**
     * Private so the holder's instance is the only one, which is what lets the synchronized
     * instance methods guard the static caches.
     */
    private VendingSourceConfig() {
    }

    public static VendingSourceConfig get() {
        return InstanceHolder.instance;
    }


    /**
     * Returns the absolute path of the file matching the caller's VIP state (vending_vip.acl for
     * VIP, vending.acl otherwise), or an empty string when that file does not exist yet.
     */
    public String getVendingSourceConfigFilePath(Context pContext) {
        String path = PathUtil.getDataPkgPath(pContext);
        String defPath = path +
                ((SPAESUtil.getInstance().checkVip(pContext)) ? VIP_VENDING_SOURCE_CONFIG_FILE_NAME: VENDING_SOURCE_CONFIG_FILE_NAME);
        File defFile = new File(defPath);
        if(defFile.exists()) {
            return defFile.getAbsolutePath();
        }
        // An empty result means no refresh has written this variant yet; callers must check for it
        // rather than opening the path.
        return "";
    }


    /**
     * 刷新 acl 配置
     */
    public synchronized void refreshList(JSONArray pOriginVal, JSONArray pDlsVal
            , JSONArray pSiVal, JSONArray pSniVal, Context pContext) {
        // A null bypass cache means the cache was never loaded or a previous write failed;
        // initConfig then fills all four common caches from the file on disk before the
        // comparison.
        if (commonBypassList == null) {
            initConfig(pContext);
        }
        /*检测配置没变化跳过*/
        if(JsonUtil.isEqual(pOriginVal, commonBypassList)
                && JsonUtil.isEqual(pDlsVal, commonDownloadList)
                && JsonUtil.isEqual(pSiVal, commonLoginList)
                && JsonUtil.isEqual(pSniVal, commonSniList)) {
            LogUtil2.d(TAG, "refreshList ignore the same config");
            return;
        }
        List<String> originList;
        List<String> dlsList;
        List<String> siList;
        List<String> sniList;
        // Each array becomes a list of its non-empty strings; the arrays must be non-null, because
        // getListFromJSONArray calls length() on them.
        originList = getListFromJSONArray(pOriginVal);
        dlsList = getListFromJSONArray(pDlsVal);
        siList = getListFromJSONArray(pSiVal);
        sniList = getListFromJSONArray(pSniVal);
        BufferedWriter bufferedWriter = null;
        try {
            // The old file is deleted and the parent directory created first, so the rewrite
            // always starts from an empty file even if the data directory was missing.
            File confFile = new File(PathUtil.getDataPkgPath(pContext), VENDING_SOURCE_CONFIG_FILE_NAME);
            if (confFile.exists()) {
                confFile.delete();
            }
            File parentFile = confFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!confFile.exists()) {
                confFile.createNewFile();
            }
            // Written as UTF-8. initConfig reads the file back with FileReader, which uses the
            // platform default charset.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(confFile), "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // Example: bypass ["a","b"], an empty download list, si ["c"] and an empty sni list
            // produce the lines [proxy_all], a blank line, [bypass_list], a, b, [si_list], c.
            // Empty sections are left out entirely.
            bufferedWriter.write("[proxy_all]");
            bufferedWriter.newLine();
            // bypass_list
            int count;
            // Each section opens with newLine() to end the previous line. Because the header line
            // already ended, the first section written is preceded by one blank line.
            if (originList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[bypass_list]");
                count = originList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = originList.get(i);
                    bufferedWriter.write(text);
                    // No separator follows the last entry, so the next section's leading newLine()
                    // ends it and the file has no trailing line break.
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // dl_list
            if (dlsList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[dl_list]");
                count = dlsList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = dlsList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // si_list
            if (siList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[si_list]");
                count = siList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = siList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // sni_list
            if (sniList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[sni_list]");
                count = sniList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = sniList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // The explicit close flushes the buffer before the permissions change and the cache
            // update. The second close in finally has no effect on an already closed writer.
            bufferedWriter.close();
            // Makes the file readable by every user, not only the owner, so other processes can
            // read the rule file.
            confFile.setReadable(true, false);
            // The cache is updated only after a successful write. A failed write clears it, so the
            // next call reloads the file and writes again.
            commonBypassList = pOriginVal;
            commonDownloadList = pDlsVal;
            commonLoginList = pSiVal;
            commonSniList = pSniVal;
        } catch (IOException e) {
            e.printStackTrace();
            commonBypassList = null;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The last common rule arrays either written to or loaded from vending.acl. They are compared
     * against incoming arrays to skip identical refreshes.
     */
    private static JSONArray commonBypassList;

    private static JSONArray commonLoginList;

    private static JSONArray commonDownloadList;

    private static JSONArray commonSniList;

    /**
     * VIP counterparts of the common caches, tied to vending_vip.acl and maintained only by
     * refreshVipList and initConfigVip.
     */
    private static JSONArray vipBypassList;

    private static JSONArray vipDownloadList;

    private static JSONArray vipLoginList;

    private static JSONArray vipSniList;


    /**
     * 刷新 acl 配置
     */
    public synchronized void refreshVipList(JSONArray pOriginVal, JSONArray pDlsVal
            , JSONArray pSiVal, JSONArray pSniVal, Context pContext) {
        // Loads the VIP caches from disk when they were never loaded or the last VIP write failed.
        if (vipBypassList == null) {
            initConfigVip(pContext);
        }
        /*检测配置没变化跳过*/
        if(JsonUtil.isEqual(pOriginVal, vipBypassList)
                && JsonUtil.isEqual(pDlsVal, vipDownloadList)
                && JsonUtil.isEqual(pSiVal, vipLoginList)
                && JsonUtil.isEqual(pSniVal, vipSniList)) {
            LogUtil2.d(TAG, "refreshVipList ignore the same config");
            return;
        }
        // Logs the new and old arrays before rewriting, so a log shows which config changed.
        LogUtil2.d(TAG, "refreshVipList new diff =" + pOriginVal + ", dl=" + pDlsVal + ", si=" + pSiVal);
        LogUtil2.d(TAG, "refreshVipList old diff =" + vipBypassList + ", dl=" + vipDownloadList + ", si=" + vipLoginList);
        // Calling length() here relies on all three VIP caches being non-null. initConfigVip
        // assigns all four in every branch, and a successful write sets all four.
        LogUtil2.d(TAG, "refreshVipList old diff length =" + vipBypassList.length() + ", dl=" + vipDownloadList.length() + ", si=" + vipLoginList.length());
        List<String> originList;
        List<String> dlsList;
        List<String> siList;
        List<String> sniList;
        originList = getListFromJSONArray(pOriginVal);
        dlsList = getListFromJSONArray(pDlsVal);
        siList = getListFromJSONArray(pSiVal);
        sniList = getListFromJSONArray(pSniVal);
        BufferedWriter bufferedWriter = null;
        try {
            File confFile = new File(PathUtil.getDataPkgPath(pContext), VIP_VENDING_SOURCE_CONFIG_FILE_NAME);
            if (confFile.exists()) {
                confFile.delete();
            }
            File parentFile = confFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!confFile.exists()) {
                confFile.createNewFile();
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(confFile), "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write("[proxy_all]");
            bufferedWriter.newLine();
            // bypass_list
            int count;
            if (originList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[bypass_list]");
                count = originList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = originList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // dl_list
            if (dlsList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[dl_list]");
                count = dlsList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = dlsList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // si_list
            if (siList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[si_list]");
                count = siList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = siList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            // sni_list
            if (sniList.size() > 0) {
                bufferedWriter.newLine();
                bufferedWriter.write("[sni_list]");
                count = sniList.size();
                bufferedWriter.newLine();
                for (int i = 0; i < count; i++) {
                    String text = sniList.get(i);
                    bufferedWriter.write(text);
                    if (i != count - 1) {
                        bufferedWriter.newLine();
                    }
                }
            }

            bufferedWriter.close();
            confFile.setReadable(true, false);
            // Only reached after the file was fully written and closed, so the cache always
            // matches what is on disk.
            vipBypassList = pOriginVal;
            vipDownloadList = pDlsVal;
            vipLoginList = pSiVal;
            vipSniList = pSniVal;
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing only the bypass cache is enough to force initConfigVip and a rewrite on the
            // next call, since that null check alone decides the reload.
            vipBypassList = null;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 获得加载线路的ip地址列表
     */
    public List<String> getCurrentSourceIpList() {
        // Callers cannot modify the list through this view, but it reflects later changes to
        // vendingSourceIpList.
        return Collections.unmodifiableList(vendingSourceIpList);
    }


    /**
     * Copies a JSONArray into a new list, skipping entries whose optString value is empty; for
     * example ["a", "", "b"] gives [a, b]. Passing null throws NullPointerException.
     */
    public List<String> getListFromJSONArray(JSONArray pList) {
        List<String> result = new ArrayList<>();
        JSONArray mapServList;
        mapServList = pList;
        int length = mapServList.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                String address = mapServList.optString(i);
                if (!TextUtils.isEmpty(address)) {
                    result.add(address);
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the four common caches from vending.acl by reading it as a section file. A line
     * containing a section marker switches which cache the following lines go to.
     */
    private synchronized void initConfig(Context pContext){
        String dataPath = PathUtil.getDataPkgPath(pContext);
        String configPath = dataPath + VendingSourceConfig.VENDING_SOURCE_CONFIG_FILE_NAME;
        File config = new File(configPath);
        //前提为文件存在才读
        if(config.exists() && config.isFile()){
            BufferedReader reader = null;
            try {
                // The caches are replaced before reading starts. If reading throws partway, they
                // keep the entries parsed so far rather than staying null.
                commonBypassList = new JSONArray();
                commonLoginList = new JSONArray();
                commonDownloadList = new JSONArray();
                commonSniList = new JSONArray();
                /*加载域名文件*/
                reader = new BufferedReader(new FileReader(config));
                String line;
                // type 0 means no marker seen yet; 1 to 4 select the bypass, download, si and sni
                // caches in that order.
                int type = 0;
                while ((line = reader.readLine()) != null) {
                    LogUtil2.d(TAG, "initConfig type="+ type + ", line=" + line + ";");
                    // Markers are found with contains, so a line with extra text around a marker
                    // still switches sections and is not stored as an entry.
                    if (line.contains("[bypass_list]")) {
                        type = 1;
                        continue;
                    } else if (line.contains("[dl_list]")) {
                        //选择下载直连域名
                        type = 2;
                        continue;
                    } else if (line.contains("[si_list]")) {
                        type = 3;
                        continue;
                    } else if (line.contains("[sni_list]")) {
                        type = 4;
                        continue;
                    }
                    // readLine already drops line terminators; the last replacement removes every
                    // space, so a line such as " a.com " becomes "a.com".
                    String realValue = line.replaceAll("\r\n", "")
                            .replaceAll("\n", "")
                            .replaceAll("\r", "")
                            .replaceAll(" ", "");
                    if (type == 1) {
                        commonBypassList.put(realValue);
                    } else if(type == 2) {
                        commonDownloadList.put(realValue);
                    } else if(type == 3) {
                        commonLoginList.put(realValue);
                    } else if(type == 4) {
                        commonSniList.put(realValue);
                    } else {
                        // Lines before the first marker, such as [proxy_all] and the blank line
                        // that follows it in a written file, are logged and dropped.
                        LogUtil2.d(TAG, "initConfig skip, line=" + realValue + ";");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            commonBypassList = new JSONArray();
            commonLoginList = new JSONArray();
            commonDownloadList = new JSONArray();
            commonSniList = new JSONArray();
        }
    }

    /**
     * VIP twin of initConfig: it reads vending_vip.acl into the four vip* caches with the same
     * section rules, the same partial-read behavior and the same empty-array fallback when the
     * file is absent.
     */
    private synchronized void initConfigVip(Context pContext){
        String dataPath = PathUtil.getDataPkgPath(pContext);
        String configPath = dataPath + VendingSourceConfig.VIP_VENDING_SOURCE_CONFIG_FILE_NAME;
        File config = new File(configPath);
        //前提为文件存在才读
        if(config.exists() && config.isFile()){
            BufferedReader reader = null;
            try {
                vipBypassList = new JSONArray();
                vipLoginList = new JSONArray();
                vipDownloadList = new JSONArray();
                vipSniList = new JSONArray();
                /*加载域名文件*/
                reader = new BufferedReader(new FileReader(config));
                String line;
                int type = 0;
                while ((line = reader.readLine()) != null) {
                    // Logs every raw line with its current section, which helps trace why an entry
                    // ended up in a given list.
                    LogUtil2.d(TAG, "initConfigVip type="+ type + ", line=" + line + ";");
                    if (line.contains("[bypass_list]")) {
                        type = 1;
                        continue;
                    } else if (line.contains("[dl_list]")) {
                        //选择下载直连域名
                        type = 2;
                        continue;
                    } else if (line.contains("[si_list]")) {
                        type = 3;
                        continue;
                    } else if (line.contains("[sni_list]")) {
                        type = 4;
                        continue;
                    }
                    // Strips line terminators and all spaces the same way as initConfig, so
                    // entries compare equal whichever method loaded them.
                    String realValue = line.replaceAll("\r\n", "")
                            .replaceAll("\n", "")
                            .replaceAll("\r", "")
                            .replaceAll(" ", "");
                    if (type == 1) {
                        vipBypassList.put(realValue);
                    } else if(type == 2) {
                        vipDownloadList.put(realValue);
                    } else if(type == 3) {
                        vipLoginList.put(realValue);
                    } else if(type == 4) {
                        vipSniList.put(realValue);
                    } else {
                        LogUtil2.d(TAG, "initConfigVip skip, line=" + realValue + ";");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A missing VIP file leaves all four VIP caches as empty arrays rather than null,
            // which the length() logging in refreshVipList depends on.
            vipBypassList = new JSONArray();
            vipLoginList = new JSONArray();
            vipDownloadList = new JSONArray();
            vipSniList = new JSONArray();
        }
    }

}
