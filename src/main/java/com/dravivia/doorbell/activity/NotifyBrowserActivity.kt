/*
 * Opens a WebView page whose URL is built from the DEVICE_EXTRA device, the stored session_id, the
 * language code and app details. Two intent flags choose among three URL forms. onCreate binds the
 * layout and then calls loadPage, which builds and loads the URL and registers this activity with
 * ActivityStack.
 */
package com.dravivia.doorbell.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.base.ActivityStack
import app.base.AppPaths
import app.base.BaseActivity
import app.base.Logger
import app.base.PrefsUtil
import app.base.WifiUtils
import app.databinding.WebPageBinding
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device

class NotifyBrowserActivity : BaseActivity() {
    private lateinit var binding: WebPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notify_browser)
        setupListeners()
        loadPage()
    }

    private fun setupListeners() {
    }

    private fun loadPage() {
        // May be null. device?.sn then yields null, and string concatenation writes the text
        // "null" into the query.
        val device = intent.getParcelableExtra<Device?>("DEVICE_EXTRA")

        val isAppDeviceAuth = intent.getBooleanExtra("APPDEVICEAUTH", false)
        val isNotifyWebView = intent.getBooleanExtra("NotifyWebView", false)
        // Used only in the NotifyWebView branch, where it becomes the path right after
        // H5_BASE_URL.
        val notifyWebUrl = intent.getStringExtra("NotifyWebViewUrl")
        val sessionId = PrefsUtil.getString(this, "session_id", "")
        // This is the URL used when neither flag is set, and the header stays visible. Only the
        // device name goes through Uri.encode. The token, serial and language are concatenated as
        // they are.
        var url: String = "https://www.store.example/h5-flow/?token=" + sessionId + "&lang=" + WifiUtils.getLanguageCode() + "&device_sn=" + device?.sn + "&app_name=" + DoorbellApplication.appName + "&device_name=" + Uri.encode(device?.name)
        // Registers in ActivityStack, the same registry on which the logout flow calls
        // finishAllExcept.
        ActivityStack.getInstance().addActivity(this)
        // APPDEVICEAUTH is checked first, so it wins when both flags are true. Either branch hides
        // headRelativeLayout and replaces the default URL.
        if (isAppDeviceAuth) {
            binding.headRelativeLayout.visibility = View.GONE
            // Unlike the default URL, both branches add the app version.
            url = AppPaths.DEVICE_AUTH_URL + "token=" + sessionId + "&device_sn=" + device?.sn + "&lang=" + WifiUtils.getLanguageCode() + "&version=" + DoorbellApplication.appVersion + "&app_name=" + DoorbellApplication.appName + "&device_name=" + Uri.encode(device?.name);
        } else if (isNotifyWebView) {
            binding.headRelativeLayout.visibility = View.GONE
            // For example, notifyWebUrl "a/b" gives H5_BASE_URL + "a/b?token=..."; a null
            // notifyWebUrl is concatenated as the text "null".
            url = AppPaths.H5_BASE_URL + notifyWebUrl + "?token=" + sessionId + "&device_sn=" + device?.sn + "&lang=" + WifiUtils.getLanguageCode() + "&version=" + DoorbellApplication.appVersion + "&app_name=" + DoorbellApplication.appName + "&device_name=" + Uri.encode(device?.name);
        }
        binding.webview.loadUrl(url)
        // The session token and the rest of the query are left out of the log
        Logger.log("nice", "url :${url.substringBefore("token=")}")
    }
}
