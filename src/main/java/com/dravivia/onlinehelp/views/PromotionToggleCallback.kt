/*
 * Handles the result of changing the promotion setting. On success (code 0) it stores the new
 * state globally and broadcasts it with a "promotion" extra. One second later, on the UI thread,
 * it hides or resets the promotion controls, refreshes the advertising list and closes the loading
 * dialog. Any other code closes the loading dialog and shows a failure toast.
 */
package com.dravivia.onlinehelp.views

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import api.ValueListener
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil

class PromotionToggleCallback(
        private val promotion: Int,
        private val center: CustomerServiceCenter
) : ValueListener {

    override fun onValue(i: Int, obj: Any?) {
        if (i == 0) {
            DoorbellApplication.mPromotionState = promotion
            val intent = Intent(DoorbellApplication.ACTION_PROMOTION_CHANGED)
            intent.putExtra("promotion", promotion)
            center.sendBroadcast(intent)
            center.runOnUiThread { scheduleRefresh(center) }
        } else {
            center.runOnUiThread { showSendFailed(center) }
        }
    }

    private fun scheduleRefresh(center: CustomerServiceCenter) {
        // Because this runs inside runOnUiThread, the new Handler binds to the main thread's
        // looper.
        Handler().postDelayed({ refreshPromotionUi(center) }, 1000L)
    }

    private fun refreshPromotionUi(center: CustomerServiceCenter) {
        // A state of 0 hides the promotion row; otherwise the switch is unchecked, and the row is
        // shown only while tab 2 is current.
        if (DoorbellApplication.mPromotionState == 0) {
            (center.findViewCached(R.id.promotion_layout) as LinearLayout).visibility = View.GONE
        } else {
            (center.findViewCached(R.id.promotion_sw) as Switch).isChecked = false
            if (center.currentTab == 2) {
                (center.findViewCached(R.id.promotion_layout) as LinearLayout).visibility = View.VISIBLE
            }
        }
        center.messageForAdvertiseAdapter.notifyDataSetChanged()
        LoadingDialog2.dismiss()
    }

    private fun showSendFailed(center: CustomerServiceCenter) {
        LoadingDialog2.dismiss()
        ToastUtil.showToastRes(center, R.string.aiwit_service_center_send_failed, 0)
    }
}
