/*
 * Keeps text acl files that list hosts by section ([bypass_list], [dl_list], [si_list], [sni_list]
 * and others) in step with lists that arrive as JSONArrays, and tells callers where to find those
 * files. The per-package writers first call initConfig or initConfigVip, which parse the file once
 * into static maps keyed by package name. They then compare the incoming lists with that cache and
 * rewrite the file only when something changed. The shared browser_vending files and the
 * data-package dl.acl are rewritten on every call, with no cache. Path getters pick the vip or
 * common file through SPAESUtil.checkVip and fall back to an empty string or a ZsAclManager
 * default when it is missing; getLocalDownAclPath derives a copy with download and bypass entries
 * merged.
 */
package com.galtenor.kxqp.gs_acc.consts;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PathUtil2;
import com.galtenor.kxqp.gs_acc.manager.ZsAclManager;
import com.galtenor.kxqp.gs_acc.util.CloseUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * One instance is shared through get(), and its cache methods are synchronized on it. The cache
 * maps are static, so that single monitor is what keeps cache lookups and file rewrites in
 * initConfig, initConfigVip, refreshList and refreshVipList from interleaving across threads.
 */
public class GameSourceConfig {
    private static String TAG = "GameSourceConfig";
    /**
     * Cache of the common per-package lists, keyed by package name, one JSONArray per section.
     * initConfig creates this map and the three below together, so a non-null mCommonBypassListMap
     * means all four exist. An entry in this map is the only thing initConfig checks to decide
     * that a package is already loaded.
     */
    private static HashMap<String, JSONArray> mCommonBypassListMap;
    private static HashMap<String, JSONArray> mCommonLoginListMap;
    private static HashMap<String, JSONArray> mCommonDownloadListMap;
    private static HashMap<String, JSONArray> mCommonSniListMap;
    /**
     * Same four-map layout as the common caches, but filled by initConfigVip from the dl_vip_
     * files and updated by refreshVipList.
     */
    private static HashMap<String, JSONArray> mVipBypassListMap;//vip config by pkg name
    private static HashMap<String, JSONArray> mVipLoginListMap;//vip config by pkg name
    private static HashMap<String, JSONArray> mVipDownloadListMap;//vip config by pkg name
    private static HashMap<String, JSONArray> mVipSniListMap;//vip config by pkg name
    /**
     * File names are built as prefix + name + suffix. For example, package "com.a.b" gives
     * "dl_com.a.b.acl", or "dl_vip_com.a.b.acl" for the vip variant; the vip prefix itself begins
     * with the common prefix.
     */
    public static final String SOURCE_CONFIG_FILE_NAME_SUFFIX = ".acl";
    public static final String GAME_SOURCE_CONFIG_FILE_NAME_PREFIX = "dl_";
    public static final String VIP_GAME_SOURCE_CONFIG_FILE_NAME_PREFIX = "dl_vip_";
    /**
     * "dl.acl" is written by the three-list refreshList directly under the data package path.
     * getGameSourceConfigFilePath falls back to it when no package name is given.
     */
    public static final String GAME_SOURCE_CONFIG_FILE_NAME = "dl" + SOURCE_CONFIG_FILE_NAME_SUFFIX;
    /**
     * The shared files "dl_browser_vending.acl" and its vip twin live in the acl directory. They
     * are written by refreshCommonAcl and refreshVipAcl and looked up by
     * getBrowserVendingAclFilePath.
     */
    public static final String BROWSER_VENDING_ACL = GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + "browser_vending" + SOURCE_CONFIG_FILE_NAME_SUFFIX;
    public static final String VIP_BROWSER_VENDING_ACL = VIP_GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + "browser_vending" + SOURCE_CONFIG_FILE_NAME_SUFFIX;


    /**
     * Holder idiom: instance is created when get() first touches InstanceHolder, and JVM class
     * initialization runs that once even when several threads call get() together.
     */
    static class InstanceHolder {
        private static GameSourceConfig instance = new GameSourceConfig();
    }

    private GameSourceConfig() {
    }

    public static GameSourceConfig get() {
        return InstanceHolder.instance;
    }

    /**
     * 获取全局加速配置文件路径
     */
    public String getBrowserVendingAclFilePath(Context context) {
        // Starts from the common file name and swaps in the vip name when checkVip is true, so
        // only one of the two files is consulted per call. When the chosen file is missing, the
        // ZsAclManager default path is returned rather than the other variant.
        String browserVendingAclPath = getAclDir(context) + BROWSER_VENDING_ACL;
        if(SPAESUtil.getInstance().checkVip(context)){
            browserVendingAclPath = getAclDir(context) + VIP_BROWSER_VENDING_ACL;
        }
        File file = new File(browserVendingAclPath);
        if(file.exists()){
            return file.getAbsolutePath();
        }
        return ZsAclManager.getSsDefaultAclFilePath(context,"browser_vending");
    }

    /**
     * 获取指定游戏加速配置文件路径
     */
    public String getGameSourceConfigFilePath(Context context, String pkgName) {
        // With a null or empty pkgName the result is the data-package "dl.acl". Otherwise it is
        // the per-package file in the acl directory, using the vip variant when checkVip is true.
        // Example: a non-vip user with pkg "com.a.b" gets the acl dir plus "dl_com.a.b.acl". A vip
        // user whose vip file is missing gets "" rather than the common file.
        String path = PathUtil.getDataPkgPath(context) + GAME_SOURCE_CONFIG_FILE_NAME;
        if (!TextUtils.isEmpty(pkgName)) {
            path = getAclDir(context) + GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + pkgName + SOURCE_CONFIG_FILE_NAME_SUFFIX;
            if(SPAESUtil.getInstance().checkVip(context)){
                path = getAclDir(context) + VIP_GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + pkgName + SOURCE_CONFIG_FILE_NAME_SUFFIX;
            }
            LogUtil2.d(TAG, "getGameSourceConfigFilePath pkg " + pkgName + ",path2 = " + path + ", exists = " + new File(path).exists());
        }
        LogUtil2.d(TAG, "getGameSourceConfigFilePath pkg " + pkgName + ",path = " + path + ", exists = " + new File(path).exists());
        // Returns "" instead of a path when the chosen file does not exist; getLocalDownAclPath
        // treats that as having no config.
        File file = new File(path);
        if(file.exists()){
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Builds a derived copy of the package's config, named "local_down_" plus the original name,
     * in the same directory. Every entry from [dl_list] and [bypass_list] sections is gathered
     * into one trailing [bypass_list] section, and all other lines keep their order. Returns the
     * copy's absolute path, or "" when there is no source file or the copy failed.
     */
    public String getLocalDownAclPath(Context context, String pkgName) {
        String filePath = getGameSourceConfigFilePath(context, pkgName);
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File gameSourceConfigFile = new File(filePath);

        // Any earlier copy is deleted first, so a run that fails below cannot leave a stale file
        // that the final exists check would report.
        File localDownAclFile = new File(gameSourceConfigFile.getParent(), "local_down_" + gameSourceConfigFile.getName());
        if(localDownAclFile.exists()){
            localDownAclFile.delete();
        }

        BufferedReader br = null;
        InputStreamReader reader = null;
        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bw = null;
        try {
            localDownAclFile.getParentFile().mkdirs();
            // Repeats the existence check in case the source was removed after path resolution;
            // the copy has already been deleted and is not recreated, so the result is "".
            if(!gameSourceConfigFile.exists()){
                return "";
            }
            // The reader and writer here use the platform default charset, while the refreshList
            // writers explicitly use UTF-8.
            inputStream = new FileInputStream(gameSourceConfigFile);
            reader = new InputStreamReader(inputStream);
            br = new BufferedReader(reader);


            fileOutputStream = new FileOutputStream(localDownAclFile);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bw = new BufferedWriter(outputStreamWriter);
            String readLine = null;
            // Collects the entries of every [dl_list] and [bypass_list] section, in file order,
            // for writing at the end.
            List<String> bypassList = new ArrayList<>();

            // lastLine holds the most recent header line, so each plain line is routed by the
            // section it sits in. Starting as "" means lines before any header are copied through
            // unchanged.
            String lastLine = "";
            while ((readLine = br.readLine()) != null) {
                if(readLine.startsWith("[")){
                    // Headers are matched with contains, so any line that starts with "[" and
                    // contains either marker counts as a merged section. Such headers are dropped
                    // here and replaced by the single header written after the loop.
                    if (!readLine.contains("[dl_list]") && !readLine.contains("[bypass_list]") ) {
                        bw.write(readLine);
                        bw.newLine();
                    }
                    lastLine = readLine;
                } else {
                    // Example: the input "[proxy_all]", "", "[bypass_list]", "a", "[dl_list]",
                    // "b", "h", "[si_list]", "c" produces "[proxy_all]", "", "[si_list]", "c",
                    // "[bypass_list]", "a", "b", "h". Blank lines inside a merged section move
                    // along with its entries.
                    if (lastLine.contains("[dl_list]") || lastLine.contains("[bypass_list]") ) {
                        bypassList.add(readLine);
                    } else {
                        bw.write(readLine);
                        bw.newLine();
                    }
                }
            }

            // The header is written even when no entries were collected. Each entry is preceded by
            // a newline, so the copy ends without a trailing line break.
            bw.write("[bypass_list]");
            if (!bypassList.isEmpty()) {
                for (String line : bypassList) {
                    bw.newLine();
                    bw.write(line);
                }
            }

            // Makes the copy readable by every user, not only the owner.
            localDownAclFile.setReadable(true, false);
        } catch (Exception ex) {
            // A failure from reading or writing removes the partial copy, so the exists check
            // after the finally block returns "".
            Log.e(TAG, "getLocalDownAclPath: ex=" + ex );
            ex.printStackTrace();
            localDownAclFile.delete();
        } finally {
            // Closing bw flushes pending text through the wrapped writer and stream; the later
            // closes of those wrapped objects then act on already closed streams.
            CloseUtil.CloseQuietly(br);
            CloseUtil.CloseQuietly(reader);
            CloseUtil.CloseQuietly(inputStream);
            CloseUtil.CloseQuietly(bw);
            CloseUtil.CloseQuietly(outputStreamWriter);
            CloseUtil.CloseQuietly(fileOutputStream);
        }

        if( ! localDownAclFile.exists()){
            return "";
        }
        return localDownAclFile.getAbsolutePath();
    }

    /**
     * Converts each element with optString and drops those whose string form is empty. A null or
     * empty array gives an empty list, never null, which the writers rely on when calling size().
     */
    public static List<String> getListFromJSONArray(JSONArray listFromJSONArray) {
        List<String> srcList = new ArrayList<>();
        if (listFromJSONArray != null) {
            int len = listFromJSONArray.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    String tmp = listFromJSONArray.optString(i);
                    if (!TextUtils.isEmpty(tmp)) {
                        srcList.add(tmp);
                    }
                }
            }
        }
        return srcList;
    }

    /**
     * Writes the shared "dl.acl" in the data package directory, not the acl directory. It has no
     * sni section, no comparison with earlier content and no cache update. A section is written
     * only when its list is non-empty, and the fixed host line comes right after the [dl_list] or
     * [si_list] header, before the entries. Example: bypass ["a"], dl ["b","c"] and an empty login
     * list give "[proxy_all]", "", "[bypass_list]", "a", "[dl_list]", host, "b", "c".
     */
    public synchronized void refreshList(JSONArray bypassList, JSONArray dlList, JSONArray loginList, Context context) {
        List<String> bypassListStr = GameSourceConfig.getListFromJSONArray(bypassList);
        List<String> dlListStr = GameSourceConfig.getListFromJSONArray(dlList);
        List<String> loginStr = GameSourceConfig.getListFromJSONArray(loginList);

        BufferedWriter bw = null;
        try {
            File file = new File(PathUtil.getDataPkgPath(context), GameSourceConfig.GAME_SOURCE_CONFIG_FILE_NAME);
            // The file is deleted and recreated empty before each write, so entries from an
            // earlier, longer list cannot survive.
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            bw = new BufferedWriter(fw);
            // Each later section starts with a newline before its header, and entries are joined
            // by newlines with none after the last one.
            bw.write("[proxy_all]");
            bw.newLine();

            if (bypassListStr.size() > 0) {
                bw.newLine();
                bw.write("[bypass_list]");
                int size = bypassListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = bypassListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            }

            if (dlListStr.size() > 0) {
                bw.newLine();
                bw.write("[dl_list]");
                try {
                    // The host parsed from this fixed URL becomes the first [dl_list] entry. A
                    // parse or write failure there is only logged, and the entries still follow.
                    Uri uri = Uri.parse("https://probd.speedcdn.example/do_not_delete/noc.gif");
                    bw.newLine();
                    bw.write(uri.getHost());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int size = dlListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = dlListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            }

            if (loginStr.size() > 0) {
                bw.newLine();
                bw.write("[si_list]");
                try {
                    // Same handling for the [si_list] section, using the host of the second fixed
                    // URL.
                    Uri uri = Uri.parse("https://probs.speedcdn.example/do_not_delete/noc.gif");
                    bw.newLine();
                    bw.write(uri.getHost());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int size = loginStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = loginStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            }
            // Closed explicitly before setReadable so the content is flushed. The CloseQuietly in
            // finally then matters only when an IOException skipped this line.
            bw.close();
            file.setReadable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtil.CloseQuietly(bw);
        }

    }

    /**
     * 获取加速配置目录
     */
    public static String getAclDir(Context context){
        // Returns the acl directory path with a trailing separator, creating the directory as a
        // side effect, so callers append file names to it directly.
        String aclDir = PathUtil.getDataPkgPath(context) + "acl" + File.separator;
        if (!new File(aclDir).exists()) {
            new File(aclDir).mkdirs();
        }
        return aclDir;
    }

    /**
     * Takes its base path from PathUtil2 rather than PathUtil, creates "zsconfig" if it is absent,
     * and returns it with a trailing separator.
     */
    public static String getZsConfigDir(Context context){
        String aclDir = PathUtil2.getDataPkgPath(context) + "zsconfig"+ File.separator;
        File aclFile = new File(aclDir);
        if (!aclFile.exists()) {
            aclFile.mkdirs();
        }
        return aclDir;
    }

    /**
     * mkdirs creates both "zsconfig" and its "traffic" child when neither exists.
     */
    public static String getZsTrafficDir(Context context){
        String trafficDir = PathUtil2.getDataPkgPath(context) + "zsconfig" + File.separator + "traffic" + File.separator;
        File trafficFile = new File(trafficDir);
        if (!trafficFile.exists()) {
            trafficFile.mkdirs();
        }
        return trafficDir;
    }

    /**
     * 读取配置文件保存到内存
     */
    private synchronized void initConfig(Context context, String pkgName) {
        // Loads a package's common lists from the acl dir file "dl_<pkg>.acl" into the four common
        // maps, once per package; a non-null bypass entry means the package is already loaded. The
        // common file is read even for vip users. A missing file, or one without any recognised
        // header, caches four empty arrays, so the file is not read again until that entry is
        // removed.
        if (mCommonBypassListMap != null && mCommonBypassListMap.get(pkgName) != null) {
            LogUtil2.d(TAG, "initConfig found " + pkgName + ",config = " + mCommonBypassListMap.get(pkgName));
            return;
        }
        String aclPath = getAclDir(context) + GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + pkgName + SOURCE_CONFIG_FILE_NAME_SUFFIX;
        File file = new File(aclPath);
        // All four maps are created together here. refreshList relies on this running before it
        // reads mCommonDownloadListMap and the others.
        if (mCommonBypassListMap == null) {
            mCommonBypassListMap = new HashMap<>();
            mCommonLoginListMap = new HashMap<>();
            mCommonDownloadListMap = new HashMap<>();
            mCommonSniListMap = new HashMap<>();
        }
        JSONArray curBypassJSONArray = new JSONArray();
        JSONArray curLoginJSONArray = new JSONArray();
        JSONArray curDownloadJSONArray = new JSONArray();
        JSONArray curSniJSONArray = new JSONArray();

        if (file.exists() && file.isFile()) {
            BufferedReader reader = null;
            // Stays 0 until the first recognised header, so lines such as "[proxy_all]" and the
            // blank line after it are only logged and dropped. Headers are matched with contains,
            // so any line holding a marker switches section.
            int bypassListType = 0;// 1 代表加速列表 2代表下载列表 3.代表通用登录验证列表 4代表sni列表
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    LogUtil2.d(TAG, "initConfig type=" + bypassListType +", line=" + line + ";");
                    if (line.contains("[bypass_list]")) {
                        bypassListType = 1;
                    } else if (line.contains("[dl_list]")) {
                        bypassListType = 2;
                    } else if (line.contains("[si_list]")) {
                        bypassListType = 3;
                    } else if (line.contains("[sni_list]")) {
                        bypassListType = 4;
                    } else {
                        line = line.replaceAll("\r\n", "");
                        line = line.replaceAll("\n", "");
                        line = line.replaceAll("\r", "");
                        // Spaces are stripped from every entry line, so " a.com " becomes "a.com".
                        // A blank line inside a section is still stored, as "".
                        line = line.replaceAll(" ", "");
                        // Reading back a file written by refreshList therefore also yields the
                        // fixed host lines under [dl_list] and [si_list], plus "" for any blank
                        // lines refreshList wrote. These arrays thus differ from the arrays
                        // refreshList caches after a write.
                        if (bypassListType == 1) {
                            curBypassJSONArray.put(line);
                        } else if (bypassListType == 2) {
                            curDownloadJSONArray.put(line);
                        } else if (bypassListType == 3) {
                            curLoginJSONArray.put(line);
                        } else if (bypassListType == 4) {
                            curSniJSONArray.put(line);
                        } else {
                            LogUtil2.d(TAG, "initConfig skip, line=" + line + ";");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // The four arrays are stored in one step, so each section map receives its entry for the
        // package together with the others.
        synchronized (mCommonBypassListMap) {
            mCommonBypassListMap.put(pkgName, curBypassJSONArray);
            mCommonLoginListMap.put(pkgName, curLoginJSONArray);
            mCommonDownloadListMap.put(pkgName, curDownloadJSONArray);
            mCommonSniListMap.put(pkgName, curSniJSONArray);
        }
    }

    /**
     * 读取vip用户配置文件保存到内存
     */
    private synchronized void initConfigVip(Context context, String pkgName) {
        // Vip counterpart of initConfig, with the same parsing and caching rules. It reads the acl
        // dir file "dl_vip_<pkg>.acl" into the four vip maps.
        if (mVipBypassListMap != null && mVipBypassListMap.get(pkgName) != null) {
            LogUtil2.d(TAG, "initConfigVip found " + pkgName + ",config = " + mVipBypassListMap.get(pkgName));
            return;
        }
        String aclPath = getAclDir(context) + VIP_GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + pkgName + SOURCE_CONFIG_FILE_NAME_SUFFIX;
        File file = new File(aclPath);
        if (mVipBypassListMap == null) {
            mVipBypassListMap = new HashMap<>();
            mVipLoginListMap = new HashMap<>();
            mVipDownloadListMap = new HashMap<>();
            mVipSniListMap = new HashMap<>();
        }
        JSONArray curBypassJSONArray = new JSONArray();
        JSONArray curLoginJSONArray = new JSONArray();
        JSONArray curDownloadJSONArray = new JSONArray();
        JSONArray curSniJSONArray = new JSONArray();

        if (file.exists() && file.isFile()) {
            BufferedReader reader = null;
            int bypassListType = 0;// 1 代表加速列表 2代表下载列表 3.代表通用登录验证列表 4代表sni列表
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    LogUtil2.d(TAG, "initConfigVip type=" + bypassListType +", line=" + line + ";");
                    if (line.contains("[bypass_list]")) {
                        bypassListType = 1;
                    } else if (line.contains("[dl_list]")) {
                        bypassListType = 2;
                    } else if (line.contains("[si_list]")) {
                        bypassListType = 3;
                    } else if (line.contains("[sni_list]")) {
                        bypassListType = 4;
                    } else {
                        line = line.replaceAll("\r\n", "");
                        line = line.replaceAll("\n", "");
                        line = line.replaceAll("\r", "");
                        line = line.replaceAll(" ", "");
                        if (bypassListType == 1) {
                            curBypassJSONArray.put(line);
                        } else if (bypassListType == 2) {
                            curDownloadJSONArray.put(line);
                        } else if (bypassListType == 3) {
                            curLoginJSONArray.put(line);
                        } else if (bypassListType == 4) {
                            curSniJSONArray.put(line);
                        } else {
                            LogUtil2.d(TAG, "initConfigVip skip, line=" + line + ";");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        synchronized (mVipBypassListMap) {
            mVipBypassListMap.put(pkgName, curBypassJSONArray);
            mVipLoginListMap.put(pkgName, curLoginJSONArray);
            mVipDownloadListMap.put(pkgName, curDownloadJSONArray);
            mVipSniListMap.put(pkgName, curSniJSONArray);
        }
    }

    /**
     * 更新acl文件配置信息
     */
    public synchronized void refreshList(Context context, String pkgName, JSONArray bypassList, JSONArray dlList, JSONArray loginList, JSONArray sniList) {
        // A null or empty package name returns without touching the cache or any file.
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        // After this call the four common maps exist and each holds an entry for pkgName, either
        // cached or freshly parsed. The get calls below therefore never see a null map.
        initConfig(context, pkgName);//如果内存中已有该游戏的加速配置，从内存中取
        JSONArray preBypassList = mCommonBypassListMap.get(pkgName);
        JSONArray preDownloadList = mCommonDownloadListMap.get(pkgName);
        JSONArray preLoginList = mCommonLoginListMap.get(pkgName);
        JSONArray preSniList = mCommonSniListMap.get(pkgName);
        // The write is skipped only when all four incoming arrays match the cached ones under
        // JsonUtil.isEqual; any single difference rewrites the whole file.
        boolean isSame = JsonUtil.isEqual(bypassList, preBypassList) &&
            JsonUtil.isEqual(dlList, preDownloadList) &&
            JsonUtil.isEqual(loginList, preLoginList) &&
            JsonUtil.isEqual(sniList, preSniList);
        if(isSame){
            LogUtil2.d(TAG, "refreshList ignore the same config for " + pkgName );
            return;
        }
        // Unlike the dl.acl writer, every section header is always written, empty or not, and the
        // fixed host lines come after the [dl_list] and [si_list] entries. Example: bypass ["a"],
        // dl empty, login ["c"] and sni empty give "[proxy_all]", "", "[bypass_list]", "a",
        // "[dl_list]", "", host, "[si_list]", "c", host, "[sni_list]", followed by a final line
        // break.
        List<String> bypassListStr = GameSourceConfig.getListFromJSONArray(bypassList);
        List<String> dlListStr = GameSourceConfig.getListFromJSONArray(dlList);
        List<String> loginStr = GameSourceConfig.getListFromJSONArray(loginList);
        List<String> sniListStr = GameSourceConfig.getListFromJSONArray(sniList);

        BufferedWriter bw = null;
        try {
            String aclPath = getAclDir(context) + GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + pkgName + SOURCE_CONFIG_FILE_NAME_SUFFIX;
            File file = new File(aclPath);
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            bw = new BufferedWriter(fw);
            bw.write("[proxy_all]");
            bw.newLine();


            if (bypassListStr.size() > 0) {
                bw.newLine();
                bw.write("[bypass_list]");
                int size = bypassListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = bypassListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[bypass_list]");
                bw.newLine();
            }

            if (dlListStr.size() > 0) {
                bw.newLine();
                bw.write("[dl_list]");
                int size = dlListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = dlListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[dl_list]");
                bw.newLine();
            }

            // This host line is written after the [dl_list] entries whatever their count, so it is
            // the last entry of that section when the file is parsed.
            try {
                Uri uri = Uri.parse("https://probd.speedcdn.example/do_not_delete/noc.gif");
                String host = uri.getHost();
                bw.newLine();
                bw.write(host);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (loginStr.size() > 0) {
                bw.newLine();
                bw.write("[si_list]");
                int size = loginStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = loginStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[si_list]");
                bw.newLine();
            }

            // The second fixed host is placed the same way, after the [si_list] entries.
            try {
                Uri uri = Uri.parse("https://probs.speedcdn.example/do_not_delete/noc.gif");
                String host = uri.getHost();
                bw.newLine();
                bw.write(host);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (sniListStr.size() > 0) {
                bw.newLine();
                bw.write("[sni_list]");
                int size = sniListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = sniListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[sni_list]");
                bw.newLine();
            }

            // The cache is updated only after close() returns. An IOException while writing
            // drops the cached entry, so the next call rereads the file.
            bw.close();
            file.setReadable(true, false);
            synchronized (mCommonBypassListMap) {
                // The cache stores the caller's JSONArray objects themselves. The next comparison
                // is therefore against exactly what was passed in, not against what initConfig
                // would parse from the file.
                mCommonBypassListMap.put(pkgName, bypassList);
                mCommonLoginListMap.put(pkgName, loginList);
                mCommonDownloadListMap.put(pkgName, dlList);
                mCommonSniListMap.put(pkgName, sniList);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only the bypass entry is removed. The other three maps keep their old arrays until
            // initConfig, which checks only the bypass map, reloads and overwrites all four.
            synchronized (mCommonBypassListMap) {
                mCommonBypassListMap.remove(pkgName);
            }
        } finally {
            CloseUtil.CloseQuietly(bw);
        }

    }
    /**
     * 更新vip用户acl文件配置信息
     */
    public synchronized void refreshVipList(Context context, String pkgName, JSONArray bypassList, JSONArray dlList, JSONArray loginList, JSONArray sniList) {
        // Vip counterpart of the per-package refreshList, working on the vip maps and the acl dir
        // file "dl_vip_<pkg>.acl" with the same compare-then-rewrite steps.
        initConfigVip(context, pkgName);//如果内存中已有该游戏的加速配置，从内存中取
        JSONArray preBypassList = mVipBypassListMap.get(pkgName);
        JSONArray preDownloadList = mVipDownloadListMap.get(pkgName);
        JSONArray preLoginList = mVipLoginListMap.get(pkgName);
        JSONArray preSniList = mVipSniListMap.get(pkgName);
        boolean isSame = JsonUtil.isEqual(bypassList, preBypassList) &&
                JsonUtil.isEqual(dlList, preDownloadList) &&
                JsonUtil.isEqual(loginList, preLoginList) &&
                JsonUtil.isEqual(sniList, preSniList);
        if(isSame){
            LogUtil2.d(TAG, "refreshVipList ignore the same config for " + pkgName );
            return;
        }
        List<String> bypassListStr = GameSourceConfig.getListFromJSONArray(bypassList);
        List<String> dlListStr = GameSourceConfig.getListFromJSONArray(dlList);
        List<String> loginStr = GameSourceConfig.getListFromJSONArray(loginList);
        List<String> sniListStr = GameSourceConfig.getListFromJSONArray(sniList);

        BufferedWriter bw = null;
        try {
            String aclPath = getAclDir(context) + VIP_GAME_SOURCE_CONFIG_FILE_NAME_PREFIX + pkgName + SOURCE_CONFIG_FILE_NAME_SUFFIX;
            File file = new File(aclPath);
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            bw = new BufferedWriter(fw);
            bw.write("[proxy_all]");
            bw.newLine();


            if (bypassListStr.size() > 0) {
                bw.newLine();
                bw.write("[bypass_list]");
                int size = bypassListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = bypassListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[bypass_list]");
                bw.newLine();
            }

            if (dlListStr.size() > 0) {
                bw.newLine();
                bw.write("[dl_list]");
                int size = dlListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = dlListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[dl_list]");
            }

            try {
                Uri uri = Uri.parse("https://probd.speedcdn.example/do_not_delete/noc.gif");
                String host = uri.getHost();
                bw.newLine();
                bw.write(host);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (loginStr.size() > 0) {
                bw.newLine();
                bw.write("[si_list]");
                int size = loginStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = loginStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[si_list]");
            }

            try {
                Uri uri = Uri.parse("https://probs.speedcdn.example/do_not_delete/noc.gif");
                String host = uri.getHost();
                bw.newLine();
                bw.write(host);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (sniListStr.size() > 0) {
                bw.newLine();
                bw.write("[sni_list]");
                int size = sniListStr.size();
                bw.newLine();
                for (int i = 0; i < size; i++) {
                    String line = sniListStr.get(i);
                    bw.write(line);
                    if (i != size - 1) {
                        bw.newLine();
                    }
                }
            } else {
                bw.newLine();
                bw.write("[sni_list]");
                bw.newLine();
            }

            bw.close();
            file.setReadable(true, false);
            synchronized (mVipBypassListMap) {
                // As in refreshList, the caller's arrays become the cached state only after the
                // file closed without an IOException.
                mVipBypassListMap.put(pkgName, bypassList);
                mVipLoginListMap.put(pkgName, loginList);
                mVipDownloadListMap.put(pkgName, dlList);
                mVipSniListMap.put(pkgName, sniList);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Dropping the vip bypass entry is enough to make initConfigVip reread the file on its
            // next call.
            synchronized (mVipBypassListMap) {
                mVipBypassListMap.remove(pkgName);
            }
        } finally {
            CloseUtil.CloseQuietly(bw);
        }

    }


    /**
     * Rewrites the shared non-vip file through the static writer, with no comparison and no cache.
     * Its format differs from the per-package files; see the static refreshList.
     */
    public synchronized void refreshCommonAcl(Context context, JSONArray bypassList, JSONArray dlList, JSONArray loginList, JSONArray sniList) {
        String browserVendingAclPath = getAclDir(context) + BROWSER_VENDING_ACL;
        File file = createFile(browserVendingAclPath);
        refreshList(file, bypassList, dlList, loginList, sniList);
    }

    /**
     * Vip twin that writes "dl_vip_browser_vending.acl"; getBrowserVendingAclFilePath picks this
     * file when checkVip is true.
     */
    public synchronized void refreshVipAcl(Context context, JSONArray bypassList, JSONArray dlList, JSONArray loginList, JSONArray sniList) {
        String browserVendingAclPath = getAclDir(context) + VIP_BROWSER_VENDING_ACL;
        File file = createFile(browserVendingAclPath);
        refreshList(file, bypassList, dlList, loginList, sniList);
    }

    /**
     * Deletes any existing file and creates an empty one, making parent directories as needed.
     * Returns null when any step throws; the static refreshList then fails to open the stream and
     * only logs the error, so nothing is written.
     */
    public synchronized File createFile(String path) {
        File file = null;
        try {
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.e(TAG, "createFile: " + e );
            e.printStackTrace();
            return null;
        }
        return file;
    }


    /**
     * Writes "[bypass_all]" as the first line instead of "[proxy_all]" and puts the bypass entries
     * under a "[proxy_list]" header. Empty lists produce no section, and no fixed host lines are
     * added. Example: bypass empty, dl ["b"], login ["c"] and sni empty give "[bypass_all]",
     * "[dl_list]", "b", "[si_list]", "c", with no trailing line break.
     */
    public static void refreshList(File file,JSONArray bypassList, JSONArray dlList, JSONArray loginList, JSONArray sniList) {
        List<String> bypassListStr = GameSourceConfig.getListFromJSONArray(bypassList);
        List<String> dlListStr = GameSourceConfig.getListFromJSONArray(dlList);
        List<String> loginStr = GameSourceConfig.getListFromJSONArray(loginList);
        List<String> sniListStr = GameSourceConfig.getListFromJSONArray(sniList);

        BufferedWriter bw = null;
        try {
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            bw = new BufferedWriter(fw);
            bw.write("[bypass_all]");

            write(bw, "[proxy_list]", bypassListStr);
            write(bw, "[dl_list]", dlListStr);
            write(bw, "[si_list]", loginStr);
            write(bw, "[sni_list]", sniListStr);
            // setReadable runs before the writer is closed in finally; the permission change does
            // not depend on the buffered text having reached the file.
            file.setReadable(true, false);
        } catch (Exception e) {
            Log.e(TAG, "refreshList: " + e );
            e.printStackTrace();
        } finally {
            CloseUtil.CloseQuietly(bw);
        }
    }

    /**
     * Writes nothing for a null or empty list. Otherwise it emits a newline before the title and
     * before each entry, so each starts on its own line and the output never ends with a line
     * break.
     */
    private static void write(BufferedWriter bw, String title, List<String> list)  throws IOException{
        if(list != null && !list.isEmpty()){
            bw.newLine();
            bw.write(title);
            for (String line :list){
                bw.newLine();
                bw.write(line);
            }
        }
    }

}
