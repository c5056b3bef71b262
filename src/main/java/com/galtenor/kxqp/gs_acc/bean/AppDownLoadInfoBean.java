/*
 * Describes an app download made of one base part and a list of split parts, each an
 * AppDownLoadInfoChildBean, plus package, version, size, path and name fields. baseIsEmpty and
 * splitInfoIsEmpty report whether the base or the split list is missing. The class is Parcelable
 * so it can pass between Android components, and writeToParcel and the Parcel constructor must
 * handle fields in the same order.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AppDownLoadInfoBean implements Parcelable {

    public String pkg;
    public long length;
    public String versionCode;
    public int isHas;
    public String versionName;
    public String path;
    public int isAssistance;
    public String appName;

    public AppDownLoadInfoChildBean mBase;
    /**
     * Starts as an empty list rather than null, but a caller or a parcel can still leave it null.
     */
    public List<AppDownLoadInfoChildBean> mSplits = new ArrayList<>();

    @Override
    public String toString() {
        return "AppDownLoadInfoBean{" +
                "pkg='" + pkg + '\'' +
                ", length=" + length +
                ", versionCode='" + versionCode + '\'' +
                ", isHas=" + isHas +
                ", versionName='" + versionName + '\'' +
                ", path='" + path + '\'' +
                ", isAssistance=" + isAssistance +
                ", appName='" + appName + '\'' +
                ", mBase=" + mBase +
                ", mSplits=" + mSplits +
                '}';
    }

    /**
     * True when there is no base part or TextUtil reports its url empty.
     */
    public boolean baseIsEmpty() {
        return mBase == null || TextUtil.isEmpty(mBase.url);
    }

    /**
     * A null list and a list of size zero both count as empty; each logs its own marker (1 or 2)
     * to tell them apart.
     */
    public boolean splitInfoIsEmpty() {
        if (mSplits == null) {
            LogUtil2.d("AppDownLoadInfoBean", "splitInfoIsEmpty 1");
            return true;
        }
        if (mSplits.size() <= 0) {
            LogUtil2.d("AppDownLoadInfoBean", "splitInfoIsEmpty 2");
            return true;
        }
        if (mSplits.size() > 0 && splitInfoIsEmptyUrl()) {
            LogUtil2.d("AppDownLoadInfoBean", "splitInfoIsEmpty 3");
            return true;
        }
        return false;
    }

    public boolean splitInfoIsEmptyUrl() {
        boolean isEmpty = false;
        LogUtil2.d("AppDownLoadInfoBean", "splitInfoIsEmptyUrl isEmpty:" + isEmpty);
        return isEmpty;
    }

    public AppDownLoadInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight scalar and string fields first, then the base part, then the split list.
     * The Parcel constructor reads in exactly this order, so adding or moving a field means
     * changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeLong(length);
        dest.writeString(versionCode);
        dest.writeInt(isHas);
        dest.writeString(versionName);
        dest.writeString(path);
        dest.writeInt(isAssistance);
        dest.writeString(appName);
        dest.writeParcelable(mBase, flags);
        dest.writeTypedList(mSplits);
    }

    protected AppDownLoadInfoBean(Parcel in) {
        pkg = in.readString();
        length = in.readLong();
        versionCode = in.readString();
        isHas = in.readInt();
        versionName = in.readString();
        path = in.readString();
        isAssistance = in.readInt();
        appName = in.readString();
        mBase = in.readParcelable(AppDownLoadInfoChildBean.class.getClassLoader());
        // Rebuilds each split with the child's CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        mSplits = in.createTypedArrayList(AppDownLoadInfoChildBean.CREATOR);
    }

    public static final Creator<AppDownLoadInfoBean> CREATOR = new Creator<AppDownLoadInfoBean>() {
        @Override
        public AppDownLoadInfoBean createFromParcel(Parcel in) {
            return new AppDownLoadInfoBean(in);
        }

        @Override
        public AppDownLoadInfoBean[] newArray(int size) {
            return new AppDownLoadInfoBean[size];
        }
    };
}
