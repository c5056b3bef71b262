package com.galtenor.kxqp.coupon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coupon of the user, as the goods API lists it.
 */
public class CouponBean implements Parcelable {
    public String id;
    public String title;
    public String type;
    public float amount;
    /** The least price the coupon applies to. */
    public float threshold;
    public long startTime;
    public long endTime;
    /** 0 unused, 1 used. */
    public int status;

    public CouponBean() {
    }

    protected CouponBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        amount = in.readFloat();
        threshold = in.readFloat();
        startTime = in.readLong();
        endTime = in.readLong();
        status = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Not used, started and not expired. */
    public boolean isUsable(long now) {
        return status == 0 && startTime <= now && endTime > now;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeFloat(amount);
        dest.writeFloat(threshold);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public String toString() {
        return "CouponBean{id=" + id + ", title=" + title + ", amount=" + amount + ", threshold=" + threshold + ", status=" + status + "}";
    }
}
