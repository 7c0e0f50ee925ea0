/*
 * Passes the "content" object of each response to the listener with code 0; getJSONObject throws
 * if it is missing. finish sends -1 with null.
 */
package api

import org.json.JSONObject

class ContentJsonCallback2(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        val content = jsonObject.getJSONObject("content")
        listener.onValue(0, content)
    }

    override fun finish() {
        listener.onValue(-1,null)
    }
}
