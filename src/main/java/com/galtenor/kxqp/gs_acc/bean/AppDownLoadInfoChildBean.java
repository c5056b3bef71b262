/*
 * Describes one base or split file of an app download: type, name, md5, url, size, local path,
 * package, version, an isHas flag and a download status. It is Parcelable, and writeToParcel and
 * the Parcel constructor handle the ten fields in the same order. This lets the bean travel inside
 * AppDownLoadInfoBean.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * base/split内部类
 */
public class AppDownLoadInfoChildBean implements Parcelable {
    public String type;
    public String name;
    public String md5;
    public String url;
    public long size;
    public String filePath;
    public String pkg;
    public String versionCode;
    public int isHas;

    public int download_status;

    @Override
    public String toString() {
        return "AppDownLoadInfoChildBean{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", url='" + url + '\'' +
                ", size='" + size + '\'' +
                ", filePath='" + filePath + '\'' +
                ", pkg='" + pkg + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", isHas=" + isHas +
                ", download_status=" + download_status +
                '}';
    }

    public AppDownLoadInfoChildBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is type, name, md5, url, size, filePath, pkg, versionCode, isHas, download_status.
     * The Parcel constructor must read the same sequence, or values shift into the wrong fields,
     * for example a string read where size's long was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.md5);
        dest.writeString(this.url);
        dest.writeLong(this.size);
        dest.writeString(this.filePath);
        dest.writeString(this.pkg);
        dest.writeString(this.versionCode);
        dest.writeInt(this.isHas);
        dest.writeInt(this.download_status);
    }

    /**
     * Mirror of writeToParcel: a field added to one must be added at the same position in the
     * other.
     */
    protected AppDownLoadInfoChildBean(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
        this.md5 = in.readString();
        this.url = in.readString();
        this.size = in.readLong();
        this.filePath = in.readString();
        this.pkg = in.readString();
        this.versionCode = in.readString();
        this.isHas = in.readInt();
        this.download_status = in.readInt();
    }

    /**
     * Used by AppDownLoadInfoBean through createTypedArrayList and readParcelable to rebuild its
     * base and split parts.
     */
    public static final Creator<AppDownLoadInfoChildBean> CREATOR = new Creator<AppDownLoadInfoChildBean>() {
        @Override
        public AppDownLoadInfoChildBean createFromParcel(Parcel source) {
            return new AppDownLoadInfoChildBean(source);
        }

        @Override
        public AppDownLoadInfoChildBean[] newArray(int size) {
            return new AppDownLoadInfoChildBean[size];
        }
    };
}
