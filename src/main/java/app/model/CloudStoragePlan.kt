/*
 * Holds one cloud-storage plan as mutable fields and moves it across Android's Parcelable
 * mechanism. writeToParcel flattens every field in a fixed order. The Parcel constructor, reached
 * through CREATOR.createFromParcel, reads the fields back in that same order, so the two lists
 * must change together. Equality and hashing use only osPayId, so two plans with the same id count
 * as one entry in a set or map even when their prices differ.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Carries the same fields as SkuItem except level, isSubscribeApp and the billing objects,
 * so it can be passed between components.
 */
class CloudStoragePlan() : Parcelable {
    var title: String = ""
    var info: String = ""
    var osPayId: String = ""
    var price: String = ""
    /**
     * Starts at 1, the same default group as SkuItem, and is written and read like every other
     * field.
     */
    var group: Int = 1
    var price2: String = ""
    var cycleDays: Int = 0
    var serviceDays: Int = 0
    /**
     * Kotlin would name the setter of an is-prefixed property setSubscribe; this annotation makes
     * Java callers see setIsSubscribe instead, and isFirstSale gets the same treatment.
     */
    @set:JvmName("setIsSubscribe")
    var isSubscribe: Int = 0
    var hot: Int = 0
    var trialDays: Int = 0
    var discount: Int = 0
    @set:JvmName("setIsFirstSale")
    var isFirstSale: Int = 0
    var currency: String = ""
    var deviceCount: Int = 0
    var event: Int = 0
    var productType: Int = 0



    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel stores no field
     * names, so any reordering would put, for example, the cycleDays value into serviceDays.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString().toString()
        info = parcel.readString().toString()
        cycleDays = parcel.readInt()
        serviceDays = parcel.readInt()
        osPayId = parcel.readString().toString()
        price = parcel.readString().toString()
        isSubscribe = parcel.readInt()
        hot = parcel.readInt()
        group = parcel.readInt()
        trialDays = parcel.readInt()
        price2 = parcel.readString().toString()
        discount = parcel.readInt()
        isFirstSale = parcel.readInt()
        currency = parcel.readString().toString()
        deviceCount = parcel.readInt()
        event = parcel.readInt()
        productType = parcel.readInt()
    }

    /**
     * As in SkuItem, equality and hashCode depend on osPayId alone.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as CloudStoragePlan
        return osPayId == that.osPayId
    }

    override fun hashCode(): Int {
        return osPayId.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(info)
        dest.writeInt(cycleDays)
        dest.writeInt(serviceDays)
        dest.writeString(osPayId)
        dest.writeString(price)
        dest.writeInt(isSubscribe)
        dest.writeInt(hot)
        dest.writeInt(group)
        dest.writeInt(trialDays)
        dest.writeString(price2)
        dest.writeInt(discount)
        dest.writeInt(isFirstSale)
        dest.writeString(currency)
        dest.writeInt(deviceCount)
        dest.writeInt(event)
        dest.writeInt(productType)
    }

    /**
     * Zero says the flattened plan holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it to Java as a static CREATOR field, which is where
     * Parcelable unmarshalling looks for the factory.
     */
    companion object CREATOR : Parcelable.Creator<CloudStoragePlan> {
        override fun createFromParcel(parcel: Parcel): CloudStoragePlan {
            return CloudStoragePlan(parcel)
        }

        override fun newArray(size: Int): Array<CloudStoragePlan?> {
            return arrayOfNulls(size)
        }
    }
}
