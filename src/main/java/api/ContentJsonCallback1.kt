/*
 * Passes the "content" object of each response to the listener with code 0; getJSONObject throws
 * if it is missing. finish does nothing.
 */
package api

import org.json.JSONObject

class ContentJsonCallback1(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        val content = jsonObject.getJSONObject("content")
        listener.onValue(0, content)
    }

    override fun finish() {

    }
}
