/*
 * Handles the server reply to reporting a subscription order and appends a failure or success
 * marker to the shared text. In history mode the text goes to historyTxt followed by a
 * DEVICE_REPORT_HISTORY broadcast; otherwise it goes to the cloud log. When resultCode is 0, the
 * device's entries are deleted from both unconfirmed-order stores.
 */
package com.dravivia.doorbell.pay.presenter

import billing.BillingManager
import android.content.Intent
import com.dravivia.doorbell.widget.EUtils
import api.ValueListener
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ReportSubsOrderResultCallback(
    private val txt: Ref.ObjectRef<String>,
    private val presenter: BillingManager,
    private val sn: String
) : ValueListener {
    override fun onValue(res: Int, data: Any?) {
        if (res == -1) {
            txt.element = txt.element + "失败"
            if (presenter.isHistory) {
                presenter.historyTxt = presenter.historyTxt + "\n" + txt.element
                val intent = Intent()
                intent.action = "DEVICE_REPORT_HISTORY"
                presenter.mContext!!.sendBroadcast(intent)
            } else {
                EUtils.writeCloudLogTxt(presenter.mContext, txt.element, presenter.mDevice!!.sn)
            }
        } else {
            txt.element = txt.element + "成功"
            if (presenter.isHistory) {
                presenter.historyTxt = presenter.historyTxt + "\n" + txt.element
                // The broadcast is sent before the removal below runs.
                val intent = Intent()
                intent.action = "DEVICE_REPORT_HISTORY"
                presenter.mContext!!.sendBroadcast(intent)
            } else {
                EUtils.writeCloudLogTxt(presenter.mContext, txt.element, presenter.mDevice!!.sn)
            }
            try {
                val resJson = data as JSONObject
                // A missing resultCode counts as -1 and both stores are kept. A data value that is
                // not a JSONObject throws, is ignored, and has the same result.
                val resultCode = if (resJson.has("resultCode")) resJson.getInt("resultCode") else -1
                if (resultCode == 0) {
                    presenter.removeUnconfirmedOrder(presenter.mContext, sn)
                    presenter.removePressUnconfirmedOrder(presenter.mContext, sn)
                }
            } catch (e: Exception) {
            }
        }
    }
}
