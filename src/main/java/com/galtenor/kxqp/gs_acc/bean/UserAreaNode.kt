/*
 * Holds one user-defined node as a nullable host and port, filled from JSON by Gson and passed
 * between components as a Parcelable.
 */
package com.galtenor.kxqp.gs_acc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * desc:用户自定义节点
 */
class UserAreaNode : Parcelable {

    /**
     * Gson reads and writes this field under the JSON key "ip", not "host".
     */
    @SerializedName("ip")
    var host:String? = null //节点host

    @SerializedName("port")
    var port:String? = null //节点端口

    override fun toString(): String {
        return "UserAreaNode(host=$host, port=$port)"
    }

    constructor()

    /**
     * Reads host then port, the same order writeToParcel writes them; swapping either side would
     * mix up the two fields.
     */
    constructor(parcel: Parcel) : this() {
        host = parcel.readString()
        port = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeString(port)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAreaNode> = object : Parcelable.Creator<UserAreaNode> {
            override fun createFromParcel(parcel: Parcel): UserAreaNode {
                return UserAreaNode(parcel)
            }

            override fun newArray(size: Int): Array<UserAreaNode?> {
                return arrayOfNulls(size)
            }
        }
    }

}
