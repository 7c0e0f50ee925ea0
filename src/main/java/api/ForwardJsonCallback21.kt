/*
 * Hands each whole response object to the listener unchanged, with code 0; finish sends -1 with
 * null.
 */
package api

import org.json.JSONObject

class ForwardJsonCallback21(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        listener.onValue(0, jsonObject)
    }

    override fun finish() {
        listener.onValue(-1,null)
    }
}
