/*
 * Holds one extra link: its URL, whether it is the app's own link (1) or not (0), whether it opens
 * in the in-app browser (1) or an external one (0), a package name and a market-source flag. It
 * can travel as a Parcel or through Java serialization. writeToParcel and the Parcel constructor
 * carry five fields and leave mBiAppUploadInfo out.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyreno.bytedancebi.bean.BiAppUploadInfo;

import java.io.Serializable;

/**
 * 额外链接
 */
public class ThirdLink implements Parcelable, Serializable {
    /**
     * 内链
     */
    public static final int TO_INNER = 1;
    /**
     * 外链，打开外部浏览器浏览网页。
     */
    public static final int TO_OUTER = 0;

    /**
     * 自家
     */
    public static final int MY_SELF_LINK_Y = 1;
    /**
     * 非自家
     */
    public static final int MY_SELF_LINK_N = 0;

    /**
     * 第三方链接
     */
    public String url;

    /**
     * 该链接是否是自家的，
     *
     * 0 否，
     * 1 是。
     */
    public int isOurSelf;

    /**
     * 该链接到哪里打开
     *
     * 0 外部浏览器
     * 1 内部浏览器
     */
    public int toBrowserType;

    public String pkgName;

    public int sourceFromMarket = 0;

    /**
     * Never written to or read from a Parcel, so a copy rebuilt through CREATOR has this field
     * null.
     */
    public BiAppUploadInfo mBiAppUploadInfo;


    public ThirdLink() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: url, isOurSelf, toBrowserType, pkgName,
     * sourceFromMarket. Adding or reordering a field on one side alone shifts every later read.
     */
    protected ThirdLink(Parcel in) {
        url = in.readString();
        isOurSelf = in.readInt();
        toBrowserType = in.readInt();
        pkgName = in.readString();
        sourceFromMarket = in.readInt();
    }

    @Override
    public String toString() {
        return "ThirdLink{" +
            "url='" + url + '\'' +
            ", isOurSelf=" + isOurSelf +
            ", toBrowserType=" + toBrowserType +
            ", pkgName='" + pkgName + '\'' +
            ", sourceFromMarket=" + sourceFromMarket +
            ", mBiAppUploadInfo=" + mBiAppUploadInfo +
            '}';
    }

    public static final Creator<ThirdLink> CREATOR = new Creator<ThirdLink>() {
        @Override
        public ThirdLink createFromParcel(Parcel in) {
            return new ThirdLink(in);
        }

        @Override
        public ThirdLink[] newArray(int size) {
            return new ThirdLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(isOurSelf);
        dest.writeInt(toBrowserType);
        dest.writeString(pkgName);
        dest.writeInt(sourceFromMarket);
    }
}
