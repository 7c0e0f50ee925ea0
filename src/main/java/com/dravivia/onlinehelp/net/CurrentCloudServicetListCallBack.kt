/*
 * Reports -1 and null on failure; on success it passes 0 with only the nested "content" object
 * from the response.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class CurrentCloudServicetListCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        // getJSONObject throws JSONException if "content" is absent or not an object, which skips
        // the onResult call.
        val jsonObject1 = jsonObject.getJSONObject("content")
        requestCallBack.onResult(0, jsonObject1)
    }

}
