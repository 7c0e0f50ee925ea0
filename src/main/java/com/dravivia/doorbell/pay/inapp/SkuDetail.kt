/*
 * Holds one offer for display: its optional store SkuDetails, title, info, price, payment id,
 * durations, a check flag and a level that defaults to 1.
 */
package com.dravivia.doorbell.pay.inapp

import com.android.billingclient.api.SkuDetails

class SkuDetail() : Sku() {
    var skuDetails: SkuDetails? = null
        set(value) {
            field = value
        }

    var serviceDuration = 0
    var cycleDays = 0

    var hasCheck = false

    var title = ""
        set(value) {
            field = value
        }

    var info = ""
        set(value) {
            field = value
        }

    var osPayId = ""
        set(value) {
            field = value
        }

    var price = ""
        set(value) {
            field = value
        }


    var level = 1
}
