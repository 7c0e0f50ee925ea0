/*
 * Lets the user compose and submit a support question. It preselects the first known device and
 * lets the user pick a device and one of three categories from selection dialogs. Each selection
 * callback writes the chosen index back into the activity and updates the matching label.
 * Submitting validates the form, sends it through ApiClient and closes the screen on success. View
 * lookups go through a small cache keyed by view id.
 */
package com.dravivia.onlinehelp.views

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import api.ApiClient
import api.ValueListener
import app.base.BaseActivity
import app.base.PrefsUtil
import app.ui.ChoiceAdapter
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.widget.DialogForSelect

class CreateQuestion : BaseActivity() {
    /**
     * Both indexes start at -1, meaning nothing is picked yet, and are handed to the selection
     * dialog when it opens.
     */
    private var deviceIndex = -1
    private var categoryIndex = -1

    /**
     * Set only when the device list is non-empty at start or a device is picked, so submit checks
     * isInitialized before using it.
     */
    lateinit var mDevice: Device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_question)
        window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        (findViewCached(R.id.activity_title) as TextView).text = "我的问题"

        // With a null or empty list, mDevice stays unset and the label keeps its layout text.
        if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size > 0) {
            mDevice = DoorbellApplication.deviceList[0]
            (findViewCached(R.id.device_select) as TextView).setText(mDevice.getName())
        }

        (findViewCached(R.id.btn_left) as ImageButton)!!.setOnClickListener({view -> onBackClicked(view)})
        (findViewCached(R.id.btn_right) as Button).text = "发布"
        (findViewCached(R.id.btn_right) as Button).setOnClickListener {view -> onSubmitClicked(view)}
        (findViewCached(R.id.device_select_views) as RelativeLayout).setOnClickListener {view -> onDeviceSelectClicked(view) }
        (findViewCached(R.id.category_select_views) as RelativeLayout).setOnClickListener { view -> onCategorySelectClicked(view) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSubmitClicked(view: View) {
        val title = (findViewCached(R.id.title_input) as EditText).text.toString()
        val content = (findViewCached(R.id.content_input) as EditText).text.toString()
        // Checks run in this order and stop at the first failure with a toast: title, category,
        // content of at least 10 characters, then device.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastText(this, "请出入标题", Toast.LENGTH_LONG)
            return
        }
        if (categoryIndex < 0) {
            ToastUtil.showToastText(this, "请选择问题类型", Toast.LENGTH_LONG)
            return
        }
        if (TextUtils.isEmpty(content) || content.length < 10) {
            ToastUtil.showToastText(this, "请描述你的问题", Toast.LENGTH_LONG)
            return
        }
        if (!::mDevice.isInitialized) {
            ToastUtil.showToastText(this, "请选择设备", Toast.LENGTH_LONG)
            return
        }
        val params = buildRequestParams(title, content)
        ApiClient.instance.createQuestion(this, params, FinishOnSuccessCallback(this))
    }

    private fun buildRequestParams(title: String, content: String): HashMap<String, String> {
        // The session falls back to an empty string when none is stored.
        val session = PrefsUtil.getString(this, "session_id", "")
        val params = HashMap<String, String>()
        params.put("session_id", session)
        params.put("title", title)
        params.put("content", content)
        params.put("device_sn", mDevice.getSn())
        // The type is the category position sent as a string, so "feedback" is sent as "2".
        params.put("os", "2")
        params.put("type", categoryIndex.toString())
        params.put("app_version", DoorbellApplication.appVersion)
        return params
    }

    /**
     * Only non-null results are cached, so an id that is absent is looked up again on each call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    private fun onDeviceSelectClicked(view: View) {
        if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size > 0) {
            val devices = arrayOfNulls<String>(DoorbellApplication.deviceList.size)
            for (i in 0..devices.size - 1) {
                devices[i] = DoorbellApplication.deviceList[i].getName()
            }
            // Names are collected in list order, so the position the dialog returns indexes
            // deviceList directly; requireNoNulls throws if any name is null.
            DialogForSelect.instance.showSelectDialog(this, "选择设备", devices.requireNoNulls(), deviceIndex, DeviceSelectCallback(this))
        }
    }

    private fun onCategorySelectClicked(view: View) {
        val categories = arrayOf("bugs", "issue", "feedback")
        DialogForSelect.instance.showSelectDialog(this, "选择类型", categories, categoryIndex, CategorySelectCallback(this, categories))

    }

    fun setDeviceIndex(index: Int) {
        deviceIndex = index
    }

    fun setCategoryIndex(index: Int) {
        categoryIndex = index
    }

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    class FinishOnSuccessCallback constructor(val question: CreateQuestion) : ValueListener {
        override fun onValue(id: Int, value: Any?) {
            // Only id 0 closes the screen; any other id leaves the form open.
            if (id == 0) {
                question.finish()
            }
        }

    }

    class DeviceSelectCallback constructor(val question: CreateQuestion) : ChoiceAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            DialogForSelect.instance.closeSelectDialog()
            // The device, the remembered index for the next dialog and the label are all updated
            // together.
            val device = DoorbellApplication.deviceList[position]
            question.mDevice = device
            question.setDeviceIndex(position)
            println(">>>###:" + device.getName())
            (question.findViewCached(R.id.device_select) as TextView).setText(device.getName())
        }

    }

    class CategorySelectCallback constructor(val question: CreateQuestion, val categories: Array<String>) : ChoiceAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            DialogForSelect.instance.closeSelectDialog()
            // The stored index, not the label text, is what buildRequestParams sends as the type.
            question.setCategoryIndex(position)
            (question.findViewCached(R.id.category_select) as TextView).setText(categories[position])
        }

    }
}
