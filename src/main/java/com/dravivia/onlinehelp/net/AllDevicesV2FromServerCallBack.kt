/*
 * Passes the request result on to RequestCallBack: -1 with null on failure, or 0 with the full
 * response object on success.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class AllDevicesV2FromServerCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {
        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        // 请求成功
        val jsonArray = jsonObject.getJSONArray("content")
        // This call is reached only when "content" holds an array; otherwise getJSONArray throws
        // JSONException first.
        requestCallBack.onResult(0, jsonObject)
    }

}
