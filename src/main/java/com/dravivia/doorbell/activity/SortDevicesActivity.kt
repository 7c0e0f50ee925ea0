/*
 * Lets the user reorder devices by dragging rows and saves the new order to the server. onCreate
 * copies the EXTRA_DEVICE_LIST extra into devices, hands that list to DeviceSwipeAdapter and
 * attaches an ItemTouchHelper built from ItemTouchCallback. The adapter calls onStartDrag to begin
 * a drag. The right button sends the current order of devices, and a successful save broadcasts a
 * refresh and closes the screen.
 */
package com.dravivia.doorbell.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceSwipeAdapter
import api.ApiClient
import api.ValueListener
import app.base.ActivityHelper
import app.base.BaseActivity
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.ItemTouchCallback
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.TouchInterceptor
import com.dravivia.doorbell.widget.ToastUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SortDevicesActivity : BaseActivity(), DeviceSwipeAdapter.OnStartDragListener {
    /**
     * Whatever order this list holds when the save button is tapped is exactly what gets sent.
     */
    private val devices: MutableList<Device>
    private var adapter: DeviceSwipeAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    init {
        devices = ArrayList()
    }

    /**
     * Shows the loading dialog, then sends params. Success shows a toast, broadcasts
     * REFRESH_DEVICE_LIST_ACTION and finishes. Failure shows a toast and leaves the screen open
     * for another try. The 1 passed to ToastUtil equals Toast.LENGTH_LONG.
     */
    private fun saveOrder(params: String) {

        LoadingDialog2.showWithMessage(this@SortDevicesActivity, 2131821015)

        ApiClient.getInstance().updateDeviceOrder(this, params, object : ValueListener {
            override fun onValue(resultCode: Int, value: Any?) {
                runOnUiThread {
                    LoadingDialog2.dismiss()
                    if (resultCode == 0) {
                        ToastUtil.show(this@SortDevicesActivity, 2131821404, 1)
                        sendBroadcast(Intent(DoorbellApplication.REFRESH_DEVICE_LIST_ACTION))
                        this@SortDevicesActivity.finish()
                    } else {
                        ToastUtil.show(this@SortDevicesActivity, 2131821403, 1)
                    }
                }
            }
        })
    }


    /**
     * itemTouchHelper is assigned in onCreate before the list can be touched, so the !! holds
     * whenever the adapter asks for a drag. A 10 ms vibration marks the start of the drag.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper!!.startDrag(viewHolder)

        ActivityHelper.vibrate(this@SortDevicesActivity, 10L)

    }

    override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(2131493001)

        val list = intent.getParcelableArrayListExtra<Device>(DoorbellApplication.EXTRA_DEVICE_LIST)

        // A missing or empty extra leaves devices empty, and saving then sends "[]".
        if (list != null && list.size > 0) {
            devices.addAll(list)
        }

        (findViewById<View>(R.id.activity_title) as TextView).setText(2131820864)
        (findViewById<View>(R.id.btn_right) as Button).setText(getString(2131821401))
        (findViewById<View>(R.id.btn_right) as Button).setOnClickListener {
            try {

                // Each entry pairs a device id with its row index. For example, after the second
                // device is dragged to the top, the array starts with {"order":0,"deviceId":<that
                // device's id>}.
                var i = 0
                val jsonArrays = JSONArray()
                val len = devices.size
                while (i < len) {
                    val data = JSONObject()

                    data.put("order", i)
                    data.put("deviceId", devices[i].id)


                    jsonArrays.put(data)

                    i++
                }
                saveOrder(jsonArrays.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                ToastUtil.show(this@SortDevicesActivity, 2131821403, 1)
            }
        }

        (findViewById<View>(R.id.btn_left) as ImageButton).setOnClickListener { finish() }


        adapter = DeviceSwipeAdapter(devices, this)
        (findViewById<View>(R.id.recycle_view) as RecyclerView).setHasFixedSize(true)


        (findViewById<View>(R.id.recycle_view) as RecyclerView).setAdapter(adapter)
        (findViewById<View>(R.id.recycle_view) as RecyclerView).setLayoutManager(LinearLayoutManager(this))

        // Drags work only after this helper is attached to the list, which is why it is built from
        // the same adapter the list uses.
        val callback = ItemTouchCallback(adapter!!)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(findViewById<View>(R.id.recycle_view) as RecyclerView)

        (findViewById<View>(R.id.recycle_view) as RecyclerView).addOnItemTouchListener(TouchInterceptor(findViewById<View>(R.id.recycle_view) as RecyclerView))
    }
}
