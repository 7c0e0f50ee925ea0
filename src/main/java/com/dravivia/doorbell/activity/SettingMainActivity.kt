/*
 * Backs the settings menu: back, account, password change and logout, each wired in onCreate to a
 * private handler. Logout runs in this order: confirmation dialog,
 * DoorbellApplication.isLoggingOut set, LoadingDialog2 shown, current device cleared in
 * DeviceCommander, then ApiClient.logout with a LogoutCallback. The callback clears the stored
 * session_id and MASTER, dismisses the loading dialog and calls finishAllExcept with the instance
 * that getActivity returns.
 */
package com.dravivia.doorbell.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import api.ApiClient
import api.ValueListener
import app.base.ActivityStack
import app.base.BaseActivity
import app.base.PrefsUtil
import app.databinding.ActivitySettingMainBinding
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.widget.LoadingDialog2
import command.DeviceCommander

class SettingMainActivity : BaseActivity() {
    private var binding: ActivitySettingMainBinding? = null
    /**
     * Set to this in onCreate and null before it. LogoutCallback reads it through getActivity to
     * choose the argument for finishAllExcept.
     */
    private var activity: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_main)
        this.setContentView(binding?.root)

        activity = this

        binding?.apply {
            back.setOnClickListener { onBackClick(this@SettingMainActivity, it) }
            accountLogout.setOnClickListener { onAccountClick(this@SettingMainActivity, it) }
            logout.setOnClickListener { showLogoutDialog(this@SettingMainActivity) }
            modifyPassword.setOnClickListener { onModifyPasswordClick(this@SettingMainActivity, it) }
        }
    }

    private fun onBackClick(activity: SettingMainActivity, view: View) {
        activity.finish()
    }

    private fun onAccountClick(activity: SettingMainActivity, view: View) {
        val intent = Intent(activity, UserAccountLogoutActivity::class.java)
        activity.startActivity(intent)
    }

    private fun showLogoutDialog(activity: SettingMainActivity) {
        // A new dialog is built on every logout tap. Both buttons dismiss it, and only the
        // positive one goes on to log out.
        val logoutDialog = AlertDialog.Builder(activity).create()
        logoutDialog.setTitle(R.string.string_quit)

        logoutDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.string_logout_sure)) { dialog, which ->
            onLogoutConfirm(logoutDialog, activity, dialog, which)
        }
        logoutDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel)) { dialog, which ->
            onLogoutCancel(logoutDialog, dialog, which)
        }
        logoutDialog.show()
    }

    /**
     * isLoggingOut is set before anything else, and the current device is cleared before the
     * server call starts.
     */
    private fun onLogoutConfirm(dialog: AlertDialog, activity: SettingMainActivity, di: DialogInterface, i: Int) {
        DoorbellApplication.isLoggingOut = true
        dialog.dismiss()
        LoadingDialog2.showWithMessage(activity, R.string.string_logouting)
        DeviceCommander.setCurrentDevice(null)
        ApiClient.getInstance().logout(activity, LogoutCallback(activity))
    }

    private fun onLogoutCancel(dialog: AlertDialog, di: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    private fun onModifyPasswordClick(activity: SettingMainActivity, view: View) {
        // PrefsUtil falls back to an empty string, which the blank check below treats like a
        // missing name.
        val username: String? = PrefsUtil.getString(activity, "login_username", "")
        val intent = Intent(activity, ModifyPassword::class.java)
        // Only a non-blank stored name is passed, so a missing, empty or all-space login_username
        // leaves ModifyPassword with no "username" extra.
        if (username != null && !username.isBlank()) {
            intent.putExtra("username", username)
        }
        activity.startActivity(intent)
    }

    fun getActivity(): Activity? {
        return activity
    }

    /**
     * Holds the settings activity so that, once the server answers, the cleanup can run on its UI
     * thread and reach its context.
     */
    private class LogoutCallback(activity: SettingMainActivity) : ValueListener {
        private var activity: SettingMainActivity = activity

        /**
         * Neither the code nor the object is read, so the same local cleanup runs for any result
         * passed in.
         */
        override fun onValue(i: Int, obj: Any?) {
            // The work is posted to the UI thread because it dismisses a dialog and finishes
            // activities.
            activity!!.runOnUiThread {
                // Writes go through the application context and reset session_id to empty and
                // MASTER to 0.
                PrefsUtil.putString(activity!!.applicationContext, "session_id", "")
                PrefsUtil.putInt(activity!!.applicationContext, "MASTER", 0)

                LoadingDialog2.dismiss()
                // Runs last, after the stored session is cleared and the loading dialog is gone.
                ActivityStack.getInstance().finishAllExcept(activity.getActivity())
            }
        }
    }
}
