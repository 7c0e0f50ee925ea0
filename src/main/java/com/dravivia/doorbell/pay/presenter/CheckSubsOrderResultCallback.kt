/*
 * Handles the server reply to a subscription-order check. It appends a failure or success marker
 * to the shared log text and writes that text to the cloud log. When resultCode is 0, it either
 * drops the device's pending order or reports it, depending on whether the reply's content array
 * has entries.
 */
package com.dravivia.doorbell.pay.presenter

import billing.BillingManager
import com.dravivia.doorbell.widget.EUtils
import api.ValueListener
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * txt is a Ref.ObjectRef, so the marker appended here is also seen by any other holder of the same
 * reference.
 */
class CheckSubsOrderResultCallback(
    private val txt: Ref.ObjectRef<String>,
    private val presenter: BillingManager,
    private val sn: String,
    private val purchaseToken: String,
    private val sku: String
) : ValueListener {
    override fun onValue(res: Int, data: Any?) {
        if (res == -1) {
            txt.element = txt.element + "失败"
            EUtils.writeCloudLogTxt(presenter.mContext, txt.element, presenter.mDevice!!.sn)
        } else {
            try {
                txt.element = txt.element + "成功"
                EUtils.writeCloudLogTxt(presenter.mContext, txt.element, presenter.mDevice!!.sn)
                val resJson = data as JSONObject
                // A missing resultCode counts as -1 and nothing further happens. For example,
                // {resultCode:0, content:[]} leads to a report, while a content array with one
                // entry leads to removal.
                val resultCode = if (resJson.has("resultCode")) resJson.getInt("resultCode") else -1
                if (resultCode == 0 && resJson.has("content")) {
                    val disAllList = resJson.get("content") as JSONArray
                    if (disAllList.length() > 0) {
                        presenter.removePressUnconfirmedOrder(presenter.mContext, sn)
                    } else {
                        presenter.reportSubsOrderResultToLog(sn, purchaseToken, sku)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
