/*
 * Mutable holder for one subscription SKU's store details and display values; every field has a
 * default, so instances start empty and are filled afterwards.
 */
package com.dravivia.doorbell.pay.sub

import com.android.billingclient.api.SkuDetails

class SubSkuDetail {
    var skuDetails: SkuDetails? = null
    var hasCheck = false
    var title = ""
    var info = ""
    var osPayId = ""
    var price = ""
    var level = 1
    var isCurrentService = false
    var isFree = 0
    var cycleDays = 0
    var serviceDuration = 0
    var leftDays = 0
}
