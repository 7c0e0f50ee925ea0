/*
 * Shows who a device is shared with and lets the user unshare addresses, transfer the device to
 * another account, or open the email and QR-code share screens. initViews runs from
 * onActivityCreated: it reads the device from the hosting activity's intent and binds
 * ShareEmailAdapter to emailList. onResume then reloads the share list and caches device
 * properties. Every ApiClient callback is posted back to the UI thread through the fragment's
 * activity and does nothing once the fragment is detached. selectedEmails links the click handlers
 * to unshareEmails, which removes exactly those entries from emailList after a successful call.
 */
package app.sharing

import android.annotation.SuppressLint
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
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.ShareDeviceByEmail
import com.dravivia.doorbell.activity.ShareDeviceByQRCode
import com.dravivia.doorbell.activity.TransferDeviceActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.ShareEmail
import com.dravivia.doorbell.widget.ExitConfirmDialog
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.SpacingItemDecoration
import com.dravivia.doorbell.widget.ToastUtil

import api.ApiClient
import api.ValueListener

import app.adapter.ShareEmailAdapter
import app.base.DeviceCache
import app.base.PrefsUtil
import app.base.ScreenUtils
import app.base.WifiUtils

import com.bumptech.glide.request.RequestOptions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShareDeviceFragment : Fragment() {

    /**
     * Created in initViews and attached to the share_list RecyclerView.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Captured from the top_views container's layout params in initViews.
     */
    lateinit var topViewsLayoutParams: RelativeLayout.LayoutParams

    /**
     * Built in initViews over the same emailList instance, so it must not be touched before
     * onActivityCreated has run.
     */
    lateinit var shareEmailAdapter: ShareEmailAdapter

    /**
     * Set in initViews from the activity's DEVICE_EXTRA; every API call uses device.sn, so reading
     * it before initViews throws UninitializedPropertyAccessException.
     */
    lateinit var device: Device

    /**
     * Backing list for the adapter, refilled by onResume and passed whole to
     * TransferDeviceActivity.
     */
    var emailList: ArrayList<ShareEmail> = ArrayList<ShareEmail>()
    /**
     * Entries that unshareEmails removes from emailList when the server reports success;
     * onEmailItemClick fills it with one entry, onDeleteClick with every checked one.
     */
    var selectedEmails: MutableList<ShareEmail> = ArrayList<ShareEmail>()

    private fun openTransferDevice(v: View) {
        // The transfer screen gets both the device and the current share list as extras.
        val intent = Intent(activity, TransferDeviceActivity::class.java)
        intent.putExtra("DEVICE_EXTRA", device)
        intent.putExtra("EXTRA_SHARE_EMAIL_LIST", emailList)
        startActivity(intent)
    }

    /**
     * Checks run in order: empty field, then email format, then the address being the logged-in
     * account; only input that passes all three reaches the server.
     */
    private fun onTransferClick(v: View) {
        val content: String =
            requireView().findViewById<EditText>(R.id.transfer_et).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(activity, R.string.tip_input_transfer_email, Toast.LENGTH_LONG)
            return
        }
        if (!WifiUtils.isValidEmail(content)) {
            ToastUtil.showToast(activity, R.string.tip_input_email, Toast.LENGTH_LONG)
            return
        }
        // An empty default means no login name is stored, and then the self-transfer check is
        // skipped.
        val username: String = PrefsUtil.getString(activity, "login_username", "")
        // The device cannot be transferred to the logged-in account itself
        if (!TextUtils.isEmpty(username) && content.equals(username, ignoreCase = true)) {
            ToastUtil.showToast(activity, R.string.transfer_same_username, Toast.LENGTH_LONG)
            return
        }
        // The loading dialog shown here is dismissed in transferDeviceToUser's callback.
        LoadingDialog2.showWithMessage(activity, R.string.in_progress)
        transferDeviceToUser(content)
    }

    private fun showConfirmDialog(isShareDelete: Boolean, email: String) {
        val dialog =
            AlertDialog.Builder(activity).create()

        var displayMsg: String
        if (isShareDelete) {
            displayMsg = resources.getString(R.string.device_share) + ":" + email
        } else {
            displayMsg = resources.getString(R.string.transfer_to) + ":" + email
        }
        dialog.setTitle(displayMsg)
        // Confirm forwards the same flag and address, so the branch chosen here decides unshare
        // versus transfer.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm)) { dialog, which ->
            onConfirmShare(
                isShareDelete,
                email,
                dialog,
                which
            )
        }
        // Cancel only closes the dialog; no request is made.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { dialogInterface, which ->
            dismissDialog(
                dialog,
                dialogInterface,
                which
            )
        }
        dialog.show()
    }

    /**
     * Only the AlertDialog is used; the DialogInterface and button id are ignored.
     */
    private fun dismissDialog(dialog: AlertDialog, dialog1: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Shows the loading dialog before dispatching, because both branches dismiss it in their
     * server callbacks.
     */
    private fun onConfirmShare(
        isShareDelete: Boolean,
        email: String,
        dialog: DialogInterface,
        which: Int
    ) {
        LoadingDialog2.showWithMessage(activity, R.string.in_progress)
        if (isShareDelete) {
            unshareEmails(email)
        } else {
            transferDeviceToUser(email)
        }
    }

    /**
     * Asks the server to move the device to the given account. On retCode 0 it broadcasts
     * ACTION_DEVICE_TRANSFERRED and shows a success toast; any other code shows the generic server
     * error.
     */
    private fun transferDeviceToUser(email: String) {
        // A detached fragment has no context for the request, so nothing is sent.
        val act = activity ?: return
        val client = ApiClient.getInstance()
        client.transferDevice(act, device.sn, email, object : ValueListener {
            override fun onValue(retCode: Int, obj: Any?) {
                // The fragment may have been detached while the request was pending, so the
                // activity is checked again before touching the UI.
                if (activity != null) {
                    activity!!.runOnUiThread {
                        LoadingDialog2.dismiss()
                        if (0 == retCode) {
                            if (activity != null) {
                                activity!!.sendBroadcast(Intent(DoorbellApplication.ACTION_DEVICE_TRANSFERRED))
                            }
                            ToastUtil.showToast(
                                this@ShareDeviceFragment.activity,
                                R.string.transfer_device_success,
                                Toast.LENGTH_LONG
                            )
                        } else {
                            ToastUtil.showToast(
                                this@ShareDeviceFragment.activity,
                                R.string.server_exception,
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * The argument is one address or several joined by commas (see onDeleteClick). On success the
     * list and adapter are updated and the empty placeholder is shown once nothing remains; on
     * failure only the loading dialog is closed and the list stays as it was.
     */
    private fun unshareEmails(email: String) {
        val act = activity ?: return
        val client = ApiClient.getInstance()
        client.unshareDevice(act, email, device.sn, object : ValueListener {
            override fun onValue(retCode: Int, obj: Any?) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        LoadingDialog2.dismiss()
                        if (0 == retCode) {
                            // Removes the entries recorded in selectedEmails, which came from this
                            // same list, so only the confirmed addresses disappear.
                            emailList.removeAll(selectedEmails)
                            shareEmailAdapter.setEmails(emailList)
                            if (emailList.size == 0) {
                                showEmptyView()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches a share key for the device. On resultCode 0 with a content object, it packs
     * content.qrKey, the app id and the stored session id into a JSON string and opens
     * ShareDeviceByQRCode with it and the device. Other result codes lead to a re-login broadcast,
     * the server's own message, an offline tip or the generic error.
     */
    private fun requestQrCode(sn: String) {
        val act = activity ?: return
        val client = ApiClient.getInstance()
        client.fetchQrCode(act, sn, object : ValueListener {
            override fun onValue(retCode: Int, obj: Any?) {
                activity?.runOnUiThread {
                    LoadingDialog2.dismiss()
                    if (0 == retCode) {
                        // A retCode of 0 is taken to mean obj is a JSONObject.
                        val result: JSONObject = obj as JSONObject
                        if (result.has("resultCode")
                            && result.getInt("resultCode") == 0
                            && result.has("content")
                        ) {
                            // A missing qrKey or other failure here is swallowed, so no screen
                            // opens and no toast appears.
                            try {
                                val qrKey = result.getJSONObject("content")
                                    .getString("qrKey")
                                // The payload looks like {"qrkey":…,"app_id":…,"session_id":…};
                                // the session id falls back to an empty string when none is
                                // stored.
                                val params = JSONObject()
                                params.put("qrkey", qrKey)
                                params.put("app_id", DoorbellApplication.appId)
                                params.put(
                                    "session_id", PrefsUtil.getString(
                                        context,
                                        "session_id",
                                        ""
                                    )
                                )
                                val intent = Intent(
                                    activity,
                                    ShareDeviceByQRCode::class.java
                                )
                                intent.putExtra("content", params.toString())
                                intent.putExtra("DEVICE_EXTRA", device)
                                if (activity != null) {
                                    activity!!.startActivity(intent)
                                }
                            } catch (ignored: Exception) {
                            }
                        } else {
                            // Reached when resultCode is not 0 or content is absent; 10006
                            // triggers the TO_RELOGIN_ACTION broadcast, -1 shows the server's
                            // "msg" text, 10024 shows the device-offline tip.
                            if (result.getInt("resultCode") == 10006) {
                                if (activity != null) {
                                    activity!!.sendBroadcast(
                                        Intent().setAction(
                                            "TO_RELOGIN_ACTION"
                                        )
                                    )
                                }
                            } else if (result.getInt("resultCode") == -1) {
                                ToastUtil.showToastText(
                                    this@ShareDeviceFragment.activity,
                                    result.getString("msg"),
                                    Toast.LENGTH_LONG
                                )
                            } else if (result.getInt("resultCode") == 10024) {
                                ToastUtil.showToast(
                                    this@ShareDeviceFragment.activity,
                                    R.string.tip_device_not_on_line,
                                    Toast.LENGTH_LONG
                                )
                            } else {
                                ToastUtil.showToast(
                                    this@ShareDeviceFragment.activity,
                                    R.string.server_exception,
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                    } else {
                        ToastUtil.showToast(
                            this@ShareDeviceFragment.activity,
                            R.string.server_exception,
                            Toast.LENGTH_LONG
                        )
                    }
                }
            }
        })
    }

    // A checked entry is offered for unsharing, any other one for transfer
    private fun onEmailItemClick(position: Int) {
        // isCheck is compared with true, so a null flag counts as unchecked and leads to the
        // transfer dialog.
        if (emailList[position].isCheck == true) {
            // Resetting to just this entry means a successful unshare removes only the tapped
            // address.
            selectedEmails.clear()
            selectedEmails.add(emailList[position])
            val email: String = emailList[position].getEmail()
            showConfirmDialog(true, email)
        } else {
            val email: String = emailList[position].getEmail()
            showConfirmDialog(false, email)
        }
    }

    /**
     * Gathers every checked entry from the adapter and unshares them in one request; if none are
     * checked, the tap does nothing and shows no message.
     */
    private fun onDeleteClick(v: View) {
        val list: List<ShareEmail?>? = shareEmailAdapter.getEmails()
        selectedEmails.clear()
        if (list != null && list.size > 0) {
            for (shareEmail in list) {
                // The adapter's list is assumed to hold no null entries; a null one throws here.
                if (shareEmail!!.isCheck == true) {
                    selectedEmails.add(shareEmail)
                }
            }
        }
        if (selectedEmails.size > 0) {
            // Comma-separated list of the selected addresses
            var emails = ""
            for (i in selectedEmails.indices) {
                // Each address except the last gets a trailing comma; for example, a@x and b@y
                // give "a@x,b@y".
                emails = StringBuilder(emails).append(if (i != selectedEmails.size - 1) selectedEmails[i].email + "," else selectedEmails[i].getEmail())
                    .toString()
            }
            LoadingDialog2.showWithMessage(activity, R.string.in_progress)
            unshareEmails(emails)
        }
    }

    private fun onShareQrClick(v: View) {
        // Starts the QR-code flow for the current device.
        requestQrCode(device.sn)
    }

    private fun openEmailShare(v: View) {
        // Only the device is passed; the new share is picked up when onResume reloads the list
        // after returning.
        val intent = Intent(activity, ShareDeviceByEmail::class.java)
        intent.putExtra("DEVICE_EXTRA", device)
        startActivity(intent)
    }

    /**
     * Swaps the list for the empty placeholder; requireView throws if the view is already
     * destroyed.
     */
    fun showEmptyView() {
        requireView().findViewById<RelativeLayout>(R.id.share_empty_layout).visibility = RelativeLayout.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.share_list).visibility = RecyclerView.GONE
    }

    /**
     * Inverse of showEmptyView, revealing the list.
     */
    fun hideEmptyView() {
        requireView().findViewById<RelativeLayout>(R.id.share_empty_layout).visibility = RelativeLayout.GONE
        requireView().findViewById<RecyclerView>(R.id.share_list).visibility = RecyclerView.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews needs both the inflated view and the activity's intent, and it must run before
        // onResume reads device.
        initViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_share_device, null)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onResume() {
        // The share list and properties are reloaded on every resume, so changes made in the share
        // or transfer screens show up on return.
        super.onResume()

        // Dismissed by the share-list callback below.
        LoadingDialog2.showWithMessage(requireActivity(), R.string.in_progress)

        val client = ApiClient.getInstance()
        client.getShareList(device.sn, requireActivity(), object : ValueListener {
            override fun onValue(retCode: Int, obj: Any?) {
                activity?.runOnUiThread {
                    LoadingDialog2.dismiss()
                    // The placeholder is shown first; only a successful, non-empty array switches
                    // back to the list, so errors and empty responses leave it visible.
                    showEmptyView()
                    if (0 == retCode && obj != null) {
                        try {
                            // A non-array result or an entry missing "email" or "day" throws,
                            // which is caught below and leaves the placeholder showing.
                            val arr = obj as JSONArray
                            if (arr.length() > 0) {
                                // Cleared before refilling so that repeated resumes do not
                                // duplicate entries.
                                emailList.clear()
                                for (i in 0 until arr.length()) {
                                    val item = arr.getJSONObject(i)
                                    val email = ShareEmail()
                                    email.setEmail(item.getString("email"))
                                    email.setTime(item.getString("day"))
                                    // "uid" is optional per entry, unlike "email" and "day".
                                    if (item.has("uid")) {
                                        email.setUid(item.getString("uid"))
                                    }
                                    // Every loaded entry starts checked, which makes a tap offer
                                    // unsharing and lets the delete button pick it up.
                                    email.setCheck(true)
                                    emailList.add(email)
                                }
                                hideEmptyView()
                                shareEmailAdapter.setEmails(emailList)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        })

        // Caches the device's properties with DeviceCache and mirrors chosen integer keys into
        // preferences named "DEVICE_PIR_" + sn + key. When a key is absent its preference is
        // removed, so a stale value does not outlive the server's data.
        ApiClient.getInstance().getDeviceProperties(requireActivity(), device.sn, object : ValueListener {
            override fun onValue(retCode: Int, obj: Any?) {
                if (activity != null) {
                    // Dismisses ExitConfirmDialog on the UI thread whenever the fragment is still
                    // attached.
                    requireActivity().runOnUiThread(Runnable { ExitConfirmDialog.dismiss() })
                }
                // A null response ends the callback without touching the cache.
                var properties: JSONObject? = obj as JSONObject?
                if (properties == null) {
                    return
                }
                try {
                    // The values sit under a nested "properties" object, which replaces the outer
                    // one from here on.
                    if (properties.has("properties") && properties.getJSONObject("properties") != null) {
                        properties = properties.getJSONObject("properties")
                        // A context is needed for the caches, so a detached fragment stops here.
                        if (activity == null) {
                            return
                        }
                        DeviceCache.saveProperties(activity, device.sn, properties)
                        // For example, sn "ABC" with nn_sens 3 stores 3 under
                        // "DEVICE_PIR_ABCnn_sens"; there is no separator between sn and key name.
                        if (properties.has("nn_sens")) {
                            val sens = properties.getInt("nn_sens")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "nn_sens", sens)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "nn_sens")
                        }
                        // PIR uses the key without a suffix, and its absence also clears the
                        // stored PIR duration.
                        if (properties.has("PIR")) {
                            val pir = properties.getInt("PIR")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn, pir)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn)
                            PrefsUtil.remove(activity, "DEVICE_PIR_DURATION_" + device.sn)
                        }
                        if (properties.has("nn_sens")) {
                            val sens = properties.getInt("nn_sens")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "nn_sens", sens)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "nn_sens")
                        }
                        if (properties.has("c_night_mode")) {
                            val night = properties.getInt("c_night_mode")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "c_night_mode", night)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "c_night_mode")
                        }
                        if (properties.has("bs_track_mode")) {
                            val track = properties.getInt("bs_track_mode")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "bs_track_mode", track)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "bs_track_mode")
                        }
                        if (properties.has("nn_label")) {
                            val label = properties.getInt("nn_label")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "nn_label", label)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "nn_label")
                        }
                        // When motion_enable is absent, devices whose oem passes
                        // isDetectionMotionDevices get 1 stored; for others the key is removed.
                        if (properties.has("motion_enable")) {
                            val enable = properties.getInt("motion_enable")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "motion_enable", enable)
                        } else {
                            // Motion detection defaults to on for devices that support it
                            if (DoorbellApplication.isDetectionMotionDevices(device.oem)) {
                                PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "motion_enable", 1)
                            } else {
                                PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "motion_enable")
                            }
                        }
                        if (properties.has("reverse_video")) {
                            val reverse = properties.getInt("reverse_video")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "reverse_video", reverse)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "reverse_video")
                        }
                        if (properties.has("guard_position")) {
                            val position = properties.getInt("guard_position")
                            PrefsUtil.putInt(activity, "DEVICE_PIR_" + device.sn + "guard_position", position)
                        } else {
                            PrefsUtil.remove(activity, "DEVICE_PIR_" + device.sn + "guard_position")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Reads the device, loads its product image, binds the share list and its spacing, shows the
     * owner name and wires the buttons. Each view is looked up by id from requireView.
     */
    private fun initViews() {
        val activity = requireActivity()
        val intent = activity.intent
        // Throws if the hosting activity was started without DEVICE_EXTRA.
        device = intent.getParcelableExtra("DEVICE_EXTRA")!!
        val options = RequestOptions()
        // Glide uses the fallback when productImg is null and the error image when loading fails;
        // both are the oem's default image.
        options.fallback(
            DoorbellApplication.getDefaultDeviceImage(
                device.oem,
                false
            )
        )
        options.error(DoorbellApplication.getDefaultDeviceImage(device.oem, false))
        Glide.with(activity).load(device.productImg).apply(options)
            .into(requireView().findViewById<ImageView>(R.id.main_device_img))
        // The adapter reports a tapped position, which onEmailItemClick uses as an index into
        // emailList.
        shareEmailAdapter = ShareEmailAdapter(activity, emailList) { position -> onEmailItemClick(position) }
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.share_list).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.share_list).adapter = shareEmailAdapter
        // Spacing of 8 dp is converted to pixels for the current screen before it is given to the
        // decoration.
        val space: Int = ScreenUtils.dp2px(activity, 8.0f)
        requireView().findViewById<RecyclerView>(R.id.share_list).addItemDecoration(
            SpacingItemDecoration(
                space
            )
        )

        val username: String = PrefsUtil.getString(activity, "login_username", "")
        // With no stored username the owner label keeps its layout text.
        if (!TextUtils.isEmpty(username)) {
            requireView().findViewById<TextView>(R.id.share_device_owner_name).text = username
        }

        requireView().findViewById<ImageButton>(R.id.btn_delete).setOnClickListener({ v -> onDeleteClick(v) })
        requireView().findViewById<ImageButton>(R.id.share_qrcode_btn).setOnClickListener({ v -> onShareQrClick(v) })
        requireView().findViewById<ImageButton>(R.id.share_email_btn).setOnClickListener({ v -> openEmailShare(v) })

        topViewsLayoutParams =
            requireView().findViewById<RelativeLayout>(R.id.top_views).layoutParams as RelativeLayout.LayoutParams
        // This button opens the separate transfer screen, while the transfer button below sends
        // the transfer directly from the transfer_et field.
        requireView().findViewById<ImageButton>(R.id.device_manage_transfer_views).setOnClickListener({ v ->
            openTransferDevice(
                v
            )
        })
        requireView().findViewById<Button>(R.id.transfer).setOnClickListener({ v -> onTransferClick(v) })
    }

    override fun onDestroyView() {
        // Only the base cleanup runs here; the adapter and lists stay with the fragment instance.
        super.onDestroyView()
    }
}
