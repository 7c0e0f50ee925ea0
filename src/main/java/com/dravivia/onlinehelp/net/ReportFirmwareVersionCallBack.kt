/*
 * After a successful report, resets DoorbellApplication.mUpgradeCloudVersionData to an empty
 * string without reading the response body.
 */
package com.dravivia.onlinehelp.net

import com.dravivia.doorbell.DoorbellApplication

import org.json.JSONObject

class ReportFirmwareVersionCallBack : OKHttpCallBack {

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        DoorbellApplication.mUpgradeCloudVersionData = ""
    }

    override fun onOKHttpFailure() {
    }
}
