/*
 * Holds one named exclusive entry with its id and proxy details, and flattens them to a Parcel in
 * a fixed order that the parcel constructor mirrors.
 */
package com.galtenor.kxqp.ui.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 专属节点和线路数据
 */
class ShowExclusiveProxy() : Parcelable {
    /**
     * 专属名称
     */
    var name: String? = null

    /**
     * 专属id
     */
    var id: String? = null

    /**
     * 专属线路
     */
    var proxyInfo: ShowProxyInfoBean? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        id = parcel.readString()
        // writeParcelable records the nested bean's class name, so reading it needs a class loader
        // that can resolve ShowProxyInfoBean. A null proxyInfo comes back as null.
        proxyInfo = parcel.readParcelable(ShowProxyInfoBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeParcelable(proxyInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowExclusiveProxy> {
        override fun createFromParcel(parcel: Parcel): ShowExclusiveProxy {
            return ShowExclusiveProxy(parcel)
        }

        override fun newArray(size: Int): Array<ShowExclusiveProxy?> {
            return arrayOfNulls(size)
        }
    }
}
