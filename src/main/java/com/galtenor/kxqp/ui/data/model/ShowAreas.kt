/*
 * Carries three lists of area and proxy entries across Android Parcel boundaries. The parcel
 * constructor reads the lists back in the same order that writeToParcel writes them, so the two
 * must stay in step.
 */
package com.galtenor.kxqp.ui.data.model

import android.os.Parcel
import android.os.Parcelable

class ShowAreas() : Parcelable {
    var normal: MutableList<ShowAreaBean>? = null
    var vip: MutableList<ShowAreaBean>? = null
    var exclusiveProxy: MutableList<ShowExclusiveProxy>? = null

    /**
     * Each list is rebuilt by its element type's CREATOR, and a list written as null comes back as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        normal = parcel.createTypedArrayList(ShowAreaBean.CREATOR)
        vip = parcel.createTypedArrayList(ShowAreaBean.CREATOR)
        exclusiveProxy = parcel.createTypedArrayList(ShowExclusiveProxy.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(normal)
        parcel.writeTypedList(vip)
        parcel.writeTypedList(exclusiveProxy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowAreas> {
        override fun createFromParcel(parcel: Parcel): ShowAreas {
            return ShowAreas(parcel)
        }

        override fun newArray(size: Int): Array<ShowAreas?> {
            return arrayOfNulls(size)
        }
    }
}
