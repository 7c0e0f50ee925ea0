/*
 * Fills the device-details views once in onCreate and never refreshes them. Two copies of the
 * device feed the views. Names, versions, battery, SD support and alerts come from the Intent's
 * copy. Wi-Fi, signal, MAC and card sizes come from the cached copy when there is one. The
 * owner-only actions check isOwner first, then open another screen. Rename and delete get the
 * whole Device under "DEVICE_EXTRA", while network and fill light get only its serial under
 * "UUID_EXTRA".
 */
package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.aiwit.R;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ToastUtil;

import api.ApiClient;
import app.base.BaseActivity;
import app.base.DeviceCache;
import app.base.WifiUtils;
import command.DeviceCommander;

/**
 * The older device-details screen (nothing in the app starts it; the device comes under "DEVICE_EXTRA"): its name,
 * picture, battery, Wi-Fi, SD card, versions and alerts, with the owner's links to rename it, change its network,
 * format its card and its fill light, and delete for the owner or leave for a shared user.
 */
public class Main extends BaseActivity {
    TextView mTitle;
    ImageButton btnLeft;
    TextView mSDCardRemainOld;
    ImageView mBatteryLevelImg;
    TextView mBatteryLevelTV;
    ImageView mWiFiSingle;
    Switch mSwitchRing;
    Switch mSwitchMotion;
    TextView mTVMotionTip;
    TextView mDeviceName;
    TextView mDeviceNet;
    ImageView mCover;
    RelativeLayout mNotifyViews;
    TextView mSDCardTotal;
    TextView mSDCardRemain;
    TextView mFirmwareVersion;
    TextView mMCUVersion;
    TextView mAPPVersion;
    TextView mUUIDNum;
    RelativeLayout mFirmwareVerViews;
    RelativeLayout mMCUVerViews;
    TextView mFirmwareVerTips;
    TextView mMCUVerTips;
    Switch mSwitchBtn;
    TextView mBatteryLevel;
    ImageButton mDelete;
    RelativeLayout mFormatSDCardViews;
    RelativeLayout mSDCardTotalViews;
    RelativeLayout mSDCardRemainViews;
    TextView mWiFiNameValue;
    TextView mWiFiStatusValue;
    TextView mMacAddressValue;

    Device device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        ButterKnife.bind(this);
        // The extra is required: if it is missing, device is null and the next line throws.
        device = getIntent().getParcelableExtra("DEVICE_EXTRA");
        // What the app last learned of the device's properties wins over the list's copy.
        Device cached = DeviceCache.getDeviceInfo(this, device.getSn());
        // With nothing cached, every "shown" value below falls back to the Intent's copy.
        Device shown = cached != null ? cached : device;

        mTitle.setText(device.getName());
        mDeviceName.setText(device.getName());
        RequestOptions cover = new RequestOptions();
        cover.fallback(DoorbellApplication.getDefaultDeviceImage(device.getOem(), false));
        cover.error(DoorbellApplication.getDefaultDeviceImage(device.getOem(), false));
        Glide.with(this).load(device.getProductImg()).apply(cover).into(mCover);

        // The mask keeps the low 8 bits, so a level held as a signed byte, such as -1, shows as
        // "255%"; 80 shows as "80%".
        String battery = (device.getBatteryLevel() & 0xff) + "%";
        mBatteryLevelTV.setText(battery);
        mBatteryLevel.setText(battery);
        mDeviceNet.setText(device.getSsid());
        mWiFiNameValue.setText(shown.getSsid());
        mWiFiStatusValue.setText(WifiUtils.getSignalDescription(shown.getRssi(), this));
        // An empty cached MAC falls back to the Intent's copy; the SSID and signal have no such
        // fallback.
        mMacAddressValue.setText(TextUtils.isEmpty(shown.getMac()) ? device.getMac() : shown.getMac());

        // Without SD support the two rows are hidden, but their texts below are still set.
        mSDCardRemainViews.setVisibility(device.isSDCardSupport() ? View.VISIBLE : View.GONE);
        mSDCardTotalViews.setVisibility(device.isSDCardSupport() ? View.VISIBLE : View.GONE);
        mSDCardTotal.setText(shown.getTFVolume() + "MB");
        mSDCardRemain.setText(shown.getTFFreeSpace() + "MB");
        mSDCardRemainOld.setText(shown.getTFFreeSpace() + "MB");

        mFirmwareVersion.setText(device.getCurrentFirmwareVer());
        mMCUVersion.setText(device.getCurrentMCUVer());
        // A newer version the server offers is named under the installed one.
        mFirmwareVerTips.setText(device.getFirmwareVer());
        mFirmwareVerTips.setVisibility(TextUtils.isEmpty(device.getFirmwareVer()) ? View.GONE : View.VISIBLE);
        mMCUVerTips.setText(device.getMcuVer());
        mMCUVerTips.setVisibility(TextUtils.isEmpty(device.getMcuVer()) ? View.GONE : View.VISIBLE);
        mAPPVersion.setText(DoorbellApplication.appVersion);
        mUUIDNum.setText(device.getSn());

        // This account's alerts: 1 ring, 2 motion, 3 (or 255) both.
        int notification = device.getNotification();
        // Worked cases: 2 leaves ring off and motion on, 3 or 255 turns both on, and 0 or any
        // other value turns both off.
        mSwitchRing.setChecked(notification == 1 || notification == 3 || notification == 255);
        mSwitchMotion.setChecked(notification == 2 || notification == 3 || notification == 255);
        // The alert switches are hidden entirely on devices without a ring button.
        mNotifyViews.setVisibility(device.isHasRingButton() ? View.VISIBLE : View.GONE);
    }

    void back() {
        finish();
    }

    /** The card's free space is the older tap target of formatting. */
    void onClickSDCardInfo() {
        // It goes through the same owner check and confirmation dialog as the format row.
        formatSDCard();
    }

    void changeDeviceName() {
        if (!device.isOwner()) {
            // The third argument is the toast duration; 1 is the value of Toast.LENGTH_LONG.
            ToastUtil.show(this, R.string.toast_not_device_owner, 1);
            return;
        }
        Intent intent = new Intent(this, RenameDevice.class);
        intent.putExtra("DEVICE_EXTRA", device);
        startActivity(intent);
    }

    void changeDeviceNet() {
        if (!device.isOwner()) {
            ToastUtil.show(this, R.string.toast_not_device_owner_network, 1);
            return;
        }
        Intent intent = new Intent(this, SettingNetwork.class);
        // Only the serial is passed, so the network screen finds the device by it.
        intent.putExtra("UUID_EXTRA", device.getSn());
        startActivity(intent);
    }

    /** The owner deletes the device (DeleteDeviceActivity); a shared user leaves it once they confirm. */
    void delete() {
        if (device.isOwner()) {
            Intent intent = new Intent(this, DeleteDeviceActivity.class);
            intent.putExtra("DEVICE_EXTRA", device);
            startActivity(intent);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.alert_delete_device)
                .setPositiveButton(R.string.alert_btn_ok, (dialog, which) ->
                        ApiClient.instance.ignoreDevice(this, device, (code, data) -> {
                            // The screen closes only on code 0; on any other code it stays open
                            // after the failure toast.
                            ToastUtil.show(this, code == 0 ? R.string.toast_delete_device_successful : R.string.toast_operation_failed, 1);
                            if (code == 0) finish();
                        }))
                .setNegativeButton(R.string.alert_btn_cancel, null).show();
    }

    /** The owner formats the device's SD card once they confirm; the device must be online. */
    void formatSDCard() {
        if (!device.isOwner()) {
            ToastUtil.show(this, R.string.toast_format_sd_card_failed_not_owner, 1);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.alert_format_sd)
                .setPositiveButton(R.string.alert_btn_ok, (dialog, which) -> {
                    // Status is checked when OK is tapped, using the copy received in onCreate,
                    // which this screen never updates.
                    if (device.getStatus() == 2) {
                        // This screen waits for no answer and shows no result of the format
                        // command.
                        DeviceCommander.formatSdCard(device.getSn());
                    } else {
                        ToastUtil.show(this, R.string.device_is_offline, 1);
                    }
                })
                .setNegativeButton(R.string.alert_btn_cancel, null).show();
    }

    void openFillLight() {
        // Unlike renaming, network and formatting, this path has no owner check.
        Intent intent = new Intent(this, SettingFillLight.class);
        intent.putExtra("UUID_EXTRA", device.getSn());
        startActivity(intent);
    }
}
