package com.dravivia.doorbell.pay

import android.os.Parcel
import android.os.Parcelable

/**
 * Carries the same fields as EKENSkuDetail except level, isSubscribeApp and the billing objects,
 * so it can be passed between components.
 */
class EKENSkuFreeTrial() : Parcelable {
    var title: String = ""
    var info: String = ""
    var osPayId: String = ""
    var price: String = ""
    var group: Int = 1
    var price2: String = ""
    var cycleDays: Int = 0
    var serviceDuration: Int = 0
    var isSubscribe: Int = 0
    var hot: Int = 0
    var trialDays: Int = 0
    var discount: Int = 0



    /**
     * Reads must follow writeToParcel's order exactly. Swapping any two entries on one side shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this() {
        // If readString returns null, toString() stores the text "null" rather than an empty
        // string.
        title = parcel.readString().toString()
        info = parcel.readString().toString()
        cycleDays = parcel.readInt()
        serviceDuration = parcel.readInt()
        osPayId = parcel.readString().toString()
        price = parcel.readString().toString()
        isSubscribe = parcel.readInt()
        hot = parcel.readInt()
        group = parcel.readInt()
        trialDays = parcel.readInt()
        price2 = parcel.readString().toString()
        discount = parcel.readInt()
    }

    /**
     * As in EKENSkuDetail, equality and hashCode depend on osPayId alone.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as EKENSkuFreeTrial
        return osPayId == that.osPayId
    }

    override fun hashCode(): Int {
        return osPayId.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(info)
        dest.writeInt(cycleDays)
        dest.writeInt(serviceDuration)
        dest.writeString(osPayId)
        dest.writeString(price)
        dest.writeInt(isSubscribe)
        dest.writeInt(hot)
        dest.writeInt(group)
        dest.writeInt(trialDays)
        dest.writeString(price2)
        dest.writeInt(discount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable creator through the static field named CREATOR, so the
     * companion object must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<EKENSkuFreeTrial> {
        override fun createFromParcel(parcel: Parcel): EKENSkuFreeTrial {
            return EKENSkuFreeTrial(parcel)
        }

        override fun newArray(size: Int): Array<EKENSkuFreeTrial?> {
            return arrayOfNulls(size)
        }
    }
}
