/*
 * Holds coupon popup settings that Gson fills through the SerializedName keys, and lets them pass
 * between Android components as a Parcelable.
 */
package com.galtenor.kxqp.coupon

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 优惠券弹框信息
 */
data class CouponDialogInfo(
    @SerializedName("alertType")
    val alertType: Int,           // 弹出类型

    @SerializedName("intervalTime")
    val intervalTime: Int,        // 再次弹出间隔

    @SerializedName("dailyCount")
    val dailyCount: Int,          // 每天弹出次数

    @SerializedName("totalCount")
    val totalCount: Int,          // 总共弹出次数

    @SerializedName("content")
    val content: String?,         // 弹框内容

    @SerializedName("button")
    val button: String?           // 按钮文本
) : Parcelable {


    /**
     * Reads fields in exactly the order writeToParcel writes them: four ints, then the two
     * nullable strings. Changing one order without the other would mix up the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(alertType)
        parcel.writeInt(intervalTime)
        parcel.writeInt(dailyCount)
        parcel.writeInt(totalCount)
        parcel.writeString(content)
        parcel.writeString(button)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable framework finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<CouponDialogInfo> {
        override fun createFromParcel(parcel: Parcel): CouponDialogInfo {
            return CouponDialogInfo(parcel)
        }

        override fun newArray(size: Int): Array<CouponDialogInfo?> {
            return arrayOfNulls(size)
        }
    }
}
