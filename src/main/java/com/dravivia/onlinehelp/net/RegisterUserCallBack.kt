/*
 * Hands a successful response's whole JSON object to the RequestCallBack with code 0; failure
 * reports -1 with null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class RegisterUserCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }
}
