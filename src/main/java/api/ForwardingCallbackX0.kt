/*
 * Relays every JSON object as-is to the listener as code 0, and sends code -1 with null on finish.
 */
package api

import org.json.JSONObject

class ForwardingCallbackX0(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        listener.onValue(0, jsonObject)
    }

    override fun finish() {
        listener.onValue(-1, null)
    }
}
