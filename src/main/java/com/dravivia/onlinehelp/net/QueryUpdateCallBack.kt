/*
 * Passes a successful response's whole JSON object to the RequestCallBack with result code 0.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class QueryUpdateCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

    override fun onOKHttpFailure() {

    }

}
