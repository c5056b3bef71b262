/*
 * Describes one app: ids, names, version data, size, flags, icon, status and change notes, plus
 * separate download entries for the main APK, a delta, main and patch OBB files and split APKs.
 * Those entries and the split list start as fresh objects. The IsEmpty checks look only at whether
 * an entry carries a URL, using TextUtil.isEmpty.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YApp implements Serializable {

    public static final int RESTRICT_DEVICE = 0x08;

    public int appId;
    public String appName;
    public String pkgName;
    public String originalApkFilePath;
    public String destinationApkFilePath;//不需要为null
    public int versionCode;
    public int offerType;
    public long totalSize;
    public boolean isFree;
    public boolean isAd;
    public boolean containsAds;
    public boolean dependencies;
    public int restriction;

    public ApkInfo mApkInfo = new ApkInfo();//不需要为null
    public DeltaInfo mDeltaInfo = new DeltaInfo();//不需要为null
    public ObbInfo mMainObbInfo = new ObbInfo();//不需要为null
    public ObbInfo mPatchObbInfo = new ObbInfo();//不需要为null
    public List<SplitInfo> mSplitInfoList = new ArrayList<SplitInfo>();//不需要为null

    /**
     * 图标URL
     */
    public String app_icon_url;

    /**
     * 图标路径
     */
    public String app_icon_path;

    /**
     * 当前应用状态
     */
    public int app_status = 0;
    public String versionName;//版本名
    public String changes;
    public int oldVersionCode;

    @Override
    public String toString() {
        return "YApp{" +
            "appId=" + appId +
            ", appName='" + appName + '\'' +
            ", pkgName='" + pkgName + '\'' +
            ", originalApkFilePath='" + originalApkFilePath + '\'' +
            ", destinationApkFilePath='" + destinationApkFilePath + '\'' +
            ", versionCode=" + versionCode +
            ", offerType=" + offerType +
            ", totalSize=" + totalSize +
            ", isFree=" + isFree +
            ", isAd=" + isAd +
            ", containsAds=" + containsAds +
            ", dependencies=" + dependencies +
            ", restriction=" + restriction +
            ", mApkInfo=" + mApkInfo +
            ", mDeltaInfo=" + mDeltaInfo +
            ", mMainObbInfo=" + mMainObbInfo +
            ", mPatchObbInfo=" + mPatchObbInfo +
            ", mSplitInfoList=" + mSplitInfoList +
            ", app_icon_url='" + app_icon_url + '\'' +
            ", app_icon_path='" + app_icon_path + '\'' +
            ", app_status=" + app_status +
            ", versionName='" + versionName + '\'' +
            ", changes='" + changes + '\'' +
            ", oldVersionCode=" + oldVersionCode +
            '}';
    }

    /**
     * Throws NullPointerException rather than returning true if mApkInfo has been set to null; the
     * other single-entry checks below behave the same way for their fields.
     */
    public boolean apkInfoIsEmpty() {
        return TextUtil.isEmpty(mApkInfo.url);
    }

    public boolean deltaInfoIsEmpty() {
        return TextUtil.isEmpty(mDeltaInfo.url);
    }

    public boolean mainObbInfoIsEmpty() {
        return TextUtil.isEmpty(mMainObbInfo.url);
    }

    public boolean patchObbInfoIsEmpty() {
        return TextUtil.isEmpty(mPatchObbInfo.url);
    }

    /**
     * True for an empty list or when no entry has a non-empty URL; e.g. entries with URLs "" and
     * null give true, and adding one with "x" gives false.
     */
    public boolean splitInfoIsEmpty() {
        if(mSplitInfoList.size()<=0){
            return true;
        }else if(mSplitInfoList.size()>0 && splitInfoIsEmptyUrl()){
            return true;
        }
        return false;
    }

    /**
     * Stops at the first entry with a non-empty URL; an empty list yields true because the loop
     * never runs.
     */
    public boolean splitInfoIsEmptyUrl() {
        boolean empty = true;
        for(SplitInfo splitInfo:mSplitInfoList){
            if(!TextUtil.isEmpty(splitInfo.url)){
                empty = false;
                break;
            }
        }
        return empty;
    }
}
