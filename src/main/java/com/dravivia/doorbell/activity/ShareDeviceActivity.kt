/*
 * Shows who a device is shared with and lets the owner revoke shares, share by QR code or email,
 * or hand the device to another account. onCreate reads the Device from the DEVICE_EXTRA extra and
 * wires the buttons and the share list. onResume reloads the share list from the server each time
 * the screen comes back, so rows added on the email or transfer screens appear here. Each server
 * call goes through ApiClient with a ValueListener whose callback moves to the UI thread,
 * dismisses LoadingDialog2 and then checks resultCode, where 0 means success. mEmailList holds the
 * rows, and selectedEmails holds the rows a revoke acts on.
 */
package com.dravivia.doorbell.activity

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ShareEmailListAdapter
import api.ApiClient
import api.ValueListener
import app.base.BaseActivity
import app.base.PrefsUtil
import app.base.ScreenUtils
import app.base.WifiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.ShareEmail
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.SpacingItemDecoration
import com.dravivia.doorbell.widget.ToastUtil
import org.json.JSONArray
import org.json.JSONObject

class ShareDeviceActivity : BaseActivity() {

    /**
     * Set from the intent in onCreate before any other use. Its sn identifies the device in every
     * request, and the object is forwarded to the QR, email and transfer screens.
     */
    lateinit var mDevice: Device
    lateinit var mShareEmailListAdapter: ShareEmailListAdapter
    private var layoutManager: LinearLayoutManager? = null
    lateinit var layoutP: RelativeLayout.LayoutParams
    /**
     * Rows of the share list, rebuilt from the server reply in onResume. The adapter is told to
     * redraw after each change.
     */
    val mEmailList = ArrayList<ShareEmail>()
    /**
     * Rows that a revoke removes once the server accepts it. The row tap or the delete button
     * clears and refills it just before a revoke is requested.
     */
    val selectedEmails: MutableList<ShareEmail> = ArrayList()


    /**
     * Asks the server to revoke sharing for email, which may hold several addresses joined by
     * commas. The caller shows the loading dialog first and this callback dismisses it. On failure
     * nothing changes and no message is shown.
     */
    private fun cancelShare(email: String) {
        ApiClient.getInstance().unshareDevice(this, email, mDevice.sn, object : ValueListener {
            override fun onValue(resultCode: Int, value: Any?) {
                runOnUiThread {
                    LoadingDialog2.dismiss()
                    if (resultCode == 0) {
                        // Rows are removed locally instead of being refetched, so selectedEmails
                        // must already hold the revoked rows when the reply arrives.
                        mEmailList.removeAll(selectedEmails)
                        mShareEmailListAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Requests a QR key for the device. On success it opens ShareDeviceByQRCode with a JSON string
     * of qrkey, app_id and session_id, plus the Device. The reply carries its own resultCode,
     * checked only when the outer code is 0: 10006 broadcasts TO_RELOGIN_ACTION, -1 shows the
     * server's msg, and other codes show fixed toasts.
     */
    private fun requestQrCode(sn: String) {
        ApiClient.getInstance().fetchQrCode(this, sn, object : ValueListener {
            override fun onValue(resultCode: Int, value: Any?) {
                runOnUiThread {
                    LoadingDialog2.dismiss()
                    if (resultCode == 0) {

                        val json = value as JSONObject

                        // The screen opens only when the reply has resultCode 0 and a content
                        // object. A content without qrKey makes getString throw inside the try,
                        // and then no screen opens.
                        if (json.has("resultCode") && json.getInt("resultCode") == 0 && json.has("content")) {
                            try {
                                val content = json.getJSONObject("content")
                                val qrkey = content.getString("qrKey")

                                // The key is passed on under the lowercase name qrkey, next to the
                                // app id and the stored session id.
                                val data = JSONObject()
                                data.put("qrkey", qrkey)

                                data.put("app_id", DoorbellApplication.appId)
                                data.put("session_id", PrefsUtil.getString(this@ShareDeviceActivity, "session_id", ""))

                                val intent = Intent(this@ShareDeviceActivity, ShareDeviceByQRCode::class.java)
                                intent.putExtra("content", data.toString())
                                intent.putExtra("DEVICE_EXTRA", mDevice)
                                startActivity(intent)
                            } catch (e: Exception) {

                            }
                        } else if (json.getInt("resultCode") == 10006) {
                            sendBroadcast(Intent().setAction("TO_RELOGIN_ACTION"))
                        } else if (json.getInt("resultCode") == -1) {
                            ToastUtil.showToastText(this@ShareDeviceActivity, json.getString("msg"), Toast.LENGTH_LONG)
                        } else if (json.getInt("resultCode") == 10024) {
                            ToastUtil.show(this@ShareDeviceActivity, 2131820862, Toast.LENGTH_LONG)
                        } else {
                            ToastUtil.show(this@ShareDeviceActivity, 2131821163, Toast.LENGTH_LONG)
                        }

                    } else {
                        ToastUtil.show(this@ShareDeviceActivity, 2131821163, Toast.LENGTH_LONG)
                    }
                }
            }
        })
    }

    /**
     * @param isCancel 是否是取消分享 true 取消分享 false 转移设备
     */
    private fun showShareConfirmDialog(isCancel: Boolean, email: String) {
        val builder = AlertDialog.Builder(this)
        // One dialog serves both actions: isCancel picks the title text and which request the
        // positive button sends.
        val alertDialog = builder.create()

        alertDialog.setTitle(if (isCancel) resources.getString(2131820782) + ":" + email else resources.getString(2131821270) + ":" + email)
        // The loading dialog is shown here and dismissed by the callback of the request that
        // follows.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(2131820544)) { dialog, which ->

            LoadingDialog2.showWithMessage(this@ShareDeviceActivity,
                    2131821015)

            if (isCancel) {
                cancelShare(email)
            } else {
                transferDevice(email)
            }
        }
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131820705)) { dialog, which ->

            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Hands the device over to the account at email. Success broadcasts
     * REFRESH_DEVICE_LIST_EXIT_ACTION and shows a toast, and the share list on this screen is left
     * unchanged. The caller must show LoadingDialog2 first, because this callback dismisses it.
     */
    private fun transferDevice(email: String) {

        ApiClient.getInstance().transferDevice(this, mDevice.sn, email, object : ValueListener {
            override fun onValue(resultCode: Int, value: Any?) {
                runOnUiThread {
                    LoadingDialog2.dismiss()
                    if (resultCode == 0) {
                        sendBroadcast(Intent(DoorbellApplication.REFRESH_DEVICE_LIST_EXIT_ACTION))
                        ToastUtil.show(this@ShareDeviceActivity, 2131821269, Toast.LENGTH_LONG)
                    } else {
                        ToastUtil.show(this@ShareDeviceActivity, 2131821163, Toast.LENGTH_LONG)
                    }
                }
            }
        })
    }

    /**
     * Sets isCheck on every row. In the row-tap handler a checked row means revoke, so after this
     * call every tap asks to revoke. TransferAnimationListener calls it when the panel animation
     * ends.
     */
    fun setAllChecked(isChecked: Boolean) {
        val `iterator` = mEmailList.iterator()
        while (`iterator`.hasNext()) {
            `iterator`.next().isCheck = isChecked
        }
        mShareEmailListAdapter.notifyDataSetChanged()
    }

    override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(2131493000)

        // The !! makes the screen fail at start when DEVICE_EXTRA is absent, so every later use of
        // mDevice can assume it is set.
        mDevice = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!

        val options = RequestOptions()
        // The same default image covers both a null productImg (fallback) and a failed load
        // (error).
        options.fallback(DoorbellApplication.getDefaultDeviceImage(mDevice.oem, false))
        options.error(DoorbellApplication.getDefaultDeviceImage(mDevice.oem, false))

        Glide
                .with(this)
                .load(mDevice.productImg)
                .apply(options)
                .into(findViewById<ImageView>(R.id.main_device_img))


        findViewById<TextView>(R.id.activity_title).setText(getString(2131821265))
        findViewById<Button>(R.id.btn_right).setVisibility(View.INVISIBLE)


        // A tap on a checked row asks to revoke that one share, so selectedEmails is reset to just
        // that row first. A tap on an unchecked row asks to transfer the device to that address
        // instead.
        mShareEmailListAdapter = ShareEmailListAdapter(this, mEmailList) { position ->

            if (mEmailList[position].isCheck) {
                selectedEmails.clear()
                selectedEmails.add(mEmailList[position])
                showShareConfirmDialog(true, mEmailList[position].email)
            } else {
                showShareConfirmDialog(false, mEmailList[position].email)
            }
        }

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.share_list).setLayoutManager(layoutManager)

        findViewById<RecyclerView>(R.id.share_list).setAdapter(mShareEmailListAdapter)
        findViewById<RecyclerView>(R.id.share_list).addItemDecoration(SpacingItemDecoration(ScreenUtils.dp2px(this, 8.0f)))

        val loginEmail = PrefsUtil.getString(this, "login_username", "")
        if (!TextUtils.isEmpty(loginEmail)) {
            findViewById<TextView>(R.id.share_device_owner_name).setText(loginEmail)
        }

        // Revokes every checked row in one request, reading the flags from the adapter's emails.
        // With nothing checked, no dialog is shown and no request is sent.
        findViewById<ImageButton>(R.id.btn_delete).setOnClickListener {
            val allShares = mShareEmailListAdapter.emails
            selectedEmails.clear()

            if (allShares != null && allShares.size > 0) {
                for (share in allShares!!) {
                    if (share.isCheck) {
                        selectedEmails.add(share)
                    }
                }
            }

            if (selectedEmails.size > 0) {

                val len = selectedEmails.size
                var emails = ""
                for (i in 0 until len) {
                    // Joins the addresses with commas and no trailing comma: rows "first" and
                    // "second" become "first,second".
                    emails += if (i != selectedEmails.size - 1) selectedEmails[i].email + "," else selectedEmails[i].email
                }

                LoadingDialog2.showWithMessage(this@ShareDeviceActivity, 2131821015)

                cancelShare(emails)
            }
        }

        findViewById<Button>(R.id.share_qrcode_btn).setOnClickListener {
            requestQrCode(mDevice.sn)
        }

        findViewById<Button>(R.id.share_email_btn).setOnClickListener {
            val intent = Intent(this@ShareDeviceActivity, ShareDeviceByEmail::class.java)
            intent.putExtra("DEVICE_EXTRA", mDevice)
            startActivity(intent)
        }

        findViewById<View>(R.id.btn_left).setOnClickListener { finish() }



        // Kept in a field so each animation frame edits the same params object. Assigning it back
        // to the view makes the new height take effect.
        layoutP = (findViewById<View>(R.id.top_views)).layoutParams as RelativeLayout.LayoutParams
        findViewById<Button>(R.id.btn_right).setOnClickListener {
            // Grows top_views from height 0 to dp2px(220) over 200 ms. Its listener hides
            // transfer_views and checks every row when the animation ends.
            val animator = ValueAnimator.ofInt(0, ScreenUtils.dp2px(this, 220.0f))
            animator.addUpdateListener { valueAnimator ->

                val value = valueAnimator.animatedValue as Int
                layoutP.height = value
                (findViewById<View>(R.id.top_views)).layoutParams = layoutP
            }
            animator.addListener(TransferAnimationListener(this))
            animator.duration = 200
            animator.start()
            // The button is removed once pressed, so it cannot start the animation again.
            findViewById<Button>(R.id.btn_right).setVisibility(View.GONE)
        }

        findViewById<ImageButton>(R.id.device_manage_transfer_views).setOnClickListener {
            val intent = Intent(this@ShareDeviceActivity, TransferDeviceActivity::class.java)
            intent.putExtra("DEVICE_EXTRA", mDevice)
            // Passes the rows as loaded by the last onResume refresh.
            intent.putExtra("EXTRA_SHARE_EMAIL_LIST", mEmailList)
            startActivity(intent)
        }

        findViewById<Button>(R.id.transfer).setOnClickListener {
            // The checks run in order: empty input, then email format, then a case-insensitive
            // comparison with the owner's own login. For example, "Owner@Home" is refused when the
            // stored login is "owner@home". Only input that passes all three shows the loading
            // dialog and sends the transfer.
            val email = findViewById<EditText>(R.id.transfer_et).text.toString().trim()
            if (!TextUtils.isEmpty(email)) {
                if (WifiUtils.isValidEmail(email)) {
                    val loginEmail = PrefsUtil.getString(this@ShareDeviceActivity, "login_username", "")
                    if (TextUtils.isEmpty(loginEmail) || !email.equals(loginEmail!!, ignoreCase = true)) {
                        LoadingDialog2.showWithMessage(this@ShareDeviceActivity, 2131821015)
                        transferDevice(email)
                    } else {
                        ToastUtil.show(this@ShareDeviceActivity, 2131821266, Toast.LENGTH_LONG)
                    }
                } else {
                    ToastUtil.show(this@ShareDeviceActivity, 2131820587, Toast.LENGTH_LONG)
                }
            } else {
                ToastUtil.show(this@ShareDeviceActivity, 2131820588, Toast.LENGTH_LONG)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one after onCreate. A failed request or a
        // reply that is not a JSONArray leaves the rows as they were, because the cast fails
        // before the list is cleared.
        ApiClient.getInstance().getShareList(mDevice.sn, this, object : ValueListener {
            override fun onValue(resultCode: Int, value: Any?) {
                runOnUiThread {
                    LoadingDialog2.dismiss()

                    if (resultCode == 0 && value != null) {
                        try {
                            val jArray = value as JSONArray
                            // The reply replaces the current rows, and an empty reply empties
                            // the list.
                            mEmailList.clear()
                            mShareEmailListAdapter.notifyDataSetChanged()
                            if (jArray.length() > 0) {
                                mEmailList.clear()
                                var i = 0
                                val len = jArray.length()
                                while (i < len) {
                                    val json = jArray.getJSONObject(i)
                                    val share = ShareEmail()
                                    share.email = json.getString("email")
                                    share.time = json.getString("day")
                                    // Every loaded row starts checked, so a plain tap on a row
                                    // asks to revoke that share.
                                    share.isCheck = true
                                    mEmailList.add(share)
                                    i++
                                }

                                mShareEmailListAdapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                        }

                    }
                }
            }
        })
    }
}
