/*
 * Describes one purchasable store product for the billing screens: display text, prices, cycle and
 * service lengths, subscription flags, trial days, and the Play Billing SkuDetails or
 * ProductDetails object attached to it. Most fields are public JVM fields with explicit getter and
 * setter pairs beside them. Several alias properties expose the same storage under other names, so
 * a write through any of them changes the one underlying field. Equality and hashing use osPayId
 * only, so an item can be found again in a collection by its product id alone.
 */
package app.model

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

class SkuItem {
    @JvmField var title: String = ""
    @JvmField var info: String = ""
    @JvmField var osPayId: String = ""
    @JvmField var price: String = ""
    @JvmField var group: Int = 1
    @JvmField var price2: String = ""
    @JvmField var discount: Int = 0
    @JvmField var cycleDays = 0
    @JvmField var serviceDuration = 0
    private var isSubscribe = 0
    private var isSubscribeApp = 0
    @JvmField var hot = 0
    /**
     * Starts at 1 and is only read and written through getLevel and setLevel.
     */
    private var level = 1
    @JvmField var trialDays = 0
    /**
     * The two billing detail objects are independent nullable slots, and nothing in this class
     * keeps them consistent with osPayId or price.
     */
    @JvmField var skuDetails: SkuDetails? = null
    @JvmField var productDetails: ProductDetails? = null
    /**
     * Holds the row's selection state, which is also reachable through getHasCheck, isSelected and
     * setSelected.
     */
    @JvmField var hasCheck = false
    var isFirstSale = 0
    var currency: String = ""
    var deviceCount = 0
    var event = 0
    var productType = 0
    fun getSkuDetails(): SkuDetails? {
        return skuDetails
    }

    fun setSkuDetails(skuDetails: SkuDetails?) {
        this.skuDetails = skuDetails
    }

    fun getProductDetails(): ProductDetails? {
        return productDetails
    }

    fun setProductDetails(productDetails: ProductDetails?) {
        this.productDetails = productDetails
    }

    fun getHasCheck(): Boolean {
        return hasCheck
    }

    fun setHasCheck(hasCheck: Boolean) {
        this.hasCheck = hasCheck
    }

    // The plan lists read hasCheck as isSelected and set it with setSelected
    val isSelected: Boolean
        get() = hasCheck

    fun setSelected(selected: Boolean) {
        this.hasCheck = selected
    }

    fun getTitle(): String {
        return title
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getInfo(): String {
        return info
    }

    fun setInfo(info: String) {
        this.info = info
    }

    fun getCycleDays(): Int {
        return cycleDays
    }

    fun setCycleDays(cycleDays: Int) {
        this.cycleDays = cycleDays
    }

    fun getServiceDuration(): Int {
        return serviceDuration
    }

    fun setServiceDuration(serviceDuration: Int) {
        this.serviceDuration = serviceDuration
    }

    // The purchase screens and the server call serviceDuration service days
    var serviceDays: Int
        get() = serviceDuration
        set(serviceDays) {
            this.serviceDuration = serviceDays
        }

    fun getOsPayId(): String {
        return osPayId
    }

    fun setOsPayId(osPayId: String) {
        this.osPayId = osPayId
    }

    fun getPrice(): String {
        return price
    }

    fun setPrice(price: String) {
        this.price = price
    }

    fun getLevel(): Int {
        return level
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    /**
     * Returns the flag as an Int rather than a Boolean, so callers compare it against a number.
     */
    fun isSubscribe(): Int {
        return isSubscribe
    }

    fun setSubscribe(subscribe: Int) {
        isSubscribe = subscribe
    }

    fun getHot(): Int {
        return hot
    }

    fun setHot(hot: Int) {
        this.hot = hot
    }

    fun getGroup(): Int {
        return group
    }

    fun setGroup(group: Int) {
        this.group = group
    }

    fun getTrialDays(): Int {
        return trialDays
    }

    fun setTrialDays(trialDays: Int) {
        this.trialDays = trialDays
    }

    fun isSubscribeApp(): Int {
        return isSubscribeApp
    }

    fun setSubscribeApp(subscribeApp: Int) {
        isSubscribeApp = subscribeApp
    }

    fun getPrice2(): String {
        return price2
    }

    fun setPrice2(price2: String) {
        this.price2 = price2
    }

    fun getDiscount(): Int {
        return discount
    }

    fun setDiscount(discount: Int) {
        this.discount = discount
    }

    // Two details are equal when they refer to the same store product id
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SkuItem
        return osPayId == that.osPayId
    }

    /**
     * Hashes the same single field that equals compares, which keeps items usable as HashSet or
     * HashMap keys.
     */
    override fun hashCode(): Int {
        return osPayId.hashCode()
    }


}
