/*
 * Parcelable holder for one selectable area: its region, name, recommend value and checked state.
 */
package com.galtenor.kxqp.ui.data.model

import android.os.Parcel
import android.os.Parcelable

class ShowAreaBean() : Parcelable {
    var region: String? = null
    var name: String? = null
    var recommend = 0
    var isChecked = false

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        region = parcel.readString()
        name = parcel.readString()
        recommend = parcel.readInt()
        // isChecked travels as a byte, 1 or 0, and any nonzero byte reads back as true.
        isChecked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(region)
        parcel.writeString(name)
        parcel.writeInt(recommend)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ShowAreaBean(region=$region, name=$name, recommend=$recommend, isChecked=$isChecked)"
    }

    /**
     * Named CREATOR so the companion exposes the static field that Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ShowAreaBean> {
        override fun createFromParcel(parcel: Parcel): ShowAreaBean {
            return ShowAreaBean(parcel)
        }

        override fun newArray(size: Int): Array<ShowAreaBean?> {
            return arrayOfNulls(size)
        }
    }
}
