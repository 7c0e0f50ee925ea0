package com.dravivia.onlinehelp.adapter

import android.app.Activity
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.onlinehelp.net.RequestCallBack
import org.json.JSONObject

/**
 * Keeps what the server said of a redeem code (the whole reply, under the code) and redraws the row that shows
 * its card.
 */
class ConfigsByRedeemCallback(
    private val code: String,
    private val activity: Activity,
    private val adapter: MessageAdapter,
    private val position: Int
) : RequestCallBack {
    override fun onResult(res: Int, data: Any?) {
        if (res != 0 || data !is JSONObject) return
        DoorbellApplication.redeemConfigs[code] = data
        activity.runOnUiThread { adapter.notifyItemChanged(position) }
    }
}
