/*
 * Describes an app version by name, numeric code, package name and file path, and can be passed
 * between Android components as a Parcel. The Parcel constructor and writeToParcel move all four
 * fields in the same order, so a field added to one must be added at the same position in the
 * other.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VersionBean implements Parcelable {
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };

    private String vesionname;
    private long versioncode;
    private String packageName;
    private String path;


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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Leaves path null; it is filled only through setPath or when the bean is rebuilt from a
     * Parcel.
     */
    public VersionBean(String vesionname, long versioncode, String packageName) {
        this.vesionname = vesionname;
        this.versioncode = versioncode;
        this.packageName = packageName;
    }

    /**
     * Reports the bean as incomplete when the name or package is null or empty or the code is 0,
     * and ignores path; for example ("1.0", 0, "com.a") gives true. The result is a boxed Boolean
     * but is never null here.
     */
    public Boolean isNull() {
        return TextUtils.isEmpty(vesionname) || versioncode == 0 || TextUtils.isEmpty(packageName);
    }

    @Override
    public String toString() {
        return "VersionBean{" + "vesionname='" + vesionname + '\'' + ", versioncode=" + versioncode + ", packageName='" + packageName + '\'' + ", path='" + path + '\'' + '}';
    }


    protected VersionBean(Parcel in) {
        vesionname = in.readString();
        versioncode = in.readLong();
        packageName = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vesionname);
        dest.writeLong(this.versioncode);
        dest.writeString(this.packageName);
        dest.writeString(this.path);
    }
}
