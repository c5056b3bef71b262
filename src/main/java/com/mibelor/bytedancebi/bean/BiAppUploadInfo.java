/*
 * Parcelable carrier of app upload context. writeToParcel writes the fields in a fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR links the two so the
 * framework can rebuild instances.
 */
package com.mibelor.bytedancebi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BiAppUploadInfo implements Parcelable {

    public String appUpdateTime;
    public int serverVc;

    /**
     * Leaves the strings null and fromPageAreaPosition at -1.
     */
    public BiAppUploadInfo() {}
    public String fromPage;

    public String fromPageArea;
    /**
     * -1 marks that no position was set. It is kept through parceling because it is written as an
     * int.
     */
    public int fromPageAreaPosition = -1;
    public String fromPageAreaPlacement;

    public String __items;

    public String game_packagename;

    public String keyword_search;

    /**
     * newArray returns an array of the given size filled with nulls.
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

    /**
     * Reads must follow writeToParcel's order exactly. Ints and strings are interleaved, so a
     * field added to only one side shifts every read that comes after it.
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

    /**
     * A new field must be written here and read in the constructor at the same position.
     */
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
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fromPageAreaPlacement is printed without quotes, unlike the other strings.
     */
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
