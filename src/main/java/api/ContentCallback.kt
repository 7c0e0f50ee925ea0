/*
 * Passes each response's "content" object to the listener with code 0; finish sends -1 and null.
 */
package api

import org.json.JSONObject

class ContentCallback(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        val value = jsonObject.getJSONObject("content")
        listener.onValue(0, value)
    }

    override fun finish() {
        listener.onValue(-1, null)
    }
}
