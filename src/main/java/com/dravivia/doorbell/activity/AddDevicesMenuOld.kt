/*
 * Shows a two-pane picker of device types: a left list of groups and a right three-column grid of
 * types, both filled from one server response. It also offers a QR-scan path that adds a shared
 * device. onCreate binds both RecyclerViews to the lists mLeftData and mRightData and links them
 * both ways: a tab click scrolls the grid, and scrolling the grid selects a tab. It then calls
 * getServiceAllDevices, whose parser appends to those lists and refreshes both adapters. A grid
 * tap passes the chosen ChildNote to AddDeviceOpenNewWiFi, and a scanned qrkey goes to
 * addDeviceFromScanQRCode, whose answer appears in a dialog.
 */
package com.dravivia.doorbell.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.ChildNote
import app.base.AppInitializer
import app.base.BaseActivity
import app.base.Logger
import app.base.ScreenUtils
import com.dravivia.doorbell.widget.CenterLayoutManager
import com.dravivia.doorbell.widget.EUtils
import com.dravivia.doorbell.widget.LoadingDialog
import com.dravivia.onlinehelp.net.RequestCallBack
import api.ApiClient
import com.google.zxing.integration.android.IntentIntegrator
import com.ziwenl.meituan_detail.ui.shop.adapter.FloatDecoration
import com.ziwenl.meituandemo.bean.MenuChildBean
import com.ziwenl.meituandemo.bean.MenuTabBean
import com.ziwenl.meituandemo.ui.store.adapter.MenuLeftAdapter
import com.ziwenl.meituandemo.ui.store.adapter.MenuRightAdapter
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class AddDevicesMenuOld : BaseActivity() {

    /**
     * Set while a tab click moves the grid and cleared 200 ms later, so the grid's scroll listener
     * does not pick a tab from the positions that jump passes through.
     */
    private var isScroll = false
    private lateinit var mLeftAdapter: MenuLeftAdapter
    private lateinit var mLeftLayoutManager: CenterLayoutManager
    /**
     * Tabs and grid cells in server order, with each group's cells stored next to each other. Both
     * adapters hold these same list instances, so they are only appended to and then refreshed
     * with notifyDataSetChanged.
     */
    private val mLeftData: MutableList<MenuTabBean> = ArrayList()
    private val mRightData: MutableList<MenuChildBean> = ArrayList()
    /**
     * Shared marker for padding cells. Taps are matched by identity (===), so every padding cell
     * must reference this one object.
     */
    private val mBlankNote = ChildNote()
    /**
     * Passed as the state argument to smoothScrollToPosition on the left list.
     */
    private var mRvState = RecyclerView.State()
    /**
     * Read from the launching intent and passed unchanged to AddDeviceOpenNewWiFi.
     */
    var from_type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.fragment_shop_details_menu)

        findViewById<TextView>(R.id.activity_title).setText(R.string.add_device_type)
        findViewById<ImageButton>(R.id.btn_right).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btn_left).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btn_right).setImageDrawable(getDrawable(R.mipmap.devices_add_v_scan_blue))

        // Makes the right title button 38 dp square with a 15 dp right margin, converted to pixels
        // for the screen density. Assigning the params back makes the view lay out again.
        val layoutParams = (findViewById<ImageButton>(R.id.btn_right).layoutParams as RelativeLayout.LayoutParams)
        layoutParams.height = ScreenUtils.dp2px(this, 38f)
        layoutParams.width = ScreenUtils.dp2px(this, 38f)
        layoutParams.rightMargin = ScreenUtils.dp2px(this, 15f)
        findViewById<ImageButton>(R.id.btn_right).layoutParams = layoutParams
        from_type = (intent.getStringExtra(DoorbellApplication.AP_MODE_FROM_TYPE) as String?).toString()

        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.btn_right).setOnClickListener { devicesAddShareByScan() }
        findViewById<ImageButton>(R.id.btn_left_scan).setOnClickListener { devicesAddShareByScan() }

        mLeftAdapter = MenuLeftAdapter(mLeftData)
        mLeftLayoutManager = CenterLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = mLeftLayoutManager
        findViewById<RecyclerView>(R.id.rv_left).adapter = mLeftAdapter

        val mRightAdapter = MenuRightAdapter(mRightData)
        // Three columns. GridLayoutManager extends LinearLayoutManager, which is why the later
        // casts to LinearLayoutManager succeed.
        findViewById<RecyclerView>(R.id.rv_right).layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_right).adapter = mRightAdapter

        //左边联动右边
        mLeftAdapter.setCallback(object : MenuLeftAdapter.Callback {
            override fun onClickItem(position: Int) {
                isScroll = true
                //根据商品分类name获取右侧商品列表需要滚动到的位置
                val size = mRightData.size
                // Linear search for the first cell whose groupName equals the tapped tab's.
                // Because groups are stored together, this is the group's first cell. If no cell
                // matches, nothing scrolls and the selected tab stays the same.
                for (i in 0 until size) {
                    if (mLeftData[position].groupName == mRightData[i].groupName) {
                        //滚动到指定位置
                        if (findViewById<RecyclerView>(R.id.rv_right).layoutParams.height != (findViewById<LinearLayout>(R.id.scrollView)).height) {
                            findViewById<RecyclerView>(R.id.rv_right).layoutParams.height = (findViewById<LinearLayout>(R.id.scrollView)).height
                            findViewById<RecyclerView>(R.id.rv_left).layoutParams.height = (findViewById<LinearLayout>(R.id.scrollView)).height
                            findViewById<RecyclerView>(R.id.rv_right).layoutParams = findViewById<RecyclerView>(R.id.rv_right).layoutParams
                            findViewById<RecyclerView>(R.id.rv_left).layoutParams = findViewById<RecyclerView>(R.id.rv_left).layoutParams
                        }
                        val layoutManager = findViewById<RecyclerView>(R.id.rv_right).layoutManager as LinearLayoutManager
                        // Puts the group's first cell at the top edge with zero offset.
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        //更新选中的左侧的tab的position
                        mLeftAdapter.currentPosition = position
                        mLeftAdapter.notifyDataSetChanged()
                        break
                    }
                }

                // Cleared after a delay rather than at once, because the grid's onScrolled calls
                // caused by the jump arrive after this handler returns.
                findViewById<RecyclerView>(R.id.rv_right).postDelayed({ isScroll = false }, 200)
            }
        })

        mRightAdapter.setOnItemClick(object : MenuRightAdapter.ClickDeviceCallBack {
            override fun clickCallBack(position: Int) {
                val childBean = mRightData[position]
                // Padding cells carry mBlankNote, so taps on them are ignored.
                if (childBean.childNote === mBlankNote) return
                // Cells in groups whose name contains "Sport" open nothing when tapped.
                if (!childBean.groupName.contains("Sport")) {
                    val childNote = childBean.childNote
                    var type: Int
                    // Tab positions 0 and 1 send ADD_DEVICE_TYPE 0, and later tabs send 1; for
                    // example, currentPosition 2 gives 1. The value comes from the selected tab,
                    // which the scroll listener keeps in step with the visible group.
                    if (mLeftAdapter.currentPosition > 1) {
                        type = 1
                    } else {
                        type = 0
                    }
                    // Both branches start AddDeviceOpenNewWiFi with the same extras, so the
                    // bluetooth flag reaches the next screen only inside the serialized ChildNote.
                    if (childNote.isBluetooth == 1) {
                        val intent = Intent(this@AddDevicesMenuOld, AddDeviceOpenNewWiFi::class.java)
                        intent.putExtra(DoorbellApplication.AP_MODE_FROM_TYPE, from_type)
                        intent.putExtra(DoorbellApplication.ADD_DEVICE_TYPE, type)
                        intent.putExtra("CHILDNOTE_EXTRA", childNote as Serializable)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@AddDevicesMenuOld, AddDeviceOpenNewWiFi::class.java)
                        intent.putExtra(DoorbellApplication.AP_MODE_FROM_TYPE, from_type)
                        intent.putExtra(DoorbellApplication.ADD_DEVICE_TYPE, type)
                        intent.putExtra("CHILDNOTE_EXTRA", childNote as Serializable)
                        startActivity(intent)
                    }
                }


            }

        })
        //添加组标题
        findViewById<RecyclerView>(R.id.rv_right).addItemDecoration(FloatDecoration(this, findViewById<RecyclerView>(R.id.rv_right), R.layout.item_shop_details_menu_right_group, object : FloatDecoration.DecorationCallback {
            // Both callbacks get the title from the cell's groupName through the same
            // EUtils.getTitleName lookup, so the header text matches the flag returned here.
            override fun getDecorationFlag(position: Int): String {
                return EUtils.getTitleName(this@AddDevicesMenuOld, mRightData[position].groupName)
            }

            override fun onBindView(decorationView: View, position: Int) {
                val tvTitle = decorationView.findViewById<TextView>(R.id.tv_group_name)
                tvTitle.text = EUtils.getTitleName(this@AddDevicesMenuOld, mRightData[position].groupName)
            }

        }))

        findViewById<RecyclerView>(R.id.rv_right).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Logger.debug(">>><", "dx=" + dx + "_dy=" + dy + "_recyclerView.scrollState=" + recyclerView.scrollState)
                // canScrollVertically(-1) is true while content remains above, meaning the grid is
                // not at its top.
                if (recyclerView.canScrollVertically(-1)) {
                    Logger.debug(">>><", "没有滑动到顶部")
                    val layoutManager = findViewById<RecyclerView>(R.id.rv_right).layoutManager as LinearLayoutManager
                    // The tab follows the group of the last visible cell, not the first. For
                    // example, if the last visible cell belongs to the third group, the third tab
                    // is selected even while the second group fills most of the screen.
                    val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    //(此方法是获取最后一个显示的item position)
                    if (mLeftData[mLeftAdapter.currentPosition].groupName != mRightData[findLastVisibleItemPosition].groupName) {
                        // Skips the reselect while a tab click's jump is settling, so the listener
                        // does not replace the tapped tab with the group at the bottom of the
                        // screen.
                        if (isScroll) return
                        // Takes the first tab with the matching name. If no tab matches, the
                        // selection stays as it is.
                        for (i in 0 until mLeftData.size) {
                            if (mLeftData[i].groupName == mRightData[findLastVisibleItemPosition].groupName) {
                                mLeftAdapter.currentPosition = i
                                mLeftAdapter.notifyDataSetChanged()
                                mLeftLayoutManager.smoothScrollToPosition(findViewById(R.id.rv_left), mRvState, mLeftAdapter.currentPosition)
                                return
                            }
                        }
                    }
                } else {
                    Logger.debug(">>><", "滑动到顶部")
                    //滑动到顶部

                    mLeftAdapter.currentPosition = 0
                    mLeftAdapter.notifyDataSetChanged()
                    mLeftLayoutManager.smoothScrollToPosition(findViewById(R.id.rv_left), mRvState, mLeftAdapter.currentPosition)
                }
            }
        })


        (findViewById<LinearLayout>(R.id.scrollView)).post(Runnable {
            // Runs after the first layout pass, when the container has a measured height. Both
            // lists get that fixed height so each one scrolls inside it.
            findViewById<RecyclerView>(R.id.rv_right).layoutParams.height = (findViewById<LinearLayout>(R.id.scrollView)).height
            findViewById<RecyclerView>(R.id.rv_left).layoutParams.height = (findViewById<LinearLayout>(R.id.scrollView)).height
            findViewById<RecyclerView>(R.id.rv_right).layoutParams = findViewById<RecyclerView>(R.id.rv_right).layoutParams
            findViewById<RecyclerView>(R.id.rv_left).layoutParams = findViewById<RecyclerView>(R.id.rv_left).layoutParams
        })

        // Called last, once the adapters and listeners are in place, since the parser only appends
        // to the lists and notifies the adapters.
        getServiceAllDevices()
    }


    private fun getServiceAllDevices() {
        // The loading dialog is dismissed in onResult whether or not parsing succeeds. A null data
        // only skips parsing.
        LoadingDialog.show(this@AddDevicesMenuOld, R.string.loading)
        ApiClient.getInstance().getAllDevicesFromServer(this@AddDevicesMenuOld, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                if (data != null) {
                    try {
                        parserJsonGetAllDevices(data as JSONObject)
                    } catch (e: Exception) {
                    }
                }
                LoadingDialog.dismiss()
            }
        })
    }

    /**
     * Reads {"content": [{name, selected_img, default_img, child_note: [...]}, ...]}. Each entry
     * becomes one tab, and each child_note item becomes one grid cell tagged with the entry's
     * name. An exception stops parsing, and the adapters are notified only after the full loop.
     */
    private fun parserJsonGetAllDevices(jsonObject: JSONObject?) {
        try {
            if (jsonObject == null) return
            if (jsonObject.has("content")
                    && jsonObject.getJSONArray("content") != null) {
                val jsonArray = jsonObject.getJSONArray("content")
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Declared outside the loop, so an entry without "name" reuses the previous
                    // entry's name for its tab and cells.
                    var name: String = ""
                    var childNote = ChildNote()
                    for (i in 0 until jsonArray.length()) {
                        val objectTemp = jsonArray.get(i) as JSONObject
                        if (objectTemp.has("name")) {
                            name = objectTemp.get("name").toString()
                        }
                        val selected_img: String = if (objectTemp.has("selected_img")) objectTemp.get("selected_img").toString() else ""
                        val default_img: String = if (objectTemp.has("default_img")) objectTemp.get("default_img").toString() else ""
                        // A tab is added even when its entry has no children; tapping such a tab
                        // finds no cell and scrolls nowhere.
                        mLeftData.add(MenuTabBean(name, selected_img, default_img))
                        if (objectTemp.has("child_note")) {
                            val child_note = objectTemp.getJSONArray("child_note")
                            if (child_note != null && child_note.length() > 0) {
                                // These holders live outside the child loop. The name and image
                                // holders are cleared for each child, but a child missing a numeric
                                // key passes the previous child's value into MenuChildBean, while
                                // its fresh ChildNote keeps only the fields actually present.
                                var childName: String = ""
                                var menuImg: String = ""
                                var staticImg: String = ""
                                var gifImg: String = ""
                                var isReset = 0
                                var isRedledDisplay = 0
                                var isBluetooth = 0
                                for (j in 0 until child_note.length()) {
                                    childNote = ChildNote()
                                    childName = ""
                                    menuImg = ""
                                    staticImg = ""
                                    gifImg = ""
                                    val noteObj = child_note.get(j) as JSONObject
                                    if (noteObj.has("name")) {
                                        childName = noteObj.get("name").toString()
                                        childNote.name = childName
                                    }
                                    if (noteObj.has("menu_img")) {
                                        menuImg = noteObj.get("menu_img").toString()
                                        childNote.menuImg = menuImg
                                    }
                                    if (noteObj.has("static_img")) {
                                        staticImg = noteObj.get("static_img").toString()
                                        childNote.staticImg = staticImg
                                    }
                                    if (noteObj.has("gif_img")) {
                                        gifImg = noteObj.get("gif_img").toString()
                                        childNote.gifImg = gifImg
                                    }
                                    if (noteObj.has("bluetooth")) {
                                        isBluetooth = noteObj.getInt("bluetooth")
                                        childNote.isBluetooth = isBluetooth
                                    }
                                    if (noteObj.has("is_reset")) {
                                        isReset = noteObj.getInt("is_reset")
                                        childNote.isReset = isReset
                                    }
                                    if (noteObj.has("is_redled_display")) {
                                        isRedledDisplay = noteObj.getInt("is_redled_display")
                                        childNote.isRedledDisplay = isRedledDisplay
                                    }
                                    mRightData.add(MenuChildBean(name, childName, menuImg, staticImg, gifImg, isBluetooth, isReset, isRedledDisplay, childNote))
                                }
                                // Pad the group with empty cells so it fills whole rows of 3
                                if (mRightData.size % 3 != 0) {
                                    for (k in 0 until 3) {
                                        // Padding cells keep the group name, so getDecorationFlag
                                        // returns the same title as the real cells. They carry a
                                        // shared blank ChildNote, so a click on one does nothing.
                                        mRightData.add(MenuChildBean(name, "", "", "","",0,0,1, mBlankNote))
                                        if (mRightData.size % 3 == 0) break
                                    }
                                }
                            }
                        }
                    }
                    // After all groups, one more padding cell is appended, named after the last
                    // entry; for example, 9 cells become 10.
                    if (mRightData.size > 0) {
                        val leftTabsList = mLeftData.size
                        if (leftTabsList > 0) {
                            for (k in 0 until 1) {
                                mRightData.add(MenuChildBean(name, "", "", "","",0,0,1, mBlankNote))
                            }
                            // Posts the refresh to the UI thread, whichever thread delivered the
                            // callback.
                            runOnUiThread {
                                findViewById<RecyclerView>(R.id.rv_left).adapter?.notifyDataSetChanged()
                                findViewById<RecyclerView>(R.id.rv_right).adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the scanner only when camera permission is not denied. Otherwise it shows a toast and
     * requests the permission, and this call does not start the scanner afterwards.
     */
    fun devicesAddShareByScan() {
        if (AppInitializer.permissionHelper.isDenied(this@AddDevicesMenuOld, Manifest.permission.CAMERA)) {
            Toast.makeText(
                this@AddDevicesMenuOld,
                R.string.scan_authority,
                Toast.LENGTH_LONG
            ).show()
            AppInitializer.permissionHelper.request(this@AddDevicesMenuOld, Manifest.permission.CAMERA)
        } else {
            // This request code must equal the one checked in onActivityResult.
            startActivityForResult(
                Intent(
                    this@AddDevicesMenuOld,
                    ScanQRCode::class.java
                ), 49374
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 49374 && data != null) {
            var content: String? = ""
            // Text from ScanQRCode's extra takes priority. Otherwise IntentIntegrator parses the
            // result, and a failure there leaves content empty or null, both of which lead to the
            // error toast below.
            if (data.hasExtra(ScanQRCode.REQ_CODE_FOR_PHOTO_EXTRA)) {
                content = data.getStringExtra(ScanQRCode.REQ_CODE_FOR_PHOTO_EXTRA)
            } else {
                try {
                    content = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).contents
                } catch (e: Exception) {
                }
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    // The scanned text must be a JSON object whose "qrkey" is 1 to 64 characters;
                    // for example, {"qrkey":"abc"} is sent on. Text that is not JSON, or that
                    // lacks qrkey, stops here without any message.
                    val param = JSONObject(content)
                    if (param.has("qrkey")) {
                        val qrKey = param.getString("qrkey")
                        if (!TextUtils.isEmpty(qrKey) && qrKey.length <= 64) {
                            addDeviceFromScanQRCode(qrKey)
                        } else {
                            runOnUiThread {
                                Toast.makeText(
                                    this@AddDevicesMenuOld,
                                    R.string.scan_invalid_qr,
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(
                    this@AddDevicesMenuOld,
                    R.string.error, Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun addDeviceFromScanQRCode(qrKey: String) {
        ApiClient.getInstance().addDeviceFromScanQRCode(this@AddDevicesMenuOld, qrKey,
                object : RequestCallBack {
                    override fun onResult(responseCode: Int, responseBeans: Any?) {
                        runOnUiThread {
                            // net_error is the default, so a non-zero responseCode, an unlisted
                            // resultCode or a JSON error all end in that dialog.
                            var msgId = R.string.net_error
                            if (responseCode == 0) {
                                //加入到当前共享模式
                                try {
                                    when ((responseBeans as JSONObject).getInt("resultCode")) {
                                        0 -> {
                                            msgId = R.string.share_success
                                            // Tells any receivers registered for this action to
                                            // reload the device list.
                                            sendBroadcast(Intent("TO_UPDATE_DEVICES_LIST"))
                                        }
                                        10006 -> {
                                            // This case only broadcasts the re-login action. msgId
                                            // stays net_error, so the dialog still appears.
                                            sendBroadcast(Intent().setAction("TO_RELOGIN_ACTION"))
                                        }
                                        10031-> {
                                            msgId = R.string.param_share_owned
                                        }
                                    }
                                }catch (e: JSONException){
                                    e.printStackTrace()
                                }

                            }
                            // Already on the UI thread here. showDialogForTips calls runOnUiThread
                            // again, which runs at once when called from the UI thread.
                            showDialogForTips(msgId)
                        }
                    }
                })
    }

    private fun showDialogForTips(strID: Int) {
        runOnUiThread {
            val builder = AlertDialog.Builder(this@AddDevicesMenuOld)
            val alertDialog = builder.create()
            alertDialog.setTitle(strID)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK)) { dialog, which ->
                alertDialog.dismiss()
                // Only a successful share closes this screen after OK. Every other message leaves
                // the user on the picker.
                if (R.string.share_success == strID) {
                    finish()
                }
            }
            alertDialog.show()
        }
    }
}
