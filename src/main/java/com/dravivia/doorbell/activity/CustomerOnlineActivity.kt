/*
 * Keeps every followed link inside one WebView. onCreate registers the activity with
 * ActivityStack, configures the WebView, installs InlineUrlClient and then loads the page. The
 * hardware back key and the on-screen back button share one go-back-or-finish rule. Font scale is
 * pinned to 1.0 by attachBaseContext on releases above N and by getResources on N and below, so
 * exactly one of the two paths acts on any device.
 */
package com.dravivia.doorbell.activity

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import app.base.ActivityStack
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication

/**
 * Loads the URL passed under DoorbellApplication.EXTRA_URL, shows that URL as the title, and steps
 * back through page history before closing.
 */
class CustomerOnlineActivity : Activity() {

    private val context: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(2131492912)
        ActivityStack.getInstance().addActivity(this)

        val settings = findViewById<WebView>(R.id.web_view).settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        findViewById<WebView>(R.id.web_view).webViewClient = InlineUrlClient()
        // The !! makes the EXTRA_URL extra a precondition: starting this activity without it
        // throws a NullPointerException here.
        val url = intent.getStringExtra(DoorbellApplication.EXTRA_URL)!!
        findViewById<TextView>(R.id.activity_title).text = url
        findViewById<WebView>(R.id.web_view).loadUrl(url)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { view -> onBackClick(view) }
    }

    // Opens every link inside this WebView
    class InlineUrlClient : WebViewClient() {
        /**
         * Returning true tells the WebView not to handle the navigation itself, so the explicit
         * loadUrl is the only load, and a null view or URL is simply dropped. Only the String-URL
         * overload is overridden here.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view != null && url != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    /**
     * Only the back key is intercepted, and it is always consumed, either by going back one page
     * or by finishing; every other key falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
                return true
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onBackClick(v: View?) {
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else
            finish()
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

    /**
     * On N and below this rewrites the configuration on every call, so the fixed scale holds even
     * after the system changes it.
     */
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
