/*
 * Matches unconfirmed orders against Play purchase history and asks the presenter to check each
 * match with the server through CheckSubsOrderResult. The find flag records whether any order
 * matched at all, and a summary of the order and history keys is written only when none did. Text
 * goes to presenter.historyTxt when isHistory is set, and otherwise to the cloud log under
 * mDevice's sn. No broadcast is sent here.
 */
package com.dravivia.doorbell.pay.presenter

import billing.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.dravivia.doorbell.bean.UnconfirmedOrder
import com.dravivia.doorbell.widget.EUtils
import org.json.JSONObject

class QueryPressHistoryCallback(
    private val unconfirmedOrders: List<UnconfirmedOrder>?,
    private val presenter: BillingManager
) : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchasesHistoryList: MutableList<PurchaseHistoryRecord>?
    ) {
        var txt = ""
        var find = false
        if (purchasesHistoryList != null) {
            if (unconfirmedOrders != null && unconfirmedOrders.size > 0) {
                val tmpOrderKeyBf = StringBuffer()
                val tmpHistoryKeyBf = StringBuffer()
                for (u in unconfirmedOrders) {
                    // Order keys are written as sn_sku with no separator between orders, for
                    // example A1_s1B2_s2.
                    tmpOrderKeyBf.append(u.deviceSN).append("_").append(u.sku)
                    for (purchase in purchasesHistoryList) {
                        val originJson = purchase.originalJson
                        // An order without an sn or sku never matches but still appears in the key
                        // buffer.
                        if (u.deviceSN != null && u.sku != null) {
                            val originJsonObject = JSONObject(originJson)
                            if (originJsonObject.has("productId") &&
                                originJsonObject.has("purchaseToken")
                            ) {
                                val productId = originJsonObject["productId"]
                                val purchaseToken = originJsonObject["purchaseToken"]
                                tmpHistoryKeyBf.append(productId).append("_").append(purchaseToken)

                                if (productId != null && purchaseToken != null) {
                                    if (u.sku == productId) {
                                        val sn = u.deviceSN
                                        presenter.CheckSubsOrderResult(
                                            sn,
                                            purchaseToken.toString(),
                                            productId.toString()
                                        )
                                        // The break leaves only the inner loop, so later orders
                                        // are still checked, and find stays true for the rest of
                                        // the call.
                                        find = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // With two orders where only the second matches, find is true and no summary is
                // written.
                if (!find) {
                    txt =
                        "从google查到了，但是没有匹配的订单号:$tmpOrderKeyBf,$tmpHistoryKeyBf"

                    if (presenter.isHistory) {
                        presenter.historyTxt = presenter.historyTxt + "\n" + txt
                    } else {
                        EUtils.writeCloudLogTxt(presenter.mContext, txt, presenter.mDevice!!.sn)
                    }
                }
                return
            }
        }
        // Reached when the history list is null or the order list is null or empty.
        if (presenter.isHistory) {
            presenter.historyTxt = presenter.historyTxt + "\n" + "没有从google查到数据"
        } else {
            EUtils.writeCloudLogTxt(presenter.mContext, "没有从google查到数据", presenter.mDevice!!.sn)
        }
    }
}
