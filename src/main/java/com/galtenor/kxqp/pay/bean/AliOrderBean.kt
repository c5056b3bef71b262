/*
 * Order that holds one order string and is parcelled as that single string, so it can travel
 * between components as an OrderBean.
 */
package com.galtenor.kxqp.pay.bean

import android.os.Parcel
import android.os.Parcelable

class AliOrderBean(var order: String) : OrderBean() {
    /**
     * A null string read from the parcel becomes an empty order rather than failing.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AliOrderBean> {
        override fun createFromParcel(parcel: Parcel): AliOrderBean {
            return AliOrderBean(parcel)
        }

        override fun newArray(size: Int): Array<AliOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
