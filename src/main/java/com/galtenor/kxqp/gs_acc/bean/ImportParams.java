/*
 * Carries the settings for importing one or more packages and can be sent through a Parcel. The
 * settings are a semicolon-joined package list, flags for auto import, app start, plugin mode and
 * event need, a position, upload info, extra text and a per-package copy-APK map. writeToParcel
 * and the Parcel constructor must handle the fields in the same order. createCopyApkMap builds the
 * copy map up front: packages found to be Fgo type map to false and all others to true. It finds
 * them through stored app extras or a batched GameAttributesHelper lookup, and isCopyApk reads the
 * map back per package.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.game.handler.AbstractAttrsHandler;
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler;
import com.galtenor.kxqp.gs_acc.game.handler.TypeHandler;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.cyreno.bytedancebi.bean.BiAppUploadInfo;
import com.google.gson.reflect.TypeToken;
import com.zero.support.core.json.JsonHelper;
import com.zero.support.core.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportParams implements Parcelable {

    public static final String INTENT_KEY = "importParams";

    private String pkgs;            //批量游戏，;隔开
    private boolean autoImport;
    private boolean isStartApp;     //是否启动app
    private boolean isAntPlugin;
    private String extraInfo;      //额外信息
    private boolean needEvent;
    private int position;
    private BiAppUploadInfo appUploadInfo;
    /**
     * Maps package name to whether its APK file should be copied. It starts empty, setCopyApkMap
     * can replace it or set it to null, and isCopyApk treats a null map or a missing entry as
     * false.
     */
    private HashMap<String, Boolean>
            copyApkMap = new HashMap<>();

    public ImportParams() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: pkgs, autoImport, isStartApp,
     * position, appUploadInfo, isAntPlugin, extraInfo, copyApkMap, needEvent. Reordering either
     * side without the other shifts every later value.
     */
    protected ImportParams(Parcel in) {
        pkgs = in.readString();
        autoImport = in.readByte() != 0;
        isStartApp = in.readByte() != 0;
        position = in.readInt();
        // Uses BiAppUploadInfo's class loader so the nested Parcelable can be recreated; a null
        // written by writeParcelable comes back as null.
        appUploadInfo = in.readParcelable(BiAppUploadInfo.class.getClassLoader());
        isAntPlugin = in.readByte() != 0;
        extraInfo = in.readString();
        // Entries written by writeMap come back with their String keys and Boolean values, and a
        // map written as null is read back as null.
        copyApkMap = in.readHashMap(HashMap.class.getClassLoader());
        needEvent = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<ImportParams> CREATOR = new Creator<ImportParams>() {
        @Override
        public ImportParams createFromParcel(Parcel in) {
            return new ImportParams(in);
        }

        @Override
        public ImportParams[] newArray(int size) {
            return new ImportParams[size];
        }
    };

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public void setCopyApkMap(HashMap<String, Boolean> copyApkMap) {
        this.copyApkMap = copyApkMap;
    }

    public boolean isAutoImport() {
        return autoImport;
    }

    public void setAutoImport(boolean autoImport) {
        this.autoImport = autoImport;
    }

    public boolean isStartApp() {
        return isStartApp;
    }

    public void setAntPlugin(boolean antPlugin) {
        isAntPlugin = antPlugin;
    }

    public boolean isAntPlugin() {
        return isAntPlugin;
    }

    public void setStartApp(boolean startApp) {
        isStartApp = startApp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BiAppUploadInfo getAppUploadInfo() {
        return appUploadInfo;
    }

    public void setAppUploadInfo(BiAppUploadInfo appUploadInfo) {
        this.appUploadInfo = appUploadInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isNeedEvent() {
        return needEvent;
    }

    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }

    /**
     * Prints only the scalar and string fields; appUploadInfo, copyApkMap and needEvent are not
     * included.
     */
    @Override
    public String toString() {
        return "ImportParams{" +
                "pkgs='" + pkgs + '\'' +
                ", autoImport=" + autoImport +
                ", isStartApp=" + isStartApp +
                ", position=" + position +
                ", isAntPlugin=" + isAntPlugin +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format read by the Parcel constructor, so a new field must
     * be appended at the same position on both sides. Each boolean is one byte, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgs);
        dest.writeByte((byte) (autoImport ? 1 : 0));
        dest.writeByte((byte) (isStartApp ? 1 : 0));
        dest.writeInt(position);
        dest.writeParcelable(appUploadInfo, flags);
        dest.writeByte((byte) (isAntPlugin ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeMap(copyApkMap);
        dest.writeByte((byte) (needEvent ? 1 : 0));
    }

    /**
     * Returns the stored flag for packageName, or false when the map is null or has no entry. For
     * example, {b=false, a=true} gives true for a, false for b and false for c.
     */
    public boolean isCopyApk(String packageName) {
        if (copyApkMap != null && copyApkMap.get(packageName) != null) {
            return copyApkMap.get(packageName);
        }
        return false;
    }

    /**
     * Builds the copy map from a semicolon-separated package string. It returns an empty map when
     * pkgs is empty, context is null or copyApkFile is false, so isCopyApk then yields false for
     * every package. Example: for pkgs "a;b;c" where only b is Fgo type, the result is {b=false,
     * a=true, c=true}.
     */
    public static HashMap<String, Boolean> createCopyApkMap(Context context, String pkgs,
                                                            boolean copyApkFile) {
        HashMap<String, Boolean> copyApkMap = new HashMap<>();
        if (!TextUtils.isEmpty(pkgs) && context != null && copyApkFile) {
            String[] pkgArr = pkgs.split(";");
            Set<String> fgoSet = getFofySet(context, pkgArr);
            if (fgoSet.size() > 0) {
                for (String pkgName : fgoSet) {
                    copyApkMap.put(pkgName, false);
                }
            }
            // Every name from the split string that is not in the Fgo set is marked true; a
            // repeated name just overwrites the same key.
            for (int i = 0; i < pkgArr.length; i++) {
                if (!fgoSet.contains(pkgArr[i])) {
                    copyApkMap.put(pkgArr[i], true);
                }
            }
        }
        return copyApkMap;
    }

    /**
     * Collects the names whose game type is Fgo in two passes. The first uses locally stored app
     * extras; the second covers names whose extra is missing, unparsable or lacks a main type,
     * using one batched GameAttributesHelper request. A null or empty array returns an empty set
     * without touching the repository.
     */
    private static Set<String> getFofySet(Context context, String[] arr) {
        Set<String> fgoSet = new HashSet<>();
        if (arr == null || arr.length == 0) {
            return fgoSet;
        }
        List<String> notExistExtra = new ArrayList<>();
        AppRepository appRepo = AppRepository.getInstance(context);
        for (String pkgName : arr) {
            AppExtraBean extraBean = appRepo.getAppExtra(pkgName);
            if (extraBean != null) {
                String gameTypeJson = extraBean.getGameType();
                try {
                    // Any exception while parsing the stored game type JSON moves the name to the
                    // fallback list instead of aborting the loop.
                    GameType gameType = (GameType) JsonHelper.getInstance()
                            .fromJson(gameTypeJson, new TypeToken<GameType>() {
                            }.getType());
                    // A parsed type without a main value is treated like a missing extra. A main
                    // value that is not Fgo type leaves the name out of both the result and the
                    // fallback list.
                    if (gameType != null && gameType.getMain() != null) {
                        if (GameTypeHelper.getInstance().isFgoType(gameType.getMain())) {
                            fgoSet.add(pkgName);
                        }
                    } else {
                        notExistExtra.add(pkgName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notExistExtra.add(pkgName);
                }
            } else {
                notExistExtra.add(pkgName);
            }
        }
        if (notExistExtra.size() > 0) {
            GameAttrsResponse response;

            // All unresolved names go into a single request, built with the context from
            // AppContextHolder rather than the context argument.
            GameAttrsRequest request = GameAttrsRequest.Factory.createFromNativeApp
                    (AppContextHolder.getContext(), notExistExtra);
            response = GameAttributesHelper.getInstance().getGameAttributes(AppContextHolder.getContext(),
                    request);
            // The response is run through GameAttrsHandler with a TypeHandler added to its chain
            // before its package list is read below.
            AbstractAttrsHandler attrsHandler = new GameAttrsHandler(AppContextHolder.getContext());
            attrsHandler.addHandler(new TypeHandler(AppContextHolder.getContext()));
            attrsHandler.handle(request, response);
            // A null response or a null package list leaves the set with only the results from the
            // local pass.
            if (response != null && response.getPkgs() != null) {
                Map<String, GameAttrsResponse.PkgsBean> pkgBeanMap =
                        pkgListToMap(response.getPkgs());
                for (String pkgName : notExistExtra) {
                    if (pkgBeanMap.get(pkgName) != null) {
                        String gameTypeFromServer = pkgBeanMap.get(pkgName).getGametype();
                        // The server game type arrives as a string; JsonUtil.strToInt is called
                        // with 0 as its fallback before the Fgo check.
                        int gameType = JsonUtil.strToInt(gameTypeFromServer, 0);
                        if (GameTypeHelper.getInstance().isFgoType(Integer.valueOf(gameType))) {
                            fgoSet.add(pkgName);
                        }
                    }
                }
            }
        }
        return fgoSet;
    }

    /**
     * Indexes beans by package name. A null or empty list gives an empty map, and a repeated
     * package keeps the last bean in list order.
     */
    private static Map<String, GameAttrsResponse.PkgsBean> pkgListToMap
            (List<GameAttrsResponse.PkgsBean> pkgList) {
        Map<String, GameAttrsResponse.PkgsBean> pkgMap = new HashMap<>();
        if (pkgList == null || pkgList.size() == 0) {
            return pkgMap;
        }
        for (GameAttrsResponse.PkgsBean pkgBean : pkgList) {
            pkgMap.put(pkgBean.getPkg(), pkgBean);
        }
        return pkgMap;
    }
}
