/*
 * Device detail page of the doorbell settings screen. It reads the Device passed in the host
 * activity's intent, fills the bound views, and lets the user rename the device, change its time
 * zone, network and ring volume, format the SD card, start a firmware upgrade or delete the
 * device. Data arrives three ways: server callbacks from ApiClient, which are moved onto the UI
 * thread before touching views; reads of DeviceCache by serial number; and broadcasts caught by
 * the inner DeviceStateReceiver, which is registered in onCreateView and unregistered in
 * onDestroy. Commands go to the device through DeviceCommander, and some keep a connection alive
 * with a repeating Handler message until their result broadcast arrives. Fields such as
 * upgradeInProgress, ringVolume and the battery flags are shared by click handlers, callbacks and
 * the receiver.
 */
package com.dravivia.doorbell.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.activity.AddDeviceOpenNewWiFi;
import com.dravivia.doorbell.activity.DeleteDeviceActivity;
import com.dravivia.doorbell.activity.DeviceSettingActivity;
import com.dravivia.doorbell.activity.OTAUpgrade;
import com.dravivia.doorbell.activity.RenameDevice;
import com.dravivia.doorbell.activity.SettingDeviceTimeZone;
import com.dravivia.doorbell.activity.SettingNetwork;
import com.dravivia.doorbell.activity.UpgradeSDCardToCloudStorage;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.LoadingDialog2;
import com.dravivia.doorbell.widget.ExitConfirmDialog;
import com.dravivia.doorbell.widget.view.ICloudCircleProgressView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.CloudStorageAdapter;

import api.ApiClient;
import api.ValueListener;

import command.DeviceCommander;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.pay.inapp.SkuToBeUsedItem;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.ActivityStack;
import app.base.DeviceCache;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.ScreenUtils;
import app.base.WifiUtils;

public class DeviceInfoFrag extends Fragment {

    /**
     * ButterKnife fills these view fields inside onCreateView. They are null until
     * ButterKnife.bind runs, so no method that touches them may be called before that point.
     */
    @BindView(R.id.nested_view)
    NestedScrollView propertyScrollView;
    @BindView(R.id.cir_view)
    ICloudCircleProgressView cirView;
    @BindView(R.id.icloud_layout)
    LinearLayout icloudServiceLayout;
    @BindView(R.id.icloud_storage_layout)
    LinearLayout icloudStorageLayout;
    @BindView(R.id.icloud_free_layout)
    RelativeLayout icloudFreeLayout;
    @BindView(R.id.icloud_storage_days_txt)
    TextView cloudStorageDaysTxt;
    @BindView(R.id.icloud_storage_total_left_days_txt)
    TextView cloudStorageTotalLeftDaysTxt;
    @BindView(R.id.icloud_storage_total_days_txt)
    TextView cloudStorageTotalDaysTxt;
    @BindView(R.id.icloud_day_txt)
    TextView cloudStorageDayTxt;
    @BindView(R.id.icloud_storage_cycle_days_txt)
    TextView cloudStorageDaysCycleTxt;
    @BindView(R.id.icloud_day_cycle_img)
    ImageView cloudStorageDaysCycleImg;
    @BindView(R.id.purchase_layout)
    LinearLayout purchaseLayout;
    @BindView(R.id.cloud_storage_service_layout)
    RelativeLayout cloudStorageServiceLayout;
    @BindView(R.id.cloud_storage_service_layout_img)
    ImageView cloudStorageUpIcon;
    @BindView(R.id.cloud_storage_service_layout_recycle)
    RecyclerView recycleView;
    @BindView(R.id.icloud_service_all_layout)
    LinearLayout icloudServiceAllLayout;
    @BindView(R.id.icloud_free_title_txt)
    TextView icloudFreeTitleTxt;
    @BindView(R.id.icloud_free_txt)
    TextView icloudFreeTxt;

    /**
     * Kept as a field so showStorageFullDialog can refuse to open a second storage-full dialog
     * while this one is still showing.
     */
    AlertDialog storageDialog;
    /**
     * Serial number copied from device in initViews. It is the key for DeviceCache reads in
     * refreshDeviceInfo and BatteryPoller, and the target of the format command in
     * showFormatDialog.
     */
    String deviceSn;
    @BindView(R.id.device_cover)
    ImageView mCover;
    @BindView(R.id.device_icon)
    ImageView mDeviceTypeImg;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.top_ad_viewstub)
    RelativeLayout mTopADViews;
    @BindView(R.id.top_ad_go_btn)
    ImageButton mTopADGo;
    @BindView(R.id.network_viewsub)
    RelativeLayout mStatusViews;
    @BindView(R.id.net_status_img)
    ImageView mNetStatusImg;
    @BindView(R.id.net_status_txt)
    TextView mStatusTV;
    @BindView(R.id.net_status_progressbar)
    SpinKitView mStatusProgressbar;
    @BindView(R.id.net_status_router_img)
    ImageView mNetStatusRooterImg;
    @BindView(R.id.line_s1)
    View mNetLine1;
    @BindView(R.id.line_s2)
    View mNetLine2;
    @BindView(R.id.wifi_single_status)
    ImageView mWifiSingleStatus;
    @BindView(R.id.wifi_name)
    TextView mWiFiNameValue;
    @BindView(R.id.wifi_status)
    TextView mWiFiStatusValue;
    @BindView(R.id.battery_img)
    ImageButton mGetBattery;
    @BindView(R.id.battery_loading)
    ProgressBar mLoadingForBattery;
    @BindView(R.id.battery_level)
    TextView mBatteryLevel;
    @BindView(R.id.timezone_viewstub)
    RelativeLayout mTimezoneViews;
    @BindView(R.id.timezone_value)
    TextView mTimezoneTV;

    @BindView(R.id.ringVolume_viewstub)
    RelativeLayout mRingVolumeViews;
    @BindView(R.id.ringVolume_value)
    TextView mRingVolumeValue;
    @BindView(R.id.ringVolume_sb)
    SeekBar mSB;

    @BindView(R.id.mac_address_value)
    TextView mMacAddressValue;
    @BindView(R.id.uuid_value)
    TextView mUUIDNum;
    @BindView(R.id.APP_version_value)
    TextView mAPPVersion;
    @BindView(R.id.firmware_version_s1)
    TextView mFirmwareVersion;
    @BindView(R.id.firmware_version_s1_viewstub)
    RelativeLayout mFirmwareVerViews;
    @BindView(R.id.mcu_version_s1)
    TextView mMCUVersion;
    @BindView(R.id.mcu_version_s1_viewstub)
    RelativeLayout mMCUVerViews;
    @BindView(R.id.sdcard_remain)
    TextView mSDCardRemain;
    @BindView(R.id.sdcard_total)
    TextView mSDCardTotal;
    @BindView(R.id.sdcard_remain_viewstub)
    RelativeLayout mSDCardRemainViews;

    @BindView(R.id.upgrade_btn)
    Button mUpgradeBtn;

    /**
     * Taken from the host intent in initViews, so it is null before then, and nearly every handler
     * reads it. The receiver and the properties callback change its name, time zone, status, mode
     * and ring volume in place.
     */
    Device device;
    /**
     * Pending firmware data. These three are filled only when the intent carries
     * DOWNLOAD_URL_EXTRA together with at least one version extra. A non-empty firmwareVersion is
     * what lets the upgrade button appear, and the upgrade-success broadcast clears it.
     */
    String mcuVersion;
    String firmwareVersion;
    String downloadUrl;
    Dialog lowBatteryDialog;
    /**
     * batteryRequested marks that the user tapped for a battery reading. batteryReported ensures
     * the device connection is closed only once per request when the battery broadcast arrives.
     */
    boolean batteryRequested = false;
    boolean batteryReported = false;
    /**
     * Adapter and backing list for the queue of cloud storage plans. The same list object is
     * handed to the adapter, so updateCloudStorageInfo clears and refills it in place rather than
     * replacing it.
     */
    CloudStorageAdapter queueAdapter = null;
    List<SkuToBeUsedItem> queueItems = new ArrayList<>();
    /**
     * Starts true to match the cloud section's initially visible layout; cloudStorageUsedView
     * flips it on each tap.
     */
    boolean cloudExpanded = true;

    /**
     * One decimal place for gigabyte sizes, e.g. 30436 / 1024.0 = 29.72 is formatted as "29.7".
     */
    DecimalFormat sizeFormat = new DecimalFormat("#.0");
    /**
     * ringVolume is the last value the device confirmed. pendingRingVolume is the value sent from
     * the seek bar and still waiting for ACTION_SET_RING_VOLUME_RESULT; only a success result
     * copies it into ringVolume.
     */
    int ringVolume = 0;
    int pendingRingVolume = 0;

    /**
     * Set once the device is known to be mid-upgrade, either from mode 6 or from a server state of
     * 1. While true, the upgrade button opens OTAUpgrade without a confirmation dialog.
     */
    boolean upgradeInProgress = false;
    /**
     * One receiver instance, so the object given to registerReceiver is the same one passed to
     * unregisterReceiver in onDestroy.
     */
    DeviceStateReceiver stateReceiver = new DeviceStateReceiver();

    /** What the settings screen hears of this page; it declares no events yet. */
    public interface Listener {
    }

    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * What the settings screen's save button runs on this page: nothing, since each change here is sent as it is
     * made (the button is hidden on this page).
     */
    public DeviceSettingActivity.ActionCallback getActionCallback() {
        return () -> {
        };
    }

    /**
     * Only the owner may rename. The device goes along in the intent, and the new name comes back
     * through ACTION_DEVICE_RENAMED, which the receiver applies to both device and the title view.
     */
    @OnClick(R.id.device_name)
    void changeDeviceName() {
        if (device.isOwner()) {
            Intent intent = new Intent(getActivity(), RenameDevice.class);
            intent.putExtra("DEVICE_EXTRA", device);
            startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), R.string.toast_not_device_owner, 1);
        }
    }

    /**
     * Uses the same owner gate as renaming. The chosen zone returns as
     * ACTION_DEVICE_TIMEZONE_CHANGED, which updates device and mTimezoneTV.
     */
    @OnClick(R.id.timezone_viewstub)
    void seTimeZone() {
        if (device.isOwner()) {
            Intent intent = new Intent(getActivity(), SettingDeviceTimeZone.class);
            intent.putExtra("DEVICE_EXTRA", device);
            startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), R.string.toast_not_device_owner, 1);
        }
    }

    /**
     * Both network rows lead to the same ownership and status checks in openNetworkSettings.
     */
    @OnClick(R.id.network_container_view)
    void seNetwork() {
        openNetworkSettings();
    }

    @OnClick(R.id.new_network_container_view)
    void seNewNetwork() {
        openNetworkSettings();
    }

    @OnClick(R.id.top_ad_go_btn)
    void toUpgradeCloudStorage() {
        Intent intent = new Intent(getActivity(), UpgradeSDCardToCloudStorage.class);
        intent.putExtra("DEVICE_EXTRA", device);
        startActivity(intent);
    }

    /**
     * The checks run in order. Mode 6 first gives the already-upgrading toast, then a non-owner
     * gets a refusal toast, and only an owner reaches the format confirmation.
     */
    @OnClick(R.id.sdcard_remain_viewstub)
    void formatSDCard() {
        if (device.getMode() != 6) {
            if (device.isOwner()) {
                showFormatDialog();
            } else {
                ToastUtil.showToast(getActivity(), R.string.toast_format_sd_card_failed_not_owner, 1);
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.toast_already_upgrading, 1);
        }
    }

    @OnClick(R.id.upgrade_btn)
    void upgradeBtn() {
        onUpgradeClick();
    }

    /**
     * Shows or hides the whole cloud section and the purchase row together. The icon is swapped so
     * it shows which action the next tap will take.
     */
    @OnClick(R.id.cloud_storage_service_layout)
    void cloudStorageUsedView() {
        if (cloudExpanded == false) {
            cloudExpanded = true;
            icloudServiceAllLayout.setVisibility(View.VISIBLE);
            cloudStorageUpIcon.setImageResource(R.drawable.contract_setting_icon);
            purchaseLayout.setVisibility(View.VISIBLE);
        } else {
            cloudExpanded = false;
            icloudServiceAllLayout.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.GONE);
            cloudStorageUpIcon.setImageResource(R.drawable.spread_setting_icon);
        }
    }

    /*
     * 删除设备
     * */
    @OnClick(R.id.delete_tv)
    void deleteOrIgnoreDevice() {
        // An owner goes to DeleteDeviceActivity. Anyone else goes through showDeleteDialog, which
        // calls ignoreDevice on the server.
        if (device.isOwner()) {
            Intent intent = new android.content.Intent(getActivity(), DeleteDeviceActivity.class);
            intent.putExtra("DEVICE_EXTRA", device);
            startActivity(intent);
        } else {
            showDeleteDialog();
        }
    }

    /**
     * Copies device.getSn() to the clipboard as plain text, then confirms with a toast.
     */
    @OnClick(R.id.mac_address_container_view)
    void copyDeviceSN() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("text/plain", device.getSn());
        cm.setPrimaryClip(data);
        ToastUtil.showToast(getActivity(), R.string.toast_copy_sn_to_clipboard_successful, 1);
    }

    @OnClick(R.id.battery_layout)
    void getBattery() {
        // The poller is posted before the status check. Even when no request is sent, it refreshes
        // the battery text from the cache after 5 seconds, and a matching battery broadcast
        // cancels it sooner.
        pollHandler.postDelayed(batteryPoller, 5 * 1000L);
        // The battery request is sent only when status is 2. The three flags are reset so the next
        // FAST_STREAMING broadcast may send one connection request and the next battery broadcast
        // may close the connection once.
        if (device.getStatus() == 2) {
            DeviceCommander.requestBatteryLevel(device.getSn());
            batteryRequested = true;
            batteryReported = false;
            batteryRequestSent = false;
            // Replaces the refresh icon with a spinner; updateBatteryUi later reverses both
            // visibilities.
            if (mGetBattery.getVisibility() == View.VISIBLE) {
                mGetBattery.setVisibility(View.GONE);
            }
            if (mLoadingForBattery.getVisibility() == View.GONE) {
                mLoadingForBattery.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_device_info_v1, null);
        // Binding must come first, because initViews and the receiver's handlers write to the
        // bound views.
        ButterKnife.bind(this, view);
        initViews();
        registerUpgradeReceiver();
        // Upgrade status is fetched only in the default app mode, which is the only mode in which
        // the upgrade button can be shown.
        if (DoorbellApplication.appMode == DoorbellApplication.APP_MODE_DEFAULT) {
            requestDeviceStatus();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both the connection poll messages and a pending BatteryPoller, so neither runs
        // after the fragment is gone.
        pollHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(stateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Properties are reloaded on every resume, so changes made in child screens appear on
        // return. The reload ends in refreshDeviceInfo on the UI thread.
        requestProperties(device);
        // When the cache returns null for this serial number, only the battery value from the
        // intent's device is shown, and the Wi-Fi rows keep their previous text.
        Device deviceInfo = DeviceCache.getDeviceInfo(getActivity(), device.getSn());
        if (deviceInfo != null) {
            mWiFiNameValue.setText(deviceInfo.getSsid());
            mWiFiStatusValue.setText(WifiUtils.getSignalDescription(deviceInfo.getRssi(),
                    getActivity()) + " (" + "RSSI " + deviceInfo.getRssi() + ")");
            rssi = deviceInfo.getRssi();
            updateWifiIcon();

            // 电量
            if (deviceInfo.getBatteryLevel() == DoorbellApplication.BATTERY_LEVEL_UNKNOWN) {
                updateBatteryUi(device.getBatteryLevel());
            } else {
                updateBatteryUi(deviceInfo.getBatteryLevel());
            }
        } else {
            updateBatteryUi(device.getBatteryLevel());
        }
    }

    /**
     * Reads the device from the host activity's intent, stores its serial both app-wide and
     * locally, and sets up every row once. It must run before any method that reads device or
     * deviceSn.
     */
    void initViews() {
        Intent intent = getActivity().getIntent();
        this.device = intent.getParcelableExtra("DEVICE_EXTRA");
        DoorbellApplication.currentDeviceSn = device.getSn();
        deviceSn = device.getSn();

        // 设备名
        deviceName.setText(device.getName());

        // 固件版本
        if (intent.hasExtra("MCU_VER_EXTRA") || intent.hasExtra("FIRMWARE_VER_EXTRA")) {
            if (intent.hasExtra("DOWNLOAD_URL_EXTRA")) {
                mcuVersion = intent.getStringExtra("MCU_VER_EXTRA");
                firmwareVersion = intent.getStringExtra("FIRMWARE_VER_EXTRA");
                downloadUrl = intent.getStringExtra("DOWNLOAD_URL_EXTRA");
            }
        }

        //iCloud 信息
        // 是否在服务的设备
        if (device.getCloudService() == 1) {
            setupCloudService();
            icloudServiceLayout.setVisibility(View.VISIBLE);
        } else {
            icloudServiceLayout.setVisibility(View.GONE);
        }

        // 是否需要升级云存储AD
        if (device.getUpgradeCloud() == 1 && device.getMode() != 6) {
            mTopADViews.setVisibility(View.VISIBLE);
        }

        // 时区
        if (!TextUtils.isEmpty(device.getTimezone())) {
            mTimezoneViews.setVisibility(View.VISIBLE);
            mTimezoneTV.setText(device.getTimezone());
        }

        // 按钮音量-滑动-显示
        if (device.isHasRingButton()) {
            mRingVolumeValue.setText(device.getRingVolume() + "%");
        } else {
            mRingVolumeViews.setVisibility(View.GONE);
        }

        // UUID
        mUUIDNum.setText(deviceSn);

        // APP版本
        mAPPVersion.setText(DoorbellApplication.appVersion);

        // 固件
        if (device.getMode() == 6) {
            // A device already in mode 6 on entry is treated as mid-upgrade, so the button shows
            // the continue-upgrade text if a pending firmware version exists.
            upgradeInProgress = true;
            refreshUpgradeButton();
        }

        //SD状态显示处理
        mSDCardRemainViews.setVisibility(device.isSDCardSupport() ? View.VISIBLE : View.GONE);

        final String oem = device.getOem();
        // 封面图片
        final BaseRequestOptions<RequestOptions> cover = new RequestOptions();
        cover.fallback(DoorbellApplication.getDefaultDeviceImage(oem, false));
        cover.error(DoorbellApplication.getDefaultDeviceImage(oem, false));
        Glide.with(this).load(device.getProductImg()).apply(cover).into(mCover);

        // 网络状态
        updateNetStatusUi();

        // 设备ICON
        BaseRequestOptions<RequestOptions> deviceIcon = new RequestOptions();
        // The alternate-skin check picks one drawable for both the null-URL and the failed-load
        // case.
        deviceIcon.fallback(DoorbellApplication.usesAlternateSkin(device.getOem()) ? R.drawable.skin_melj_doorbell_f : R.drawable.skin_doorbell_f);
        deviceIcon.error(DoorbellApplication.usesAlternateSkin(device.getOem()) ? R.drawable.skin_melj_doorbell_f : R.drawable.skin_doorbell_f);
        Glide.with(this).load(device.getIconImg()).apply(deviceIcon).into(mDeviceTypeImg);

        // 音量
        ringVolume = device.getRingVolume();
        // The progress is set before the listener is attached, so this initial value triggers no
        // callback.
        mSB.setProgress(ringVolume);
        mSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mRingVolumeValue.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the text is updated and the command is sent only if the value
                // differs from the confirmed one. For example, with ringVolume 50 and a release at
                // 70, pendingRingVolume becomes 70, the command goes out and a loading dialog
                // shows. ringVolume stays 50 until the success broadcast; a release back at 50
                // sends nothing.
                int pos = seekBar.getProgress();
                mRingVolumeValue.setText(pos + "%");
                pendingRingVolume = pos;
                if (ringVolume != pos) {
                    DeviceCommander.setRingVolume(device.getSn(), pendingRingVolume);
                    LoadingDialog2.showWithMessage(getActivity(), 0);
                }
            }
        });
        // Non-owners and devices with status 0 still see the volume but cannot drag the bar.
        if (!device.isOwner() || device.getStatus() == 0) {
            mSB.setEnabled(false);
        }
    }

    //更新UI
    private void updateBatteryUi(int batteryLevel) {
        if (mGetBattery.getVisibility() == View.GONE) {
            mGetBattery.setVisibility(View.VISIBLE);
        }
        if (mLoadingForBattery.getVisibility() == View.VISIBLE) {
            mLoadingForBattery.setVisibility(View.GONE);
        }
        mLoadingForBattery.setVisibility(View.GONE);
        mBatteryLevel.setVisibility(View.VISIBLE);
        setBatteryLevelText(batteryLevel);
    }

    /**
     * Decodes a packed level. BATTERY_LEVEL_UNKNOWN shows "-". When the high byte ((level >> 8) &
     * 0xff) is zero, the low byte is the percent, clamped to 0–100; e.g. 85 shows "85%", and
     * anything under 20 opens the low-battery dialog. Otherwise the value goes through
     * WifiUtils.toUnsignedByte and is clamped. In that branch OEM rules may hide the text, and no
     * low-battery dialog is opened.
     */
    private void setBatteryLevelText(int level) {
        if (level == DoorbellApplication.BATTERY_LEVEL_UNKNOWN) {
            mBatteryLevel.setText("-");
        } else {
            int high = (level >> 8) & 0xff;
            if (high == 0x00) {
                int battery = level & 0xff;
                if (battery < 0) {
                    battery = 0;
                }
                if (battery > 100) {
                    battery = 100;
                }
                mBatteryLevel.setText(battery + "%");
                if (battery < 20) {
                    showLowBatteryDialog(battery);
                }
            } else {
                int battery = WifiUtils.toUnsignedByte(level);
                if (battery < 0) {
                    battery = 0;
                }
                if (battery > 100) {
                    battery = 100;
                }
                mBatteryLevel.setText(battery + "%");
                // OEMs matched by hidesPartialBatteryLevel hide any value below 100, while OEMs
                // matched by hidesBatteryLevel hide every value.
                if (battery < 100 && DoorbellApplication.hidesPartialBatteryLevel(device.getOem())) {
                    mBatteryLevel.setVisibility(View.GONE);
                } else if (DoorbellApplication.hidesBatteryLevel(device.getOem())) {
                    mBatteryLevel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the low-battery dialog at most once per fragment instance, because lowBatteryShown is
     * set after showing and not reset. It also returns early while a dialog is showing. The dialog
     * is not cancelable, so only its button closes it.
     */
    private void showLowBatteryDialog(int batteryLevel) {
        if (lowBatteryShown) {
            return;
        }
        if (lowBatteryDialog != null && lowBatteryDialog.isShowing()) {
            return;
        }
        lowBatteryDialog = new Dialog(getActivity(), R.style.RadiusDialog2);
        lowBatteryDialog.setCancelable(false);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_low_battery_layout, null);
        lowBatteryDialog.setContentView(root);
        Window dialogWindow = lowBatteryDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        // Fixed 280 × 320 dp window, converted to pixels for the current screen density.
        lp.width = ScreenUtils.dp2px(getActivity(), 280.0F);
        lp.height = ScreenUtils.dp2px(getActivity(), 320.0F);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        root.findViewById(R.id.low_battery_alert_dialog_iknow).setOnClickListener(this::dismissLowBatteryDialog);
        ((TextView) root.findViewById(R.id.low_battery_alert_dialog_text)).setText(batteryLevel > 10 ? R.string.txt_low_battery_alert_dialog_msg : R.string.txt_replace_the_battery_if_dead);
        ((ImageView) root.findViewById(R.id.low_battery_alert_dialog_icon)).setImageResource(batteryLevel > 10 ? R.drawable.low_battery_icon : R.drawable.dead_battery_icon);
        lowBatteryDialog.show();
        lowBatteryShown = true;
    }

    private void dismissLowBatteryDialog(View v) {
        lowBatteryDialog.dismiss();
    }

    /**
     * Chooses the status badge shape, the dashed connector lines and the router and device icons.
     * Mode 6 takes priority and skips both status switches.
     */
    private void updateNetStatusUi() {
        //升级中状态
        if (device.getMode() == 6) {
            mStatusTV.setBackgroundResource(R.drawable.use_normal_shap);
            mStatusTV.setVisibility(View.VISIBLE);
            mStatusViews.setVisibility(View.VISIBLE);
            mNetLine1.setBackground(getResources().getDrawable(R.drawable.dash_linear_normal));
            mNetLine2.setBackground(getResources().getDrawable(R.drawable.dash_linear_normal));
        } else {
            //状态显示
            switch (device.getStatus()) {
                case 1:
                    mStatusTV.setBackgroundResource(R.drawable.use_normal_shap);
                    mStatusTV.setVisibility(View.VISIBLE);
                    mStatusViews.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mStatusTV.setBackgroundResource(R.drawable.use_fault_shap);
                    mStatusTV.setVisibility(View.VISIBLE);
                    mStatusViews.setVisibility(View.VISIBLE);
                    break;
                case -1:
                case 3:
                    if (mStatusProgressbar.getVisibility() != View.VISIBLE) {
                        mStatusProgressbar.setVisibility(View.VISIBLE);
                    }
                    if (mStatusTV.getVisibility() != View.INVISIBLE) {
                        mStatusViews.setVisibility(View.VISIBLE);
                        mStatusTV.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    mStatusTV.setBackgroundResource(R.drawable.use_unknow_shap);
                    mStatusTV.setVisibility(View.VISIBLE);
                    mStatusViews.setVisibility(View.VISIBLE);
                    mNetLine1.setBackground(getResources().getDrawable(R.drawable.dash_linear_nounkown));
                    mNetLine2.setBackground(getResources().getDrawable(R.drawable.dash_linear_nounkown));
                    break;
            }

            //ICON
            switch (device.getStatus()) {
                case 1:
                case 2:
                case -1:
                case 3:
                    mNetLine1.setBackground(getResources().getDrawable(R.drawable.dash_linear_normal));
                    mNetLine2.setBackground(getResources().getDrawable(R.drawable.dash_linear_normal));
                    mNetStatusRooterImg.setImageResource(R.drawable.use_normal_icon);
                    mNetStatusImg.setImageResource(R.drawable.use_normal_defaut_icon);
                    break;
                default:
                    mNetLine1.setBackground(getResources().getDrawable(R.drawable.dash_linear_nounkown));
                    mNetLine2.setBackground(getResources().getDrawable(R.drawable.dash_linear_nounkown));
                    mNetStatusRooterImg.setImageResource(R.drawable.use_unknow_icon);
                    mNetStatusImg.setImageResource(R.drawable.use_unknow_defaut_icon);
                    break;
            }
        }
    }

    /**
     * Owner-only network change. Z20-type OEMs go straight into the add-device flow. For other
     * devices the changeNet flag and status are checked before SettingNetwork opens with the
     * serial number.
     */
    void openNetworkSettings() {
        if (device.isOwner()) {
            //Z20一类的
            if (DoorbellApplication.isEKENZ20Device(device.getOem()) || DoorbellApplication.isEKENZ20SDevice(device.getOem())) {
                Intent addDevice = new android.content.Intent(getActivity(), AddDeviceOpenNewWiFi.class);
                addDevice.putExtra(DoorbellApplication.DEVICE_CONFIGURE_TYPE, 1);
                addDevice.putExtra(DoorbellApplication.TYPE_R_STRING, DoorbellApplication.TYPE_R_CHANGE_NETWORK);
                addDevice.putExtra("isZ20", true);
                startActivity(addDevice);
                return;
            }

            // A changeNet of 0 returns with no feedback. A value of 1 blocks devices with status 0
            // with an offline toast. Any other value goes straight to the status check below.
            if (device.getChangeNet() == 0) {
                //不允许
                return;
            } else if (device.getChangeNet() == 1) {
                //设备不在线
                if (device.getStatus() == 0) {
                    ToastUtil.showToast(getActivity(), R.string.device_is_offline, 1);
                    return;
                }
            }

            // Status 1 is refused with the already-upgrading toast.
            if (device.getStatus() == 1) {
                ToastUtil.showToast(getActivity(), R.string.toast_already_upgrading, 1);
                return;
            }
            Intent intent = new android.content.Intent(getActivity(), SettingNetwork.class);
            intent.putExtra("UUID_EXTRA", device.getSn());
            startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), R.string.toast_not_device_owner_network, 1);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Each
     * poll message sends requestConnection and reschedules itself 3 seconds later. The loop
     * continues until the format-result branch calls removeMessages or onDestroy clears the
     * handler.
     */
    public final int pollMessageWhat = 0x01;
    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == pollMessageWhat) {
                // The login name from preferences, or an empty string when none is stored.
                String userName = PrefsUtil.getString(getActivity(), "login_username", "");
                DeviceCommander.requestConnection(userName, device.getSn());
                pollHandler.sendEmptyMessageDelayed(pollMessageWhat, 3 * 1000L);
            }
        }
    };

    // 删除设备结果
    private void onDeleteResult(final int code, final Object data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitConfirmDialog.dismiss();
                if (code == 0) {
                    ToastUtil.showToast(getActivity(), R.string.toast_delete_device_successful, 1);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.toast_operation_failed, 1);
                }
            }
        });
    }

    /**
     * Confirmation shown to non-owners. The positive button shows a wait dialog and calls
     * ignoreDevice, and onDeleteResult handles the outcome.
     */
    void showDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getResources().getString(R.string.alert_delete_device));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ExitConfirmDialog.showExitDialog(getActivity(), R.string.txt_please_wait);
                ApiClient.ApiClientHolder.getInstance().ignoreDevice(getActivity(), device, (code, data) -> onDeleteResult(code, data));
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 显示SD格式化弹框
    void showFormatDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getResources().getString(R.string.alert_format_sd));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (device.getStatus() == 2) {
                    ExitConfirmDialog.showExitDialog(getActivity(), R.string.txt_please_wait);
                    DeviceCommander.formatSdCard(deviceSn);
                    pollHandler.sendEmptyMessageDelayed(pollMessageWhat, 1500L);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.toast_already_upgrading, 1);
                }
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The server reply reaches handleUpgradeState through onDeviceStatusResult, which drops it if
     * the fragment is no longer attached.
     */
    private void requestDeviceStatus() {
        ApiClient.ApiClientHolder.getInstance().queryUpgradeInfo(getActivity(), device.getSn(),
                (code, data) -> onDeviceStatusResult(code, data));
    }

    /**
     * Passes the device, the pending versions, the download URL and whether an upgrade is already
     * running to OTAUpgrade.
     */
    private void openUpgradeActivity() {
        Intent intent = new android.content.Intent(getActivity(), OTAUpgrade.class);
        intent.putExtra("DEVICE_EXTRA", device);
        intent.putExtra("MCU_VER_EXTRA", mcuVersion);
        intent.putExtra("FIRMWARE_VER_EXTRA", firmwareVersion);
        intent.putExtra("DOWNLOAD_URL_EXTRA", downloadUrl);
        intent.putExtra("extra_upgrade_state", upgradeInProgress);
        startActivity(intent);
    }

    private void onDeviceStatusResult(final int code, final Object data) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> handleUpgradeState(code, data));
        }
    }

    private void refreshUpgradeButtonOnUi() {
        refreshUpgradeButton();
    }

    /**
     * Reads content.state from the reply. Only state 1 changes anything: it marks the upgrade as
     * running and refreshes the button. Other states and non-zero codes leave the flag unchanged,
     * and JSON errors are only logged.
     */
    private void handleUpgradeState(int code, Object data) {
        ExitConfirmDialog.dismiss();
        if (code == 0) {
            try {
                JSONObject jsonObject = (JSONObject) data;
                JSONObject contentObj = jsonObject.getJSONObject("content");
                int state = contentObj.getInt("state");
                // 1:升级中
                if (state == 1) {
                    upgradeInProgress = true;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> refreshUpgradeButtonOnUi());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mode 6 forces the in-progress flag. When the flag is set, OTAUpgrade opens directly;
     * otherwise a confirmation dialog appears, and its OK button refuses devices with status 0.
     */
    void onUpgradeClick() {
        if (device.getMode() == 6) {
            upgradeInProgress = true;
        }
        if (upgradeInProgress) {
            openUpgradeActivity();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle(getResources().getString(R.string.txt_upgrade_btn));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (device.getStatus() != 0) {
                        openUpgradeActivity();
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.device_is_offline, 1);
                    }
                }
            });

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the continue-upgrade label only when a pending firmware version exists and the app is
     * in default mode; otherwise the button is hidden.
     */
    private void refreshUpgradeButton() {
        if (!TextUtils.isEmpty(firmwareVersion) && DoorbellApplication.appMode == DoorbellApplication.APP_MODE_DEFAULT) {
            mUpgradeBtn.setVisibility(View.VISIBLE);
            mUpgradeBtn.setText(R.string.txt_continue_upgrade_left_btn);
        } else {
            mUpgradeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Status 0 shows the no-signal icon. Otherwise an RSSI above -60 is good: -55 shows the good
     * icon, while -60 or -72 shows the bad one. rssi starts at 0 until onResume copies the cached
     * value.
     */
    void updateWifiIcon() {
        if (device.getStatus() == 0) {
            mWifiSingleStatus.setImageResource(R.drawable.use_normal_sereice_none);
        } else {
            mWifiSingleStatus.setImageResource(rssi > -60 ? R.drawable.use_normal_sereice_good : R.drawable.use_normal_sereice_bad);
        }
    }

    // 注册设备相关广播
    void registerUpgradeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 格式化SD卡结果
        intentFilter.addAction(DoorbellApplication.ACTION_FORMAT_SD_RESULT);
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICE_UPGRADE_STATE);
        //设备状态更新了,升级中/在线/离线
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICES_STATUS_CHANGED);
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICE_UPGRADE_SUCCESS);
        intentFilter.addAction("ACTION_DEVICE_HAS_BEEN_DELETED");
        intentFilter.addAction("ACTION_DEVICE_UPDATE_ERROR");
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICE_RENAMED);
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICE_INFO_CHANGED);
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICE_TIMEZONE_CHANGED);
        intentFilter.addAction("DEVICE_PROPERTIES_FINISH");
        intentFilter.addAction("ACTION_DEVICE_STATE_FAST_STREAMING");
        intentFilter.addAction(DoorbellApplication.ACTION_DEVICE_BATTERY_LEVEL);
        intentFilter.addAction(DoorbellApplication.ACTION_SET_RING_VOLUME_RESULT);
        // 需传入RECEIVER_EXPORTED或RECEIVER_NOT_EXPORTED标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flagged overload exists from API 26 on. Here it marks the receiver as not
            // exported.
            // The flag acts from API 33; below it the app's signature permission keeps other apps out.
            getActivity().registerReceiver(stateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older releases, broadcasts are delivered only from senders holding
            // DoorbellApplication.RECEIVER_PERMISSION. The null scheduler means onReceive runs on
            // the main thread.
            getActivity().registerReceiver(stateReceiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Builds the queue list inside the outer NestedScrollView. The touch listener returns true, so
     * the list consumes its own touches and neither scrolls nor lets items react. Nested scrolling
     * is off, so the page scrolls as one piece. The service query runs last, and its reply reaches
     * updateCloudStorageInfo on the UI thread.
     */
    private void setupCloudService() {
        queueAdapter = new CloudStorageAdapter(queueItems);
        recycleView.setAdapter(queueAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //云存储服务
        ApiClient.ApiClientHolder.getInstance().queryServiceInfo(getActivity(), device.getSn(), (code, data) -> onCloudStorageResult(code, data));
    }

    private void onCloudStorageResult(final int code, final Object data) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> updateCloudStorageInfo(code, data));
        }
    }

    //更新云存储信息
    private void updateCloudStorageInfo(int code, Object mData) {
        if (code == 0) {
            try {
                JSONObject jsonObject = (JSONObject) mData;
                String info = jsonObject.getString("info");
                int is_free = jsonObject.getInt("is_free");
                int left_days = jsonObject.getInt("left_days");
                int cycle_days = jsonObject.getInt("cycle_days");
                int service_days = jsonObject.getInt("service_days");
                String os_pay_id = "";
                if (jsonObject.has("os_pay_id")) {
                    os_pay_id = jsonObject.getString("os_pay_id");
                }
                cloudStorageDaysTxt.setText(String.valueOf(left_days));
                cloudStorageTotalLeftDaysTxt.setText(String.format(getString(R.string.txt_cloud_storage_total_left_days_txt), left_days));
                cloudStorageTotalDaysTxt.setText(String.valueOf(service_days));
                cloudStorageDaysCycleTxt.setText(String.valueOf(cycle_days));
                int type = 1;
                if (service_days == 365) {
                    type = 3;
                    cloudStorageDaysTxt.setTextColor(getResources().getColor(R.color.ICloud_dominant_color));
                    cloudStorageDaysCycleTxt.setTextColor(getResources().getColor(R.color.ICloud_dominant_color));
                    cloudStorageDayTxt.setTextColor(getResources().getColor(R.color.ICloud_dominant_color));
                    cloudStorageDaysCycleImg.setBackground(getResources().getDrawable(R.drawable.icloud_day_circle_365));
                } else if (service_days == 180) {
                    type = 2;
                    cloudStorageDaysTxt.setTextColor(getResources().getColor(R.color.ICloud_day_color));
                    cloudStorageDaysCycleTxt.setTextColor(getResources().getColor(R.color.ICloud_day_color));
                    cloudStorageDayTxt.setTextColor(getResources().getColor(R.color.ICloud_day_color));
                    cloudStorageDaysCycleImg.setBackground(getResources().getDrawable(R.drawable.icloud_day_circle_180));
                } else {
                    type = 1;
                    cloudStorageDaysTxt.setTextColor(getResources().getColor(R.color.ICloud_free_color));
                    cloudStorageDaysCycleTxt.setTextColor(getResources().getColor(R.color.ICloud_free_color));
                    cloudStorageDayTxt.setTextColor(getResources().getColor(R.color.ICloud_free_color));
                    cloudStorageDaysCycleImg.setBackground(getResources().getDrawable(R.drawable.icloud_day_circle_default));
                }
                cirView.setValue(String.valueOf(left_days), service_days).setLevel(type);

                //云存储
                if (is_free == 0) {
                    icloudStorageLayout.setVisibility(View.VISIBLE);
                    icloudFreeLayout.setVisibility(View.GONE);
                } else {
                    icloudStorageLayout.setVisibility(View.GONE);
                    icloudFreeLayout.setVisibility(View.VISIBLE);
                    icloudFreeTxt.setText(String.valueOf(cycle_days));
                    icloudFreeTitleTxt.setText(String.format(getResources().getString(R.string.txt_cloud_storage_free_days_title_txt), cycle_days));
                }

                // 待使用的队列
                queueItems.clear();
                if (jsonObject.has("queue")) {
                    JSONArray skusArray = jsonObject.getJSONArray("queue");
                    if (skusArray != null && skusArray.length() > 0) {
                        for (int i = 0; i < skusArray.length(); i++) {
                            SkuToBeUsedItem toUseSku = new SkuToBeUsedItem();
                            JSONObject itemJson = (JSONObject) skusArray.get(i);
                            if (itemJson.has("info")) {
                                toUseSku.setName(itemJson.getString("info"));
                            }
                            if (itemJson.has("cycle_days")) {
                                toUseSku.setQuantity(itemJson.getInt("cycle_days"));
                            }
                            if (itemJson.has("service_days")) {
                                toUseSku.setDuration(itemJson.getInt("service_days"));
                            }
                            if (itemJson.has("os_pay_id")) {
                                toUseSku.setPrice(itemJson.getString("os_pay_id"));
                            }
                            queueItems.add(toUseSku);
                        }
                    }
                }
                if (queueItems.size() > 0) {
                    queueAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 加载报警属性
    private void requestProperties(final Device device) {
        ApiClient.ApiClientHolder.getInstance().getDeviceProperties(getActivity(), device.getSn(), new ValueListener() {
            @Override
            public void onValue(int code, @Nullable final Object mData) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> ExitConfirmDialog.dismiss());
                }
                JSONObject jsonObject = (JSONObject) mData;
                try {
                    if (jsonObject != null && jsonObject.has("properties") && jsonObject.getJSONObject("properties") != null) {
                        JSONObject properties = jsonObject.getJSONObject("properties");
                        if (getActivity() == null) {
                            return;
                        }
                        DeviceCache.saveProperties(getActivity(), device.getSn(), properties);

                        // 雷达灵敏度
                        if (properties.has("nn_sens")) {
                            int nnSens = properties.getInt("nn_sens");
                            // Key format example: serial "ABC" gives "DEVICE_PIR_ABCnn_sens".
                            PrefsUtil.putInt(getActivity(), "DEVICE_PIR_" + device.getSn() + "nn_sens", nnSens);
                        } else {
                            PrefsUtil.remove(getActivity(), "DEVICE_PIR_" + device.getSn() + "nn_sens");
                        }

                        // PIR
                        if (properties.has("PIR")) {
                            int duration = properties.getInt("PIR");
                            PrefsUtil.putInt(getActivity(), "DEVICE_PIR_" + device.getSn(), duration);
                            // pir_duration is read only when PIR is present. A reply without PIR
                            // removes both the PIR key and the duration key.
                            if (properties.has("pir_duration")) {
                                device.setPirDuration(properties.getInt("pir_duration"));
                                PrefsUtil.putInt(getActivity(), "DEVICE_PIR_DURATION_" + device.getSn(), properties.getInt("pir_duration"));
                            }
                        } else {
                            PrefsUtil.remove(getActivity(), "DEVICE_PIR_" + device.getSn());
                            PrefsUtil.remove(getActivity(), "DEVICE_PIR_DURATION_" + device.getSn());
                        }

                        // 下载的按钮音量
                        if (properties.has("ring_volume")) {
                            // Writes to the fragment's own device explicitly rather than the
                            // parameter. onResume passes that same object, and refreshDeviceInfo
                            // then shows the new volume.
                            DeviceInfoFrag.this.device.setRingVolume(properties.getInt("ring_volume"));
                        }
                        // 广播
                        Intent intent = new Intent(DoorbellApplication.ACTION_DEVICE_PROPERTIES_UPDATED);
                        intent.putExtra("sn", device.getSn());
                        getActivity().sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> refreshDeviceInfo());
                }
            }
        });
    }

    /*更新SD卡、版本、MAC、声音等信息*/
    private void refreshDeviceInfo() {
        Device deviceInfo = DeviceCache.getDeviceInfo(getActivity(), this.deviceSn);

        if (deviceInfo != null) {
            // 更新SDCard
            if (device.isSDCardSupport()) {
                // Sizes are in megabytes, going by the labels below. When both are zero or less,
                // the row shows the no-support text and stops reacting to taps. When the free
                // space exceeds the total, an owner gets the storage-full dialog and the text is
                // left as is. Otherwise, for example, total 30436 shows "/29.7GB", free 2048 shows
                // "2.0GB" and free 512 shows "512MB".
                int totalSize = deviceInfo.getTFVolume();
                int remainSize = deviceInfo.getTFFreeSpace();
                if (totalSize <= 0 && remainSize <= 0) {
                    mSDCardTotal.setText(R.string.sdcard_state_no_support);
                    mSDCardRemain.setText("");
                    mSDCardRemainViews.setClickable(false);
                } else {
                    if (remainSize > totalSize) {
                        if (device.isOwner()) {
                            showStorageFullDialog();
                        }
                    } else {
                        String totalS = "0GB";
                        String remainS = "0GB";
                        try {
                            totalS = sizeFormat.format(totalSize / 1024.0) + "GB";
                            remainS = remainSize >= 1024 ? sizeFormat.format(remainSize / 1024.0) + "GB" : remainSize + "MB";
                        } catch (Exception e) {
                        }
                        mSDCardTotal.setText("/" + totalS);
                        mSDCardRemain.setText(remainS);
                    }
                }
            }

            // MCU版本
            if (!TextUtils.isEmpty(deviceInfo.getMcuVer())) {
                mMCUVersion.setText(deviceInfo.getMcuVer());
            } else {
                mMCUVersion.setText(device.getCurrentMCUVer());
            }

            // 固件版本
            if (!TextUtils.isEmpty(deviceInfo.getFirmwareVer())) {
                mFirmwareVersion.setText(deviceInfo.getFirmwareVer());
            } else {
                mFirmwareVersion.setText(device.getCurrentFirmwareVer());
            }

            // Mac
            if (!TextUtils.isEmpty(deviceInfo.getMac())) {
                mMacAddressValue.setText(deviceInfo.getMac());
            } else {
                mMacAddressValue.setText(device.getMac());
            }
        } else {
            mFirmwareVersion.setText(device.getCurrentFirmwareVer());
            mMCUVersion.setText(device.getCurrentMCUVer());
            mMacAddressValue.setText(device.getMac());
        }

        // 升级按钮更新
        if (!TextUtils.isEmpty(firmwareVersion) && DoorbellApplication.appMode == DoorbellApplication.APP_MODE_DEFAULT) {
            mUpgradeBtn.setVisibility(View.VISIBLE);
            if (device.getMode() == 6) {
                upgradeInProgress = true;
                refreshUpgradeButton();
            } else {
                mUpgradeBtn.setText(getResources().getString(R.string.txt_upgrade_btn) + " " + firmwareVersion);
            }
        }

        // 按钮音量
        mRingVolumeValue.setText(device.getRingVolume() + "%");
        mSB.setProgress(device.getRingVolume());
        ringVolume = device.getRingVolume();
    }

    // 显示SD内存满了
    private void showStorageFullDialog() {
        if (this.storageDialog != null && this.storageDialog.isShowing()) {
            return;
        }
        storageDialog = new AlertDialog.Builder(getActivity()).create();
        storageDialog.setMessage(getResources().getString(R.string.tips_sd_storage_full));
        storageDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ExitConfirmDialog.showExitDialog(getActivity(), R.string.txt_please_wait);
                DeviceCommander.formatSdCard(device.getSn());
                pollHandler.sendEmptyMessageDelayed(pollMessageWhat, 1500L);
            }
        });
        storageDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_cancel), (dialogInterface, i) -> dismissStorageDialog(dialogInterface, i));
        storageDialog.setCanceledOnTouchOutside(false);
        storageDialog.show();
    }

    private void dismissStorageDialog(DialogInterface dialog, int which) {
        storageDialog.dismiss();
    }

    /**
     * Dispatches on the intent action. Every handled action must also be added to the filter in
     * registerUpgradeReceiver.
     */
    class DeviceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //格式化SD卡
            if (DoorbellApplication.ACTION_FORMAT_SD_RESULT.equals(intent.getAction())) {
                if (device.isOwner()) {
                    try {
                        JSONObject json = new JSONObject(intent.getStringExtra("result"));
                        if (json.has("udid") && device.getSn().equals(json.getString("udid"))) {
                            int msgId = R.string.toast_format_sd_card_successful;
                            int tempErr = json.getInt("err_no");
                            if (tempErr == 0) {
                                // Copies the total into the free-space field minus its slash, e.g.
                                // "/29.7GB" becomes "29.7GB".
                                mSDCardRemain.setText(mSDCardTotal.getText().toString().replace("/", ""));
                                JSONObject jsonObject = json.getJSONObject("info");
                                int tf_volume = jsonObject.getInt("tf_volume");
                                if (tf_volume == 0) {
                                    //设备格式化完毕，SD卡没插入
                                    msgId = R.string.sdcard_state_no_support;
                                }
                            } else {
                                if (tempErr == -3) {
                                    msgId = R.string.toast_format_sd_card_failed_card_is_full;
                                } else {
                                    msgId = R.string.toast_operation_failed;
                                }
                            }
                            //重置SD卡状态去掉轮询
                            pollHandler.removeMessages(pollMessageWhat);
                            DeviceCommander.closeConnection(device.getSn());
                            ToastUtil.showToast(getActivity(), msgId, 1);
                        }
                    } catch (Exception ignore) {
                    }
                    ExitConfirmDialog.dismiss();
                }
            } else if (DoorbellApplication.ACTION_DEVICE_UPGRADE_STATE.equals(intent.getAction())) {
                // 不处理
            } else if (intent.getAction().equals(DoorbellApplication.ACTION_DEVICES_STATUS_CHANGED)) {
                //更新设备状态
                List<Device> deviceList = intent.getParcelableArrayListExtra("devices");
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        Device device = deviceList.get(i);
                        if (device.getSn().equals(DeviceInfoFrag.this.device.getSn())) {
                            DeviceInfoFrag.this.device.setStatus(device.getStatus());
                            DeviceInfoFrag.this.device.setMode(device.getMode());
                            if (DeviceInfoFrag.this.device.getMode() == 6) {
                                //updateButton
                                refreshUpgradeButton();
                            } else {
                                // Outside mode 6, a state of 1 or 2 clears the in-progress flag,
                                // hides the button and reports state 0 to the server; the report's
                                // reply goes to onDeviceStateUpdated.
                                if (DeviceInfoFrag.this.device.getState() == 2
                                        || DeviceInfoFrag.this.device.getState() == 1) {
                                    //重置状态(防止用户进入旧版点击升级后 设备实际版本没变化的情况)
                                    upgradeInProgress = false;
                                    mUpgradeBtn.setVisibility(View.GONE);
                                    ApiClient.ApiClientHolder.getInstance().reportUpgradeState(getActivity(), DeviceInfoFrag.this.device, 0,
                                            (code, data) -> onDeviceStateUpdated(code, data));
                                }
                            }
                            // The status just copied decides the Wi-Fi icon and the network badge.
                            updateWifiIcon();
                            updateNetStatusUi();
                            return;
                        }
                    }
                }
            } else {
                if (intent.getAction().equals(DoorbellApplication.ACTION_DEVICE_UPGRADE_SUCCESS)) {
                    // 升级成功
                    mFirmwareVersion.setText(firmwareVersion);
                    firmwareVersion = "";
                    mMCUVersion.setText(mcuVersion);
                    // 恢复按钮状态
                    mUpgradeBtn.setVisibility(View.GONE);
                } else if ("ACTION_DEVICE_HAS_BEEN_DELETED".equals(intent.getAction())) {
                    // 设备被删除
                    // 判断是否是当前设备，且不是在当前设备的owner
                    String udid = intent.getStringExtra("udid");
                    // Acts only for this device. A non-owner with DeviceSettingActivity on top
                    // gets a dialog that names the device, found in the global list by indexOf
                    // with a Device whose only field set is the serial; OK finishes the activity.
                    // In every other case the activity finishes at once.
                    boolean isCurrentDevice = DeviceInfoFrag.this.device.getSn().equals(udid);
                    if (isCurrentDevice) {
                        if (!device.isOwner()) {
                            Activity top = ActivityStack.getInstance().getTopActivity();
                            if (top != null && top instanceof DeviceSettingActivity) {
                                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                String deviceAlias = "";
                                if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size() > 0) {
                                    Device dummyDevice = new Device();
                                    dummyDevice.setSn(udid);
                                    int tempDeviceIndex = DoorbellApplication.deviceList.indexOf(dummyDevice);
                                    if (tempDeviceIndex >= 0) {
                                        deviceAlias = DoorbellApplication.deviceList.get(tempDeviceIndex).getName();
                                    }
                                }
                                String contentStr = getResources().getString(R.string.toast_your_share_has_cancel) + deviceAlias;
                                dialog.setTitle(contentStr);
                                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                getActivity().finish();
                            }
                        } else {
                            getActivity().finish();
                        }
                    }
                } else if ("ACTION_DEVICE_UPDATE_ERROR".equals(intent.getAction())) {
                    // 升级失败
                    if (!TextUtils.isEmpty(firmwareVersion) && DoorbellApplication.appMode == DoorbellApplication.APP_MODE_DEFAULT) {
                        mUpgradeBtn.setText(getResources().getString(R.string.txt_upgrade_btn) + " " + firmwareVersion);
                        mUpgradeBtn.setVisibility(View.VISIBLE);
                    }
                    // 重命名设备
                } else if (DoorbellApplication.ACTION_DEVICE_RENAMED.equals(intent.getAction())) {
                    // An empty name is ignored, so device and title keep their current value.
                    String name = intent.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        device.setName(name);
                        deviceName.setText(name);
                    }
                } else if (DoorbellApplication.ACTION_DEVICE_INFO_CHANGED.equals(intent.getAction())) {
                    // 不处理
                } else if (DoorbellApplication.ACTION_DEVICE_TIMEZONE_CHANGED.equals(intent.getAction())) {
                    // 时区
                    device.setTimezone(intent.getStringExtra("timezone"));
                    mTimezoneTV.setText(device.getTimezone());
                } else if ("DEVICE_PROPERTIES_FINISH".equals(intent.getAction())) {
                    // 结束页面
                    getActivity().finish();
                } else if ("ACTION_DEVICE_STATE_FAST_STREAMING".equals(intent.getAction())) {
                    // For this serial, while a battery request is outstanding, one connection
                    // request is sent. batteryRequestSent blocks repeats until getBattery resets
                    // it.
                    if (intent.hasExtra("sn") && device.getSn().equals(intent.getStringExtra("sn"))) {
                        if (!batteryRequestSent && batteryRequested) {
                            String userName = PrefsUtil.getString(getActivity(), "login_username", "");
                            DeviceCommander.requestConnection(userName, device.getSn());
                            batteryRequestSent = true;
                        }
                    }
                } else if (DoorbellApplication.ACTION_DEVICE_BATTERY_LEVEL.equals(intent.getAction())) {
                    // 电量
                    String sn = intent.getStringExtra("udid");
                    if (!device.getSn().equals(sn)) {
                        return;
                    }
                    pollHandler.removeCallbacks(batteryPoller);
                    int batteryLevel = intent.getIntExtra("battery_level", 0);
                    updateBatteryUi(batteryLevel);
                    if (batteryRequested && !batteryReported) {
                        batteryReported = true;
                        DeviceCommander.closeConnection(device.getSn());
                    }
                } else if (DoorbellApplication.ACTION_SET_RING_VOLUME_RESULT.equals(intent.getAction())) {
                    // The loading dialog closes first for every result. Only an owner with a
                    // matching udid applies it. On success the pending value becomes the confirmed
                    // one; the connection is closed and the value is cached, sent to the server
                    // and copied into device, the label and the matching global list entry found
                    // through Device.equals. A failure or unparseable reply shows a toast and
                    // keeps the old confirmed value.
                    String answer = intent.getStringExtra("result");
                    Logger.debug("SettingDeviceVolume", answer);
                    LoadingDialog2.dismiss();
                    if (!TextUtils.isEmpty(answer)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(answer);
                            int errNo = jsonObject.getInt("err_no");
                            String pushUdid = jsonObject.getString("udid");
                            if (device.getSn().equals(pushUdid)) {
                                if (device.isOwner()) {
                                    if (errNo == 0) {
                                        ringVolume = pendingRingVolume;
                                        DeviceCommander.closeConnection(device.getSn());
                                        DeviceCache.saveRingVolume(getActivity(), device.getSn(), ringVolume);
                                        ApiClient.ApiClientHolder.getInstance().updateRingVolume(getActivity(), device.getSn(), "" + pendingRingVolume);
                                        device.setRingVolume(ringVolume);
                                        mRingVolumeValue.setText(device.getRingVolume() + "%");
                                        ringVolume = device.getRingVolume();
                                        ToastUtil.showToast(getActivity(), R.string.tips_set_volume_success, 1);
                                        DoorbellApplication.deviceList.get(DoorbellApplication.deviceList.indexOf(device)).setRingVolume(ringVolume);
                                    } else {
                                        ToastUtil.showToast(getActivity(), R.string.tips_set_volume_failed, 1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast(getActivity(), R.string.tips_set_volume_failed, 1);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private static void onDeviceStateUpdated(int code, Object data) {

        }
    }

    /**
     * Never reset in this class, so the low-battery dialog appears at most once per fragment
     * instance.
     */
    boolean lowBatteryShown = false;
    int retryCount = 0;
    int errorCount = 0;
    boolean pendingDelete = false;
    /**
     * Last cached RSSI, read by updateWifiIcon.
     */
    int rssi = 0;
    /**
     * Set after FAST_STREAMING triggers the connection request for a battery read, and reset by
     * getBattery.
     */
    boolean batteryRequestSent = false;
    /**
     * Posted 5 seconds after a battery tap. It is removed when a matching battery broadcast
     * arrives or when onDestroy clears the handler.
     */
    BatteryPoller batteryPoller = new BatteryPoller();

    /**
     * Fallback run when no battery broadcast arrives in time. It shows the cached level, or the
     * intent device's level when the cache returns null, and going through updateBatteryUi also
     * stops the spinner.
     */
    class BatteryPoller implements Runnable {
        @Override
        public void run() {
            Device deviceInfo = DeviceCache.getDeviceInfo(getActivity(), deviceSn);
            // 没有缓存信息时使用设备自带的电量
            updateBatteryUi(deviceInfo != null ? deviceInfo.getBatteryLevel() : device.getBatteryLevel());
        }
    }
}
