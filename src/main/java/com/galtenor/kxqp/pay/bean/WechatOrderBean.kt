/*
 * Order carrying outOrderNo and urlLink, parcelled as two strings in that order. The
 * SerializedName annotation shows that Gson also fills this class from JSON.
 */
package com.galtenor.kxqp.pay.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class WechatOrderBean() : OrderBean() {
    /**
     * The explicit name equals the property name, so the JSON key stays fixed even if the property
     * is renamed.
     */
    @SerializedName("outOrderNo")
    var outOrderNo = ""
    /**
     * Has no annotation, so Gson matches this field by its own name.
     */
    var urlLink = ""

    constructor(parcel: Parcel) : this() {
        outOrderNo = parcel.readString() ?: ""
        urlLink = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outOrderNo)
        parcel.writeString(urlLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WechatOrderBean> {
        override fun createFromParcel(parcel: Parcel): WechatOrderBean {
            return WechatOrderBean(parcel)
        }

        override fun newArray(size: Int): Array<WechatOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
