/*
 * Parcelable holder for one UserAreaNode under the JSON key vip, with host and port as shortcuts
 * onto that node.
 */
package com.galtenor.kxqp.gs_acc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 分流双节点
 */
class DualChannel() : Parcelable {
    @SerializedName("vip")
    var vip: UserAreaNode? = null

    /**
     * Reading gives null while vip is unset; writing creates an empty node first so the value is
     * kept.
     */
    var host: String?
        get() {
            return vip?.host
        }
        set(value) {
            if (null == vip) {
                vip = UserAreaNode()
            }
            vip?.host = value
        }

    var port: String?
        get() {
            return vip?.port
        }
        set(value) {
            if (null == vip) {
                vip = UserAreaNode()
            }
            vip?.port = value
        }


    constructor(parcel: Parcel) : this() {
        // Reads vip with UserAreaNode's class loader; the order must match writeToParcel, which
        // writes only vip.
        vip = parcel.readParcelable(UserAreaNode::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(vip, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DualChannel(vip=$vip)"
    }


    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs to rebuild the object
         * from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DualChannel> = object : Parcelable.Creator<DualChannel> {
            override fun createFromParcel(parcel: Parcel): DualChannel {
                return DualChannel(parcel)
            }

            override fun newArray(size: Int): Array<DualChannel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
