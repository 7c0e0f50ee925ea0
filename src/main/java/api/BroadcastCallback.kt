/*
 * Tells the listener code 0 with a null value, then sends a broadcast whose action is
 * DoorbellApplication.BROADCAST_ACTION through the given context. When finish is called, the
 * listener gets -1 with null.
 */
package api

import android.content.Context
import android.content.Intent
import com.dravivia.doorbell.DoorbellApplication
import org.json.JSONObject

class BroadcastCallback(private val listener: ValueListener, private val context: Context) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        // The listener hears about the response before the broadcast goes out.
        listener.onValue(0, null)
        val intent = Intent()
        intent.action = DoorbellApplication.BROADCAST_ACTION
        context.sendBroadcast(intent)
    }

    override fun finish() {
        listener.onValue(-1, null)
    }
}
