/*
 * Describes one proxy line as mostly nullable strings plus two Int fields, and copies every field
 * to and from a Parcel. Values are read by position, so the constructor and writeToParcel must
 * list the fields in the same order, with matching read and write types. Adding, removing or
 * reordering a field on only one side shifts every later value.
 */
package com.galtenor.kxqp.ui.data.model

import android.os.Parcel
import android.os.Parcelable

class ShowProxyInfoBean() : Parcelable {
    var ip: String? = null
    var groupid: String? = null
    var region: String? = null
    var port: String? = null
    var key: String? = null
    var bandwidth: String? = null
    var sort: String? = null
    var appType: String? = null
    var vipgroup: String? = null
    /**
     * This is one of only two Int fields. It is parcelled with readInt and writeInt at its own
     * slot, so changing its type means changing both sides.
     */
    var is_hide: Int = 0
    var supportKcp: String? = null
    var up: String? = null
    var outUp: String? = null
    var avail: Int = 0
    /**
     * Defaults to an empty string rather than null, but a null written to the parcel still reads
     * back as null.
     */
    var user: String? = ""

    constructor(parcel: Parcel) : this() {
        ip = parcel.readString()
        groupid = parcel.readString()
        region = parcel.readString()
        port = parcel.readString()
        key = parcel.readString()
        bandwidth = parcel.readString()
        sort = parcel.readString()
        appType = parcel.readString()
        vipgroup = parcel.readString()
        is_hide = parcel.readInt()
        supportKcp = parcel.readString()
        up = parcel.readString()
        outUp = parcel.readString()
        avail = parcel.readInt()
        user = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeString(groupid)
        parcel.writeString(region)
        parcel.writeString(port)
        parcel.writeString(key)
        parcel.writeString(bandwidth)
        parcel.writeString(sort)
        parcel.writeString(appType)
        parcel.writeString(vipgroup)
        parcel.writeInt(is_hide)
        parcel.writeString(supportKcp)
        parcel.writeString(up)
        parcel.writeString(outUp)
        parcel.writeInt(avail)
        parcel.writeString(user)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowProxyInfoBean> {
        override fun createFromParcel(parcel: Parcel): ShowProxyInfoBean {
            return ShowProxyInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<ShowProxyInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
