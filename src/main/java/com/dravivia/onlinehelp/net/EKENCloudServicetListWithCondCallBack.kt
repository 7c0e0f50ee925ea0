/*
 * Reports -1 and null on failure; on success it passes 0 with only the "content" array taken from
 * the response.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class EKENCloudServicetListWithCondCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        // 请求成功
        val jsonArray = jsonObject.getJSONArray("content")
        // Reached only when "content" is an array; otherwise getJSONArray throws JSONException and
        // nothing is reported.
        requestCallBack.onResult(0, jsonArray)
    }

}
