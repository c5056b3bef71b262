/*
 * Passes a rank title's id and category through an Android Parcel, written and read in that order;
 * toString returns JSON from the shared Gson.
 */
package com.galtenor.kxqp.ui.data.model

import android.os.Parcel
import android.os.Parcelable
import com.galtenor.kxqp.network.client.NetworkJsonHolder

data class GameLibraryRankTitle(val id: Int) : Parcelable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and copy resets it
     * to empty.
     */
    var category: String = ""

    constructor(parcel: Parcel) : this(parcel.readInt()) {
        // A null string read back becomes empty.
        category = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return NetworkJsonHolder.getGson().toJson(this)
    }

    companion object CREATOR : Parcelable.Creator<GameLibraryRankTitle> {
        override fun createFromParcel(parcel: Parcel): GameLibraryRankTitle {
            return GameLibraryRankTitle(parcel)
        }

        override fun newArray(size: Int): Array<GameLibraryRankTitle?> {
            return arrayOfNulls(size)
        }
    }
}
