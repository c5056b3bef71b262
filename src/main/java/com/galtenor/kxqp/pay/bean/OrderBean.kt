/*
 * Common Parcelable base type for order beans. It adds no members, so each subclass writes and
 * reads its own parcel.
 */
package com.galtenor.kxqp.pay.bean

import android.os.Parcelable

abstract class OrderBean : Parcelable {
}
