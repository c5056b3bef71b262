/*
 * Holds one permission row: its key, display name, description, and the granted, rationale and
 * force flags. It can be passed through a Parcel, and the field order written by writeToParcel
 * must match the order read by the Parcel constructor.
 */
package com.galtenor.kxqp.gs.util.permission;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionBean implements Parcelable {

    public String key;
    public String name;
    public String content;
    public boolean grant;
    public boolean rationale;
    public boolean force;//是否强制请求权限

    @Override
    public String toString() {
        return "PermissionBean{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", grant=" + grant +
                ", rationale=" + rationale +
                ", force=" + force +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.content);
        // Booleans are written as single bytes, 1 or 0, and read back as nonzero meaning true.
        dest.writeByte(this.grant ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rationale ? (byte) 1 : (byte) 0);
        dest.writeByte(this.force ? (byte) 1 : (byte) 0);
    }

    public PermissionBean() {
    }

    /**
     * The reads follow the same order as writeToParcel; swapping two reads would place values in
     * the wrong fields without any error.
     */
    protected PermissionBean(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        this.grant = in.readByte() != 0;
        this.rationale = in.readByte() != 0;
        this.force = in.readByte() != 0;
    }

    /**
     * Parcelable requires a public static CREATOR, which Android uses to rebuild beans and arrays
     * of beans from a Parcel.
     */
    public static final Parcelable.Creator<PermissionBean> CREATOR = new Parcelable.Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel source) {
            return new PermissionBean(source);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };
}
