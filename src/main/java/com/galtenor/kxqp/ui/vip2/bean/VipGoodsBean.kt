/*
 * Holds one VIP goods item that Gson fills from the JSON keys named in @SerializedName. The
 * payment library sees it through the Goods interface. Android components pass it between them as
 * a Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, or values shift into the wrong fields. isSelected is @Transient, so Gson skips it, but it
 * is still written to the parcel.
 */
package com.galtenor.kxqp.ui.vip2.bean

import android.os.Parcel
import android.os.Parcelable
import com.mibelor.payment.Goods
import com.google.gson.annotations.SerializedName

/**
 * @Despciption vip商品item实体
 */
data class VipGoodsBean(
    @SerializedName("goodsId") val goodsId: Int = 0,
    @SerializedName("goodsType") var goodsType: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("original") private val original: Float = 0f,
    @SerializedName("price") val price: Float = 0f,
    @SerializedName("isFirst") private val isFirst: Int = 0,
    @SerializedName("firstPrice") private val firstPrice: Float = 0f,
    @SerializedName("isSeries") private val isSeries: Int = 0,
    @SerializedName("desc") private val desc: String = "",
    @SerializedName("cornerMark") val cornerMark: String = "",
    @SerializedName("unitFlag") val unitFlag: String = "",
    @SerializedName("unitPrice") private val unitPrice: Float = 0f,
    @SerializedName("length") private val length: Int = 0,
    @SerializedName("unit") private val unit: String = "",
    @Transient var isSelected: Boolean = false
) : Parcelable,Goods{

    /**
     * Body properties like this one are not in the parcel or in data-class equality, so an
     * unparcelled copy has payMethod 0, currentPage "" and count 1.
     */
    var payMethod: Int = 0
    private var currentPage: String = ""
    override var count: Int = 1

    /**
     * Naming the companion CREATOR makes it the creator that Parcelable lookup uses, so it also
     * carries the rebuy constant.
     */
    companion object CREATOR : Parcelable.Creator<VipGoodsBean> {

        val YES_IS_REBUY = 1

        /**
         * This always returns 1.
         */
        fun getRebuyType(): Int = YES_IS_REBUY

        override fun createFromParcel(parcel: Parcel): VipGoodsBean {
            return VipGoodsBean(parcel)
        }

        override fun newArray(size: Int): Array<VipGoodsBean?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * The numeric goodsId is exposed as a decimal string, e.g. 42 becomes "42".
     */
    override val id: String get() = goodsId.toString()

    override val type: Int get() = goodsType

    override val multiGoods: List<Goods>? get() = null

    /**
     * orEmpty maps a null string read from the parcel to "", so the non-null String fields stay
     * valid.
     */
    constructor(parcel: Parcel) : this(
        goodsId = parcel.readInt(),
        goodsType = parcel.readInt(),
        title = parcel.readString().orEmpty(),
        original = parcel.readFloat(),
        price = parcel.readFloat(),
        isFirst = parcel.readInt(),
        firstPrice = parcel.readFloat(),
        isSeries = parcel.readInt(),
        desc = parcel.readString().orEmpty(),
        cornerMark = parcel.readString().orEmpty(),
        unitFlag = parcel.readString().orEmpty(),
        unitPrice = parcel.readFloat(),
        length = parcel.readInt(),
        unit = parcel.readString().orEmpty(),
        isSelected = parcel.readByte() != 0.toByte()
    )


    var sdkPayResultCodeForBi: Int = 0

    /**
     * Joined with no separator, so length 12 and unit "M" give "12M".
     */
    val formattedDuration: String get() = "${length}${unit}"

    /**
     * Formats with three decimals in the default locale, e.g. 0.5 becomes "0.500".
     */
    val formattedUnitPrice: String get() = "%.3f".format(unitPrice)

    /**
     * Rounds to a whole number, e.g. 19.9 becomes "20".
     */
    val formattedPrice: String get() = "%.0f".format(price)

    val formattedOriginalPrice: String get() = "%.0f".format(original)


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goodsId)
        parcel.writeInt(goodsType)
        parcel.writeString(title)
        parcel.writeFloat(original)
        parcel.writeFloat(price)
        parcel.writeInt(isFirst)
        parcel.writeFloat(firstPrice)
        parcel.writeInt(isSeries)
        parcel.writeString(desc)
        parcel.writeString(cornerMark)
        parcel.writeString(unitFlag)
        parcel.writeFloat(unitPrice)
        parcel.writeInt(length)
        parcel.writeString(unit)
        // Written as 1 or 0, and read back as true for any nonzero byte.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0
}
