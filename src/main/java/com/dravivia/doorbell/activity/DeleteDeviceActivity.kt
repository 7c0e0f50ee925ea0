/*
 * Lets the user remove a device from their account, gathering optional reasons and free-text
 * feedback before asking the server to delete it. onCreate reads the Device from the launching
 * intent and wires the rows and buttons. The confirm button turns the chosen reasons into an
 * options string. When isCloudStorageDevice() is true, the request goes through confirmDelete,
 * which shows either a retain-files dialog or a plain confirmation; otherwise the device is
 * deleted at once. Both delete paths send the same feedback string and, on success, broadcast the
 * deletion, close two settings screens and finish; every view lookup goes through findCachedView.
 */
package com.dravivia.doorbell.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.views.CustomerServiceCenter
import api.ApiClient
import api.ValueListener
import app.base.ActivityStack
import app.base.BaseActivity
import app.base.PrefsUtil
import app.base.ScreenUtils
import app.base.WifiUtils

class DeleteDeviceActivity : BaseActivity() {
    lateinit var mDevice: Device
    /**
     * Selection state for the two reason rows, flipped by their click handlers and read only when
     * the confirm button builds the options string.
     */
    private var reason1Checked = false
    private var reason2Checked = false
    /**
     * Filled lazily by findCachedView, keyed by view resource id, and never cleared, so entries
     * live as long as the activity.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for dark status-bar icons so they stay visible on the white status bar colour set
        // just below.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_delete_device)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.white)
        }

        val d = intent.getParcelableExtra<Device>("DEVICE_EXTRA")
        // The Device extra is required; if the caller did not supply "DEVICE_EXTRA", the !! throws
        // and onCreate fails before any view is wired.
        mDevice = d!!

        (findCachedView(R.id.btn_left) as ImageButton).setOnClickListener {
            finish()
        }

        (findCachedView(R.id.reason_6) as RelativeLayout).setOnClickListener {
            // The settings screen receives the device's sn under the "UUID_EXTRA" key.
            val settingIntent = Intent(this, SettingNetwork::class.java)
            settingIntent.putExtra("UUID_EXTRA", mDevice.sn)
            startActivity(settingIntent)
        }

        // The reason_6 row is hidden when changeNet is 0, so its click handler above is wired but
        // cannot be tapped.
        if(mDevice.changeNet == 0){
            (findCachedView(R.id.reason_6) as RelativeLayout).visibility = View.GONE
        }

        (findCachedView(R.id.reason_2) as RelativeLayout).setOnClickListener {
            // Each tap flips the flag and swaps both the radio icon and the row background in the
            // same branch, so what is shown always matches reason2Checked.
            if(!reason2Checked) {
                reason2Checked = true
                (findCachedView(R.id.reason_img_2) as ImageView).background =
                    resources.getDrawable(R.mipmap.setting_radio_cur)
                (findCachedView(R.id.reason_2) as RelativeLayout).background =
                    resources.getDrawable(R.drawable.delelte_device_item_checked)
            }else{
                reason2Checked = false
                (findCachedView(R.id.reason_img_2) as ImageView).background =
                    resources.getDrawable(R.mipmap.setting_radio_def)
                (findCachedView(R.id.reason_2) as RelativeLayout).background =
                    resources.getDrawable(R.drawable.delelte_device_item_normal)
            }
        }

        (findCachedView(R.id.reason_1) as RelativeLayout).setOnClickListener {
            // Same toggle as reason_2, driving reason1Checked and the reason_1 views.
            if(!reason1Checked) {
                reason1Checked = true
                (findCachedView(R.id.reason_img_1) as ImageView).background =
                        resources.getDrawable(R.mipmap.setting_radio_cur)
                (findCachedView(R.id.reason_1) as RelativeLayout).background =
                    resources.getDrawable(R.drawable.delelte_device_item_checked)
            }else{
                reason1Checked = false
                (findCachedView(R.id.reason_img_1) as ImageView).background =
                    resources.getDrawable(R.mipmap.setting_radio_def)
                (findCachedView(R.id.reason_1) as RelativeLayout).background =
                    resources.getDrawable(R.drawable.delelte_device_item_normal)
            }
        }

        (findCachedView(R.id.btn_right) as Button).setOnClickListener {
            // The keyboard from the feedback field is hidden first, so it does not sit over the
            // dialog or toast that follows.
            val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow((findCachedView(R.id.edit_text) as EditText).getWindowToken(), 0)
            // The options string lists the checked reasons: both checked gives "1,2", only reason
            // 2 gives "2", only reason 1 gives "1", and none checked falls through to "5".
            var options = ""
            if(reason1Checked){options = "1"}
            if(reason2Checked){
                if(TextUtils.isEmpty(options)){
                    options = "2"
                }else{
                    options = "$options,2"
                }
            }

            if(TextUtils.isEmpty(options)){
                options = "5"
            }

            // Devices for which isCloudStorageDevice() is true must pass a confirmation step; all
            // others are deleted without a dialog.
            if (mDevice.isCloudStorageDevice()) {
                confirmDelete(options)
            }else{
                deleteDevice(options)
            }
        }

        (findCachedView(R.id.server_layout) as LinearLayout).setOnClickListener {
            // The help screen gets the whole device plus its unReadCountArray as a separate extra.
            val settingIntent = Intent(this, CustomerServiceCenter::class.java)
            settingIntent.putExtra("DEVICE_EXTRA", mDevice)
            settingIntent.putExtra("DEVICE_UNREAD_COUNT_ARRAY", mDevice.unReadCountArray)
            startActivity(settingIntent)
        }
    }

    private fun confirmDelete(options: String){
        // When isFreeService is 0 the user chooses whether files are retained; any other value
        // gets a plain OK/Cancel dialog.
        if (mDevice.isFreeService == 0) {
            showRetainDialog(options)
        } else {
            val builder = AlertDialog.Builder(this)
            val dialog = builder.create()
            dialog.setTitle(R.string.dialog_title_confirm_delete)
            dialog.setMessage(getString(R.string.dialog_msg_confirm_delete))
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_ok)) {
                    // Confirming here goes through deleteDevice, which always sends a retain value
                    // of 0.
                    di: DialogInterface?, which: Int ->  deleteDevice(options)
                dialog.dismiss()
            }
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel)) {
                    di: DialogInterface?, which: Int ->  dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun showRetainDialog(options: String) {
        // A custom Dialog is built from its own layout instead of AlertDialog, so the buttons are
        // wired by hand below.
        var progressDialog =  Dialog(this, R.style.dialog)
        val inflater = layoutInflater
        val dialog = inflater.inflate(R.layout.dialog_delete_device_with_retain, null)
        progressDialog.setContentView(dialog)
        // Set only when OK is pressed: 1 if the retain_no radio is checked, otherwise 0, including
        // when no radio is checked at all.
        var radioIndex = 0
        val radioGroup: RadioGroup = dialog.findViewById(R.id.retain_area) as RadioGroup
        val okBtn: View = dialog.findViewById(R.id.ok_btn)
        okBtn.setOnClickListener {
            if(radioGroup.getCheckedRadioButtonId() == R.id.retain_no){
                radioIndex = 1
            }else{
                radioIndex = 0
            }
            // The dialog is closed before the request starts; the result is reported only by
            // toast.
            progressDialog.dismiss()
            deleteDeviceWithRetain(options, radioIndex)
        }


        val cancelBtn: View = dialog.findViewById(R.id.cancel_btn)
        cancelBtn.setOnClickListener { progressDialog.dismiss() }

        val window: Window? = progressDialog.getWindow()
        // The window exists once setContentView has run; its size is fixed at 320 x 210 dp, turned
        // into pixels for the current screen density.
        val lp = window!!.attributes
        lp.width = ScreenUtils.dp2px(this, 320f) // 宽高可设置具体大小
        lp.height = ScreenUtils.dp2px(this, 210f)
        window.attributes = lp
        progressDialog.show()

    }

    private fun deleteDevice(options: String) {
        // The feedback has the form "<typed text>|APK|os:Android <os version>|<app name> <app
        // version>|<username>|<firmware>"; with nothing typed and no stored login it begins
        // "|APK|" and the username field is empty.
        val feedback = "${(findCachedView(R.id.edit_text) as EditText).text}" +
                "|APK|os:Android ${WifiUtils.getOsVersion()}|" +
                "${getString(R.string.app_name)} ${DoorbellApplication.appVersion}|" +
                "${PrefsUtil.getString(
                    this,
                    "login_username",
                    ""
                )}|" +
                "${mDevice.getCurrentFirmwareVer()}"
        // The 0 in this call is the retain value; deleteDeviceWithRetain makes the same call but
        // passes the user's choice there instead.
        ApiClient.getInstance().deleteDevice(this@DeleteDeviceActivity,
            mDevice, feedback,0, options, object : ValueListener {
                override fun onValue(result: Int, data: Any?) {
                    // All UI work is posted to the main thread, so the listener works whichever
                    // thread ApiClient calls it on.
                    this@DeleteDeviceActivity.runOnUiThread {
                        // Only a result of 0 counts as success; any other value shows the failure
                        // toast and leaves this screen open, so the user can try again.
                        if (result == 0) {
                            ToastUtil.show(
                                this@DeleteDeviceActivity,
                                R.string.dialog_delete_done,1
                            )
                            // Listeners for this action learn which device went away from the
                            // "udid" extra, which holds the device's sn.
                            val intent = Intent("ACTION_DEVICE_HAS_BEEN_DELETED")
                            intent.putExtra(
                                "udid", mDevice.sn
                            )
                            sendBroadcast(intent)
                            // Both device settings screens are closed before this one finishes, so
                            // going back does not return to screens for a device that no longer
                            // exists.
                            ActivityStack.getInstance().finishActivity(DeviceSettingInfoActivity::class.java)
                            ActivityStack.getInstance().finishActivity(DeviceSettingNewActivity::class.java)
                            this@DeleteDeviceActivity.finish()
                        } else {
                            ToastUtil.show(
                                this@DeleteDeviceActivity,
                                R.string.dialog_delete_failed,1
                            )
                        }
                    }
                }
            })
    }

    /**
     * s is the radioIndex from showRetainDialog, 0 or 1; apart from forwarding it as the retain
     * value, this method matches deleteDevice.
     */
    private fun deleteDeviceWithRetain(options: String, s: Int) {
        var retainFile = s
        // Built in exactly the same format as in deleteDevice; a change to one should be made to
        // both.
        val feedback = "${(findCachedView(R.id.edit_text) as EditText).text}" +
                "|APK|os:Android ${WifiUtils.getOsVersion()}|" +
                "${getString(R.string.app_name)} ${DoorbellApplication.appVersion}|" +
                "${PrefsUtil.getString(
                    this,
                    "login_username",
                    ""
                )}|" +
                "${mDevice.getCurrentFirmwareVer()}"
        // retainFile takes the place of the fixed 0 that deleteDevice sends.
        ApiClient.getInstance().deleteDevice(this@DeleteDeviceActivity,
            mDevice, feedback,retainFile, options, object : ValueListener {
                override fun onValue(result: Int, data: Any?) {
                    this@DeleteDeviceActivity.runOnUiThread {
                        if (result == 0) {
                            ToastUtil.show(
                                this@DeleteDeviceActivity,
                                R.string.dialog_delete_done,1
                            )
                            val intent = Intent("ACTION_DEVICE_HAS_BEEN_DELETED")
                            intent.putExtra(
                                "udid", mDevice.sn
                            )
                            sendBroadcast(intent)
                            ActivityStack.getInstance().finishActivity(DeviceSettingInfoActivity::class.java)
                            ActivityStack.getInstance().finishActivity(DeviceSettingNewActivity::class.java)
                            this@DeleteDeviceActivity.finish()
                        } else {
                            ToastUtil.show(
                                this@DeleteDeviceActivity,
                                R.string.dialog_delete_failed,1
                            )
                        }
                    }
                }
            })
    }

    // Looks a view up once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // A missing view is not cached, so an id absent from the layout is looked up again on
            // every call; callers cast the result with as, so a null here throws at the cast.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
