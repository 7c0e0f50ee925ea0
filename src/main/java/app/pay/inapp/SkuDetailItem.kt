/*
 * Holds one purchasable SKU row. SkuAdapter shows its duration, description, quantity and price,
 * and uses price when skuDetails is null.
 */
package app.pay.inapp

import com.android.billingclient.api.SkuDetails

class SkuDetailItem : SkuItem() {
    var skuDetails: SkuDetails? = null
    var selected = false
    var title = ""
    var description = ""
    var quantity = 0
    var price = ""
    var fallbackPrice = ""
    var duration = 0
    var maxQuantity = 1
    /** The store product id. */
    var osPayId = ""
    var level = 1
}
