/*
 * Passes failure on as -1 with null, and success as 0 with the unchanged response object, to
 * RequestCallBack.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class DevicesAndCheckSessionCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {

        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

}
