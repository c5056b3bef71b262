/*
 * Game record that moves three ways: as JSON in the local database under the package's single game
 * key, as a Parcelable between Android components, and as a server-filled model that updateAttr
 * copies into an existing instance. Its checks combine stored versions with live state:
 * PackageInfo from AppInfoUtils, base.apk and split files on disk, and OBB files whose paths
 * ObbUtils builds from the main and patch versions. parseInfoFromDb loads a record and refreshes
 * installed and versionCode, and update writes the whole object back. Download progress is read
 * from downState, currentPosition and size.
 */
package com.galtenor.kxqp.ui.data.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtenor.kxqp.db.DbManager;
import com.galtenor.kxqp.db.GameDbInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.util.AppEntry;
import com.galtenor.kxqp.util.AppInfoUtils;
import com.galtenor.kxqp.util.GameInfoUtil;
import com.galtenor.kxqp.util.ObbUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏信息，保存于数据库中的实体类
 * @see GameDbInfo
 */
@SuppressWarnings("unused")
public class GameInfo implements Parcelable {
    private static final String TAG = GameInfo.class.getSimpleName();

    /**
     * 未安装
     */
    public static final int DOWN_TYPE_NOT_INSTALLED = 0;
    /**
     * 可以下载
     */
    public static final int DOWN_TYPE_CAN_DOWNLOAD = 1;
    /**
     * 跳转助手
     */
    public static final int DOWN_TYPE_GOTO_ASSISTANT = 3;

    /**
     * 游戏编号
     */
    public int gameId;
    /**
     * 游戏名
     */
    public String name;
    /**
     * 游戏描述
     */
    public String desc;
    /**
     * 包名
     */
    @SerializedName(value = "pkg")
    public String packageName;
    /**
     * 版本号
     */
    @SerializedName(value = "ver")
    public long versionCode;
    /**
     * 版本名
     */
    @SerializedName(value = "version")
    public String versionName;
    /**
     * 游戏可更新到的版本号
     */
    public long updateVersionCode;
    /**
     * base.apk的md5
     */
    public String baseApkMd5 = "";
    /**
     * 图标
     */
    public String icon;
    public String icon_native;
    /**
     * 文件大小，用于计算下载进度
     */
    public long size;
    /**
     * 主obb版本
     */
    public long mainObbVer;
    /**
     * 副obb版本
     */
    public long patchObbVer;
    /**
     * 主obb更新版本
     */
    public long updateMainObbVer;
    /**
     * 副obb更新版本
     */
    public long updatePatchObbVer;
    /**
     * 签名
     */
    public transient String sign;
    /**
     * 游戏下载状态
     */
    private transient int downState;
    /**
     * 按钮状态，1表示可更新
     */
    private int buttonStatus;
    /**
     * 按钮文本
     */
    private String buttonText;
    /**
     * 评星
     */
    private float star;
    /**
     * 下载地址
     */
    public String downPath;
    /**
     * 拆分app下载的文件路径
     */
    public List<String> downPathList;
    /**
     * 速度标记
     */
    public int canSpeed = 1;
    /**
     * 标题
     */
    @SerializedName(value = "title")
    public List<BigWord> bigWords;
    /**
     * 可见性，8不显示，0显示
     */
    public int visibility = 8;
    public ShowAreas showAreas;
    /**
     * 下载速度
     */
    public transient long speed;
    /**
     * gms状态
     */
    public transient int gmsStatus;
    /**
     * 是否免费
     */
    public transient boolean free = true;
    /**
     * 下载进度
     */
    public transient int downloadProgress;
    /**
     * 是否在线
     */
    public transient int online;
    /**
     * 是否已安装
     */
    private transient boolean installed;
    /**
     * 当前位置
     */
    private transient long currentPosition = 0;
    /**
     * 是否已经存在于数据库中
     */
    public transient boolean existIndb = false;
    /**
     * 用户校验信息
     */
    public transient String userVerifyMsg = "";
    /**
     * 用户校验是否成功
     */
    public transient Boolean userVerifySuccess = false;
    /**
     * udp bypass标记
     */
    public int udpBypass;
    /**
     * 远程DNS列表
     */
    public List<String> remoteDNS;
    /**
     * 请求订阅的状态，1为已订阅
     */
    public int subscribeState;
    /**
     * 是否订阅
     */
    public int subscribe;
    /**
     * subscribe为订阅app时的值，subscribeState已订阅时的值
     */
    public static final int IS_SUBSCRIBE_APP = 1;
    public static final int SUBSCRIBE_STATE_ALREADY = 1;

    /**
     * Only packageName is set; everything else keeps its declared default, so a new instance has
     * canSpeed 1, visibility 8 and zero versions, which makes obbFileExist true and getProgress 0.
     */
    public GameInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 游戏信息在数据库中的记录
     */
    private static class DbInfo extends GameDbInfo {
        /**
         * The fixed second key "0" and TYPE_GAME give each package exactly one game row, which
         * parseInfoFromDb, update and delete all address.
         */
        public DbInfo(String packageName) {
            super(packageName, "0", TYPE_GAME);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both at the same position, or every later value is read from the wrong bytes.
     * downPathList and remoteDNS keep null as null, while bigWords is always a new
     * CopyOnWriteArrayList, so a null list written by writeList comes back empty.
     */
    protected GameInfo(Parcel in) {
        name = in.readString();
        desc = in.readString();
        packageName = in.readString();
        versionCode = in.readLong();
        versionName = in.readString();
        updateVersionCode = in.readLong();
        baseApkMd5 = in.readString();
        icon = in.readString();
        icon_native = in.readString();
        size = in.readLong();
        mainObbVer = in.readLong();
        patchObbVer = in.readLong();
        updateMainObbVer = in.readLong();
        updatePatchObbVer = in.readLong();
        sign = in.readString();
        downState = in.readInt();
        buttonStatus = in.readInt();
        buttonText = in.readString();
        star = in.readFloat();
        downPath = in.readString();
        List<String> list = in.createStringArrayList();
        downPathList = list == null ? null : new CopyOnWriteArrayList<>(list);
        canSpeed = in.readInt();
        visibility = in.readInt();
        showAreas = in.readParcelable(ShowAreas.class.getClassLoader());
        bigWords = new CopyOnWriteArrayList<>();
        in.readList(bigWords,BigWord.class.getClassLoader());
        udpBypass = in.readInt();
        List<String> dnsList = in.createStringArrayList();
        remoteDNS = dnsList == null ? null : new CopyOnWriteArrayList<>(dnsList);
        subscribeState = in.readInt();
        subscribe = in.readInt();
    }

    /**
     * The transient marker does not affect parcelling: sign and downState are written, while
     * speed, installed, currentPosition and existIndb, among others, are not and take their
     * declared defaults after createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(packageName);
        dest.writeLong(versionCode);
        dest.writeString(versionName);
        dest.writeLong(updateVersionCode);
        dest.writeString(baseApkMd5);
        dest.writeString(icon);
        dest.writeString(icon_native);
        dest.writeLong(size);
        dest.writeLong(mainObbVer);
        dest.writeLong(patchObbVer);
        dest.writeLong(updateMainObbVer);
        dest.writeLong(updatePatchObbVer);
        dest.writeString(sign);
        dest.writeInt(downState);
        dest.writeInt(buttonStatus);
        dest.writeString(buttonText);
        dest.writeFloat(star);
        dest.writeString(downPath);
        dest.writeStringList(downPathList);
        dest.writeInt(canSpeed);
        dest.writeInt(visibility);
        dest.writeParcelable(showAreas,flags);
        dest.writeList(bigWords);
        dest.writeInt(udpBypass);
        dest.writeStringList(remoteDNS);
        dest.writeInt(subscribeState);
        dest.writeInt(subscribe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };

    /**
     * Overwrites this instance in place and does nothing when newInfo is null. The lists are
     * assigned by reference, so both objects then share downPathList, bigWords and remoteDNS.
     * installed, currentPosition and existIndb are not copied, so local values survive a refresh,
     * while packageName is overwritten and with it the database key that update and delete use.
     */
    public void updateAttr(GameInfo newInfo) {
        if(newInfo == null) {
            return;
        }
        name = newInfo.name;
        desc = newInfo.desc;
        packageName = newInfo.packageName;
        versionCode = newInfo.versionCode;
        versionName = newInfo.versionName;
        updateVersionCode = newInfo.updateVersionCode;
        baseApkMd5 = newInfo.baseApkMd5;
        icon = newInfo.icon;
        icon_native = newInfo.icon_native;
        size = newInfo.size;
        mainObbVer = newInfo.mainObbVer;
        patchObbVer = newInfo.patchObbVer;
        updateMainObbVer = newInfo.updateMainObbVer;
        updatePatchObbVer = newInfo.updatePatchObbVer;
        sign = newInfo.sign;
        downState = newInfo.downState;
        buttonStatus = newInfo.buttonStatus;
        buttonText = newInfo.buttonText;
        star = newInfo.star;
        downPath = newInfo.downPath;
        downPathList = newInfo.downPathList;
        speed = newInfo.speed;
        canSpeed = newInfo.canSpeed;
        visibility = newInfo.visibility;
        bigWords = newInfo.bigWords;
        udpBypass = newInfo.udpBypass;
        remoteDNS = newInfo.remoteDNS;
        subscribeState = newInfo.subscribeState;
        subscribe = newInfo.subscribe;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Looks up the live PackageInfo by packageName and delegates, so installed and versionCode
     * reflect the device at call time.
     */
    public void setInstalled(Context context, boolean inMainThredRun) {
        setInstalled(context, AppInfoUtils.getPackageInfo(context, packageName), inMainThredRun);
    }

    /**
     * installed needs a non-null PackageInfo and every required OBB file; versionCode is then
     * replaced by the installed version or reset to 0, so it no longer holds the stored value.
     * Example: package present but main OBB version 5 missing gives installed false and
     * versionCode 0.
     */
    public void setInstalled(Context context, PackageInfo pi, boolean inMainThredRun) {
        // 传入true时直接视为未安装
        installed = !inMainThredRun && canPlay(context, pi);
        if(installed) {
            versionCode = AppInfoUtils.getVersionCode(context, pi);
        } else {
            versionCode = 0;
        }
    }

    /**
     * Percentage of size already reached, truncated to int; size 0 returns 0 so there is no
     * division by zero. Example: size 200, position 50 gives 200/100 = 2.0 and 50/2.0 = 25.
     * Positions past size give values above 100.
     */
    public int getProgress() {
        if (size == 0) {
            return 0;
        }
        return (int) (getCurrentPosition() / ((float) size / 100f));
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * packageName keys the database row and the file paths, so an instance without one is
     * rejected.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * toString returns this same JSON, so logging or concatenating a GameInfo serializes it.
     */
    public String getInfo() {
        return GameInfoUtil.getGson().toJson(this);
    }

    /**
     * When the stored info parses to null, as Gson does for null or empty text, a bare GameInfo is
     * built and existIndb stays false. Either way setInstalled(context, false) then refreshes
     * installed and overwrites the stored versionCode with the live installed one.
     */
    public static GameInfo parseInfoFromDb(Context context, String packageName) {
        DbInfo dbInfo = new DbInfo(packageName);
        DbManager.getInstance(context).query(dbInfo);
        GameInfo gameInfo = parseObjFromInfo(dbInfo.getInfo());
        if(gameInfo == null) {
            gameInfo = new GameInfo(packageName);
        }else{
            gameInfo.existIndb = true;
        }
        gameInfo.setInstalled(context, false);
        return gameInfo;
    }

    /**
     * Builds the same package key as update and parseInfoFromDb; fields of this object are left
     * unchanged.
     */
    public void delete(Context context) {
        DbInfo dbInfo = new DbInfo(packageName);
        DbManager.getInstance(context).delete(dbInfo);
    }

    /**
     * Gson returns null for null or empty input and throws its syntax exception on malformed JSON,
     * which propagates to the caller.
     */
    public static GameInfo parseObjFromInfo(String dbInfo) {
        return GameInfoUtil.getGson().fromJson(dbInfo, GameInfo.class);
    }

    /**
     * dbInfoList must not be null; entries are parsed in order, and one that parses to null stays
     * in the result as a null element.
     */
    public static List<GameInfo> parseObjFromInfo(List<String> dbInfoList) {
        List<GameInfo> result = new ArrayList<>();
        Gson gson = GameInfoUtil.getGson();
        for (String s : dbInfoList) {
            result.add(gson.fromJson(s, GameInfo.class));
        }
        return result;
    }

    public boolean canPlay(Context context) {
        final PackageInfo pi = AppInfoUtils.getPackageInfo(context, packageName);
        return canPlay(context, pi);
    }

    /**
     * 是否可以被玩了，安装包存在并且obb准备好了就可以玩
     * @param context   上下文
     * @param pi        实时的包信息
     * @return          可以被玩了吗？
     */
    public boolean canPlay(Context context, PackageInfo pi) {
        return pi != null && obbFileExist(context);
    }

    /**
     * Checks only files: the downloaded base.apk at GameInfoUtil's path and each update OBB whose
     * version is above 0; the installed package is not consulted.
     */
    public boolean canUpdate(Context context) {
        File baseApk = new File(GameInfoUtil.getBaseApkPath(context, packageName));
        return baseApk.exists() && obbUpdateFileExist(context);
    }

    /**
     * 是否正在下载obb中
     * @return      true为obb下载中
     */
    public boolean isDownloadObb() {
        // Only states 1 and 2 count, and downPath must also be an OBB file according to ObbUtils,
        // so a non-OBB download in the same states returns false.
        boolean obbDown = (downState == 1 ||
                downState == 2);
        return obbDown && ObbUtils.isObbFile(downPath);
    }

    /**
     * 是否可以安装：拆分文件、base.apk和obb文件都已存在
     * @param context   上下文
     * @return          可以安装吗
     */
    public boolean canInstalled(Context context) {

        // A null downPathList skips the split check and an empty one passes it; the first missing
        // split returns false before downState or the other files are examined.
        if (downPathList != null){
            for (String path : downPathList){
                if (!new File(path).exists()){
                    return false;
                }
            }
        }

        // 下载状态为6，并且base.apk存在，mainobb/patchobb存在
        return downState == 6
                && new File(GameInfoUtil.getBaseApkPath(context, packageName)).exists()
                && obbFileExist(context);
    }

    /**
     * 更新是否可以被安装<br/>
     *     拆分文件、base.apk存在，apk中的信息与updateVersionCode一致，更新的mainobb/patchobb存在
     *
     * @param context   上下文
     * @return          是否可以安装
     */
    public boolean isUpdateCanInstalled(Context context) {
        // Same split rule as canInstalled: null skips, empty passes, any missing path fails at
        // once.
        if (downPathList != null){
            for (String path : downPathList){
                if (!new File(path).exists()){
                    return false;
                }
            }
        }

        String baseApkPath = GameInfoUtil.getBaseApkPath(context, packageName);
        boolean baseApk = new File(baseApkPath).exists();
        // The APK is parsed only when base.apk exists, and a null AppEntry makes the whole result
        // false.
        AppEntry appEntry = baseApk ? AppInfoUtils.getAppInfoFromApk(context, baseApkPath) : null;
        return downState == 6 && baseApk && appEntry != null
                && appEntry.installTime == updateVersionCode && obbUpdateFileExist(context);
    }

    /**
     * 是否处于下载状态中
     * @return      是否在下载状态中？
     */
    public boolean duringDownload() {
        // States 1, 2, 3, 5 and 8 count as in progress; 0 does not, nor does 6, the state
        // canInstalled requires.
        return downState == 1
                || downState == 2
                || downState == 3
                || downState == 8
                || downState == 5;
    }

    /**
     * Serializes the whole object with NetworkJsonHolder's Gson and stores it in the package's
     * single game row; existIndb is not changed here.
     */
    public void update(Context context) {
        final DbInfo dbInfo = new DbInfo(packageName);
        dbInfo.setInfo(NetworkJsonHolder.getGson().toJson(this));
        dbInfo.update(context);
    }

    /**
     * obb文件是否都存在
     * @return true表示当前obb正常没出错，不然都是异常
     */
    public boolean obbFileExist(Context context) {
        // A version of 0 or below means that OBB is not required, so a game without OBBs passes.
        // The patch file is checked only after the main check succeeds. Example: main version 3
        // present and patch version 0 gives true without building a patch path.
        boolean ret = true;
        if (mainObbVer > 0) {
            File mainObb = new File(ObbUtils.buildObbPath(context,
                    packageName, "main", mainObbVer));
            ret = mainObb.exists();
        }
        if (!ret) {
            return false;
        }
        if (patchObbVer > 0) {
            File patchObb = new File(ObbUtils.buildObbPath(context,
                    packageName, "patch", patchObbVer));
            ret = patchObb.exists();
        }
        return ret;
    }

    /**
     * Same rules as obbFileExist but with updateMainObbVer and updatePatchObbVer, so it checks the
     * files an update needs rather than the installed ones.
     */
    public boolean obbUpdateFileExist(Context context) {
        boolean ret = true;
        if (updateMainObbVer > 0) {
            File mainObb = new File(ObbUtils.buildObbPath(context,
                    packageName, "main", updateMainObbVer));
            ret = mainObb.exists();
        }
        if (!ret) {
            return false;
        }
        if (updatePatchObbVer > 0) {
            File patchObb = new File(ObbUtils.buildObbPath(context,
                    packageName, "patch", updatePatchObbVer));
            ret = patchObb.exists();
        }
        return ret;
    }

    @Override
    public String toString() {
        return getInfo();
    }

    /**
     * Without a Context the derived checks cannot run, so it falls back to the JSON form. With
     * one, building the string queries the package manager, tests several files and may parse
     * base.apk, so it is not a cheap log call.
     */
    public String toSimpleString(Context context) {
        if(context == null) {
            return toString();
        }else{
            return "GameInfo{" +
                    "name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", canSpeed=" + canSpeed +
                    ", updateVersionCode=" + updateVersionCode +
                    ", baseApkMd5='" + baseApkMd5 + '\'' +
                    ", size=" + size +
                    ", mainObbVer=" + mainObbVer +
                    ", patchObbVer=" + patchObbVer +
                    ", updateMainObbVer=" + updateMainObbVer +
                    ", updatePatchObbVer=" + updatePatchObbVer +
                    ", downState=" + downState +
                    ", buttonStatus=" + buttonStatus +
                    ", downPath='" + downPath + '\'' +
                    ", downPathList=" + downPathList +
                    ", speed=" + speed +
                    ", visibility=" + visibility +
                    ", installed=" + installed +
                    ", currentPosition=" + currentPosition +
                    ", needUpdate=" + needUpdate(context) +
                    ", canUpdate=" + canUpdate(context) +
                    ", canInstalled=" + canInstalled(context) +
                    ", isUpdateCanInstalled=" + isUpdateCanInstalled(context) +
                    ", isDownloadObb=" + isDownloadObb() +
                    ", duringDownload=" + duringDownload() +
                    ", progress=" + getProgress() +
                    '}';
        }
    }

    /**
     * 是否需要更新，check数据库中的版本号是否大于真实包中的版本号
     * @param context   上下文
     * @return          是否需要更新
     */
    public boolean needUpdate(Context context) {
        // False when the package is not installed; otherwise compares the server updateVersionCode
        // with the installed one, e.g. 120 against 118 gives true, 118 against 118 false.
        boolean result;
        final PackageInfo pi = AppInfoUtils.getPackageInfo(context, packageName);
        if(pi == null) {
            result = false;
        } else {
            long realVer = AppInfoUtils.getVersionCode(context, pi);
            result = updateVersionCode > realVer;
        }
        return result;
    }

    /**
     * 比较plugin中的包是否需要update
     * @param context       上下文
     * @param pluginPi      包信息
     * @return              需要更新吗
     */
    public boolean needUpdate(Context context, PackageInfo pluginPi) {
        // Same comparison against a PackageInfo the caller supplies; null means nothing to update.
        if(pluginPi == null) {
            return false;
        } else {
            long realVer = AppInfoUtils.getVersionCode(context, pluginPi);
            return updateVersionCode > realVer;
        }
    }

    /**
     * needUpdate, and with it the package lookup, runs only when buttonStatus is 1.
     */
    public boolean needAndCanUpdate(Context context) {
        return buttonStatus == 1 && needUpdate(context);
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
