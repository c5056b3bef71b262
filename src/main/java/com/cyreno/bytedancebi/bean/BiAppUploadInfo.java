/*
 * Parcelable holder for page, area, placement, item JSON, package and search strings, plus version
 * and position ints. The parcel constructor reads each field with the same kind of call and in the
 * same order that writeToParcel writes it. The Android system uses CREATOR to rebuild an instance
 * from that stream.
 */
package com.cyreno.bytedancebi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BiAppUploadInfo implements Parcelable {
    public String appUpdateTime;//当前app的安装或更新时间
    public int serverVc;//服务器版本号
    public String fromPage;//页面名称
    public String fromPageArea;//模块名称
    /**
     * -1 marks an unset position; it survives the parcel round trip because the int is written and
     * read as it is.
     */
    public int fromPageAreaPosition = -1;//模块位置,默认-1
    public String fromPageAreaPlacement;//运营位名称
    /**
     * Kept as an already serialised string, not a list, so it parcels with a plain writeString.
     */
    public String __items;// json字符串
    public String game_packagename;//游戏包名
    public String keyword_search;//搜索词

    public BiAppUploadInfo() {
    }


    /**
     * Must read fields in exactly the order writeToParcel writes them; a field added to only one
     * side, or out of place, shifts every later value.
     */
    protected BiAppUploadInfo(Parcel in) {
        appUpdateTime = in.readString();
        serverVc = in.readInt();
        fromPage = in.readString();
        fromPageArea = in.readString();
        fromPageAreaPosition = in.readInt();
        fromPageAreaPlacement = in.readString();
        __items = in.readString();
        game_packagename = in.readString();
        keyword_search = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appUpdateTime);
        dest.writeInt(serverVc);
        dest.writeString(fromPage);
        dest.writeString(fromPageArea);
        dest.writeInt(fromPageAreaPosition);
        dest.writeString(fromPageAreaPlacement);
        dest.writeString(__items);
        dest.writeString(game_packagename);
        dest.writeString(keyword_search);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; the system looks up this static field to create single
     * instances and arrays.
     */
    public static final Creator<BiAppUploadInfo> CREATOR = new Creator<BiAppUploadInfo>() {
        @Override
        public BiAppUploadInfo createFromParcel(Parcel in) {
            return new BiAppUploadInfo(in);
        }

        @Override
        public BiAppUploadInfo[] newArray(int size) {
            return new BiAppUploadInfo[size];
        }
    };

    @Override
    public String toString() {
        return "BiAppUploadInfo{" +
                "appUpdateTime='" + appUpdateTime + '\'' +
                ", serverVc=" + serverVc +
                ", fromPage='" + fromPage + '\'' +
                ", fromPageArea='" + fromPageArea + '\'' +
                ", fromPageAreaPosition=" + fromPageAreaPosition +
                ", fromPageAreaPlacement=" + fromPageAreaPlacement +
                ", __items='" + __items + '\'' +
                ", game_packagename='" + game_packagename + '\'' +
                ", keyword_search='" + keyword_search + '\'' +
                '}';
    }
}
