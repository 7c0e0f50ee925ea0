/*
 * Relays the request outcome to RequestCallBack: -1 with null on failure, 0 with the unchanged
 * response object on success.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class OracleCloudCallBack(private val requestCallBack: RequestCallBack) :
    OKHttpCallBack {
    override fun onOKHttpFailure() {

        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

}
