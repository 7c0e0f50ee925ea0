/*
 * Lets the user hand a device over to another account, either by typing an email address or by
 * picking one of the share emails passed in with the intent. onCreate reads the device and the
 * email list from intent extras, clears every item's check flag, chooses between the empty
 * placeholder and the list, and wires the adapter. A typed address is validated and sent straight
 * away, while a picked address first goes through a confirmation dialog. Both paths show a loading
 * dialog and then call transferDevice. Its callback runs on the UI thread and dismisses the
 * loading dialog. On success it broadcasts a device-list change and closes the device-settings
 * screens along with this one.
 */
package com.dravivia.doorbell.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import api.ValueListener
import app.adapter.ShareEmailAdapter
import app.base.ActivityStack
import app.base.BaseActivity
import app.base.PrefsUtil
import app.base.ScreenUtils
import app.base.WifiUtils
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.ShareEmail
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.SpacingItemDecoration
import com.dravivia.doorbell.widget.ToastUtil
import kotlinx.android.synthetic.main.activity_transfer_device.*

class TransferDeviceActivity : BaseActivity() {
    // Must be set by the time transferDevice runs, because the serial number is read from it with
    // !!.
    private var device: Device? = null
    // Starts as the empty list from init and is replaced in onCreate. The adapter and
    // onShareEmailClick both index into this same list.
    private var shareEmails: ArrayList<ShareEmail>
    lateinit var shareEmailAdapter: ShareEmailAdapter
    private var layoutManager: LinearLayoutManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_transfer_device)
        device = intent.getParcelableExtra("DEVICE_EXTRA")
        // The !! makes the share-email extra required; if it is absent, onCreate throws before any
        // view is wired.
        shareEmails = intent.getParcelableArrayListExtra("EXTRA_SHARE_EMAIL_LIST")!!
        activity_title.setText(R.string.transfer_to)
        btn_right.visibility = View.INVISIBLE
        btn_left.setOnClickListener { view: View -> onBackClick(view) }
        // Clears isCheck on every entry before the adapter receives the list.
        for (i in 0 until shareEmails.size) {
            shareEmails!![i].isCheck = false
        }
        // With zero emails only the empty placeholder is shown; with one or more only the list is
        // shown.
        if (shareEmails.size < 1) {
            share_empty_layout.visibility = View.VISIBLE
            share_list.visibility = View.GONE
        } else {
            share_empty_layout.visibility = View.GONE
            share_list.visibility = View.VISIBLE
        }
        // The click callback passes the row position, which onShareEmailClick uses as an index
        // into shareEmails.
        shareEmailAdapter = ShareEmailAdapter(this, shareEmails!!, { pos -> onShareEmailClick(pos) })
        layoutManager = LinearLayoutManager(this)
        share_list.layoutManager = layoutManager
        share_list.adapter = shareEmailAdapter
        // Spaces rows by 8 dp, converted to pixels for the screen density.
        share_list.addItemDecoration(SpacingItemDecoration(ScreenUtils.dp2px(this, 8.0f)))
        shareEmailAdapter.setEmails(shareEmails)
        transfer_btn.setOnClickListener { view: View -> onTransferClick(view) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    // A picked address needs confirmation. Passing false for isEdit selects the transfer_request
    // title.
    private fun onShareEmailClick(pos: Int) {
        val email = shareEmails[pos].email
        showConfirmDialog(false, email)
    }

    private fun onTransferClick(view: View?) {
        val tempEmail = transfer_email_et.text.toString().trim()
        if (TextUtils.isEmpty(tempEmail)) {
            ToastUtil.showToast(this, R.string.enter_email_address, Toast.LENGTH_LONG)
        } else if (!WifiUtils.isValidEmail(tempEmail)) {
            ToastUtil.showToast(this, R.string.email_address_invalid, Toast.LENGTH_LONG)
        } else {
            // The "" default means that with no stored username the self-transfer check is
            // skipped.
            val loginUsername = PrefsUtil.getString(this, "login_username", "")
            // The device cannot be transferred to the signed-in account itself
            if (!TextUtils.isEmpty(loginUsername) && tempEmail.equals(loginUsername, ignoreCase = true)) {
                ToastUtil.showToast(this, R.string.tips_transfer, Toast.LENGTH_LONG)
            } else {
                LoadingDialog2.showWithMessage(this, R.string.loading)
                transferDevice(tempEmail)
            }
        }
    }

    private fun showConfirmDialog(isEdit: Boolean, email: String) {
        val dialog = AlertDialog.Builder(this)
            .create()
        dialog.setTitle(
            if (isEdit) {
                resources.getString(R.string.delete_modify_share) + ":" + email
            } else {
                resources.getString(R.string.transfer_request) + ":" + email
            }
        )
        // OK starts the transfer for the same email that appears in the title.
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, getString(R.string.ok)
        ) { dialog1: DialogInterface?, id: Int -> onConfirmTransfer(email, dialog1, id) }
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)
        ) { dialog1: DialogInterface?, id: Int ->
            onCancelDialog(
                dialog,
                dialog1,
                id
            )
        }
        dialog.show()
    }

    // The loading dialog shown here is the one the transferDevice callback dismisses, whether the
    // request succeeds or fails.
    private fun onConfirmTransfer(email: String, dialog: DialogInterface?, id: Int) {
        LoadingDialog2.showWithMessage(this, R.string.loading)
        transferDevice(email)
    }

    private fun onCancelDialog(dialog: AlertDialog, face: DialogInterface?, id: Int) {
        dialog.dismiss()
    }

    private fun transferDevice(email: String) {
        ApiClient.ApiClientHolder.getInstance()
            .transferDevice(
                this, device!!.sn, email,
                object : ValueListener {
                    override fun onValue(id: Int, result: Any?) {
                        // Everything that touches views or finishes activities is posted to the UI
                        // thread, so it stays valid whichever thread onValue is called on.
                        runOnUiThread {
                            LoadingDialog2.dismiss()
                            if (id == 0) {//interface.succeed
                                // The device-list change is announced before any screen is closed.
                                sendBroadcast(Intent(DoorbellApplication.ACTION_DEVICE_LIST_CHANGED))
                                ToastUtil.showToast(this@TransferDeviceActivity,R.string.transfer_request_sent,Toast.LENGTH_LONG)
                                // Removes any open device-settings screens tracked by
                                // ActivityStack, then finishes this activity.
                                ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                                ActivityStack.getInstance().finishActivity(DeviceSettingInfoActivity::class.java)
                                ActivityStack.getInstance().finishActivity(DeviceSettingNewActivity::class.java)
                                finish()
                            } else {
                                // Any nonzero id counts as failure. The screen stays open, so the
                                // user can try again.
                                ToastUtil.showToast(this@TransferDeviceActivity,R.string.device_transfer_failed,Toast.LENGTH_LONG)
                            }
                        }
                    }
                }
            )
    }

    // Runs at construction, before onCreate, so the non-null shareEmails has a value even though
    // it has no initializer.
    init {
        shareEmails = ArrayList()
    }
}
