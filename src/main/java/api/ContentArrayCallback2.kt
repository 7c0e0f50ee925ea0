/*
 * Passes the "content" array of each response to the listener with code 0; getJSONArray throws if
 * it is missing. finish sends -1 with null.
 */
package api

import org.json.JSONObject

class ContentArrayCallback2(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        val content = jsonObject.getJSONArray("content")
        listener.onValue(0, content)
    }

    override fun finish() {
        listener.onValue(-1,null)
    }
}
