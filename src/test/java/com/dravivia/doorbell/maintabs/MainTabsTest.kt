/*
 * Drives the main screen, which lists the owner's devices as cards, against the fixture's server,
 * and checks what each card and tab does. A card is found by the device's name in the app's device
 * list, scrolled to and read once its view holder shows that name. Actions are checked by the
 * activity class the screen started, read from its shadow. Server state is read back to confirm
 * each change, and the fixture is stopped after every test.
 */
package com.dravivia.doorbell.maintabs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.AddDeviceOpenNewWiFi
import com.dravivia.doorbell.activity.AddDevicesMenuOld
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.Devices
import com.dravivia.doorbell.activity.Historical2VideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2
import com.dravivia.doorbell.activity.HistoricalVideosSupportSDCardPro
import com.dravivia.doorbell.activity.LiveView
import com.dravivia.doorbell.activity.LiveViewForArgus2Channel
import com.dravivia.doorbell.activity.SplashAsdActivity
import com.dravivia.doorbell.activity.UpgradeSDCardToCloudStorage
import com.dravivia.doorbell.adapter.DeviceAdapter
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.PASSWORD
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import com.dravivia.onlinehelp.views.CustomerServiceCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen: the device list's cards and their actions, the history and me tabs, a doorbell added. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    private val f = DeviceFixture()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = f.stop()

    /**
     * Builds and fully sets up the main screen from the intent, by default a plain one.
     */
    private fun devices(intent: Intent = Intent(app, Devices::class.java)): Devices =
        Robolectric.buildActivity(Devices::class.java, intent).setup().get()

    private val Devices.cards get() = findViewById<RecyclerView>(R.id.recycle)

    /** The card of the device named name, once the list has it (scrolled to). */
    private fun Devices.card(name: String): View {
        // Set inside the wait and read after it.
        var card: View? = null
        until {
            // -1 while the list lacks the device; no view holder exists at -1, so the check fails
            // and is tried again.
            val index = DoorbellApplication.deviceList.indexOfFirst { it.name == name }
            // Scrolling binds the card's view holder, which an off-screen position lacks.
            if (index >= 0) cards.scrollToPosition(index)
            card = cards.findViewHolderForAdapterPosition(index)?.itemView
            // The card counts as found only once the view shows that name.
            card?.findViewById<TextView>(R.id.position)?.text.toString() == name
        }
        return card!!
    }

    /**
     * The class of the next activity started from this screen, or null if none.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun logInListsTheDoorbellsWithStatusAndBattery() {
        // The second doorbell is offline with 35% battery.
        f.server.addDevice(OWNER, "SN0002", "Back door").apply { setStatus(0); setBattery(35) }
        val login = StandIn.logIn(OWNER, PASSWORD)
        // The main screen is built from the intent the login started.
        val main = devices(shadowOf(login).nextStartedActivity)

        val front = main.card("Front door")
        val back = main.card("Back door")
        // The first doorbell shows its battery from the fixture.
        assertEquals("80%", front.findViewById<TextView>(R.id.item_battery_txt).text.toString())
        assertEquals("35%", back.findViewById<TextView>(R.id.item_battery_txt).text.toString())
        assertEquals(R.drawable.btn_green_bg, shadowOf(front.findViewById<View>(R.id.status).background).createdFromResId)
        // Online shows the green background, offline the gray one.
        assertEquals(R.drawable.btn_gray_big_bg, shadowOf(back.findViewById<View>(R.id.status).background).createdFromResId)
    }

    @Test
    fun lightSwitchReachesTheDevice() {
        val light = devices().card("Front door").findViewById<Switch>(R.id.item_set_led)
        // Switching the card's light must reach both the device and the server's list.
        light.performClick()
        until { f.server.device(SN).property("ir_led") == 1 }
        until { f.serverList().getJSONObject(0).getInt("led_state") == 1 }
    }

    @Test
    fun draggedOrderIsSavedAndSurvivesAReload() {
        f.server.addDevice(OWNER, "SN0002", "Back door")
        val main = devices()
        main.card("Back door")
        // what the card's drag does: Back door moved above Front door, then let go
        (main.cards.adapter as DeviceAdapter).apply { onMove(1, 0); onDragFinished() }
        until { f.serverList().getJSONObject(0).getString("device_sn") == "SN0002" }

        // The list is cleared so the reloaded screen has to take the order from the server.
        DoorbellApplication.deviceList.clear()
        val again = devices()
        again.card("Front door")
        // The saved order comes back on reload.
        assertEquals(listOf("Back door", "Front door"), DoorbellApplication.deviceList.map { it.name })
    }

    @Test
    fun eachCardActionOpensItsScreen() {
        // Granted up front, so the live view taps are not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A two-camera doorbell with no SD card, for the two-channel live view.
        f.server.addDevice(OWNER, "SN0002", "Twin").apply { setModel("TWIN", 1, 0, 0); setSdCard(false) }
        val main = devices()
        val card = main.card("Front door")
        // Taps a view on a card and returns the activity that tap started.
        fun tap(id: Int, on: View = card): String? {
            Thread.sleep(1100) // the card ignores taps within a second of the last
            on.findViewById<View>(id).performClick()
            return main.started()
        }
        // a two-camera doorbell's live view, as its ring opens
        assertEquals(LiveViewForArgus2Channel::class.java.name, tap(R.id.cover, main.card("Twin")))
        assertEquals(LiveView::class.java.name, tap(R.id.cover))
        assertEquals(DeviceSettingActivity::class.java.name, tap(R.id.item_more))
        // The first doorbell's history opens the SD card history.
        assertEquals(HistoricalVideosSupportSDCardPro::class.java.name, tap(R.id.item_history_go))
        assertEquals(CustomerServiceCenter::class.java.name, tap(R.id.online_help_views))
        assertEquals(PurchaseOnlineActivity::class.java.name, tap(R.id.go_purchase_ly3))
        assertEquals(UpgradeSDCardToCloudStorage::class.java.name, tap(R.id.update_cloud_device_btn))
    }

    @Test
    fun cardsOfferTheCheapestPlanOnSaleButNotToACloudDoorbell() {
        // A doorbell with cloud service, which gets no plan offer.
        f.server.addDevice(OWNER, "SN0002", "Cloud cam").setCloudService(1)
        val main = devices()
        val front = main.card("Front door")
        // The first doorbell's card shows the plan's sale and price.
        assertEquals("25% off", front.findViewById<TextView>(R.id.purchase_item_sale_txt).text.toString())
        assertEquals("\$2.99", front.findViewById<TextView>(R.id.purchase_total_price).text.toString())
        val cloud = main.card("Cloud cam")
        assertEquals(View.GONE, cloud.findViewById<View>(R.id.go_purchase_ly3).visibility)
        // Both the purchase and the cloud upgrade are hidden for the cloud doorbell.
        assertEquals(View.GONE, cloud.findViewById<View>(R.id.update_cloud_device_btn).visibility)
    }

    @Test
    fun aCardsAdvertOpensItsDevicesSupportChat() {
        // An advert for the first doorbell, shown on its card.
        f.server.addAdvert(OWNER, SN, "Spring sale", "Cloud storage at half price", "")
        val main = devices()
        var page: View? = null
        until {
            // The advert's page is the parent of the title showing the advert's heading; null
            // until it has loaded.
            page = main.card("Front door").findViewById<TextView>(R.id.title)?.takeIf { it.text.toString() == "Spring sale" }?.parent as View?
            page != null
        }
        page!!.performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(CustomerServiceCenter::class.java.name, chat.component?.className)
        // The chat gets the advert's device.
        assertEquals(SN, chat.getParcelableExtra<Device>("DEVICE_EXTRA")?.sn)
        // The chat is told it was opened from an advert.
        assertTrue(chat.getBooleanExtra("CUSTOMER_SERVICE_FROM_ADVERTISEMENT", false))
    }

    @Test
    fun historyTabOpensTheHistoryOfEachKindOfDevice() {
        // A Z20 with no SD card, which opens the JS series history.
        f.server.addDevice(OWNER, "SN0002", "Z20").apply { setModel("Z20", 0, 0, 0); setSdCard(false) }
        // A device with no SD card and no model set.
        f.server.addDevice(OWNER, "SN0003", "Cloud cam").setSdCard(false)
        // The first screen loads the list and opens its history tab.
        devices().apply { card("Cloud cam") }.findViewById<View>(R.id.tab_history).performClick()
        // the main screen made again (as after a recreation): its history tab lists the devices too
        val main = devices()
        main.findViewById<View>(R.id.tab_history).performClick()
        val rows = main.supportFragmentManager.findFragmentByTag("history")!!.requireView().findViewById<RecyclerView>(R.id.recycle)
        // One row for each of the three devices.
        until { rows.childCount == 3 }
        val opened = (0 until 3).map {
            rows.getChildAt(it).performClick()
            main.started()
        }
        // In list order: the first doorbell's SD card history, the Z20's JS series history, and
        // the cloud camera's other history.
        assertEquals(listOf(HistoricalVideosSupportSDCardPro::class.java.name, HistoricalVideosForPlayOnlineJs2::class.java.name,
            Historical2VideosForPlayOnline::class.java.name), opened)
    }

    @Test
    fun meTabMutesTheDoorbellsThenLogsOut() {
        val main = devices()
        main.findViewById<View>(R.id.tab_me).performClick()
        main.findViewById<View>(R.id.setting_layout).performClick()
        // Mutes the doorbells for thirty minutes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dnd_30).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Set" }
        // Thirty minutes is 1800 seconds; the range leaves ten seconds for the time passed before
        // the read.
        assertTrue(f.server.muteSeconds(OWNER) in 1790..1800)
        // The me tab then shows until when they are muted.
        assertTrue(main.findViewById<TextView>(R.id.dnd_content).text.startsWith("Muted until"))

        main.findViewById<View>(R.id.drawer_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Logging out clears the stored session.
        until { PrefsUtil.getString(app, "session_id", "") == "" }
        // Logout starts the splash screen from the application and closes the main screen.
        assertEquals(SplashAsdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun doorbellAddedThroughItsWifiShowsInTheList() {
        // A new doorbell waiting on the server.
        f.server.newDoorbell("SN0002", "Garden gate")
        val main = devices()
        main.findViewById<View>(R.id.add_device_views).performClick()
        // The model menu is built from the intent the add button started.
        val menu = Robolectric.buildActivity(AddDevicesMenuOld::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val models = menu.findViewById<RecyclerView>(R.id.rv_right)
        // The models load asynchronously; the first model is tapped once shown.
        until { models.childCount > 0 }
        models.getChildAt(0).performClick()
        val wifi = Robolectric.buildActivity(AddDeviceOpenNewWiFi::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        wifi.findViewById<EditText>(R.id.et_wifi_name).setText("Home-5G")
        // Only the Wi-Fi name is entered before connecting.
        wifi.findViewById<Button>(R.id.btn_connect).performClick()
        // The new doorbell must appear as a card on the main screen.
        main.card("Garden gate")
        // Both setup screens close once the doorbell is added.
        assertTrue(wifi.isFinishing && menu.isFinishing)
    }
}
