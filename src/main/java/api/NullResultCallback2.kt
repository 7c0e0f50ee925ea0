/*
 * Ignores the response body and tells the listener code 0 with a null value; finish sends -1 with
 * null.
 */
package api

import org.json.JSONObject

class NullResultCallback2(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        listener.onValue(0, null)
    }

    override fun finish() {
        listener.onValue(-1,null)
    }
}
