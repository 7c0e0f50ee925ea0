/*
 * Fills the device overview screen's fields from an inflated layout and connects its clickable
 * views to handler methods on the target. Each id is searched under the given root and cast to the
 * field's declared class. Clickable ones get a debouncing listener that calls a no-argument method
 * on the target. The switches and version and network texts are only stored, so the target fills
 * and observes them itself. Everything happens inside the constructor.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.aiwit.R;

public class Main_ViewBinding implements Unbinder {

    /**
     * Runs top to bottom and writes the target's fields directly. A missing or mistyped id throws
     * from that lookup, leaving later fields unset and later listeners unattached.
     */
    @UiThread
    public Main_ViewBinding(final Main target, View source) {
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'mTitle'", TextView.class);
        // Unlike the history bindings, the left button here is also kept in a field. The target
        // can reach it directly as well as receiving its clicks through back.
        View button = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'back'");
        target.btnLeft = Utils.castView(button, R.id.btn_left, "field 'btnLeft'", ImageButton.class);
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // A TextView that shows a value is also the click target for opening card details. The
        // layout view must be clickable, or the listener makes it so once set.
        button = Utils.findRequiredView(source, R.id.main_sd_card_value, "field 'mSDCardRemainOld' and method 'onClickSDCardInfo'");
        target.mSDCardRemainOld = Utils.castView(button, R.id.main_sd_card_value, "field 'mSDCardRemainOld'", TextView.class);
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSDCardInfo();
            }
        });
        target.mBatteryLevelImg = Utils.findRequiredViewAsType(source, R.id.main_battery_img, "field 'mBatteryLevelImg'", ImageView.class);
        target.mBatteryLevelTV = Utils.findRequiredViewAsType(source, R.id.main_battery_tv, "field 'mBatteryLevelTV'", TextView.class);
        target.mWiFiSingle = Utils.findRequiredViewAsType(source, R.id.main_wifi_status_value, "field 'mWiFiSingle'", ImageView.class);
        // The switches are bound without any listener here. Toggle handling, if any, has to be
        // attached by the target after binding.
        target.mSwitchRing = Utils.findRequiredViewAsType(source, R.id.main_notify, "field 'mSwitchRing'", Switch.class);
        target.mSwitchMotion = Utils.findRequiredViewAsType(source, R.id.main_notify_motion, "field 'mSwitchMotion'", Switch.class);
        target.mTVMotionTip = Utils.findRequiredViewAsType(source, R.id.main_notify_motion_tip, "field 'mTVMotionTip'", TextView.class);
        button = Utils.findRequiredView(source, R.id.device_name, "field 'mDeviceName' and method 'changeDeviceName'");
        target.mDeviceName = Utils.castView(button, R.id.device_name, "field 'mDeviceName'", TextView.class);
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeDeviceName();
            }
        });
        button = Utils.findRequiredView(source, R.id.device_net, "field 'mDeviceNet' and method 'changeDeviceNet'");
        target.mDeviceNet = Utils.castView(button, R.id.device_net, "field 'mDeviceNet'", TextView.class);
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeDeviceNet();
            }
        });
        target.mCover = Utils.findRequiredViewAsType(source, R.id.main_device_img, "field 'mCover'", ImageView.class);
        target.mNotifyViews = Utils.findRequiredViewAsType(source, R.id.main_notify_views, "field 'mNotifyViews'", RelativeLayout.class);
        target.mSDCardTotal = Utils.findRequiredViewAsType(source, R.id.pro_sd_card_total_value, "field 'mSDCardTotal'", TextView.class);
        target.mSDCardRemain = Utils.findRequiredViewAsType(source, R.id.pro_sd_card_remain_value, "field 'mSDCardRemain'", TextView.class);
        target.mFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.pro_firmware_value, "field 'mFirmwareVersion'", TextView.class);
        target.mMCUVersion = Utils.findRequiredViewAsType(source, R.id.pro_mcu_value, "field 'mMCUVersion'", TextView.class);
        target.mAPPVersion = Utils.findRequiredViewAsType(source, R.id.pro_app_value, "field 'mAPPVersion'", TextView.class);
        target.mUUIDNum = Utils.findRequiredViewAsType(source, R.id.pro_device_num_value, "field 'mUUIDNum'", TextView.class);
        target.mFirmwareVerViews = Utils.findRequiredViewAsType(source, R.id.pro_firmware_ver_views, "field 'mFirmwareVerViews'", RelativeLayout.class);
        target.mMCUVerViews = Utils.findRequiredViewAsType(source, R.id.pro_mcu_ver_views, "field 'mMCUVerViews'", RelativeLayout.class);
        target.mFirmwareVerTips = Utils.findRequiredViewAsType(source, R.id.pro_firmware_ver_tips, "field 'mFirmwareVerTips'", TextView.class);
        target.mMCUVerTips = Utils.findRequiredViewAsType(source, R.id.pro_mcu_ver_tips, "field 'mMCUVerTips'", TextView.class);
        target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.pro_record_value, "field 'mSwitchBtn'", Switch.class);
        target.mBatteryLevel = Utils.findRequiredViewAsType(source, R.id.pro_battery_level_value, "field 'mBatteryLevel'", TextView.class);
        // In this binding the right title-bar button triggers delete, whereas the same id opens
        // selection in the history bindings. This means a shared title-bar layout changes meaning
        // per screen.
        button = Utils.findRequiredView(source, R.id.btn_right, "field 'mDelete' and method 'delete'");
        target.mDelete = Utils.castView(button, R.id.btn_right, "field 'mDelete'", ImageButton.class);
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
        // The whole format row is the click target and is stored as a RelativeLayout, so the
        // layout must use that class for this id.
        button = Utils.findRequiredView(source, R.id.pro_format_sdcard_views, "field 'mFormatSDCardViews' and method 'formatSDCard'");
        target.mFormatSDCardViews = Utils.castView(button, R.id.pro_format_sdcard_views, "field 'mFormatSDCardViews'", RelativeLayout.class);
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.formatSDCard();
            }
        });
        target.mSDCardTotalViews = Utils.findRequiredViewAsType(source, R.id.sd_card_total_views, "field 'mSDCardTotalViews'", RelativeLayout.class);
        target.mSDCardRemainViews = Utils.findRequiredViewAsType(source, R.id.sd_card_remain_views, "field 'mSDCardRemainViews'", RelativeLayout.class);
        target.mWiFiNameValue = Utils.findRequiredViewAsType(source, R.id.net_info_wifi_name_value, "field 'mWiFiNameValue'", TextView.class);
        target.mWiFiStatusValue = Utils.findRequiredViewAsType(source, R.id.net_info_wifi_status_value, "field 'mWiFiStatusValue'", TextView.class);
        target.mMacAddressValue = Utils.findRequiredViewAsType(source, R.id.net_info_wifi_address_value, "field 'mMacAddressValue'", TextView.class);
        // The last binding attaches only a listener, with no field. A quick tap just after another
        // debounced click can be swallowed by the shared gate.
        button = Utils.findRequiredView(source, R.id.pro_night_lam_views, "method 'openFillLight'");
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openFillLight();
            }
        });
    }

    @UiThread
    public void unbind() {}
}
