/*
 * Opens a web page from the "jump_url" intent extra in a WebView, shows that address as a one-line
 * title, and sends app and device details as request headers with that first load. Links followed
 * afterwards stay inside the same WebView through InlineUrlClient, which reloads them with plain
 * loadUrl calls that pass no header map. The system back action steps back through page history
 * before closing, while the on-screen button closes at once. Font scale is held at 1.0 by
 * attachBaseContext above N and by getResources on N and below.
 */
package com.dravivia.doorbell.activity

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import app.base.WifiUtils
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.widget.ToastUtil

class CustomerServiceADDetailActivity : Activity() {

    /**
     * Filled once in onCreate and read both for the title text and for the first load.
     */
    private var jumpUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(2131492911)

        jumpUrl = (intent.getStringExtra("jump_url") as String?).toString()
        findViewById<TextView>(R.id.activity_title).setSingleLine(true)
        findViewById<TextView>(R.id.activity_title).text = jumpUrl

        val settings = findViewById<WebView>(R.id.web_view).settings
        settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, hence the version check;
            // compatibility mode lets a secure page load some insecure content.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.builtInZoomControls = true

        findViewById<WebView>(R.id.web_view).webViewClient = InlineUrlClient()
        // App and device details sent as request headers
        val headerMap = hashMapOf<String, String>()
        headerMap["AppName"] = DoorbellApplication.appName
        headerMap["AppLang"] = WifiUtils.getLanguageCode()
        headerMap["AppVersion"] = DoorbellApplication.appVersion
        headerMap["OS"] = "2"
        // SystemVersion joins five parts with underscores, in this order: brand, model, OS
        // version, SDK version and the application's suffix.
        headerMap["SystemVersion"] = ToastUtil.getDeviceBrand() + "_" + ToastUtil.getDeviceModel() + "_" + ToastUtil.getOsVersion() + "_" + ToastUtil.getSdkVersion() + "_" + DoorbellApplication.mSystemVersionSuffix
        findViewById<WebView>(R.id.web_view).loadUrl(jumpUrl, headerMap)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { view -> onCloseClick(view) }
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    /**
     * Unlike the title-bar button, the back action checks WebView history first and falls through
     * to the default finish only when no history is left.
     */
    override fun onBackPressed() {
        if(findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else
            super@CustomerServiceADDetailActivity.onBackPressed()
    }

    // Opens every link inside this WebView
    class InlineUrlClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view != null && url != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    // Ignore the system font scale
    override fun attachBaseContext(newBase: Context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val configuration = newBase.resources.configuration
            configuration.fontScale = 1.0f
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun getResources(): Resources? {
        val resources = super.getResources()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val configuration = resources.configuration
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

}
