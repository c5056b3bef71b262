/*
 * Carries one update description (version code and name, size, download link, force flag, md5 and
 * update text) and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must agree on field order.
 */
package com.galtenor.kxqp.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {
    public int vercode;
    public String vername;
    public long size;
    public String link;
    public int force;
    public String md5;
    public String updContent;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with md5 before link, unlike
     * the declaration order. Reordering either side alone shifts every later value.
     */
    protected UpdateInfo(Parcel in) {
        vercode = in.readInt();
        vername = in.readString();
        size = in.readLong();
        md5 = in.readString();
        link = in.readString();
        force = in.readInt();
        updContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vercode);
        dest.writeString(vername);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeString(link);
        dest.writeInt(force);
        dest.writeString(updContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    /**
     * Leaves every field at its Java default (0 or null), for callers that fill the public fields
     * directly.
     */
    public UpdateInfo() {
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "vercode=" + vercode +
                ", vername='" + vername + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", link='" + link + '\'' +
                ", force=" + force +
                ", upd_content='" + updContent + '\'' +
                '}';
    }
}
