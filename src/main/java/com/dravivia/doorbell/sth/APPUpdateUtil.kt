/*
 * Checks a server for a newer app version on a background coroutine and reports it through
 * UpdateAPPCallback. startWork launches checkUpdate on Dispatchers.IO in GlobalScope and keeps the
 * Job so that cancel can stop it. cancel reads the lateinit mJob, so startWork must have run
 * first. checkUpdate asks ApiClient for the version record, parses the JSON reply in the listener,
 * and calls onUpdate only when the server version is newer and is_toast is 1. It compares part by
 * part with compareVersions, or, if reading the installed version threw, compares dot-stripped
 * integers against a default of 310.
 */
package com.dravivia.doorbell.sth

import android.content.Context
import api.ApiClient
import api.ValueListener
import app.base.Logger
import com.dravivia.doorbell.DoorbellApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class APPUpdateUtil {

    val tag: String = "APPUpdateUtil"
    /**
     * Set by startWork; holds the coroutine that runs checkUpdate.
     */
    lateinit var mJob: Job

    fun startWork(context: Context, updateAPPCallback: UpdateAPPCallback){
        mJob = GlobalScope.launch (Dispatchers.IO){
            checkUpdate(context, updateAPPCallback)
        }
    }

    interface UpdateAPPCallback{
         /**
          * Receives the server version string before the "@" and the content text; it is invoked
          * from inside the ApiClient listener.
          */
         fun onUpdate(versionName:String,content:String)
    }
    fun cancel(){
        if(mJob != null && mJob.isActive)
            mJob.cancel();
    }

    /**
     * Returns a negative, zero or positive value as a is older than, equal to or newer than b,
     * comparing dot-separated parts as integers. Missing or non-numeric parts count as 0, so "3.1"
     * equals "3.1.0", and "3.1.10" beats "3.1.9" because 10 > 9 at the third part.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
    /**
     * 检测更新
     */
    private fun checkUpdate(context: Context, object1: UpdateAPPCallback){
        // Fallback value, used by the catch branch when the installed version cannot be turned
        // into an integer.
        var currentVersionInt = 310
        try {
            var currentVersion =  DoorbellApplication.appVersion;
            // Drops the dots, so "3.1.2" becomes 312. A NumberFormatException here, or any
            // exception thrown by the request call below, sends control to the catch branch.
            currentVersionInt = currentVersion.replace(".", "").toInt()
            ApiClient.getInstance().checkUpdate(context,object :
                ValueListener {
                override fun onValue(status: Int, data: Any?) {
                    if (status == 0){
                        var str = data.toString()
                        try {
                            val jsonObject =  JSONObject(str)
                            val versionInfo = jsonObject.getString("version")
                            // The version field is expected as "<version>@<other>"; exactly two
                            // parts are required, and only the first is used.
                            val arrayStr: Array<String> = versionInfo.split("@").toTypedArray()
                            if (arrayStr.size == 2) {
                                val versionNew =
                                    arrayStr[0].replace(".", "").toInt()
                                val content = jsonObject.getString("content")
                                val isToast = jsonObject.getInt("is_toast")
                                val isForce = jsonObject.getInt("is_force");
                                Logger.debug(tag,"versionNew=${versionNew} currentVersionInt=${currentVersionInt}" + " content:" + content)
                                // The server version must be strictly greater, compared part by part,
                                // e.g. 3.1.3 > 3.1.2, and is_toast must be 1 before the user is told.
                                if (compareVersions(arrayStr[0], currentVersion) > 0) {
                                    if(isToast == 1)
                                        object1.onUpdate(arrayStr[0],content)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }catch (e: Exception){
            Logger.debug(tag,"从谷歌取版本信息异常，继续从接口取，e.message=${e.message}")
            // Repeats the request above, but decides by comparing dot-stripped integers instead of
            // compareVersions. For example, "3.1.3" gives 313, which is greater than the default
            // 310, so the user is notified.
            ApiClient.getInstance().checkUpdate(context,object :
                ValueListener {
                override fun onValue(status: Int, data: Any?) {
                    if (status == 0){
                        var str = data.toString()
                        try {
                            val jsonObject =  JSONObject(str)
                            val versionInfo = jsonObject.getString("version")
                            val arrayStr: Array<String> = versionInfo.split("@").toTypedArray()
                            if (arrayStr.size == 2) {
                                val versionNew =
                                    arrayStr[0].replace(".", "").toInt()
                                val content = jsonObject.getString("content")
                                val isToast = jsonObject.getInt("is_toast")
                                val isForce = jsonObject.getInt("is_force");
                                Logger.debug(tag,"versionNew=${versionNew} currentVersionInt=${currentVersionInt}" + " content:" + content)
                                if (versionNew > currentVersionInt) {
                                    if(isToast == 1)
                                        object1.onUpdate(arrayStr[0],content)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

}
