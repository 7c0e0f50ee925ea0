/*
 * Each test builds one web screen from an explicit intent whose extras a lambda fills in, then
 * reads its WebView through the Robolectric shadow. The shadow records the address and extra
 * headers passed to loadUrl and loads nothing. No server runs here. Expected addresses are
 * AppPaths constants or literal query strings built from the session_id the test stores in prefs.
 */
package com.dravivia.doorbell

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import org.robolectric.RuntimeEnvironment
import app.base.AppPaths
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.BrowserActivity
import com.dravivia.doorbell.activity.CustomerOnlineActivity
import com.dravivia.doorbell.activity.CustomerServiceADDetailActivity
import com.dravivia.doorbell.activity.NotifyBrowserActivity
import com.dravivia.doorbell.activity.SupportVideoActivity
import com.dravivia.doorbell.activity.TestH5Activity
import com.dravivia.doorbell.activity.UserAgreementActivity
import com.dravivia.doorbell.bean.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each web screen opens its own address, with the headers and query it is meant to send. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * Builds an explicit intent for the type, lets fill add the extras, and runs the full
     * lifecycle through setup.
     */
    private fun <T : Activity> open(type: Class<T>, fill: Intent.() -> Unit = {}): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).apply(fill)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Returns the shadow of the WebView with that id, whose lastLoadedUrl and
     * lastAdditionalHttpHeaders record the most recent loadUrl call.
     */
    private fun Activity.page(id: Int) = shadowOf(findViewById<WebView>(id))

    @Test
    fun agreementPagesFollowTheCallersPageType() {
        // StartActivity and RegisterOrLogin pass 0 for the user agreement, 1 for the privacy policy.
        val agreement = open(UserAgreementActivity::class.java) { putExtra(DoorbellApplication.EXTRA_PAGE_TYPE, 0) }
        assertEquals(AppPaths.USER_AGREEMENT_URL, agreement.page(R.id.web_view).lastLoadedUrl)
        assertEquals("User Agreement", agreement.findViewById<TextView>(R.id.activity_title).text.toString())
        // These are the extra headers passed along with that loadUrl call. The test expects the
        // literal values below.
        val headers = agreement.page(R.id.web_view).lastAdditionalHttpHeaders
        assertEquals("Doorbell", headers["AppName"])
        assertEquals("1.0.0", headers["AppVersion"])
        assertEquals("2", headers["OS"])

        // This uses a different extra key from the user agreement above, and the test expects
        // value 1 under EXTRA_AGREEMENT_TYPE to select the privacy page and its title.
        val privacy = open(UserAgreementActivity::class.java) { putExtra(DoorbellApplication.EXTRA_AGREEMENT_TYPE, 1) }
        assertEquals(AppPaths.PRIVACY_POLICY_URL, privacy.page(R.id.web_view).lastLoadedUrl)
        assertEquals("Privacy Policy", privacy.findViewById<TextView>(R.id.activity_title).text.toString())

        // Without the extra the screen takes page type 0.
        assertEquals(AppPaths.USER_AGREEMENT_URL, open(UserAgreementActivity::class.java).page(R.id.web_view).lastLoadedUrl)
        // The privacy address the test expects points at the local loopback host.
        assertTrue(AppPaths.PRIVACY_POLICY_URL.startsWith("http://127.0.0.1:"))
    }

    @Test
    fun browserOpensItsUrlExtra() {
        val browser = open(BrowserActivity::class.java) { putExtra("url", "http://127.0.0.1/help") }
        assertEquals("http://127.0.0.1/help", browser.page(R.id.webView).lastLoadedUrl)
        // Without a "url" extra the browser loads the empty string.
        assertEquals("", open(BrowserActivity::class.java).page(R.id.webView).lastLoadedUrl)
    }

    @Test
    fun supportVideoPlaysItsFileAndClearsItsFlagWhenClosed() {
        DoorbellApplication.supportVideoPath = "/sdcard/support.mp4"
        // These statics are set before the screen is built, because it reads the path during
        // setup.
        DoorbellApplication.supportVideoShowing = true
        val controller = Robolectric.buildActivity(SupportVideoActivity::class.java).setup()
        val video = shadowOf(controller.get().findViewById<VideoView>(R.id.video_view))
        assertEquals("/sdcard/support.mp4", video.videoPath)
        controller.destroy()
        // Destroying the screen must reset supportVideoShowing to false.
        assertFalse(DoorbellApplication.supportVideoShowing)
    }

    @Test
    fun h5TestPageCarriesTheSessionTokenAndLanguage() {
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "session_id", "s-42")
        val url = open(TestH5Activity::class.java).page(R.id.test_web).lastLoadedUrl
        // The expected query comes straight after h5TestUrl with nothing in between, in the order
        // token, lang, version, app_name. Here token is the stored session_id.
        assertEquals(AppPaths.h5TestUrl + "token=s-42&lang=en&version=1.0.0&app_name=Doorbell", url)
    }

    @Test
    fun supportPagesOpenTheirUrls() {
        val online = open(CustomerOnlineActivity::class.java) { putExtra(DoorbellApplication.EXTRA_URL, "http://127.0.0.1/chat") }
        assertEquals("http://127.0.0.1/chat", online.page(R.id.web_view).lastLoadedUrl)
        // The title shows the URL itself.
        assertEquals("http://127.0.0.1/chat", online.findViewById<TextView>(R.id.activity_title).text.toString())

        val detail = open(CustomerServiceADDetailActivity::class.java) { putExtra("jump_url", "http://127.0.0.1/ad") }
        assertEquals("http://127.0.0.1/ad", detail.page(R.id.web_view).lastLoadedUrl)
        assertEquals("en", detail.page(R.id.web_view).lastAdditionalHttpHeaders["AppLang"])
        // Without jump_url the screen loads the text "null".
        assertEquals("null", open(CustomerServiceADDetailActivity::class.java).page(R.id.web_view).lastLoadedUrl)
    }

    @Test
    fun notifyBrowserOpensTheDeviceAuthPageOrTheStorePage() {
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "session_id", "s-7")
        val device = Device().apply { sn = "SN1"; name = "Door" }
        val auth = open(NotifyBrowserActivity::class.java) {
            putExtra("DEVICE_EXTRA", device); putExtra("APPDEVICEAUTH", true)
        }
        // The expected auth query order is token, device_sn, lang, version, app_name, device_name,
        // and with APPDEVICEAUTH set the header bar is hidden.
        assertEquals(AppPaths.DEVICE_AUTH_URL + "token=s-7&device_sn=SN1&lang=en&version=1.0.0&app_name=Doorbell&device_name=Door",
            auth.page(R.id.webView).lastLoadedUrl)
        assertEquals(View.GONE, auth.findViewById<View>(R.id.headRelativeLayout).visibility)

        // Without APPDEVICEAUTH the store page loads with the stored token and the header bar
        // shown.
        val store = open(NotifyBrowserActivity::class.java) { putExtra("DEVICE_EXTRA", device) }
        assertTrue(store.page(R.id.webView).lastLoadedUrl.startsWith("https://www.store.example/h5-flow/?token=s-7"))
        assertEquals(View.VISIBLE, store.findViewById<View>(R.id.headRelativeLayout).visibility)
    }
}
