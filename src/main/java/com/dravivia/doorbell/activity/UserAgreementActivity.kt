/*
 * Shows either the user agreement or the privacy policy in a WebView, with the font scale pinned
 * to 1 so the system font-size setting does not resize the text. On API levels above N the pin is
 * applied once through a configuration context in attachBaseContext. On N and lower it is
 * reapplied in getResources every time resources are requested. onCreate picks the page from an
 * intent extra and sends identifying request headers with the load.
 */
package com.dravivia.doorbell.activity

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import app.base.AppPaths
import app.base.WifiUtils
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : Activity() {
    private var mAgreementType = 0
    // Builds the base context from a configuration with fontScale forced to 1.0. Every later
    // resource lookup in this activity inherits that scale.
    override fun attachBaseContext(newBase: Context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val configuration = newBase.resources.configuration
            configuration.fontScale = 1.0f
            val context = newBase.createConfigurationContext(configuration)
            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(newBase)
        }
    }

    // Covers N and lower, where attachBaseContext does not take the configuration-context path.
    // Each call resets fontScale to 1 and pushes it with updateConfiguration before returning the
    // resources.
    override fun getResources(): Resources? {
        val resources = super.getResources()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val config = resources.configuration
            config.fontScale = 1f
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_user_agreement)
        // A missing extra falls back to 0, the user agreement; 1 loads the privacy policy.
        mAgreementType = intent.getIntExtra(DoorbellApplication.EXTRA_AGREEMENT_TYPE, 0)

        // These headers are sent with the page request: the app name string, the current language
        // code, the app version and an OS field.
        val header: MutableMap<String, String> = HashMap()
        header["AppName"] = resources!!.getString(R.string.app_name)
        header["AppLang"] = WifiUtils.getLanguageCode()
        header["AppVersion"] = DoorbellApplication.appVersion
        header["OS"] = "2"
        // Only type 1 loads the privacy policy; any other value falls through to the user
        // agreement.
        if (mAgreementType == 1) {
            activity_title.text = resources?.getText(R.string.privacy_policy)
            web_view.loadUrl(AppPaths.PRIVACY_POLICY_URL, header)
        } else {
            activity_title.text = resources?.getText(R.string.user_agreement)
            web_view.loadUrl(AppPaths.USER_AGREEMENT_URL, header)
        }

        btn_left.setOnClickListener { view: View -> onBackClick(view) }
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
