/*
 * Hands RequestCallBack -1 and null when the request fails, or 0 with the unchanged response
 * object when it succeeds.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class AppScoreCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpFailure() {
        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

}
