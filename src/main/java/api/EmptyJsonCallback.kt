/*
 * Both JsonListener methods have empty bodies, so completion is ignored as well.
 */
package api

import org.json.JSONObject

// Doesn't use response.
class EmptyJsonCallback : JsonListener {
    override fun onJson(jsonObject: JSONObject) {
    }

    override fun finish() {

    }
}
