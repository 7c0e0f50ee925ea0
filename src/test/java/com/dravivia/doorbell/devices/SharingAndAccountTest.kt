/*
 * Robolectric tests of account-level actions against the fixture's server: sharing the device by
 * email, showing a share QR code, deleting the account and logging out. The email test first tries
 * an address with no account and then one the fixture registered, and checks the device's share
 * list after each. The QR test gets a key through the API client, builds the JSON content the
 * share screens pass, and decodes the shown image with ZXing to compare keys. The two account
 * tests confirm a dialog and then wait for the stored session id to be emptied.
 */
package com.dravivia.doorbell.devices

import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiClient
import api.ValueListener
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.SettingMainActivity
import com.dravivia.doorbell.activity.ShareDeviceByEmail
import com.dravivia.doorbell.activity.ShareDeviceByQRCode
import com.dravivia.doorbell.activity.UserAccountLogoutActivity
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.StandIn.until
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sharing a device by email and by QR code, deleting the account, and logging out. */
@RunWith(RobolectricTestRunner::class)
class SharingAndAccountTest {
    private val f = DeviceFixture()

    @After
    fun stop() = f.stop()

    @Test
    fun shareByEmailAddsTheShareAndAnUnknownAddressIsNamed() {
        // Only this address gets an account on the server, so the unknown address used below
        // fails.
        f.account("friend@example.com")
        val screen = f.open(ShareDeviceByEmail::class.java)
        val email = screen.findViewById<EditText>(R.id.ed_input_email)
        val share = screen.findViewById<Button>(R.id.btn_start_share)

        email.setText("nobody@example.com")
        share.performClick()
        until { ShadowToast.getTextOfLatestToast() == "No account uses this email" }
        // The failed share must leave the device shared with nobody.
        assertTrue(f.server.device(SN).sharedWith().isEmpty())

        email.setText("friend@example.com")
        share.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Device shared" }
        assertEquals(listOf("friend@example.com"), f.server.device(SN).sharedWith())
    }

    @Test
    fun qrCodeHoldsTheKeyTheServerIssued() {
        var key: String? = null
        // The listener sets key when the server's reply arrives, and until waits for that.
        ApiClient.instance.fetchQrCode(RuntimeEnvironment.getApplication(), SN, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                key = (value as JSONObject).getJSONObject("content").getString("qrKey")
            }
        })
        until { key != null }
        // As the share screens start it: the key, this install and the session.
        val content = JSONObject().put("qrkey", key).put("app_id", DoorbellApplication.appId).put("session_id", f.session)
        val screen = f.open(ShareDeviceByQRCode::class.java) {
            putExtra("DEVICE_EXTRA", f.device)
            putExtra("content", content.toString())
        }

        val bitmap = (screen.findViewById<ImageView>(R.id.code_img).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The image's pixels go to ZXing's QR reader, and PURE_BARCODE tells it that the image
        // holds only the code.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The decoded qrkey must equal the key the server holds for the device.
        assertEquals(f.server.device(SN).qrKey(), JSONObject(text).getString("qrkey"))
        assertTrue(screen.findViewById<TextView>(R.id.tv_tips).text.contains("Doorbell"))
    }

    @Test
    fun deletingTheAccountEndsTheSession() {
        val screen = f.open(UserAccountLogoutActivity::class.java) {}
        screen.findViewById<EditText>(R.id.et_reason).setText("Moving away")
        screen.findViewById<Button>(R.id.btn_delete_account).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // An empty session_id marks the session as ended; the default passed is also empty, so a
        // removed entry passes the check too.
        until { PrefsUtil.getString(screen, "session_id", "") == "" }
        assertFalse(f.server.hasAccount(OWNER))
        // The reason typed in the field reaches the server along with the deletion.
        assertEquals("Moving away", f.server.deletionReason(OWNER))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun logOutClearsTheSession() {
        val screen = f.open(SettingMainActivity::class.java) {}
        screen.findViewById<View>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { PrefsUtil.getString(screen, "session_id", "") == "" }
    }
}
