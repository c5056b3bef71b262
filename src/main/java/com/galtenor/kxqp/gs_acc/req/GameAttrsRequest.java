/*
 * Builds a request describing one or more packages, with path, hashed signature, version, split
 * flag and game-type attributes, for serialization with Gson, plus local flags that are not
 * serialized. Factory methods gather package data from a given path and app record, from a list of
 * stored app records, from installed packages, or from the app repository. They then run
 * setGameTypeAndAttr to fill the type fields, number the entries from 1 and record each id-to-name
 * pair in pkgsIdMap. Factory requests are assembled through Builder, whose values the private
 * constructor takes over. Several factories return NullGameAttrsRequest for non-GMS/Vending
 * plugins or an empty input list.
 */
package com.galtenor.kxqp.gs_acc.req;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.NativeAppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.game.Nullable;
import com.galtenor.kxqp.gs_acc.helper.ReviseAppStatusHelper;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zero.support.core.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Implements Nullable: isNull() reports whether the package list is empty, and
 * NullGameAttrsRequest forces it to true.
 */
public class GameAttrsRequest implements Nullable {
    /**
     * Only this list and supportNewType are written by Gson; the JSON key for the list is
     * pkgInfos.
     */
    @SerializedName("pkgInfos")
    private List<PackageInfo> packageInfos;
    /**
     * No setter exists, so requests built here keep the value 1 set by this initializer, which
     * runs on every constructor path.
     */
    @SerializedName("isSupportNewtype")
    private int supportNewType = SUPPORT_NEW_TYPE;
    public static final int SUPPORT_NEW_TYPE = 1;
    /**
     * Gson skips transient fields, so pkgsIdMap and the flags below never appear in the serialized
     * JSON and are read only through the accessors.
     */
    private transient Map<Integer, String> pkgsIdMap;
    private transient boolean imported;
    /**
     * Boxed so that "not set" (null) can be told apart from false; fromSdCard() then falls back to
     * the imported flag.
     */
    private transient Boolean fromSdCard;
    private transient boolean checkType;
    private transient boolean install;

    /**
     * One package entry of the request; the annotations give the JSON keys, and appInfo is
     * transient, so the full app record stays with the entry without being serialized.
     */
    public static class PackageInfo {
        /**
         * The factories number real entries from 1 upward, so none of them produce this value.
         */
        public static final int PKG_ID_DEFAULT = -1;
        @SerializedName("pkgname")
        private String pkgName;
        private String sign;
        private String path;
        private String appname;
        @SerializedName("pkgid")
        private int pkgId;
        private int vc;
        /**
         * Set by the factories to 1 when the given path was an existing directory, and to 0
         * otherwise.
         */
        private int split;
        @SerializedName("gametype")
        private int gameType;
        @SerializedName("attr")
        private long attr;
        @SerializedName("attr2")
        private long attr2;
        @SerializedName("vmType")
        private long vmType;
        private transient GaltenorAppInfo appInfo;

        /**
         * Used by the debug logs in setGameTypeAndAttr; it includes the transient appInfo, which
         * the JSON leaves out.
         */
        @Override
        public String toString() {
            return "PackageInfo{" +
                    "pkgName='" + pkgName + '\'' +
                    ", sign='" + sign + '\'' +
                    ", path='" + path + '\'' +
                    ", appname='" + appname + '\'' +
                    ", pkgId=" + pkgId +
                    ", vc=" + vc +
                    ", split=" + split +
                    ", gameType=" + gameType +
                    ", attr=" + attr +
                    ", attr2=" + attr2 +
                    ", vmType=" + vmType +
                    ", appInfo=" + appInfo +
                    '}';
        }

        /**
         * Gives the factories an empty entry whose numeric fields start at 0 and whose strings
         * start at null.
         */
        public PackageInfo() {
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public int getVc() {
            return vc;
        }

        public void setVc(int vc) {
            this.vc = vc;
        }

        public GaltenorAppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(GaltenorAppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setPkgId(int pkgId) {
            this.pkgId = pkgId;
        }

        public int getSplit() {
            return split;
        }

        public void setSplit(int split) {
            this.split = split;
        }

        public int getPkgId() {
            return pkgId;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public long getAttr() {
            return attr;
        }

        public void setAttr(long attr) {
            this.attr = attr;
        }

        public long getAttr2() {
            return attr2;
        }

        public void setAttr2(long attr2) {
            this.attr2 = attr2;
        }

        public long getVmType() {
            return vmType;
        }

        public void setVmType(long vmType) {
            this.vmType = vmType;
        }
    }

    /**
     * Takes the builder's list and map references as they are, without copying, so later
     * addPackageInfo calls on the same builder show up in this request.
     */
    private GameAttrsRequest(Builder builder) {
        packageInfos = builder.packageInfos;
        imported = builder.imported;
        checkType = builder.checkType;
        fromSdCard = builder.fromSdCard;
        install = builder.install;
        pkgsIdMap = builder.pkgsId;
    }

    /**
     * Returns a read-only view; Collections.unmodifiableList throws NullPointerException for a
     * null list, which is the state of a request built without any package, so check isNull()
     * first.
     */
    public List<PackageInfo> getPackageInfos() {
        return Collections.unmodifiableList(packageInfos);
    }

    public int getSupportNewType() {
        return supportNewType;
    }

    /**
     * No-argument constructor that leaves every transient flag at its default and packageInfos
     * null; the field initializer still sets supportNewType to 1.
     */
    public GameAttrsRequest() {
    }

    public boolean imported() {
        return imported;
    }

    /**
     * Example: imported true with fromSdCard never set gives false; an explicit
     * Builder.fromSdCard(true) gives true regardless of imported.
     */
    public boolean fromSdCard() {
        if (fromSdCard == null) {
            return !imported;
        } else {
            return fromSdCard;
        }
    }

    public boolean checkType() {
        return checkType;
    }

    public boolean install() {
        return install;
    }

    public Map<Integer, String> getPkgsIdMap() {
        return pkgsIdMap;
    }

    @Override
    public boolean isNull() {
        // Emptiness is decided by CollectionUtil.isEmpty on the package list.
        return CollectionUtil.isEmpty(packageInfos);
    }

    @Override
    public String toString() {
        return "GameAttrsRequest{" +
                "packageInfos=" + packageInfos +
                ", supportNewType=" + supportNewType +
                ", pkgsIdMap=" + pkgsIdMap +
                ", imported=" + imported +
                ", fromSdCard=" + fromSdCard +
                ", checkType=" + checkType +
                ", install=" + install +
                '}';
    }


    /**
     * Collects values for the private constructor; each setter returns this for chaining, and
     * untouched fields keep Java defaults (false or null).
     */
    public static class Builder {
        private List<PackageInfo> packageInfos;
        private boolean imported;
        private Boolean fromSdCard;
        private boolean checkType;
        private boolean install;
        private Map<Integer, String> pkgsId;

        /**
         * Creates the list on first use and then appends, so repeated calls accumulate entries in
         * call order.
         */
        public Builder addPackageInfo(PackageInfo packageInfo) {
            if (packageInfos == null) packageInfos = new ArrayList<>();
            packageInfos.add(packageInfo);
            return this;
        }

        /**
         * Replaces the list by reference: entries added earlier are dropped, and later
         * addPackageInfo calls append into the caller's own list.
         */
        public Builder packageInfo(List<PackageInfo> packageInfos) {
            this.packageInfos = packageInfos;
            return this;
        }

        public Builder imported(boolean imported) {
            this.imported = imported;
            return this;
        }

        /**
         * Pass null to let fromSdCard() derive its answer from imported.
         */
        public Builder fromSdCard(Boolean fromSdCard) {
            this.fromSdCard = fromSdCard;
            return this;
        }

        public Builder checkType(boolean nedCheckType) {
            this.checkType = nedCheckType;
            return this;
        }

        public Builder install(boolean needInstall) {
            this.install = needInstall;
            return this;
        }

        public Builder pkgsIdMap(Map<Integer, String> pkgsId) {
            this.pkgsId = pkgsId;
            return this;
        }

        /**
         * Each call makes a new request that shares this builder's list and map.
         */
        public GameAttrsRequest build() {
            return new GameAttrsRequest(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "packageInfos=" + packageInfos +
                    ", imported=" + imported +
                    ", fromSdCard=" + fromSdCard +
                    ", checkType=" + checkType +
                    ", install=" + install +
                    ", pkgsId=" + pkgsId +
                    '}';
        }
    }

    /**
     * Static builders for the request; each fills PackageInfo entries, gives them ids and pairs
     * each id with a package name in pkgsIdMap.
     */
    public static class Factory {
        private static final String TAG = "Factory";

        /**
         * Reads the stored extra record for pkgName, parses its game-type JSON with Gson, and
         * writes type, attr, attr2 and vmType onto packageInfo. Any missing piece falls back to -1
         * for the type and 0 for the others. Because it writes only these four fields, callers can
         * run it before or after setting the rest, as create(context, packageName) does.
         */
        private static void setGameTypeAndAttr(Context context, String pkgName, PackageInfo packageInfo) {
            GameType gameType = null;
            AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(pkgName);
            if (appExtraBean != null) {
                if (!TextUtils.isEmpty(appExtraBean.getGameType())) {
                    Gson gson = new Gson();
                    // TypeToken supplies the target type to Gson; a malformed string surfaces here
                    // as a Gson parse exception.
                    gameType = gson.fromJson(appExtraBean.getGameType(), new TypeToken<GameType>() {
                    }.getType());
                    LogUtil2.d(GameAttrsRequest.class.getSimpleName(),"setGameTypeAndAttr:"
                            + " AppExtraBean pkg = " + appExtraBean.getPackageName()
                            + ", gameType = " + appExtraBean.getGameType()
                            + ", gameType = " + gameType);
                } else {
                    LogUtil2.d(GameAttrsRequest.class.getSimpleName(),"setGameTypeAndAttr:"
                            + " AppExtraBean pkg = " + appExtraBean.getPackageName()
                            + ", empty gameType = " + appExtraBean.getGameType());
                }
            }
            // Example: originMain 5 with main 3 gives gameType 5; originMain null with main 3
            // gives 3; both null give -1.
            if (gameType != null) {
                if (gameType.getOriginMain() != null) {
                    packageInfo.setGameType(gameType.getOriginMain());
                } else if (gameType.getMain() != null) {
                    packageInfo.setGameType(gameType.getMain());
                } else {
                    packageInfo.setGameType(-1);
                }

                if (gameType.getExt() != null) {
                    // ext is narrowed with intValue before being widened into the long attr,
                    // whereas ext2 and transmitvm are stored as they are.
                    packageInfo.setAttr(gameType.getExt().intValue());
                } else {
                    packageInfo.setAttr(0);
                }

                if (gameType.getExt2() != null) {
                    packageInfo.setAttr2(gameType.getExt2());
                } else {
                    packageInfo.setAttr2(0);
                }

                if (gameType.getTransmitvm() != null) {
                    packageInfo.setVmType(gameType.getTransmitvm());
                } else {
                    packageInfo.setVmType(0);
                }
            } else {
                // Reached with no extra record or an empty type string; gameType becomes -1 rather
                // than the field default of 0, so the absence of a type is explicit.
                packageInfo.setGameType(-1);
                packageInfo.setAttr(0);
                packageInfo.setAttr2(0);
                packageInfo.setVmType(0);
            }

            LogUtil2.d(GameAttrsRequest.class.getSimpleName(),"setGameTypeAndAttr: "
                    + " packageName = " + pkgName
                    + ", packageInfo = " + packageInfo);
        }

        /**
         * 创建等待安装的GameAttrsRequest
         *
         * @param context  上下文对象
         * @param pkgName  包名
         * @param xpkPath  路径
         * @param appInfo  内部应用信息
         * @return GameAttrsRequest
         */
        public static GameAttrsRequest create(Context context, String pkgName,
                                              String xpkPath, GaltenorAppInfo appInfo) {
            // Plugin packages are excluded unless they are GMS or Vending, which still get a
            // request.
            if (PluginUtil.isPlugin(pkgName) && !PluginUtil.isGmsOrVending(pkgName)) {
                return new NullGameAttrsRequest();
            }

            // The split test runs on the incoming path before the two PathUtil calls reassign
            // xpkPath, so a directory path counts as split even if the rewritten path is a file.
            boolean isSplit = !TextUtils.isEmpty(xpkPath) && new File(xpkPath).exists() && new File(xpkPath).isDirectory();
            xpkPath = PathUtil.getBaseApkPath(context, xpkPath, xpkPath);
            xpkPath = PathUtil.checkAndCorrectBaseApkPath(context, xpkPath, pkgName);

            PackageInfo packageInfo = new PackageInfo();
            packageInfo.setPath(xpkPath);

            String sign = PluginUtil.getSignStr(context, xpkPath, pkgName);
            // The stored sign is TextUtil.getMD5Three of the signature string, not the raw string.
            packageInfo.setSign(TextUtil.getMD5Three(sign));
            // appInfo may be null here; the entry then keeps a null appname, a vc of 0 and no app
            // record.
            if (appInfo != null) {
                packageInfo.setAppname(appInfo.getAppName());
                packageInfo.setVc(appInfo.getVersionCode());
                packageInfo.setAppInfo(appInfo);
            }

            packageInfo.setPkgName(pkgName);
            packageInfo.setSplit(isSplit ? 1 : 0);
            Map<Integer, String> pkgsIdMap = new HashMap<>();
            // A single-package request uses id 1, which is recorded in pkgsIdMap after
            // setGameTypeAndAttr runs.
            packageInfo.setPkgId(1);
            setGameTypeAndAttr(context, pkgName, packageInfo);

            pkgsIdMap.put(packageInfo.getPkgId(), pkgName);
            // Example: a set pkgName with a non-empty corrected path gives true, and an empty path
            // after correction gives false. Unlike the isImport variants, no app name is required.
            boolean checkType = !TextUtils.isEmpty(packageInfo.getPkgName())
                    && !TextUtils.isEmpty(packageInfo.getPath());
            // imported stays false and fromSdCard stays unset, so fromSdCard() reports true for
            // this request.
            return new GameAttrsRequest.Builder()
                    .checkType(checkType)
                    .addPackageInfo(packageInfo)
                    .install(true)
                    .pkgsIdMap(pkgsIdMap)
                    .build();
        }

        /**
         * Works in two passes: the first strips null records and non-GMS/Vending plugins from the
         * list, and the second builds one entry per remaining record.
         */
        public static GameAttrsRequest create(Context context, List<GaltenorAppInfo> appInfos) {
            if (CollectionUtil.isEmpty(appInfos)) return new NullGameAttrsRequest();
            // iterator.remove() edits the caller's list in place, so the caller sees the trimmed
            // list afterwards, and the list passed in must support removal.
            for (ListIterator<GaltenorAppInfo> iterator = appInfos.listIterator();
                 iterator.hasNext(); ) {
                GaltenorAppInfo appInfo = iterator.next();
                if (appInfo != null) {
                    if (PluginUtil.isPlugin(appInfo.getAppPackageName()) && !PluginUtil.isGmsOrVending(appInfo.getAppPackageName())) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
            // Checked again because filtering can empty a non-empty list; for example, a list
            // holding only a null and a non-GMS plugin returns NullGameAttrsRequest here.
            if (CollectionUtil.isEmpty(appInfos)) return new NullGameAttrsRequest();
            Builder builder = new Builder();
            int pkgId = 1;
            Map<Integer, String> pkgsIdMap = new HashMap<>();
            for (GaltenorAppInfo appInfo : appInfos) {
                // Records for which ReviseAppStatusHelper.isReviseReInstallAppInfo is true are
                // skipped without using an id, so ids stay consecutive; for apps A, B and C with B
                // skipped, A gets 1 and C gets 2.
                if (appInfo != null && !ReviseAppStatusHelper.isReviseReInstallAppInfo(context, appInfo)) {
                    PackageInfo packageInfo = new PackageInfo();
                    packageInfo.setVc(appInfo.getVersionCode());
                    packageInfo.setPkgName(appInfo.getAppPackageName());
                    packageInfo.setAppname(appInfo.getAppName());
                    packageInfo.setVc(appInfo.getVersionCode());

                    String xpkPath = appInfo.getPath();
                    xpkPath = PathUtil.getBaseApkPath(context, xpkPath, xpkPath);
                    xpkPath = PathUtil.checkAndCorrectBaseApkPath(context, xpkPath, appInfo.getAppPackageName());
                    packageInfo.setPath(xpkPath);
                    String sign = PluginUtil.getSignStr(context, xpkPath, appInfo.getAppPackageName());
                    packageInfo.setSign(TextUtil.getMD5Three(sign));
                    packageInfo.setAppInfo(appInfo);
                    packageInfo.setPkgId(pkgId);
                    // Split is judged on the record's raw path, not on the corrected xpkPath
                    // stored above.
                    boolean isSplit = !TextUtils.isEmpty(appInfo.getPath()) && new File(appInfo.getPath()).exists() && new File(appInfo.getPath()).isDirectory();
                    packageInfo.setSplit(isSplit ? 1 : 0);
                    setGameTypeAndAttr(context, appInfo.getAppPackageName(), packageInfo);
                    // The post-increment stores the current id and advances it for the next
                    // record.
                    pkgsIdMap.put(pkgId++, appInfo.getAppPackageName());
                    builder.addPackageInfo(packageInfo);
                    // checkType is set only when the filtered list holds exactly one record and
                    // that record is GMS or Vending; otherwise it stays false.
                    if (PluginUtil.isGmsOrVending(appInfo.getAppPackageName()) && appInfos.size() == 1) {
                        builder.checkType(true);
                    }
                }
            }
            // If every record was skipped, the map is empty and no entry was added, so the
            // builder's list stays null.
            builder.pkgsIdMap(pkgsIdMap);
            return builder.build();
        }

        /**
         * Takes package names rather than records; each name is looked up through
         * PackageManagerHelper.getPackageInfoIfAllowed, and names that return null are skipped
         * without taking an id.
         */
        public static GameAttrsRequest createFromNativeApp(Context context, List<String> appInfos) {
            if (CollectionUtil.isEmpty(appInfos)) return new NullGameAttrsRequest();
            Builder builder = new Builder();
            int pkgId = 1;
            Map<Integer, String> pkgsIdMap = new HashMap<>();
            for (String appInfo : appInfos) {
                android.content.pm.PackageInfo installedInfo = PackageManagerHelper.getInstance(AppContextHolder.getContext()).getPackageInfoIfAllowed(appInfo, 0);
                if (installedInfo == null) continue;
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.setVc(installedInfo.versionCode);
                packageInfo.setPkgName(installedInfo.packageName);
                // The label is loaded only when applicationInfo is present; otherwise appname
                // stays null.
                if (installedInfo.applicationInfo != null) {
                    packageInfo.setAppname(installedInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                }
                // The path comes from GameUtil without PathUtil correction and is used for both
                // the signature and the split test.
                String xpkPath = GameUtil.getIntance().getInstalledApkPath(context, installedInfo.packageName);
                packageInfo.setPath(xpkPath);
                String sign = PluginUtil.getSignStr(context, xpkPath, installedInfo.packageName);
                packageInfo.setSign(TextUtil.getMD5Three(sign));
                packageInfo.setPkgId(pkgId);
                boolean isSplit = !TextUtils.isEmpty(xpkPath) && new File(xpkPath).exists() && new File(xpkPath).isDirectory();
                packageInfo.setSplit(isSplit ? 1 : 0);
                setGameTypeAndAttr(context, installedInfo.packageName, packageInfo);
                pkgsIdMap.put(pkgId++, installedInfo.packageName);
                builder.addPackageInfo(packageInfo);
            }
            // No checkType, imported or install flag is set, so all three stay false and
            // fromSdCard() reports true.
            builder.pkgsIdMap(pkgsIdMap);
            return builder.build();
        }

        /**
         * Passes install false to the six-argument create.
         */
        public static GameAttrsRequest create(Context context, boolean isImport, String pkgName,
                                              String xpkPath, GaltenorAppInfo appInfo) {
           return create(context, isImport, pkgName, xpkPath, appInfo, false);
        }

        /**
         * Builds from the app record stored in AppRepository; unlike the other single-package
         * factories, it applies no plugin check and never returns NullGameAttrsRequest.
         */
        public static GameAttrsRequest create(Context context, String packageName) {
            Builder builder = new Builder();
            Map<Integer, String> pkgsIdMap = new HashMap<>();
            try {
                PackageInfo packageInfo = new PackageInfo();
                String xpkPath = "";
                GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(packageName);
                if (appInfo != null) {
                    xpkPath = appInfo.getPath();
                    xpkPath = PathUtil.getBaseApkPath(context, xpkPath, xpkPath);
                    xpkPath = PathUtil.checkAndCorrectBaseApkPath(context, xpkPath, appInfo.getAppPackageName());
                    packageInfo.setVc(appInfo.getVersionCode());
                    packageInfo.setPkgName(appInfo.getAppPackageName());
                    packageInfo.setAppname(appInfo.getAppName());
                    // The signature from NativeAppRepository.getSignIfNecessary is stored as
                    // returned, without the getMD5Three step that the other factories apply.
                    String sign = NativeAppRepository.getInstance(context).getSignIfNecessary(appInfo.getAppPackageName(), xpkPath);
                    packageInfo.setSign(sign);
                    packageInfo.setAppInfo(appInfo);
                    boolean isSplit = !TextUtils.isEmpty(appInfo.getPath()) && new File(appInfo.getPath()).exists() && new File(appInfo.getPath()).isDirectory();
                    packageInfo.setSplit(isSplit ? 1 : 0);
                }
                // Runs even when no record was found, so the type fields come from the extra
                // record alone.
                setGameTypeAndAttr(context, packageName, packageInfo);
                // The path is set last; without a stored record it is the empty string assigned
                // above.
                packageInfo.setPath(xpkPath);
                packageInfo.setPkgId(1);
                pkgsIdMap.put(packageInfo.getPkgId(), appInfo.getAppPackageName());
                builder.pkgsIdMap(pkgsIdMap);
                builder.addPackageInfo(packageInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder.build();
        }

        /**
         * Single-package factory that takes the caller's imported and install flags; it reads
         * appInfo without a null check, so appInfo must be non-null.
         */
        public static GameAttrsRequest create(Context context, boolean isImport, String pkgName,
                                              String xpkPath, GaltenorAppInfo appInfo, boolean install) {
            LogUtil2.i(TAG, "Factory/create() called with:" +
                    " thread = 【" + Thread.currentThread() + "】," +
                    " context = 【" + context + "】," +
                    " imported = 【" + isImport + "】," +
                    " pkgName = 【" + pkgName + "】," +
                    " path = 【" + xpkPath + "】," +
                    " appInfo = 【" + appInfo + "】," +
                    " install = 【" + install + "】");
            if (PluginUtil.isPlugin(pkgName) && !PluginUtil.isGmsOrVending(pkgName)) {
                return new NullGameAttrsRequest();
            }


            PackageInfo packageInfo = new PackageInfo();
            // The split flag is computed from the caller's path before the PathUtil calls reassign
            // it, as in the other single-package factories.
            boolean isSplit = !TextUtils.isEmpty(xpkPath) && new File(xpkPath).exists() && new File(xpkPath).isDirectory();
            packageInfo.setSplit(isSplit ? 1 : 0);

            xpkPath = PathUtil.getBaseApkPath(context, xpkPath, xpkPath);
            xpkPath = PathUtil.checkAndCorrectBaseApkPath(context, xpkPath, pkgName);
            packageInfo.setPath(xpkPath);

            // Only logs the locally known app info; nothing from this lookup goes into the
            // request.
            LogUtil2.d(TAG, "create/localAppInfo: "
                    + NativeAppRepository.getInstance(context).getAppInfo(pkgName)
                    + " skipSign: false");
            String sign = PluginUtil.getSignStr(context, xpkPath, pkgName);
            packageInfo.setSign(TextUtil.getMD5Three(sign));


            packageInfo.setAppname(appInfo.getAppName());
            packageInfo.setVc(appInfo.getVersionCode());


            packageInfo.setPkgName(pkgName);
            packageInfo.setAppInfo(appInfo);
            Map<Integer, String> pkgsIdMap = new HashMap<>();
            packageInfo.setPkgId(1);
            setGameTypeAndAttr(context, pkgName, packageInfo);
            // The map value is taken from appInfo's package name, while the entry itself uses
            // pkgName.
            pkgsIdMap.put(packageInfo.getPkgId(), appInfo.getAppPackageName());

            // Example: pkgName, corrected path and app name all non-empty give true; a blank app
            // name alone makes it false.
            boolean checkType = !TextUtils.isEmpty(packageInfo.getPkgName())
                    && !TextUtils.isEmpty(packageInfo.getPath())
                    && !TextUtil.isEmpty(packageInfo.getAppname());
            // fromSdCard is left unset, so fromSdCard() returns the opposite of isImport.
            return new GameAttrsRequest.Builder()
                    .checkType(checkType)
                    .addPackageInfo(packageInfo)
                    .imported(isImport)
                    .install(install)
                    .pkgsIdMap(pkgsIdMap)
                    .build();
        }

        /**
         * Follows the same steps as the install variant, but the request's install flag is set to
         * true.
         */
        public static GameAttrsRequest create(Context context, boolean isImport, String pkgName,
                                              String xpkPath, GaltenorAppInfo appInfo, int sourceType) {
            LogUtil2.i(TAG, "Factory/create() called with:" +
                    " thread = 【" + Thread.currentThread() + "】," +
                    " context = 【" + context + "】," +
                    " imported = 【" + isImport + "】," +
                    " pkgName = 【" + pkgName + "】," +
                    " path = 【" + xpkPath + "】," +
                    " appInfo = 【" + appInfo + "】," +
                    " sourceType = 【" + sourceType + "】");
            if (PluginUtil.isPlugin(pkgName) && !PluginUtil.isGmsOrVending(pkgName)) {
                return new NullGameAttrsRequest();
            }


            PackageInfo packageInfo = new PackageInfo();
            boolean isSplit = !TextUtils.isEmpty(xpkPath) && new File(xpkPath).exists() && new File(xpkPath).isDirectory();
            packageInfo.setSplit(isSplit ? 1 : 0);

            xpkPath = PathUtil.getBaseApkPath(context, xpkPath, xpkPath);
            xpkPath = PathUtil.checkAndCorrectBaseApkPath(context, xpkPath, pkgName);
            packageInfo.setPath(xpkPath);
            String sign = PluginUtil.getSignStr(context, xpkPath, pkgName);
            packageInfo.setSign(TextUtil.getMD5Three(sign));
            packageInfo.setAppname(appInfo.getAppName());
            packageInfo.setVc(appInfo.getVersionCode());


            packageInfo.setPkgName(pkgName);
            packageInfo.setAppInfo(appInfo);
            Map<Integer, String> pkgsIdMap = new HashMap<>();
            packageInfo.setPkgId(1);
            setGameTypeAndAttr(context, pkgName, packageInfo);
            pkgsIdMap.put(packageInfo.getPkgId(), appInfo.getAppPackageName());

            boolean checkType = !TextUtils.isEmpty(packageInfo.getPkgName())
                    && !TextUtils.isEmpty(packageInfo.getPath())
                    && !TextUtil.isEmpty(packageInfo.getAppname());
            return new GameAttrsRequest.Builder()
                    .checkType(checkType)
                    .addPackageInfo(packageInfo)
                    .imported(isImport)
                    .install(true)
                    .pkgsIdMap(pkgsIdMap)
                    .build();
        }
    }

    /**
     * Null-object request built from an empty Builder, so its package list and map are null and
     * every flag is false.
     */
    public static class NullGameAttrsRequest extends GameAttrsRequest {
        public NullGameAttrsRequest() {
            super(new Builder());
        }

        @Override
        public boolean isNull() {
            return true;
        }
    }
}
