package com.dravivia.doorbell.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import api.ApiClient
import api.ValueListener
import app.base.ActivityStack
import app.base.BaseActivity
import com.dravivia.aiwit.R
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import command.DeviceCommander
import org.json.JSONObject

/**
 * Deletes the user's account (opened from the settings and the "Me" page): the user gives a reason and confirms;
 * once the server has deleted the account, the session is forgotten and the app starts again at its launcher.
 */
class UserAccountLogoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_user_account_logout)
        findViewById<TextView>(R.id.activity_title).setText(R.string.account_logout)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_delete_account).setOnClickListener { confirm() }
    }

    /** A reason is required; then the user confirms once more, since the account can't be had back. */
    private fun confirm() {
        val reason = findViewById<EditText>(R.id.et_reason).text.toString().trim()
        if (reason.isEmpty()) {
            ToastUtil.show(this, R.string.account_logout_reason_missing, Toast.LENGTH_LONG)
            return
        }
        val dialog = AlertDialog.Builder(this).create()
        dialog.setMessage(getString(R.string.account_logout_confirm))
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.account_logout)) { _, _ -> deleteAccount(reason) }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel)) { d, _ -> d.dismiss() }
        dialog.show()
    }

    private fun deleteAccount(reason: String) {
        LoadingDialog2.showWithMessage(this, R.string.loading)
        ApiClient.getInstance().deleteAccount(this, reason, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                LoadingDialog2.dismiss()
                val resultCode = if (code == 0) (value as JSONObject).optInt("resultCode", -1) else -1
                if (resultCode == 0) {
                    DeviceCommander.setCurrentDevice(null)
                    ActivityStack.getInstance().logout(this@UserAccountLogoutActivity)
                } else {
                    ToastUtil.show(this@UserAccountLogoutActivity,
                        if (resultCode == 10006) R.string.token_invalid else R.string.account_logout_failed, Toast.LENGTH_LONG)
                }
            }
        })
    }
}
