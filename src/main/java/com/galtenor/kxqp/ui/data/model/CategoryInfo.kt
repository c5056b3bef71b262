/*
 * Parcelable category with an id and a name, written and read back in the same order: the id as an
 * int, then the name as a string.
 */
package com.galtenor.kxqp.ui.data.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryInfo(val id: Int) : Parcelable {
    var name: String = ""

    constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
        // A null string from the parcel becomes an empty name, so name stays non-null.
        name = parcel.readString().orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel): CategoryInfo {
            return CategoryInfo(parcel)
        }

        override fun newArray(size: Int): Array<CategoryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
