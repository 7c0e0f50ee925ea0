/*
 * Lets the user type or scan a redeem code, cleans it, and sends it with the device's serial
 * number to the server, then shows a one-button dialog picked from the reply. The scan button
 * fills the text field only when the scan returns through onActivityResult; the exchange button
 * always reads from that field.
 */
package com.dravivia.doorbell.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import api.ApiClient
import api.ValueListener
import app.base.BaseActivity
import org.json.JSONObject
import java.util.Locale

/**
 * Redeems a CD key (a 12-character code, typed or scanned with ScanCDKEYQRCode) for the device under DEVICE_EXTRA,
 * as the support chat redeems a code card, and says how it went.
 */
class ExchangeCDKEY : BaseActivity() {
    private lateinit var device: Device
    private lateinit var codeView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_cdkey)
        // The device extra is required; without it the !! throws and the screen does not open.
        device = intent.getParcelableExtra("DEVICE_EXTRA")!!
        codeView = findViewById(R.id.cdkey_code)
        findViewById<android.view.View>(R.id.btn_left).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.cdkey_scan).setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, ScanCDKEYQRCode::class.java), REQUEST_SCAN)
        }
        findViewById<android.view.View>(R.id.cdkey_exchange).setOnClickListener { exchange() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // a camera scan comes back as ZXing's scan result, a photo's under ScanQRCode's photo extra
        val text = data?.getStringExtra(com.google.zxing.client.android.Intents.Scan.RESULT)
            ?: data?.getStringExtra(ScanQRCode.REQ_CODE_FOR_PHOTO_EXTRA)
        // Only this screen's own scan request with an OK result and some text changes the field,
        // so a cancelled scan keeps typed input.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && text != null) codeView.setText(text)
    }

    private fun exchange() {
        // The prefix is stripped after uppercasing, so a lowercase prefix also goes. For example,
        // "codesn:ab12 cd34 ef56" becomes "AB12CD34EF56".
        val code = codeView.text.toString().replace(" ", "").uppercase(Locale.US).replace("CODESN:", "")
        // A code that is not 12 characters is rejected here, and no request is sent.
        if (code.length != 12) {
            show(R.string.general_0x000d122b)
            return
        }
        ApiClient.instance.redeemCode(this, code, device.sn, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                // A failed call, or a reply without resultCode, counts as -1 and gets the fallback
                // message.
                show(when (if (code == 0) (value as JSONObject).optInt("resultCode", -1) else -1) {
                    0 -> R.string.redeem_success
                    10203, 10079 -> R.string.general_0x000d122b
                    10100, 10006 -> R.string.general_0x000d12ac
                    else -> R.string.general_0x000d12a4
                })
            }
        })
    }

    private fun show(message: Int) {
        AlertDialog.Builder(this).setTitle(message).setPositiveButton(R.string.btn_text_yes, null).show()
    }

    companion object {
        private const val REQUEST_SCAN = 1
    }
}
