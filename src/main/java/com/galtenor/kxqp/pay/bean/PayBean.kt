/*
 * Carries what a payment screen uses between components as a Parcelable: the goods, the order name
 * and price, the exclusive line choices and the pay type. The Parcel constructor reads in
 * writeToParcel's order, where orderPrice comes second even though it is declared last. Missing
 * nested values come back as a new GoodsBean or an empty list instead of null.
 */
package com.galtenor.kxqp.pay.bean

import android.os.Parcel
import android.os.Parcelable
import com.galtenor.kxqp.ui.data.model.ShowExclusiveProxy

class PayBean() : Parcelable {
    var goodsBean = GoodsBean()
    /**
     * 支付界面的商品标题
     */
    var orderName = ""

    /**
     * 独享线路的列表
     */
    var exclusiveLineList = mutableListOf<ShowExclusiveProxy>()

    /**
     * 默认选择的独享的第几条线路 从0开始
     */
    var exclusiveLineIndex = -1

    /**
     * Defaults to 1 here, while PayHelper's receiver falls back to 2 when the payType extra is
     * missing.
     */
    var payType = 1

    /**
     * 支付界面的应该支付的费用
     */
    var orderPrice = 0F

    constructor(parcel: Parcel) : this() {
        // Uses GoodsBean's class loader so the nested Parcelable can be found when it is
        // unparcelled.
        goodsBean = parcel.readParcelable(GoodsBean::class.java.classLoader) ?: GoodsBean()
        orderPrice = parcel.readFloat()
        orderName = parcel.readString() ?: ""
        // Must read with the same CREATOR type that writeTypedList wrote in writeToParcel.
        exclusiveLineList = parcel.createTypedArrayList(ShowExclusiveProxy.CREATOR) ?: mutableListOf()
        exclusiveLineIndex = parcel.readInt()
        payType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(goodsBean, flags)
        parcel.writeFloat(orderPrice)
        parcel.writeString(orderName)
        parcel.writeTypedList(exclusiveLineList)
        parcel.writeInt(exclusiveLineIndex)
        parcel.writeInt(payType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayBean> {
        override fun createFromParcel(parcel: Parcel): PayBean {
            return PayBean(parcel)
        }

        override fun newArray(size: Int): Array<PayBean?> {
            return arrayOfNulls(size)
        }
    }
}
