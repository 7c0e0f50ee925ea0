/*
 * Runs the firmware upgrade screen for one device. The launching intent supplies the versions, the
 * download URL, the device and whether an upgrade is already running, and startUpgrade either
 * sends the upgrade command or just starts watching. Two handler messages poll in parallel: what
 * 16 asks the device for its status every 5 seconds, and what 17 asks the server for upgrade info
 * about every 10 seconds. Broadcasts caught by UpgradeReceiver report start, progress and
 * device-list changes, which move upgradeState forward and reveal the download, install and reboot
 * rows. The completed and failed flags are shared by the handler and the receiver, and they stop
 * the polling and further updates.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ToastUtil;

import api.ApiClient;
import app.base.BaseActivity;
import app.base.PrefsUtil;
import command.DeviceCommander;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OTAUpgrade extends BaseActivity {

    /**
     * Intent extra keys. onCreate reads none of them unless a version extra, the download URL, the
     * device and the upgrade-state flag are all present.
     */
    static final String MCU_VER_EXTRA = "MCU_VER_EXTRA";
    static final String FIRMWARE_VER_EXTRA = "FIRMWARE_VER_EXTRA";
    static final String DOWNLOAD_URL_EXTRA = "DOWNLOAD_URL_EXTRA";
    static final String DEVICE_EXTRA = "DEVICE_EXTRA";
    /**
     * Boolean extra: true means the device is already upgrading, so startUpgrade watches without
     * sending a command.
     */
    static final String UPGRADE_STATE = "extra_upgrade_state";
    /**
     * Filled by OTAUpgrade_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.tv_oldinfo) TextView mNewVersionInfo;
    @BindView((R.id.btn_right)) ImageButton mRight;
    @BindView(R.id.imgResult) ImageView mImgResult;
    @BindView((R.id.upgradeBtn)) Button mBtn;
    @BindView(R.id.statusTop) TextView mStatusTop;
    @BindView(R.id.rela_download) TextView mRelaDownload;
    @BindView(R.id.progressBarDownload) ProgressBar mProgressBarDownload;
    @BindView(R.id.imgDownloadResult) ImageView mImgDownloadResult;
    @BindView(R.id.tvDownload) TextView mTVDownload;

    /**
     * Second step row: labelled as installing at state 8, and marked done at state 12 or 13 or on
     * completion.
     */
    @BindView(R.id.rela_upgrade) RelativeLayout mRelaUnzip;
    @BindView(R.id.progressBarUpgrade) ProgressBar mProgressBarUnzip;
    @BindView(R.id.imgUpgradeResult) ImageView mImgUnzipResult;
    @BindView(R.id.tvUpgrade) TextView mTVUnzip;

    /**
     * Third step row, used for rebooting and for the final complete or rebooted text.
     */
    @BindView(R.id.rela_reboot) RelativeLayout mRelaUpdate;
    @BindView(R.id.progressBarReboot) ProgressBar mProgressBarUpdate;
    @BindView(R.id.imgRebootResult) ImageView mImgUpdateResult;
    @BindView(R.id.tvReboot) TextView mTVUpdate;

    @BindView(R.id.idBigImg) ImageView mDeviceBig;

    /**
     * The complete views are revealed on completion; the step views are hidden once a completed
     * device comes back online.
     */
    @BindView(R.id.rela_state_info) RelativeLayout mUpgradeCompleteViews;
    @BindView(R.id.upgradeStateView) RelativeLayout mUpgradeStepViews;

    /**
     * Set only when every extra is present. startUpgrade, the handler and the receiver all call
     * its getSn, so they depend on that.
     */
    Device device;
    String mcuVersion;
    String firmwareVersion;
    String downloadUrl;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * polls run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Device poll: queries the device status and reschedules itself 5 seconds later
                // until the message is removed.
                case 16:
                    DeviceCommander.queryUpgradeStatus(device.getSn());
                    handler.sendEmptyMessageDelayed(16, 5 * 1000);
                    break;
                case 17:
                    // Server poll: sends one request per message, and handleDeviceResponse decides
                    // whether to schedule the next one.
                    ApiClient.holder.get().queryUpgradeInfo(OTAUpgrade.this, device.getSn(),
                            (i, obj) -> handleDeviceResponse(i, obj));
                    break;
            }
        }

        // A resultCode of 0 with content that still holds firmware_ver schedules another query in
        // 10 seconds. A resultCode of 0 with no content, or content without firmware_ver, counts
        // as completion. Any other resultCode, a missing resultCode or unparseable JSON ends the
        // server poll with no result. After a failure the reply is dropped once parsing succeeds.
        private void handleDeviceResponse(int i, Object obj) {
            try {
                JSONObject jsonObject = new JSONObject(obj.toString());
                if (failed)
                    return;
                if (jsonObject.has("resultCode")) {
                    if (jsonObject.getInt("resultCode") == 0) {
                        if (jsonObject.has("content")) {
                            // A pending firmware version means the upgrade is still running
                            if (jsonObject.getJSONObject("content").has("firmware_ver")) {
                                handler.sendEmptyMessageDelayed(17, 10 * 1000);
                            } else
                                postUpgradeCompleted();
                        } else
                            postUpgradeCompleted();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    UpgradeReceiver receiver = new UpgradeReceiver();
    /**
     * Last state the device reported, where 0 means none yet. The receiver lets it only rise, and
     * the resend and give-up checks look for 0.
     */
    int upgradeState = 0;
    /**
     * Latched when state 19 opens its dialog. It blocks a second dialog and any later start
     * broadcast.
     */
    boolean dialogShown = false;
    /**
     * Latches true for any state above 5 except 19. From then on the progress is forced to 100.
     */
    boolean installing = false;
    int downloadProgress = 0;
    /**
     * Set by showUpgradeCompleted, and cleared by a failure or a new download start. It blocks the
     * 25-second give-up, the resend and late failure broadcasts.
     */
    boolean completed = false;
    /**
     * Set by showUpgradeFailed and never reset here. It silences server replies and device-list
     * updates for the rest of this screen.
     */
    boolean failed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests dark status-bar icons for a light background.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.ota_upgrade_layout);
        ButterKnife.bind(this);

        // The header's right button is unused here; INVISIBLE still keeps its space in the layout.
        mRight.setVisibility(View.INVISIBLE);
        mTitle.setText(R.string.ota_title);

        Intent intent = getIntent();

        if (intent.hasExtra(MCU_VER_EXTRA) || intent.hasExtra(FIRMWARE_VER_EXTRA)) {
            if (intent.hasExtra(DOWNLOAD_URL_EXTRA)) {
                if (intent.hasExtra(DEVICE_EXTRA) && intent.hasExtra(UPGRADE_STATE)) {
                    mcuVersion = intent.getStringExtra(MCU_VER_EXTRA);
                    firmwareVersion = intent.getStringExtra(FIRMWARE_VER_EXTRA);
                    downloadUrl = intent.getStringExtra(DOWNLOAD_URL_EXTRA);
                    device = intent.getParcelableExtra(DEVICE_EXTRA);

                    boolean upgradeAtOnce = intent.getBooleanExtra(UPGRADE_STATE, false);
                    startUpgrade(upgradeAtOnce);

                    // The OEM placeholder is shown when the OTA image URL is null (fallback) or
                    // fails to load (error).
                    BaseRequestOptions<RequestOptions> placeholder = new RequestOptions();
                    placeholder.fallback(DoorbellApplication.getDevicePlaceholder(device.getOem(), true));
                    placeholder.error(DoorbellApplication.getDevicePlaceholder(device.getOem(), true));
                    Glide.with(this).load(device.getOtaImg()).apply(placeholder).into(mDeviceBig);

                    // For example, a device named Door with firmware 2.1 is labelled Door(2.1).
                    String info = device.getName() + "(" + firmwareVersion + ")";
                    mNewVersionInfo.setText(info);
                }
            }
        }

        // Set even when the extras were missing; onDestroy clears it.
        DoorbellApplication.otaUpgrading = true;
        registerUpgradeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoorbellApplication.otaUpgrading = false;
        unregisterReceiver(receiver);
        // Removing both message codes stops the polls from firing after the activity is gone.
        handler.removeMessages(16);
        handler.removeMessages(17);
    }

    /**
     * Does nothing unless the serial, URL and session id are present and both versions are
     * non-empty. onCreate accepts the intent with only one version extra, but this check still
     * needs both.
     */
    private void startUpgrade(boolean upgradeAtOnce) {
        // Reset so that the give-up check and the receiver's resend path see that no state has
        // arrived yet.
        upgradeState = 0;
        String sessionId = PrefsUtil.getString(this, "session_id", "");
        if (device.getSn() != null && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(sessionId)
                && !TextUtils.isEmpty(mcuVersion) && !TextUtils.isEmpty(firmwareVersion)) {
            if (upgradeAtOnce) {
                // Already running: both polls fire after 1 ms and the download row is shown at
                // once, with no command sent.
                handler.sendEmptyMessageDelayed(16, 1);
                handler.sendEmptyMessageDelayed(17, 1);

                showDownloadStart();

                ToastUtil.showToastText(this, "device is upgrading ...", 1);
            } else {
                // Fresh start: sends the command, then gives the device 5 s before the first
                // status query and 10 s before the first server query.
                DeviceCommander.sendUpgrade(device.getSn(), "firmware", "1.0.0",
                        downloadUrl, sessionId, mcuVersion, firmwareVersion);

                handler.sendEmptyMessageDelayed(16, 5 * 1000);
                handler.sendEmptyMessageDelayed(17, 10 * 1000);

                // Give up when the device has not reported any upgrade state in time
                long delayMillis = 25 * 1000;
                // Any state received in those 25 s, even a failure state, keeps the screen open,
                // and so does completion. A resend on reconnect clears this runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (upgradeState == 0 && !completed) {
                            OTAUpgrade.this.finish();
                        }
                    }
                }, delayMillis);
            }
        }
    }

    @OnClick(R.id.upgradeBtn)
    void UpgradeBtnClick() {
        if (completed)
            finish();
        else {
            finish();
        }
    }

    @OnClick(R.id.back)
    void onBackClick() {
        finish();
    }

    /**
     * Wraps showUpgradeCompleted in runOnUiThread so it can be called from the server response
     * callback as well as from the receiver.
     */
    private void postUpgradeCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpgradeCompleted();
            }
        });
    }

    /**
     * Marks completion and broadcasts ACTION_UPGRADE_COMPLETED with the serial as udid. It then
     * stops both polls, ticks the download and install rows, and shows the reboot row as complete.
     */
    private void showUpgradeCompleted() {
        completed = true;
        Intent intent = new Intent();
        intent.putExtra("udid", device.getSn());
        intent.setAction(DoorbellApplication.ACTION_UPGRADE_COMPLETED);
        sendBroadcast(intent);

        handler.removeMessages(16);
        handler.removeMessages(17);

        showDownloadDone();
        showUnzipDone();

        mRelaUpdate.setVisibility(View.VISIBLE);
        mTVUpdate.setText(R.string.upgrade_complete);
        mImgUpdateResult.setVisibility(View.VISIBLE);

        mUpgradeCompleteViews.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the install row and swaps its spinner for the result icon.
     */
    private void showUnzipDone() {
        mRelaUnzip.setVisibility(View.VISIBLE);
        mProgressBarUnzip.setVisibility(View.INVISIBLE);
        mImgUnzipResult.setVisibility(View.VISIBLE);
        mTVUnzip.setText(R.string.homeupgrade_19);
    }

    /**
     * Unlike showUnzipDone, this does not make its row visible; it relies on showDownloadStart
     * having shown it.
     */
    private void showDownloadDone() {
        mTVDownload.setText(R.string.downloaddone);
        mProgressBarDownload.setVisibility(View.INVISIBLE);
        mImgDownloadResult.setVisibility(View.VISIBLE);
    }

    /**
     * Stops both polls and turns the header into a failure state with a retry button. failed stays
     * set, so later server replies and device-list updates are ignored.
     */
    private void showUpgradeFailed() {
        completed = false;
        failed = true;
        handler.removeMessages(16);
        handler.removeMessages(17);

        mStatusTop.setText(R.string.ee_upgrade_failed);
        mImgResult.setImageResource(R.drawable.upgrade_failed);
        mImgResult.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(R.string.retry);
    }

    /**
     * Resets the progress to 0 and clears completed, so a start broadcast arriving after
     * completion restarts the flow.
     */
    private void showDownloadStart() {
        completed = false;
        downloadProgress = 0;
        mRelaDownload.setVisibility(View.VISIBLE);
        mTVDownload.setText(R.string.downloading);
    }

    void registerUpgradeReceiver() {
        // Covers the three actions UpgradeReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorbellApplication.ACTION_UPGRADE_STARTED);
        filter.addAction(DoorbellApplication.ACTION_DEVICE_LIST_UPDATED);
        filter.addAction(DoorbellApplication.ACTION_UPGRADE_PROGRESS);
        // The not-exported flag acts only from API 33, so older versions register with the app's
        // signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Runs on the main thread because the receiver is registered without a handler. It matches
     * each broadcast to this device through the udid extra.
     */
    class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the state-19 dialog has shown, start broadcasts are ignored. Otherwise a
            // matching start reports state 1 to the server and shows the download row.
            if (DoorbellApplication.ACTION_UPGRADE_STARTED.equals(intent.getAction())) {
                if (dialogShown) {
                    return;
                }
                String udid = intent.getStringExtra("udid");
                if (!"".equals(udid) && udid.equals(device.getSn())) {
                    ApiClient.holder.get().reportUpgradeState(OTAUpgrade.this,
                            device, 1, (i, obj) -> onRequestResult(i, obj));
                    showDownloadStart();
                }
            } else if (DoorbellApplication.ACTION_UPGRADE_PROGRESS.equals(intent.getAction())) {
                // A missing err_no reads as -1. So unless the upgrade has completed, any progress
                // broadcast without a non-negative err_no fails it, even before the serial is
                // checked.
                int errNo = intent.getIntExtra("err_no", -1);
                if (errNo < 0 && !completed) {
                    showUpgradeFailed();
                    return;
                }
                String udid = intent.getStringExtra("udid");
                if (!"".equals(udid) && udid.equals(device.getSn())) {
                    // A missing state reads as 3 and a missing progress as 0. Progress only grows,
                    // so 40 followed by 30 keeps 40.
                    int state = intent.getIntExtra("state", 3);
                    int progress = intent.getIntExtra("progress", 0);
                    if (progress > downloadProgress) {
                        downloadProgress = progress;
                    }

                    // States only move forward
                    if (state < upgradeState) {
                        return;
                    }

                    upgradeState = state;
                    // For example, state 8 sets installing and forces the progress to 100, while
                    // states 5 and 19 leave it unchanged.
                    if (upgradeState > 5 && upgradeState != 19) {
                        installing = true;
                    }

                    if (installing) {
                        downloadProgress = 100;
                    }

                    // States not listed, such as 6, 7 or 9, only update upgradeState and the flags
                    // above.
                    switch (upgradeState) {
                        case 3:
                            // Example: with a progress of 40, the row shows the downloading text
                            // followed by 40%.
                            mTVDownload.setText(getResources().getString(R.string.downloading) + downloadProgress + "%");
                            break;
                        case 5:
                            mTVDownload.setText(getResources().getString(R.string.upgrade_fail));
                            showUpgradeFailed();
                            break;
                        case 8:
                            showDownloadDone();
                            mRelaUnzip.setVisibility(View.VISIBLE);
                            mTVUnzip.setText(R.string.upgrade_installing);
                            break;
                        case 12:
                        case 13:
                            showDownloadDone();
                            showUnzipDone();
                            mRelaUpdate.setVisibility(View.VISIBLE);
                            mTVUpdate.setText(R.string.rebooting);
                            break;
                        // A large-file error is shown on the install row, and that row's icon is
                        // switched to the failure image.
                        case 10:
                            showDownloadDone();
                            mTVUnzip.setText(R.string.err_large_file);
                            mImgUnzipResult.setImageResource(R.drawable.upgrade_failed);
                            showUpgradeFailed();
                            break;
                        case 11:
                        case 14:
                            showDownloadDone();
                            showUnzipDone();
                            showUpgradeFailed();
                            break;
                        case 16:
                        case 18:
                            postUpgradeCompleted();
                            break;

                        // State 19 stays in upgradeState, so any later lower state is dropped. The
                        // flag is set before the report and the dialog, so a repeated 19 returns
                        // early.
                        case 19:
                            if (dialogShown) {
                                return;
                            }
                            dialogShown = true;
                            ApiClient.holder.get().reportUpgradeState(OTAUpgrade.this, device, 0,
                                    (i, obj) -> onStartResult(i, obj));

                            // The dialog's only exit is OK, which closes the screen; touching
                            // outside it does not dismiss it.
                            final AlertDialog dialog = new AlertDialog.Builder(OTAUpgrade.this).create();
                            dialog.setMessage(getResources().getString(R.string.upgrade_failed_info));
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, OTAUpgrade.this.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // Sends a plain action string with no extras, so other screens learn
                            // of the error.
                            OTAUpgrade.this.sendBroadcast(new Intent("ACTION_DEVICE_UPDATE_ERROR"));
                            break;
                    }
                }
            } else if (intent.getAction().equals(DoorbellApplication.ACTION_DEVICE_LIST_UPDATED)) {
                // After a failure, device-list updates change nothing.
                if (failed)
                    return;

                ArrayList<Device> devices = intent.getParcelableArrayListExtra("devices");
                if (devices == null || devices.size() <= 0) {
                    return;
                }

                // Only the first entry whose serial matches is used; the loop breaks after it.
                for (int i = 0; i < devices.size(); i++) {
                    Device de = devices.get(i);
                    if(!de.getSn().equals(device.getSn())){
                        continue;
                    }

                    // Copies the status onto the held device so that the checks below read the
                    // fresh value.
                    device.setStatus(de.getStatus());

                    // Device came online before any upgrade state arrived: send the upgrade again
                    if (device.getStatus() == 2) {
                        // Resends only while no state has arrived and nothing has completed. It
                        // first clears every queued message and runnable, including the 25-second
                        // give-up, so both polls restart at 5 s and 10 s.
                        if (upgradeState == 0 && !completed) {
                            String sessionId = PrefsUtil.getString(OTAUpgrade.this, "session_id", "");
                            if (device.getSn() != null && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(sessionId)
                                    && !TextUtils.isEmpty(mcuVersion) && !TextUtils.isEmpty(firmwareVersion)) {
                                handler.removeCallbacksAndMessages(null);
                                DeviceCommander.sendUpgrade(device.getSn(), "firmware", "1.0.0",
                                        downloadUrl, sessionId, mcuVersion, firmwareVersion);
                                handler.sendEmptyMessageDelayed(16, 5 * 1000);
                                handler.sendEmptyMessageDelayed(17, 10 * 1000);
                            }
                        }
                    }

                    if (device.getStatus() == 2) {
                        // Once completed, the device coming back online means the reboot is done.
                        // The step rows are hidden and the header switches to success.
                        if (upgradeState > 0 && completed) {
                            completed = true;
                            mTVUpdate.setText(R.string.rebooted);
                            mImgUpdateResult.setVisibility(View.VISIBLE);

                            mImgResult.setVisibility(View.VISIBLE);
                            mBtn.setVisibility(View.VISIBLE);
                            mUpgradeStepViews.setVisibility(View.GONE);
                            mStatusTop.setText(R.string.upgrade_complete);
                            mStatusTop.setTextColor(getResources().getColor(R.color.btn_icon_text_n));
                            mTitle.setText(R.string.upgrade_done);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Result callbacks for reportUpgradeState; the replies are not used.
         */
        private static void onRequestResult(int i, Object obj) {
        }

        private static void onStartResult(int i, Object obj) {
        }
    }
}
