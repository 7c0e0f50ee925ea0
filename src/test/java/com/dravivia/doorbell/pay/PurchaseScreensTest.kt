/*
 * Checks three purchase screens against the fixture's server. The online plans screen, opened
 * without Play, shows its notice instead of the plans. The cloud tab fragment lists the server's
 * three prices and fails a tap without buying. The H5 plan page, with Play switched on for that
 * test only, loads an address built from the session, device, chosen plan and language. A fresh
 * DeviceFixture is made in start and stopped in stop, and the buying flows end by asserting the
 * server's billing recorded nothing.
 */
package com.dravivia.doorbell.pay

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.PurchaseServiceFragment
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.bean.ExpandItemClick
import com.dravivia.doorbell.devices.DeviceFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The purchase screens against the stand-in server, where there is no Google Play. */
@RunWith(RobolectricTestRunner::class)
class PurchaseScreensTest {
    /**
     * lateinit because it is created in start, which runs before every test.
     */
    private lateinit var fixture: DeviceFixture

    @Before
    fun start() {
        // Each test gets a new fixture, since start runs anew before every test method.
        fixture = DeviceFixture()
    }

    @After
    fun stop() = fixture.stop()

    @Test
    fun withoutPlayThePlansScreenSaysSoAndNothingIsBought() {
        // As the two-camera history starts it.
        val screen = fixture.open(PurchaseOnlineActivity::class.java) {
            putExtra("DEVICE_EXTRA", fixture.device)
            putExtra("FROMACTIVITY", true)
            putExtra("GOOGLEADS", false)
        }

        // Without Play, this notice container is shown in place of the scroll view. Its first
        // child holds the notice text.
        val noPlay = screen.findViewById<ViewGroup>(R.id.no_google_play_service_views)
        assertEquals(View.VISIBLE, noPlay.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.scrollView).visibility)
        assertTrue((noPlay.getChildAt(0) as TextView).text.startsWith("Google Play is not available"))
        assertTrue(fixture.server.billing().reports().isEmpty())
        assertFalse(fixture.server.billing().paid(DeviceFixture.SN))
    }

    @Test
    fun theCloudTabListsTheServersPlansAndATapWithoutPlayBuysNothing() {
        // Hosted as DeviceSettingActivity hosts it: the device in the activity's intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java)
            .putExtra("DEVICE_EXTRA", fixture.device)
        val host = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PurchaseServiceFragment()).commitNow()

        val list = host.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
        // Waits for any row to arrive. The exact count is then checked through the list of prices.
        until { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // childCount counts only laid-out rows, and the 4000-pixel height lets all three be
        // created.
        val prices = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.sku_price).text.toString() }
        assertEquals(listOf("$2.99", "$14.99", "$24.99"), prices)

        list.getChildAt(0).findViewById<View>(R.id.root_view).performClick()
        // Runs pending main-looper work, so the failure toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unknown error", ShadowToast.getTextOfLatestToast())
        assertTrue(fixture.server.billing().reports().isEmpty())
        assertFalse(fixture.server.billing().paid(DeviceFixture.SN))
    }

    @Test
    fun thePlanPageAddressCarriesTheSessionDevicePlanAndLanguage() {
        // As a tap on the device list's cloud offer opens it; Play is only there for this test.
        DoorbellApplication.isGooglePlayAvailable = true
        // isGooglePlayAvailable is global on DoorbellApplication. finally resets it even if an
        // assertion fails, so later tests still run without Play.
        try {
            // The chosen plan is set on the device, and the assertions below expect it as
            // cloud_product_id=sub_halfyear_30 and cycle_days=30 in the address.
            fixture.device.setExpandItemClick(ExpandItemClick(1, ExpandItemClick.Data("sub_halfyear_30", 30)))
            val screen = fixture.open(PurchaseServiceH5Activity::class.java)

            // lastLoadedUrl is the address the WebView was last asked to load.
            val url = shadowOf(screen.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
            for (part in listOf("token=${fixture.session}", "device_sn=${DeviceFixture.SN}",
                    "cloud_product_id=sub_halfyear_30", "cycle_days=30", "lang=en")) {
                // The URL is passed as the assertion message, so a failure shows the whole
                // address.
                assertTrue(url, url.contains(part))
            }
        } finally {
            DoorbellApplication.isGooglePlayAvailable = false
        }
    }
}
