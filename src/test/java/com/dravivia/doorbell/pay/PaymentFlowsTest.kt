/*
 * Opens each purchase screen and fragment against the fixture's server while Google Play is
 * absent. It checks what each shows from the server's plans and that no tap buys anything. Screens
 * come from the fixture's open. Fragments are attached by host to a FragmentActivity whose intent
 * carries the fixture's device. After each flow nothingBought asserts the server's billing holds
 * no report and the device is unpaid, and the fixture is stopped after every test.
 */
package com.dravivia.doorbell.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.ExchangeCDKEY
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.pay.googlepay.ChooseServiceAndPaymentActivity
import com.dravivia.doorbell.pay.inapp.BillingInAppActivity
import com.dravivia.doorbell.pay.inapp.BillingInAppFrag
import com.dravivia.doorbell.pay.sub.BillingSubFrag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The in-app and subscription screens nothing in the app starts, opened by intent to their manifest activity (the
 * fragments in a plain host), against the stand-in server, whose billing answers unpaid, and no Google Play.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentFlowsTest {
    /**
     * A new fixture for each test, since JUnit creates a fresh instance per test method.
     */
    private val f = DeviceFixture()

    @After
    fun stop() = f.stop()

    /** Nothing was reported to the server as bought, and the device holds no plan. */
    private fun nothingBought() {
        // reports() lists what the app sent as bought, and paid(SN) tells whether the device holds
        // a plan.
        assertTrue(f.server.billing().reports().isEmpty())
        assertFalse(f.server.billing().paid(SN))
    }

    /**
     * Every screen here has an activity_title view, so one helper reads the heading.
     */
    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.activity_title).text.toString()

    /**
     * commitNow attaches the fragment synchronously, so its views can be looked up as soon as this
     * returns. Each call builds its own host activity.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java).putExtra("DEVICE_EXTRA", f.device)
        return Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get().apply {
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }

    @Test
    fun planScreenListsTheServersPlansAndATapWithoutPlayBuysNothing() {
        val screen = f.open(PurchaseServiceActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
        // The adapter is null until the screen sets one, which counts as zero, and the wait ends
        // when the server's three plans are in.
        until { (list.adapter?.itemCount ?: 0) == 3 }
        list.measure(0, 0)
        // The layout is made tall enough that all three rows get created.
        list.layout(0, 0, 1000, 4000)
        val prices = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.sku_price).text.toString() }
        assertEquals("Cloud storage", title(screen))
        assertEquals(listOf("$2.99", "$14.99", "$24.99"), prices)

        // Without Play, tapping the second plan fails with the generic error toast and sends
        // nothing to the server.
        list.getChildAt(1).findViewById<View>(R.id.root_view).performClick()
        assertEquals("Unknown error", ShadowToast.getTextOfLatestToast())
        nothingBought()
    }

    @Test
    fun inAppScreenUnpaidShowsNoServiceAndNoPlanAndLinksToCdKeys() {
        val screen = f.open(BillingInAppActivity::class.java)
        until { screen.billingPresenter.mSkuDetailsFromServer.size == 2 } // the server's two plans, no Play details
        assertEquals("Cloud storage", title(screen))
        // With no Play details, neither the current-service header nor any plan row is shown.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.top_view).visibility)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.recycle_view_to_be_used).adapter!!.itemCount)

        // The CD key row forwards the same device, which is checked by serial number on the
        // started intent.
        screen.findViewById<View>(R.id.cdkey_rl).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ExchangeCDKEY::class.java.name, next.component!!.className)
        assertEquals(SN, next.getParcelableExtra<Device>("DEVICE_EXTRA")!!.sn)
        nothingBought()
    }

    @Test
    fun inAppAndSubFragmentsUnpaidShowNoServiceAndNoPlan() {
        val inAppFrag = BillingInAppFrag()
        val subFrag = BillingSubFrag()
        // Both hosts are built before waiting, so the two fragments load at the same time, each in
        // its own activity.
        val inApp = host(inAppFrag)
        val sub = host(subFrag)
        // the server's plans have come, but without Play details none is shown
        until { inAppFrag.mBillingInAPPPresenter.mSkuDetailsFromServer.size == 2 }
        // The subscription presenter receives three server plans, where the in-app presenter gets
        // two.
        until { subFrag.mBillingSubPresenter.mSubSkuDetailsFromServer.size == 3 }
        assertEquals(View.GONE, inApp.findViewById<View>(R.id.top_view).visibility)
        assertEquals(0, inApp.findViewById<RecyclerView>(R.id.recycle_view_to_be_used).adapter!!.itemCount)
        // In the subscription fragment the in-use queue is hidden and the plan list is empty.
        assertEquals(View.GONE, sub.findViewById<View>(R.id.recycle_view_to_be_used).visibility)
        assertEquals(0, sub.findViewById<RecyclerView>(R.id.recycle_view_sub_list).adapter!!.itemCount)
        nothingBought()
    }

    @Test
    fun usedPlansScreenListsTheQueuedPlansAndCloses() {
        // The current plan, then two queued after it.
        for (plan in listOf("sub_month_7", "sub_halfyear_30", "sub_year_30")) f.server.billing().addService(SN, plan)
        // Three services are added, but the screen lists only what is queued after the current
        // one.
        val screen = f.open(PurchaseUsedActivity::class.java)
        assertEquals("Cloud storage", title(screen))
        val list = screen.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
        // The adapter is null until data arrives, so the comparison stays false until then.
        until { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        val left = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.cloud_storage_days_left_txt).text.toString() }
        // sub_halfyear_30 and sub_year_30 show as 180 and 365 days, in the order they were added.
        assertEquals(listOf("180 days left", "365 days left"), left)
        // btn_left closes the screen. isFinishing turns true once finish has been called.
        screen.findViewById<View>(R.id.btn_left).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun chooserMarksOneChoicePerGroupAndBuysNothing() {
        val screen = f.open(ChooseServiceAndPaymentActivity::class.java)
        // The trailing space is part of the title as shown on screen.
        assertEquals("Cloud Storage Service ", title(screen))
        // One goods choice and one time choice are tapped. Afterwards each group must show the
        // check image of the tapped choice only.
        screen.findViewById<View>(R.id.goods_views_level_3).performClick()
        screen.findViewById<View>(R.id.service_time_views_level_2).performClick()
        val goods = listOf(R.id.goods_views_level_1_img, R.id.goods_views_level_2_img, R.id.goods_views_level_3_img)
        val times = listOf(R.id.service_time_views_level_1_img, R.id.service_time_views_level_2_img,
            R.id.service_time_views_level_3_img, R.id.service_time_views_level_4_img)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), goods.map { screen.findViewById<View>(it).visibility })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE), times.map { screen.findViewById<View>(it).visibility })
        nothingBought()
    }
}
