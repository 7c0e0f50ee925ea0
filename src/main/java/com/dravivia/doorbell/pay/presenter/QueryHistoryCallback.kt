/*
 * Matches locally stored unconfirmed orders against Play purchase history and reports each match
 * through the presenter. Each order's sku is compared with the productId parsed from each history
 * record's originalJson. The first matching record is reported, and the scan then moves to the
 * next order. Diagnostic lines accumulate in presenter.historyTxt, and both the orders path and
 * the empty path end with one DEVICE_REPORT_HISTORY broadcast.
 */
package com.dravivia.doorbell.pay.presenter

import billing.BillingManager
import android.content.Intent
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.UnconfirmedOrder
import org.json.JSONObject

class QueryHistoryCallback(
    private val unconfirmedOrders: List<UnconfirmedOrder>?,
    private val presenter: BillingManager
) : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchasesHistoryList: MutableList<PurchaseHistoryRecord>?
    ) {
        if (purchasesHistoryList != null) {
            if (unconfirmedOrders != null && unconfirmedOrders.size > 0) {
                // These buffers collect the order keys and history keys for the summary line. For
                // example, an order with sn A1 and sku s1 adds A1_s1!! before its records are
                // scanned, and history keys are appended with no separator between records.
                val tmpOrderKeyBf = StringBuffer()
                val tmpHistoryKeyBf = StringBuffer()
                for (u in unconfirmedOrders) {
                    tmpOrderKeyBf.append(u.deviceSN).append("_").append(u.sku).append(
                        "!!"
                    )
                    for (purchase in purchasesHistoryList) {
                        val originJson = purchase.originalJson
                        // An order lacking an sn or sku is still listed in the key buffer but
                        // never matches.
                        if (u.deviceSN != null && u.sku != null) {
                            val originJsonObject = JSONObject(originJson)
                            if (originJsonObject.has("productId") &&
                                originJsonObject.has("purchaseToken")
                            ) {
                                val orderId = originJsonObject["productId"]
                                val purchaseToken = originJsonObject["purchaseToken"]
                                tmpHistoryKeyBf.append(orderId).append("_").append(purchaseToken)
                                tmpOrderKeyBf.append("!!")
                                if (orderId != null && purchaseToken != null) {
                                    if (u.sku == orderId) {
                                        try {
                                            // The presenter's mDevice is replaced with a Device
                                            // carrying only this order's sn before reporting. Any
                                            // exception from reporting is swallowed, so the log
                                            // line and the break still run.
                                            val queryDevice = Device()
                                            queryDevice.sn = u.deviceSN
                                            presenter.mDevice = queryDevice
                                            presenter.reportSubsOrderResultToLog(
                                                u.deviceSN,
                                                purchaseToken.toString(),
                                                orderId.toString()
                                            )
                                        } catch (e: Exception) {
                                        }
                                        val txt =
                                            "有没有上报的订单，从google查到了，并且上报了" + u!!.deviceSN + "," + purchaseToken + "," + orderId
                                        presenter.historyTxt = presenter.historyTxt + "\n" + txt
                                        // Stops at the first matching record for this order; the
                                        // outer loop continues with the next order.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // This summary line is appended whenever orders exist, even if some were matched
                // and reported above.
                val txt =
                    "有没有上报的订单，从google查到了，但是没有匹配的订单号:$tmpOrderKeyBf,$tmpHistoryKeyBf"
                presenter.historyTxt = presenter.historyTxt + "\n" + txt
                val intent = Intent()
                intent.action = "DEVICE_REPORT_HISTORY"
                presenter.mContext!!.sendBroadcast(intent)
                return
            }
        }
        // Reached when the history list is null or the order list is null or empty.
        presenter.historyTxt = presenter.historyTxt + "\n" + "有没有上报的订单，但是没有从google查到"
        val intent = Intent()
        intent.action = "DEVICE_REPORT_HISTORY"
        presenter.mContext!!.sendBroadcast(intent)


    }
}
