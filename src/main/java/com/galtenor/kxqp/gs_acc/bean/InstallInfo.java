/*
 * Holds one package's install, download and update state. This covers whether it is present
 * natively, whether native import is allowed, its install type and external flag, download size,
 * two URLs and md5, and version name and code with an update flag. It implements Parcelable by
 * writing the fields in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 安装信息
 */
public class InstallInfo implements Parcelable {
    /**
     * 手机安装相关
     ****************************************************************************************************
     */
    private String packageName;
    /**
     * Set through the two-argument constructor or setIndex and carried through the parcel
     * unchanged.
     */
    private int index;
    /**
     * 是否已经安装
     */
    public boolean nativeHave;
    /**
     * 是否允许原生安装
     */
    public boolean nativeAllowImport;
    /**
     * 安装类型
     */
    public int installType = 0;
    /**
     * Starts false, as do the other public boolean flags, until a caller or an incoming parcel
     * sets it.
     */
    public boolean isExternal = false;

    /**
     *以下是下载相关
     ****************************************************************************************************
     */

    private long size;
    /**
     * downUrl and downUrl2 are stored independently; nothing in this class chooses between them.
     */
    private String downUrl;
    private String downUrl2;
    private String md5;
    /**
     * 更新相关
     ****************************************************************************************************
     */
    private String vesionname;
    private long versioncode;
    /**
     * Stays false unless setNeedUpdate is called or a parcel carries a nonzero byte for it.
     */
    private boolean needUpdate = false;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getVesionname() {
        return vesionname;
    }

    public void setVesionname(String vesionname) {
        this.vesionname = vesionname;
    }

    public long getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    public InstallInfo() {
    }

    /**
     * Sets only the package name and index. Every other field keeps its default: false flags,
     * installType 0, size and versioncode 0, and null strings.
     */
    public InstallInfo(String packageName, int index) {
        this.packageName = packageName;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownUrl2() {
        return downUrl2;
    }

    public void setDownUrl2(String downUrl2) {
        this.downUrl2 = downUrl2;
    }

    @Override
    public String toString() {
        return "GsPluginStateBean{" +
                "packageName='" + packageName + '\'' +
                ", index=" + index +
                ", nativeHave=" + nativeHave +
                ", nativeAllowImport=" + nativeAllowImport +
                ", installType=" + installType +
                ", isExternal=" + isExternal +
                ", size=" + size +
                ", downUrl='" + downUrl + '\'' +
                ", downUrl2='" + downUrl2 + '\'' +
                ", md5='" + md5 + '\'' +
                ", vesionname='" + vesionname + '\'' +
                ", versioncode=" + versioncode +
                ", needUpdate=" + needUpdate +
                '}';
    }

    /**
     * Reads in the same order writeToParcel writes, which differs from declaration order.
     * nativeAllowImport comes last, after both URLs, so any new field must be added at the same
     * spot on both sides.
     */
    protected InstallInfo(Parcel in) {
        packageName = in.readString();
        index = in.readInt();
        nativeHave = in.readByte() != 0;
        installType = in.readInt();
        isExternal = in.readByte() != 0;
        size = in.readLong();
        md5 = in.readString();
        vesionname = in.readString();
        versioncode = in.readLong();
        needUpdate = in.readByte() != 0;
        downUrl = in.readString();
        downUrl2 = in.readString();
        nativeAllowImport = in.readByte() != 0;
    }

    /**
     * Android looks up this static field to recreate InstallInfo objects and arrays from a Parcel.
     */
    public static final Creator<InstallInfo> CREATOR = new Creator<InstallInfo>() {
        @Override
        public InstallInfo createFromParcel(Parcel source) {
            return new InstallInfo(source);
        }

        @Override
        public InstallInfo[] newArray(int size) {
            return new InstallInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout. Booleans go out as one byte each, 1 for true and 0 for false, and
     * the constructor reads any nonzero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(index);
        dest.writeByte((byte) (nativeHave ? 1 : 0));
        dest.writeInt(installType);
        dest.writeByte((byte) (isExternal ? 1 : 0));
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeString(vesionname);
        dest.writeLong(versioncode);
        dest.writeByte((byte) (needUpdate ? 1 : 0));
        dest.writeString(downUrl);
        dest.writeString(downUrl2);
        dest.writeByte((byte) (nativeAllowImport ? 1 : 0));
    }
}
