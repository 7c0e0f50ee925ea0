/*
 * Tells RequestCallBack -1 with null when the request fails, or 0 with the full response object
 * when it succeeds.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class DeviceRegisterResultCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {
        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

}
