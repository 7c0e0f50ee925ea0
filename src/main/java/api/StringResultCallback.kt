/*
 * Ignores the response body and tells the listener code 0 with the fixed string "1"; finish sends
 * -1 with null.
 */
package api

import org.json.JSONObject

class StringResultCallback(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        listener.onValue(0, "1")
    }

    override fun finish() {
        listener.onValue(-1, null)
    }
}
