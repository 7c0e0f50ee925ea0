/*
 * Shows a web page whose address arrives in the "url" intent extra, inside a data-bound layout
 * with a WebView, a progress bar, an error panel with a retry button and a back button. onCreate
 * inflates the binding first and then configures the WebView, because every listener reaches its
 * views through that binding. Two clients drive the progress bar: the chrome client hides it at
 * 100 percent, and the page client shows it when a page starts and hides it when the page
 * finishes. A failed main-frame load reveals the error panel, and retry hides it again and reloads
 * the current page.
 */
package com.dravivia.doorbell.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import com.dravivia.aiwit.R
import app.databinding.ActivityBrowserBinding

class BrowserActivity : BaseActivity() {

    /**
     * Set in onCreate before setupWebView runs; because it is lateinit, reading it earlier throws.
     */
    private lateinit var binding: ActivityBrowserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = -0x1

        binding = DataBindingUtil.setContentView(this, R.layout.activity_browser)
        initPlaceholder()
        setupWebView()
    }

    private fun setupWebView() {
        // A missing extra becomes an empty string, so loadUrl always receives a non-null argument.
        val url = intent.getStringExtra("url") ?: ""
        binding.webView.let {
            it.settings.javaScriptEnabled = true
            it.settings.useWideViewPort = true
            it.settings.loadWithOverviewMode = true
            it.settings.setSupportZoom(false)
            it.settings.builtInZoomControls = false
            it.settings.displayZoomControls = false
            it.settings.cacheMode = WebSettings.LOAD_DEFAULT
            it.settings.domStorageEnabled = true
            it.settings.databaseEnabled = true
            it.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            it.settings.blockNetworkImage = false
            it.settings.loadsImagesAutomatically = true
            it.settings.javaScriptCanOpenWindowsAutomatically = true
            it.loadUrl(url)
            it.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Any value below 100 keeps the bar visible: for example, 40 shows it and 100
                    // hides it, whatever the page-finished callback last did.
                    binding.progressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                }
            }
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressBar.visibility = View.GONE
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    binding.progressBar.visibility = View.VISIBLE
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // This overload runs for any failed resource, not only the main page, so only
                    // a failed main frame shows the error view.
                    if (request?.isForMainFrame == true) {
                        binding.errorLayout.errorContent.visibility = View.VISIBLE
                    }
                }
            }
            // Retry: hide the error view and load the page again
            binding.errorLayout.retryButton.setOnClickListener {
                binding.errorLayout.errorContent.visibility = View.GONE
                binding.webView.reload()
            }
            // Closes the activity outright rather than stepping back through WebView history.
            binding.backButton.setOnClickListener {
                finish()
            }
        }
    }

    private fun initPlaceholder() {
    }

}
