/*
 * Shows the queue of purchased service periods for one device. loadQueue reads the device from the
 * Intent, asks ApiClient for its service info by serial number, and turns each JSON queue entry
 * into a SkuToBeUsedItem. It then attaches a PurchaseUsedAdapter over queueList. onCreate sets the
 * layout and calls loadQueue once.
 */
package com.dravivia.doorbell.pay

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.ValueListener
import app.base.BaseActivity
import app.base.Logger
import app.pay.inapp.SkuToBeUsedItem
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import org.json.JSONObject

class PurchaseUsedActivity : BaseActivity() {
    /**
     * Filled only by the response callback; it is never cleared, so a second loadQueue call would
     * append to the existing entries.
     */
    val queueList: MutableList<SkuToBeUsedItem> = ArrayList<SkuToBeUsedItem>()
    lateinit var device: Device

    fun loadQueue() {
        (findViewById<View>(R.id.activity_title) as TextView).text =
            getText(2131820735)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { finish() }

        // 获取设备信息
        device = intent.getParcelableExtra("DEVICE_EXTRA")!!
        val apiClient: ApiClient = ApiClient.ApiClientHolder.getInstance()
        apiClient.queryServiceInfo(
            this,
            device.getSn(),
            object : ValueListener {
                // A result of -1 skips everything, including attaching an adapter, so the list
                // stays empty.
                override fun onValue(result: Int, resp: Any?) {
                    if (result != -1) {
                        try {
                            // Each getInt or getString throws when its key is missing. A failure
                            // in these top-level reads jumps to the catch before the queue is
                            // read, leaving queueList empty.
                            val array = resp as JSONObject
                            val info = array.getString("info")
                            val is_free = array.getInt("is_free")
                            val left_days = array.getInt("left_days")
                            val cycle_days = array.getInt("cycle_days")
                            val service_days = array.getInt("service_days")
                            if (array.has("queue")) {
                                val json_queue_array = array.getJSONArray("queue")
                                if (json_queue_array != null && json_queue_array.length() > 0) {
                                    val size = json_queue_array.length()
                                    for (i in 0..<size) {
                                        val item = SkuToBeUsedItem()
                                        // Each entry is copied into the item's fields: info,
                                        // cycle_days, service_days, start_time, end_time and
                                        // os_pay_id go into name, quantity, duration, detail,
                                        // period and price. If the second of three entries lacks
                                        // end_time, only the first is added.
                                        val obj = json_queue_array[i] as JSONObject
                                        val info = obj.getString("info")
                                        item.name = info
                                        val this_cycle_days = obj.getInt("cycle_days")
                                        item.quantity = this_cycle_days
                                        val this_service_days = obj.getInt("service_days")
                                        item.duration = this_service_days
                                        val start_time =
                                            obj.getString("start_time")
                                        item.detail = start_time
                                        val end_time = obj.getString("end_time")
                                        item.period = end_time
                                        val os_pay_id = obj.getString("os_pay_id")
                                        item.price = os_pay_id
                                        queueList.add(item)
                                    }
                                }
                            }
                        } catch (err: Exception) {
                            Logger.log(">>>log", err.message)
                        }
                        // Runs after the try/catch, so the adapter is attached even after a parse
                        // failure and shows whatever entries were added before it.
                        findViewById<RecyclerView>(R.id.recycle_view_to_be_used).adapter = PurchaseUsedAdapter(queueList)
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decor = window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val layoutResId = 2131492987
        setContentView(layoutResId)
        // loadQueue needs the layout set above, because it looks up the title, back button and
        // RecyclerView.
        loadQueue()
    }
}
