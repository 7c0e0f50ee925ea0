/*
 * Finds unconfirmed billing orders for a device list through BillingManager, hands them back to it
 * for reprocessing, and writes a cloud log. checkUnconfirmedOrder logs the order count and one
 * device SN immediately. checkCurrentPressUnconfirmedOrder uploads the manager's historyTxt five
 * seconds later. Each check replaces mBillingInAPPPresenter with a new BillingManager.
 * reportTxtLog reads that field, so it needs one of the checks to have run first, or the lateinit
 * access throws.
 */
package com.dravivia.doorbell.sth.presenter

import android.app.Activity
import android.os.Handler
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.UnconfirmedOrder
import billing.BillingManager
import com.dravivia.doorbell.widget.EUtils

class DevicesPresenter {
    lateinit var mBillingInAPPPresenter: BillingManager

    public fun checkUnconfirmedOrder(context:Activity,devices: List<Device>) {
        // The manager is created before the size check, so the field is set even for an empty
        // device list.
        mBillingInAPPPresenter = BillingManager()
        if (devices.size > 0) {
            val unconfirmedOrderList = mBillingInAPPPresenter.getUnconfirmedOrderList(
                context,
                devices
            )
            if (unconfirmedOrderList != null && unconfirmedOrderList.size > 0) {
                mBillingInAPPPresenter.processNoCallBackOrders(
                    context,
                    unconfirmedOrderList
                )
                // Only the first order's deviceSN appears, e.g. three orders log the count 3 with
                // a single SN; the cast throws if that element is not an UnconfirmedOrder.
                EUtils.writeCloudLogTxt(
                    context,
                    "有" + unconfirmedOrderList.size + "个设备没有上报，设备id:" + (unconfirmedOrderList[0] as UnconfirmedOrder).deviceSN,
                    "重新上报"
                )

            }
        }
    }
    fun reportTxtLog(context: Activity){
        EUtils.writeCloudLogTxt(
            context,
            mBillingInAPPPresenter.historyTxt,
            "重新上报"
        )
    }

    fun checkCurrentPressUnconfirmedOrder(
        context:Activity,devices: List<Device>
    ) {
        mBillingInAPPPresenter = BillingManager()
        if (devices.size > 0) {
            val pressUnconfirmedOrderList = mBillingInAPPPresenter.getPressUnconfirmedOrderList(
                context,
                devices
            )
            // Unlike checkUnconfirmedOrder, an empty but non-null list is still processed and the
            // log is still scheduled.
            if (pressUnconfirmedOrderList != null) {
                mBillingInAPPPresenter.processPressNoCallBackOrders(
                    context,
                    pressUnconfirmedOrderList
                )
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one. historyTxt is read when the post fires, from whichever
                // manager the field holds at that moment.
                val handler = Handler()
                // Upload the purchase history log once the pending orders have had time to be processed
                handler.postDelayed(
                    {
                        EUtils.writeCloudLogTxt(
                            context,
                            mBillingInAPPPresenter.historyTxt,
                            "重新上报"
                        )
                    },
                    5000
                )
            }
        }
    }
}
