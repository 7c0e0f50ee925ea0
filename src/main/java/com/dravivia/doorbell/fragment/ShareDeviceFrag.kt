/*
 * Shows a device's picture, owner name and the accounts it is shared with, and lets the owner
 * remove shares, share by QR code or by email, and transfer the device to another account.
 * initView reads the Device from the host activity's intent and wires the list adapter and every
 * button. onResume then refills mEmailList from the server and caches the device's properties in
 * preferences. Each request goes through ApiClient with a RequestCallBack, and the result is
 * applied on the UI thread, where LoadingDialog is dismissed. emailsForDelete is shared by both
 * delete paths and the delete success handler, so it has to be filled before deleteShareByEmail is
 * called.
 */
package com.dravivia.doorbell.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.ShareDeviceByEmail
import com.dravivia.doorbell.activity.ShareDeviceByQRCode
import com.dravivia.doorbell.activity.TransferDeviceActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.ShareEmail
import com.dravivia.doorbell.widget.LoadingDialog
import com.dravivia.doorbell.widget.SpacingItemDecoration
import com.dravivia.onlinehelp.net.RequestCallBack
import api.ApiClient
import app.adapter.ShareEmailListAdapter
import app.base.DeviceCache
import app.base.PrefsUtil
import app.base.ScreenUtils
import app.base.WifiUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShareDeviceFrag : Fragment() {
    /**
     * Set from the "DEVICE_EXTRA" intent extra in initView; every request and preference key below
     * uses its sn, so any access before initView throws.
     */
    lateinit var mDevice: Device
    lateinit var mShareEmailListAdapter: ShareEmailListAdapter
    /**
     * Backing list handed to the adapter, which redraws only after notifyDataSetChanged; it is
     * also passed whole to TransferDeviceActivity.
     */
    var mEmailList: ArrayList<ShareEmail> = java.util.ArrayList<ShareEmail>()
    var mLinearLayoutManagerForAll: LinearLayoutManager? = null
    /**
     * Entries waiting for removal; on a successful unshare exactly these are removed from
     * mEmailList, so they must be the same ShareEmail items the list holds.
     */
    var emailsForDelete: MutableList<ShareEmail> = java.util.ArrayList()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_share_device, null)
    }

    /**
     * initView runs here rather than in onCreateView because it needs both the inflated view
     * (requireView) and the activity's intent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView() {


        // Both !! throw if the fragment is detached or the extra is missing.
        mDevice = activity!!.intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        // The same oem-based default image is used when productImg is null (fallback) and when
        // loading it fails (error).
        val options = RequestOptions()
        options.fallback(DoorbellApplication.getDefaultDeviceImage(mDevice.oem, false))
        options.error(DoorbellApplication.getDefaultDeviceImage(mDevice.oem, false))
        Glide.with(activity!!)
                .load(mDevice.productImg)
                .apply(options)
                .into(requireView().findViewById<ImageView>(R.id.main_device_img))

        // The callback receives the row position; a checked row stages that single email in
        // emailsForDelete and asks to delete it, while an unchecked row asks to transfer the
        // device to it instead.
        mShareEmailListAdapter = ShareEmailListAdapter(getActivity(), mEmailList) { id ->
            if (mEmailList[id].isCheck) {
                emailsForDelete.clear()
                val e: ShareEmail = mEmailList[id]
                emailsForDelete.add(e)
                val radio: String = mEmailList[id].email
                showDialog(true, radio)
            } else {
                val radio: String = mEmailList[id].email
                showDialog(false, radio)
            }
        }
        mLinearLayoutManagerForAll = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.share_list).layoutManager = mLinearLayoutManagerForAll!!
        requireView().findViewById<RecyclerView>(R.id.share_list).adapter = mShareEmailListAdapter
        // 8 dp of spacing between rows, converted to pixels for the current screen density.
        requireView().findViewById<RecyclerView>(R.id.share_list).addItemDecoration(SpacingItemDecoration(ScreenUtils.dp2px(getActivity(), 8.0f)))
        // When no login name is stored, the owner label keeps the layout's own text.
        val userName: String = PrefsUtil.getString(getActivity(), "login_username", "")
        if (!TextUtils.isEmpty(userName)) {
            requireView().findViewById<TextView>(R.id.share_device_owner_name).text = userName
        }

        requireView().findViewById<ImageButton>(R.id.btn_delete).setOnClickListener {
            val emailList: List<ShareEmail>? = mShareEmailListAdapter!!.emails
            emailsForDelete.clear()
            if (emailList != null && emailList.size > 0) {
                for (i in emailList.indices) {
                    val item: ShareEmail = emailList[i]
                    if (item.isCheck) {
                        emailsForDelete.add(item)
                    }
                }
            }
            if (emailsForDelete.size > 0) {
                var toServer = ""
                for (i in emailsForDelete.indices) {
                    toServer += if (i != emailsForDelete.size - 1) {
                        emailsForDelete[i].email + ","
                    } else {
                        emailsForDelete[i].email
                    }
                }
                LoadingDialog.show(getActivity(), R.string.loading)
                deleteShareByEmail(toServer)
            }

        }
        // The QR screen is opened only after the server returns a key for this sn; see
        // getQrCodeToShareDevice.
        requireView().findViewById<ImageButton>(R.id.share_qrcode_btn).setOnClickListener {
            val sn: String = mDevice!!.sn
            getQrCodeToShareDevice(sn)
        }

        requireView().findViewById<ImageButton>(R.id.share_email_btn).setOnClickListener {
            val intent = Intent(getActivity(), ShareDeviceByEmail::class.java)
            intent.putExtra("DEVICE_EXTRA", mDevice)
            startActivity(intent)
        }
        // Layout params of the top_views container; the cast holds only while that view's parent
        // is a RelativeLayout.
        layoutP = requireView().findViewById<RelativeLayout>(R.id.top_views).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<ImageButton>(R.id.device_manage_transfer_views).setOnClickListener {
            val i = Intent(getActivity(), TransferDeviceActivity::class.java)
            i.putExtra("DEVICE_EXTRA", mDevice)
            // Passes the share list as it is at the moment of the tap, so the transfer screen sees
            // what was last loaded.
            i.putExtra("EXTRA_SHARE_EMAIL_LIST", mEmailList)
            startActivity(i)
        }

        requireView().findViewById<Button>(R.id.transfer).setOnClickListener {
            val transfer: String = requireView().findViewById<EditText>(R.id.transfer_et).text.toString().trim()
            if (!TextUtils.isEmpty(transfer)) {
                if (WifiUtils.isValidEmail(transfer)) {
                    val oldEmail: String = PrefsUtil.getString(getActivity(), "login_username", "")
                    if (!TextUtils.isEmpty(oldEmail) && transfer.equals(oldEmail, ignoreCase = true)) {
                        Toast.makeText(getActivity(), R.string.param_share_owned, Toast.LENGTH_LONG).show()
                    } else {
                        LoadingDialog.show(getActivity(), R.string.loading)
                        transferByEmail(transfer)
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.account_illegal, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(getActivity(), R.string.account_input_accout, Toast.LENGTH_LONG).show()
            }
        }


    }

    /**
     * Assigned in initView; reading it earlier throws.
     */
    lateinit var layoutP: RelativeLayout.LayoutParams

    /**
     * Sets isCheck on every entry to the same value and redraws. Because the row callback chooses
     * between delete and transfer from isCheck, this switches all rows to the same action.
     */
    fun updateList(isShare: Boolean) {
        for (i in mEmailList.indices) {
            val email: ShareEmail = mEmailList[i]
            email.isCheck = isShare
        }
        mShareEmailListAdapter.notifyDataSetChanged()
    }

    /**
     * Runs on every resume, so the list and properties are reloaded after returning from the
     * screens this fragment starts.
     */
    override fun onResume() {
        super.onResume()
        ApiClient.getInstance().getShareList(mDevice!!.sn, activity!!, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {

                activity?.runOnUiThread {
                    LoadingDialog.dismiss()
                    // The empty view is shown first; the list replaces it only when a non-empty
                    // array arrives and parses. An error code, null data or an empty array leaves
                    // the empty view.
                    showEmplyView()
                    if (res == 0 && data != null) {
                        try {
                            val array = data as JSONArray
                            if (array.length() > 0) {
                                // Cleared only once a non-empty array has arrived, just before the
                                // new entries are added.
                                mEmailList.clear()
                                for (i in 0 until array.length()) {
                                    val json: JSONObject = array.getJSONObject(i)
                                    val email = ShareEmail()
                                    email.email = json.getString("email")
                                    email.time = json.getString("day")
                                    // Loaded entries start checked, so tapping one opens the
                                    // delete dialog until updateList(false) is called.
                                    email.isCheck = true
                                    mEmailList.add(email)
                                }
                                showListView()
                                mShareEmailListAdapter!!.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        })
        // Properties are saved whole through DeviceCache and key by key as ints under
        // "DEVICE_PIR_" + sn + key. Example: sn "A1" with nn_label 2 stores 2 under
        // "DEVICE_PIR_A1nn_label". A missing key removes its entry, so a value from an earlier
        // read does not linger.
        ApiClient.getInstance().getDeviceProperties(activity!!, mDevice!!.sn, object : RequestCallBack{
            override fun onResult(res: Int, data: Any?) {
                if (getActivity() != null) {
                    // Only the dismissal is posted to the UI thread; the parsing and preference
                    // writes below run on the callback's own thread.
                    getActivity()!!.runOnUiThread { LoadingDialog.dismiss() }
                }
                val jsonObject = data as JSONObject?
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("properties")) {
                            if (jsonObject.getJSONObject("properties") != null) {
                                val properties = jsonObject.getJSONObject("properties")
                                // Stops if the fragment was detached while the request ran, since
                                // every write below uses the activity as its Context.
                                if (activity == null) {
                                    return
                                }
                                DeviceCache.saveProperties(activity, mDevice!!.sn, properties)
                                if (properties.has("nn_sens")) {
                                    val pir = properties.getInt("nn_sens")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "nn_sens", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "nn_sens")
                                }

                                if (properties.has("PIR")) {
                                    val pir: Int = properties.getInt("PIR")
                                    // The PIR value itself is stored under "DEVICE_PIR_" + sn with
                                    // no key suffix.
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn, pir)
                                } else {
                                    // Without PIR, the stored duration for this sn is removed
                                    // along with it.
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn)
                                    PrefsUtil.remove(activity, "DEVICE_PIR_DURATION_" + mDevice!!.sn)
                                }

                                if (properties.has("nn_sens")) {
                                    val pir = properties.getInt("nn_sens")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "nn_sens", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "nn_sens")
                                }

                                if (properties.has("c_night_mode")) {
                                    val pir = properties.getInt("c_night_mode")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "c_night_mode", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "c_night_mode")
                                }

                                if (properties.has("bs_track_mode")) {
                                    val pir = properties.getInt("bs_track_mode")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "bs_track_mode", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "bs_track_mode")
                                }

                                if (properties.has("nn_label")) {
                                    val pir = properties.getInt("nn_label")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "nn_label", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "nn_label")
                                }

                                if (properties.has("motion_enable")) {
                                    val pir = properties.getInt("motion_enable")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "motion_enable", pir)
                                } else {
                                    // Without motion_enable, devices whose oem passes
                                    // isDetectionMotionDevices get 1 stored as a default; for all
                                    // others the entry is removed.
                                    if (DoorbellApplication.isDetectionMotionDevices(mDevice.oem)) {
                                        PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "motion_enable", 1)
                                    } else {
                                        PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "motion_enable")
                                    }
                                }

                                if (properties.has("reverse_video")) {
                                    val pir = properties.getInt("reverse_video")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "reverse_video", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "reverse_video")
                                }

                                if (properties.has("guard_position")) {
                                    val pir = properties.getInt("guard_position")
                                    PrefsUtil.putInt(activity, "DEVICE_PIR_" + mDevice!!.sn + "guard_position", pir)
                                } else {
                                    PrefsUtil.remove(activity, "DEVICE_PIR_" + mDevice!!.sn + "guard_position")
                                }

                            }
                        }

                    } catch (e: JSONException) {
                        // getInt throws when a value is not a number; keys written before that
                        // point stay saved and the rest are skipped.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * showListView and showEmplyView keep exactly one of the empty layout and the list visible.
     */
    fun showListView() {
        requireView().findViewById<RelativeLayout>(R.id.share_empty_layout).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.share_list).visibility = View.VISIBLE
    }

    fun showEmplyView() {
        requireView().findViewById<RelativeLayout>(R.id.share_empty_layout).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.share_list).visibility = View.GONE
    }

    /**
     * 删除分享
     *
     * @param users
     */
    private fun deleteShareByEmail(users: String) {
        // users is a single email or a comma-separated list. The method returns without a request
        // when the fragment is detached.
        val fragmentActivity = getActivity() ?: return
        ApiClient.getInstance().unshareDevice(fragmentActivity, users, mDevice.sn, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                activity?.runOnUiThread {
                    LoadingDialog.dismiss()
                    if (res == 0) {
                        // On success only the staged entries leave the list, and the empty view
                        // returns once the last share is gone; on failure the list stays as it
                        // was.
                        mEmailList.removeAll(emailsForDelete)
                        mShareEmailListAdapter!!.notifyDataSetChanged()
                        if (mEmailList.size == 0) {
                            showEmplyView()
                        }
                    }
                }
            }
        })
    }

    /**
     * 得到二维码
     *
     * @param sn
     */
    private fun getQrCodeToShareDevice(sn: String) {
        // Returns without a request when the fragment is detached.
        val fragmentActivity = getActivity() ?: return
        ApiClient.getInstance().fetchQrCode(fragmentActivity, sn, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                getActivity()?.runOnUiThread {
                    LoadingDialog.dismiss()
                    if (res == 0) {
                        // With a transport success, resultCode 0 plus content opens the QR screen.
                        // Code 10006 sends the "TO_RELOGIN_ACTION" broadcast, -1 shows the
                        // server's msg, 10024 shows the share-limit string, and anything else
                        // shows net_error.
                        val jsonObject = data as JSONObject
                        if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0 && jsonObject.has("content")) {
                            try {
                                val contents = jsonObject.getJSONObject("content")
                                val qrToken = contents.getString("qrKey")
                                // The QR screen receives a JSON string holding the server's qrKey,
                                // the app id and the stored session id, along with the device
                                // itself.
                                val json = JSONObject()
                                json.put("qrkey", qrToken)
                                json.put("app_id", DoorbellApplication.appId)
                                json.put("session_id", PrefsUtil.getString(context, "session_id", ""))
                                val i = Intent(getActivity(), ShareDeviceByQRCode::class.java)
                                i.putExtra("content", json.toString())
                                i.putExtra("DEVICE_EXTRA", mDevice)
                                getActivity()?.startActivity(i)
                            } catch (e: Exception) {
                            }
                        } else if (jsonObject.getInt("resultCode") == 10006) {
                            activity?.sendBroadcast(Intent().setAction("TO_RELOGIN_ACTION"))
                        } else if (jsonObject.getInt("resultCode") == -1) {
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show()
                        } else if (jsonObject.getInt("resultCode") == 10024) {
                            Toast.makeText(getActivity(), R.string.device_share_max, Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * 转让
     *
     * @param username
     */
    private fun transferByEmail(username: String) {
        // On success the ACTION_TRANSFER_DEVICE broadcast is sent and a toast is shown; the share
        // list here is not changed.
        val fragmentActivity = getActivity() ?: return
        ApiClient.getInstance().transferDevice(fragmentActivity, mDevice.sn, username, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                activity?.runOnUiThread {
                    LoadingDialog.dismiss()
                    if (res == 0) {
                        activity?.sendBroadcast(Intent(DoorbellApplication.ACTION_TRANSFER_DEVICE))
                        Toast.makeText(getActivity(), R.string.param_transfer_succ, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    private fun showDialog(isShare: Boolean, content: String) {
        val dialog: AlertDialog = AlertDialog.Builder(getActivity()).create()
        if (isShare) {
            dialog.setTitle(resources.getString(R.string.delete) + ":" + content)
        } else {
            dialog.setTitle(resources.getString(R.string.param_transfer_to) + ":" + content)
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK)) { _, _ ->
            LoadingDialog.show(getActivity(), R.string.loading)
            if (isShare) {
                deleteShareByEmail(content)
            } else {
                transferByEmail(content)

            }
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { _, _ -> dialog.dismiss() }
        dialog.show()
    }
}
