/*
 * Parcelable record of one app download and install: URLs, package and version, size and progress,
 * per-thread range arrays and state flags. writeToParcel and the Parcel constructor move fields in
 * one fixed order, and the two must stay in step. A Parcel carries no field names, so any mismatch
 * shifts every later read. installInfo and isSplitApk are not parceled, so a copy rebuilt from a
 * Parcel has them null and false. Progress advances through addProgress.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class GoogleAppInfo implements Parcelable {
    //基本信息
    public String downloadUrl;
    public String downloadUrl2;
    public String packageName;

    public InstallInfo installInfo;
    public String type;

    public int installType;

    //是否是分包游戏
    public boolean isSplitApk;
    //数据库排序
    public int index;

    //用于下载的信息
    public int group = 0;
    public long size;
    public long currnetPos;
    public int threadNum;
    /**
     * startPos, endPos and childState are parceled as whole arrays; nothing here ties their
     * lengths to threadNum.
     */
    public long[] startPos;
    public long[] endPos;
    public int[] childState;
    public String vesionname;
    public long versioncode;
    public String md5;
    public int downloadState = 0;
    public boolean nativeOrExternal = false;
    public String savePath;
    public boolean added = false;
    public String b64Suffix= "";
    public int style = 5;
    public boolean nativeHave = false;

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be inserted at the same
     * position in both.
     */
    protected GoogleAppInfo(Parcel in) {
        downloadUrl = in.readString();
        downloadUrl2 = in.readString();
        packageName = in.readString();
        type = in.readString();
        index = in.readInt();
        group = in.readInt();
        size = in.readLong();
        currnetPos = in.readLong();
        threadNum = in.readInt();
        startPos = in.createLongArray();
        endPos = in.createLongArray();
        childState = in.createIntArray();
        vesionname = in.readString();
        versioncode = in.readLong();
        md5 = in.readString();
        downloadState = in.readInt();
        // Booleans travel as one byte: 1 or 0 on write, and any nonzero byte reads back as true.
        nativeOrExternal = in.readByte() != 0;
        savePath = in.readString();
        added = in.readByte() != 0;
        b64Suffix = in.readString();
        style = in.readInt();
        installType = in.readInt();
        nativeHave = in.readByte() != 0;
    }

    /**
     * Leaves the declared starting values in place: group 0, downloadState 0, style 5, b64Suffix
     * "" and every boolean false.
     */
    public GoogleAppInfo() {
    }

    public GoogleAppInfo(String packageName, int index) {
        this.packageName = packageName;
        this.index = index;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<GoogleAppInfo> CREATOR = new Creator<GoogleAppInfo>() {
        @Override
        public GoogleAppInfo createFromParcel(Parcel in) {
            return new GoogleAppInfo(in);
        }

        @Override
        public GoogleAppInfo[] newArray(int size) {
            return new GoogleAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 marks the content as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(downloadUrl);
        parcel.writeString(downloadUrl2);
        parcel.writeString(packageName);
        parcel.writeString(type);
        parcel.writeInt(index);
        parcel.writeInt(group);
        parcel.writeLong(size);
        parcel.writeLong(currnetPos);
        parcel.writeInt(threadNum);
        parcel.writeLongArray(startPos);
        parcel.writeLongArray(endPos);
        parcel.writeIntArray(childState);
        parcel.writeString(vesionname);
        parcel.writeLong(versioncode);
        parcel.writeString(md5);
        parcel.writeInt(downloadState);
        parcel.writeByte((byte) (nativeOrExternal ? 1 : 0));
        parcel.writeString(savePath);
        parcel.writeByte((byte) (added ? 1 : 0));
        parcel.writeString(b64Suffix);
        parcel.writeInt(style);
        parcel.writeInt(installType);
        parcel.writeByte((byte) (nativeHave ? 1 : 0));
    }

    /**
     * The parameter size shadows the field, so only currnetPos changes. Example: currnetPos 1000
     * becomes 1500 after addProgress(500), with no comparison against the field size.
     */
    public void addProgress(long size) {
        currnetPos += size;
    }

    @Override
    public String toString() {
        // Output starts with "PluginBean{, ", shows nativeOrExternal under the label isExternal
        // and leaves out style, nativeHave and isSplitApk.
        return "PluginBean{" +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadUrl2='" + downloadUrl2 + '\'' +
                ", packageName='" + packageName + '\'' +
                ", installType=" + installType  +
                ", type='" + type + '\'' +
                ", index=" + index +
                ", added=" + added +
                ", group=" + group  +
                ", b64Suffix=" + b64Suffix +
                ", size=" + size +
                ", currnetPos=" + currnetPos +
                ", threadNum=" + threadNum +
                ", startPos=" + Arrays.toString(startPos) +
                ", endPos=" + Arrays.toString(endPos) +
                ", childState=" + Arrays.toString(childState) +
                ", vesionname='" + vesionname + '\'' +
                ", versioncode=" + versioncode +
                ", md5='" + md5 + '\'' +
                ", downloadState=" + downloadState +
                ", isExternal=" + nativeOrExternal +
                ", savePath='" + savePath + '\'' +
                '}';
    }
}
