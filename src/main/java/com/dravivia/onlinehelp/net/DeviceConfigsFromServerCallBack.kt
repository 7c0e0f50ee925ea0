/*
 * Reports -1 and null on failure; on success it requires "content" to be an object but still hands
 * RequestCallBack the whole response with 0.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class DeviceConfigsFromServerCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {
        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        // 请求成功
        val jsonObject1 = jsonObject.getJSONObject("content")
        // This call is reached only if the getJSONObject call above found an object; otherwise
        // JSONException is thrown first.
        requestCallBack.onResult(0, jsonObject)
    }

}
