/*
 * Robolectric tests of the first launch. Each test gets its own CloudServer, started on a free
 * port and set into ServerConfig before any screen is built. The tests check that the manifest's
 * launcher is the splash, which opens StartActivity. They check that the terms dialog, once
 * accepted, is stored in prefs and not shown again, that skipping the ad splash leads to exactly
 * one StartActivity, and which pages the dialog's two links open.
 */
package com.dravivia.doorbell

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.base.AppPaths
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.RegisterOrLogin
import com.dravivia.doorbell.activity.SplashAsdActivity
import com.dravivia.doorbell.activity.StartActivity
import com.dravivia.doorbell.activity.UserAgreementActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.CloudServer
import java.time.Duration

/** The first launch: splash, welcome screen and its terms dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {
    private lateinit var server: CloudServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; port() reads back the one chosen.
        server = CloudServer().start(0)
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = server.port()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * With the default null intent, the screen opens as a later launch would, not from the
     * splash's intent.
     */
    private fun openStart(intent: Intent? = null) = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()

    /**
     * Draining the looper after the click lets the work the click posted run before the test
     * checks it, such as showing the dialog or starting a screen.
     */
    private fun StartActivity.tap(id: Int) {
        findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * This does not drain the looper, so the checks that follow rely on the click taking effect at
     * once.
     */
    private fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()

    @Test
    fun firstLaunchReachesStartAndThePrivacyDialogIsAcceptedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashAsdActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashAsdActivity::class.java, launch).setup().get()
        // No session: after the splash's delay it opens the welcome screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // nextStartedActivity removes the intent it returns, so each started screen is read only
        // once.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(StartActivity::class.java.name, next.component!!.className)

        val start = openStart(next)
        assertEquals(DoorbellApplication.appVersion, start.findViewById<TextView>(R.id.version).text.toString())
        start.tap(R.id.go_login)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialogTap(R.id.message_positive)
        assertFalse(dialog.isShowing)
        val login = shadowOf(start).nextStartedActivity
        assertEquals(RegisterOrLogin::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("is_login", false))
        // Accepting the dialog stores SHOW_PRIVACY as true, and the later launch below reads that
        // value.
        assertTrue(PrefsUtil.getBoolean(app, "SHOW_PRIVACY", false))

        // Accepted once: on the next launch a tap goes straight on.
        val again = openStart()
        again.tap(R.id.go_register)
        // The latest dialog is still the first one, which shows that the second launch opened no
        // new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        assertTrue(shadowOf(again).nextStartedActivity.getBooleanExtra("login_or_register", false))
    }

    @Test
    fun skipOnTheAdSplashOpensTheNextScreenOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Ads on in the app config, which the splash reads as its previous launch fetched it.
        server.appConfig().getJSONObject("ad").put("display", 1)
        Robolectric.buildActivity(SplashAsdActivity::class.java).setup()
        // Waits until the first splash has fetched the config and written it to prefs with display
        // 1. The second splash then reads ads as on.
        StandIn.until { PrefsUtil.getString(app, "app_config", "").contains("\"display\":1") }
        // Lets the first splash's delayed navigation run. The clear on the next line then discards
        // it, so only the second splash's starts are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(app).clearNextStartedActivities()

        val splash = Robolectric.buildActivity(SplashAsdActivity::class.java).setup().get()
        splash.findViewById<View>(R.id.skipButton).performClick()
        // Then the ad's load reports no fill, and its countdown would have run out.
        StandIn.until { ShadowLog.getLogsForTag("JJJJJJ5").any { it.msg == "onAdLoading." } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Exactly one start, StartActivity, followed by none, so the skip, the no-fill and the
        // countdown together open the next screen only once.
        assertEquals(StartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theDialogsLinksOpenTheAgreementAndThePrivacyPolicy() {
        val start = openStart()
        start.tap(R.id.go_register)
        dialogTap(R.id.message_agreement)
        val agreement = shadowOf(start).nextStartedActivity
        dialogTap(R.id.message_privacy)
        // Each link tap starts a screen, and nextStartedActivity hands the intents back in the
        // order the taps made them.
        val privacy = shadowOf(start).nextStartedActivity
        // The dialog stays open for the user to accept.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Checks that the intent targets the agreement screen, builds that screen from it, and
        // returns the address its WebView last loaded.
        fun pageOf(intent: Intent): String? {
            assertEquals(UserAgreementActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(UserAgreementActivity::class.java, intent).setup().get()
            return shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        }
        assertEquals(AppPaths.USER_AGREEMENT_URL, pageOf(agreement))
        assertEquals(AppPaths.PRIVACY_POLICY_URL, pageOf(privacy))
    }
}
