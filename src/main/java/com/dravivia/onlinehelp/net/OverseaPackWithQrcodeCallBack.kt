/*
 * Relays a successful response's full JSON object to the RequestCallBack as code 0, and failure as
 * -1 with null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class OverseaPackWithQrcodeCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }
}
