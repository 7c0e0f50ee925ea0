package service

import android.app.Activity
import com.dravivia.doorbell.DoorbellApplication

/**
 * The cloud-video subscription the plan page (PurchaseServiceH5Activity) starts. The page sets the purchase's
 * source only for the callers it knows and its price only when Google Play's price parses, then reads both into
 * its address and its purchase records: init clears what an earlier purchase left there.
 */
object VideoServiceSubscribeManager {
    @Suppress("UNUSED_PARAMETER")
    fun init(activity: Activity) {
        DoorbellApplication.purchaseSource = 0
        DoorbellApplication.gPrice = ""
        DoorbellApplication.charPrice = ""
    }
}
