/*
 * Binds the device info page of DeviceInfoFrag: the constructor looks up each view by id under the
 * given root, checks its type and stores it in the fragment's fields, then gives eleven of them
 * debounced click listeners that call the fragment's handler methods. Those eleven views are also
 * kept in this object's own fields, so that unbind can detach their listeners later. unbind
 * reverses the binding: it clears every field the constructor set on the fragment and removes each
 * listener, and it may run only once. Construct this only after the page's layout has been
 * inflated, and do not read the bound fields once unbind has run.
 */
package com.dravivia.doorbell.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.view.ICloudCircleProgressView;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Generated code (ButterKnife's binding of DeviceInfoFrag, which the first commit leaves out): binds the page's views
 * to its fields and its taps to its handlers, and releases them in unbind.
 */
public class DeviceInfoFrag_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields this object fills. unbind sets it back to null, and that null is
     * what makes a second unbind call throw.
     */
    private DeviceInfoFrag target;

    /**
     * Each of these fields holds one view that was given a click listener, and each is kept only
     * so that unbind can remove that listener. Views that the fragment also holds as a field, such
     * as the device name, are the same object in both places.
     */
    private View viewCloudStorageServiceLayout;
    private View viewDeviceName;
    private View viewTopAdGoBtn;
    private View viewTimezoneViewstub;
    private View viewSdcardRemainViewstub;
    private View viewUpgradeBtn;
    private View viewNetworkContainerView;
    private View viewNewNetworkContainerView;
    private View viewDeleteTv;
    private View viewMacAddressContainerView;
    private View viewBatteryLayout;

    /**
     * The source argument must be the inflated root of the page. Every lookup in this constructor
     * is required, so a layout that lacks any of these ids, or that holds an id with a different
     * view type, makes construction throw an IllegalStateException. When that happens, no binding
     * object is returned.
     */
    public DeviceInfoFrag_ViewBinding(final DeviceInfoFrag target, View source) {
        this.target = target;

        // This variable is reused for each view that needs both a field and a listener, so that
        // view is looked up only once.
        View view;
        // The quoted description is used only to build ButterKnife's error message when the id is
        // missing or has the wrong type. It has no effect on a successful lookup.
        target.propertyScrollView = Utils.findRequiredViewAsType(source, R.id.nested_view, "field 'propertyScrollView'", NestedScrollView.class);
        target.cirView = Utils.findRequiredViewAsType(source, R.id.cir_view, "field 'cirView'", ICloudCircleProgressView.class);
        target.icloudServiceLayout = Utils.findRequiredViewAsType(source, R.id.icloud_layout, "field 'icloudServiceLayout'", LinearLayout.class);
        target.icloudStorageLayout = Utils.findRequiredViewAsType(source, R.id.icloud_storage_layout, "field 'icloudStorageLayout'", LinearLayout.class);
        target.icloudFreeLayout = Utils.findRequiredViewAsType(source, R.id.icloud_free_layout, "field 'icloudFreeLayout'", RelativeLayout.class);
        target.cloudStorageDaysTxt = Utils.findRequiredViewAsType(source, R.id.icloud_storage_days_txt, "field 'cloudStorageDaysTxt'", TextView.class);
        target.cloudStorageTotalLeftDaysTxt = Utils.findRequiredViewAsType(source, R.id.icloud_storage_total_left_days_txt, "field 'cloudStorageTotalLeftDaysTxt'", TextView.class);
        target.cloudStorageTotalDaysTxt = Utils.findRequiredViewAsType(source, R.id.icloud_storage_total_days_txt, "field 'cloudStorageTotalDaysTxt'", TextView.class);
        target.cloudStorageDayTxt = Utils.findRequiredViewAsType(source, R.id.icloud_day_txt, "field 'cloudStorageDayTxt'", TextView.class);
        target.cloudStorageDaysCycleTxt = Utils.findRequiredViewAsType(source, R.id.icloud_storage_cycle_days_txt, "field 'cloudStorageDaysCycleTxt'", TextView.class);
        target.cloudStorageDaysCycleImg = Utils.findRequiredViewAsType(source, R.id.icloud_day_cycle_img, "field 'cloudStorageDaysCycleImg'", ImageView.class);
        target.purchaseLayout = Utils.findRequiredViewAsType(source, R.id.purchase_layout, "field 'purchaseLayout'", LinearLayout.class);
        // When a view carries both a field and a click handler, it is looked up with
        // findRequiredView and then cast separately. The same View instance then serves as the
        // field value and as the target of the listener, and the description names both uses.
        view = Utils.findRequiredView(source, R.id.cloud_storage_service_layout, "field 'cloudStorageServiceLayout' and method 'cloudStorageUsedView'");
        target.cloudStorageServiceLayout = Utils.castView(view, R.id.cloud_storage_service_layout, "field 'cloudStorageServiceLayout'", RelativeLayout.class);
        viewCloudStorageServiceLayout = view;
        // DebouncingOnClickListener drops a tap that arrives before its re-enable step has run on
        // the main thread. A quick double tap therefore calls the handler once. Because
        // ButterKnife shares the debounce flag between its listeners, it also keeps a tap on a
        // second bound view from firing in that same window.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This calls through the final constructor parameter, not through the field.
                // Nulling the field in unbind does not cut this call off; only removing the
                // listener does.
                target.cloudStorageUsedView();
            }
        });
        target.cloudStorageUpIcon = Utils.findRequiredViewAsType(source, R.id.cloud_storage_service_layout_img, "field 'cloudStorageUpIcon'", ImageView.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.cloud_storage_service_layout_recycle, "field 'recycleView'", RecyclerView.class);
        target.icloudServiceAllLayout = Utils.findRequiredViewAsType(source, R.id.icloud_service_all_layout, "field 'icloudServiceAllLayout'", LinearLayout.class);
        target.icloudFreeTitleTxt = Utils.findRequiredViewAsType(source, R.id.icloud_free_title_txt, "field 'icloudFreeTitleTxt'", TextView.class);
        target.icloudFreeTxt = Utils.findRequiredViewAsType(source, R.id.icloud_free_txt, "field 'icloudFreeTxt'", TextView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.device_cover, "field 'mCover'", ImageView.class);
        target.mDeviceTypeImg = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceTypeImg'", ImageView.class);
        // Tapping the device name calls changeDeviceName on the fragment.
        view = Utils.findRequiredView(source, R.id.device_name, "field 'deviceName' and method 'changeDeviceName'");
        target.deviceName = Utils.castView(view, R.id.device_name, "field 'deviceName'", TextView.class);
        viewDeviceName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeDeviceName();
            }
        });
        target.mTopADViews = Utils.findRequiredViewAsType(source, R.id.top_ad_viewstub, "field 'mTopADViews'", RelativeLayout.class);
        // The ad's go button calls toUpgradeCloudStorage on the fragment.
        view = Utils.findRequiredView(source, R.id.top_ad_go_btn, "field 'mTopADGo' and method 'toUpgradeCloudStorage'");
        target.mTopADGo = Utils.castView(view, R.id.top_ad_go_btn, "field 'mTopADGo'", ImageButton.class);
        viewTopAdGoBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toUpgradeCloudStorage();
            }
        });
        target.mStatusViews = Utils.findRequiredViewAsType(source, R.id.network_viewsub, "field 'mStatusViews'", RelativeLayout.class);
        target.mNetStatusImg = Utils.findRequiredViewAsType(source, R.id.net_status_img, "field 'mNetStatusImg'", ImageView.class);
        target.mStatusTV = Utils.findRequiredViewAsType(source, R.id.net_status_txt, "field 'mStatusTV'", TextView.class);
        target.mStatusProgressbar = Utils.findRequiredViewAsType(source, R.id.net_status_progressbar, "field 'mStatusProgressbar'", SpinKitView.class);
        target.mNetStatusRooterImg = Utils.findRequiredViewAsType(source, R.id.net_status_router_img, "field 'mNetStatusRooterImg'", ImageView.class);
        // These two lines are bound as plain View, so any view type at these ids passes the type
        // check.
        target.mNetLine1 = Utils.findRequiredViewAsType(source, R.id.line_s1, "field 'mNetLine1'", View.class);
        target.mNetLine2 = Utils.findRequiredViewAsType(source, R.id.line_s2, "field 'mNetLine2'", View.class);
        target.mWifiSingleStatus = Utils.findRequiredViewAsType(source, R.id.wifi_single_status, "field 'mWifiSingleStatus'", ImageView.class);
        target.mWiFiNameValue = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'mWiFiNameValue'", TextView.class);
        target.mWiFiStatusValue = Utils.findRequiredViewAsType(source, R.id.wifi_status, "field 'mWiFiStatusValue'", TextView.class);
        target.mGetBattery = Utils.findRequiredViewAsType(source, R.id.battery_img, "field 'mGetBattery'", ImageButton.class);
        target.mLoadingForBattery = Utils.findRequiredViewAsType(source, R.id.battery_loading, "field 'mLoadingForBattery'", ProgressBar.class);
        target.mBatteryLevel = Utils.findRequiredViewAsType(source, R.id.battery_level, "field 'mBatteryLevel'", TextView.class);
        // The time zone row is bound both as a field and as the trigger for seTimeZone.
        view = Utils.findRequiredView(source, R.id.timezone_viewstub, "field 'mTimezoneViews' and method 'seTimeZone'");
        target.mTimezoneViews = Utils.castView(view, R.id.timezone_viewstub, "field 'mTimezoneViews'", RelativeLayout.class);
        viewTimezoneViewstub = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.seTimeZone();
            }
        });
        target.mTimezoneTV = Utils.findRequiredViewAsType(source, R.id.timezone_value, "field 'mTimezoneTV'", TextView.class);
        target.mRingVolumeViews = Utils.findRequiredViewAsType(source, R.id.ringVolume_viewstub, "field 'mRingVolumeViews'", RelativeLayout.class);
        target.mRingVolumeValue = Utils.findRequiredViewAsType(source, R.id.ringVolume_value, "field 'mRingVolumeValue'", TextView.class);
        // The ring volume SeekBar is bound as a field only. Any change listener on it is left for
        // the fragment to set.
        target.mSB = Utils.findRequiredViewAsType(source, R.id.ringVolume_sb, "field 'mSB'", SeekBar.class);
        target.mMacAddressValue = Utils.findRequiredViewAsType(source, R.id.mac_address_value, "field 'mMacAddressValue'", TextView.class);
        target.mUUIDNum = Utils.findRequiredViewAsType(source, R.id.uuid_value, "field 'mUUIDNum'", TextView.class);
        target.mAPPVersion = Utils.findRequiredViewAsType(source, R.id.APP_version_value, "field 'mAPPVersion'", TextView.class);
        target.mFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version_s1, "field 'mFirmwareVersion'", TextView.class);
        target.mFirmwareVerViews = Utils.findRequiredViewAsType(source, R.id.firmware_version_s1_viewstub, "field 'mFirmwareVerViews'", RelativeLayout.class);
        target.mMCUVersion = Utils.findRequiredViewAsType(source, R.id.mcu_version_s1, "field 'mMCUVersion'", TextView.class);
        target.mMCUVerViews = Utils.findRequiredViewAsType(source, R.id.mcu_version_s1_viewstub, "field 'mMCUVerViews'", RelativeLayout.class);
        target.mSDCardRemain = Utils.findRequiredViewAsType(source, R.id.sdcard_remain, "field 'mSDCardRemain'", TextView.class);
        target.mSDCardTotal = Utils.findRequiredViewAsType(source, R.id.sdcard_total, "field 'mSDCardTotal'", TextView.class);
        // Tapping the SD card row calls formatSDCard on the fragment.
        view = Utils.findRequiredView(source, R.id.sdcard_remain_viewstub, "field 'mSDCardRemainViews' and method 'formatSDCard'");
        target.mSDCardRemainViews = Utils.castView(view, R.id.sdcard_remain_viewstub, "field 'mSDCardRemainViews'", RelativeLayout.class);
        viewSdcardRemainViewstub = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.formatSDCard();
            }
        });
        // The upgrade button calls upgradeBtn on the fragment.
        view = Utils.findRequiredView(source, R.id.upgrade_btn, "field 'mUpgradeBtn' and method 'upgradeBtn'");
        target.mUpgradeBtn = Utils.castView(view, R.id.upgrade_btn, "field 'mUpgradeBtn'", Button.class);
        viewUpgradeBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upgradeBtn();
            }
        });
        // From here on, each view is bound only to a handler, with no fragment field. That is why
        // unbind nulls no fragment field for these views and only removes their listeners.
        view = Utils.findRequiredView(source, R.id.network_container_view, "method 'seNetwork'");
        viewNetworkContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.seNetwork();
            }
        });
        view = Utils.findRequiredView(source, R.id.new_network_container_view, "method 'seNewNetwork'");
        viewNewNetworkContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.seNewNetwork();
            }
        });
        // Tapping the delete row calls deleteOrIgnoreDevice on the fragment.
        view = Utils.findRequiredView(source, R.id.delete_tv, "method 'deleteOrIgnoreDevice'");
        viewDeleteTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteOrIgnoreDevice();
            }
        });
        // Tapping the MAC address row calls copyDeviceSN on the fragment.
        view = Utils.findRequiredView(source, R.id.mac_address_container_view, "method 'copyDeviceSN'");
        viewMacAddressContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyDeviceSN();
            }
        });
        // Tapping the battery row calls getBattery, while the battery image button itself is bound
        // as a field without a listener.
        view = Utils.findRequiredView(source, R.id.battery_layout, "method 'getBattery'");
        viewBatteryLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getBattery();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken because the field is cleared before the fragment's own fields are
        // reset.
        DeviceInfoFrag target = this.target;
        // A second call finds the field already null and fails. The fields are not cleared twice,
        // and calling a method on a null listener view is avoided.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The fragment's fields are cleared in the same order they were bound. After this point,
        // code in the fragment that touches them will hit null, so it must check whether the view
        // still exists.
        target.propertyScrollView = null;
        target.cirView = null;
        target.icloudServiceLayout = null;
        target.icloudStorageLayout = null;
        target.icloudFreeLayout = null;
        target.cloudStorageDaysTxt = null;
        target.cloudStorageTotalLeftDaysTxt = null;
        target.cloudStorageTotalDaysTxt = null;
        target.cloudStorageDayTxt = null;
        target.cloudStorageDaysCycleTxt = null;
        target.cloudStorageDaysCycleImg = null;
        target.purchaseLayout = null;
        // This field refers to the same view as the cloud storage listener field below. Its
        // listener is removed further down, not here.
        target.cloudStorageServiceLayout = null;
        target.cloudStorageUpIcon = null;
        target.recycleView = null;
        target.icloudServiceAllLayout = null;
        target.icloudFreeTitleTxt = null;
        target.icloudFreeTxt = null;
        target.mCover = null;
        target.mDeviceTypeImg = null;
        target.deviceName = null;
        target.mTopADViews = null;
        target.mTopADGo = null;
        target.mStatusViews = null;
        target.mNetStatusImg = null;
        target.mStatusTV = null;
        target.mStatusProgressbar = null;
        target.mNetStatusRooterImg = null;
        target.mNetLine1 = null;
        target.mNetLine2 = null;
        target.mWifiSingleStatus = null;
        target.mWiFiNameValue = null;
        target.mWiFiStatusValue = null;
        target.mGetBattery = null;
        target.mLoadingForBattery = null;
        target.mBatteryLevel = null;
        target.mTimezoneViews = null;
        target.mTimezoneTV = null;
        target.mRingVolumeViews = null;
        target.mRingVolumeValue = null;
        target.mSB = null;
        target.mMacAddressValue = null;
        target.mUUIDNum = null;
        target.mAPPVersion = null;
        target.mFirmwareVersion = null;
        target.mFirmwareVerViews = null;
        target.mMCUVersion = null;
        target.mMCUVerViews = null;
        target.mSDCardRemain = null;
        target.mSDCardTotal = null;
        target.mSDCardRemainViews = null;
        // This is the last fragment field. Views bound only to handlers have no fragment field to
        // clear.
        target.mUpgradeBtn = null;

        // Removing each listener drops the view tree's reference to the fragment, which each
        // listener holds through the captured constructor parameter. It also stops a late tap from
        // calling a handler after unbind has run. After that, the view reference held here is
        // released.
        viewCloudStorageServiceLayout.setOnClickListener(null);
        viewCloudStorageServiceLayout = null;
        viewDeviceName.setOnClickListener(null);
        viewDeviceName = null;
        viewTopAdGoBtn.setOnClickListener(null);
        viewTopAdGoBtn = null;
        viewTimezoneViewstub.setOnClickListener(null);
        viewTimezoneViewstub = null;
        viewSdcardRemainViewstub.setOnClickListener(null);
        viewSdcardRemainViewstub = null;
        viewUpgradeBtn.setOnClickListener(null);
        viewUpgradeBtn = null;
        viewNetworkContainerView.setOnClickListener(null);
        viewNetworkContainerView = null;
        viewNewNetworkContainerView.setOnClickListener(null);
        viewNewNetworkContainerView = null;
        viewDeleteTv.setOnClickListener(null);
        viewDeleteTv = null;
        viewMacAddressContainerView.setOnClickListener(null);
        viewMacAddressContainerView = null;
        // The battery row is the last of the eleven listeners. Its view field is nulled as well,
        // so this object holds no views once unbind returns.
        viewBatteryLayout.setOnClickListener(null);
        viewBatteryLayout = null;
    }
}
