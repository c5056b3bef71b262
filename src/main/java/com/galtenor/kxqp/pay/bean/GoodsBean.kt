/*
 * Describes one purchasable item: text fields, several prices, a count and vip days. All of these
 * are copied through a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and that order differs from declaration order, because the four
 * floats from original to monthprice follow right after title. Any field that is added or moved
 * must change in both places in step; otherwise every later value is read from the wrong slot.
 * Null strings come back as empty strings, so no text field is ever null.
 */
package com.galtenor.kxqp.pay.bean

import android.os.Parcel
import android.os.Parcelable

class GoodsBean() : Parcelable {
    var id = ""
    var cate = ""
    var cate_name = ""
    var title = ""
    var length = ""
    var unit = ""
    var unit_price = ""
    var unit_flag = ""
    var desc = ""
    var tag = ""
    /**
     * A new bean starts with a count of 1. A bean read from a parcel gets whatever count was
     * written.
     */
    var count = 1
    var original: Float = 0F
    var price: Float = 0F
    var dayprice: Float = 0F
    var monthprice: Float = 0F
    var payMethod: Int = 0
    var actualPrice: Float = 0F
    var vipDays: Int = 0

    /**
     * Reads must stay in step with writeToParcel. For example, if only one side swapped payMethod
     * and count, the two values would be silently exchanged.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        cate = parcel.readString() ?: ""
        cate_name = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        original = parcel.readFloat()
        price = parcel.readFloat()
        dayprice = parcel.readFloat()
        monthprice = parcel.readFloat()
        length = parcel.readString() ?: ""
        unit = parcel.readString() ?: ""
        unit_price = parcel.readString() ?: ""
        unit_flag = parcel.readString() ?: ""
        desc = parcel.readString() ?: ""
        tag = parcel.readString() ?: ""
        payMethod = parcel.readInt()
        count = parcel.readInt()
        actualPrice = parcel.readFloat()
        vipDays = parcel.readInt()
    }

    /**
     * Writes strings, floats and ints interleaved. The read side has no markers, so order is the
     * only thing that keeps the fields apart.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(cate)
        parcel.writeString(cate_name)
        parcel.writeString(title)
        parcel.writeFloat(original)
        parcel.writeFloat(price)
        parcel.writeFloat(dayprice)
        parcel.writeFloat(monthprice)
        parcel.writeString(length)
        parcel.writeString(unit)
        parcel.writeString(unit_price)
        parcel.writeString(unit_flag)
        parcel.writeString(desc)
        parcel.writeString(tag)
        parcel.writeInt(payMethod)
        parcel.writeInt(count)
        parcel.writeFloat(actualPrice)
        parcel.writeInt(vipDays)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsBean> {
        /**
         * Constants declared next to CREATOR. Nothing in this class compares unit or tag against
         * them.
         */
        const val UNIT_DAY = "day"
        const val UNIT_MONTH = "month"
        const val UNIT_YEAR = "year"
        const val TAG_HUASUAN = "划算"
        override fun createFromParcel(parcel: Parcel): GoodsBean {
            return GoodsBean(parcel)
        }

        override fun newArray(size: Int): Array<GoodsBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Prints every field by name, which is handy when logging a bean.
     */
    override fun toString(): String {
        return "GoodsBean(id='$id', cate='$cate', cate_name='$cate_name', title='$title', original=$original, price=$price, dayprice=$dayprice, monthprice=$monthprice, length='$length', unit='$unit', unit_price='$unit_price', unit_flag='$unit_flag', desc='$desc', tag='$tag', payMethod=$payMethod, count=$count, actualPrice=$actualPrice, vipDays=$vipDays)"
    }

}
