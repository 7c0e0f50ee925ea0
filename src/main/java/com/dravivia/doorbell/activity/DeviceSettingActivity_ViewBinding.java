/*
 * Wires the activity's layout views into its fields and sends their clicks to its handler methods,
 * finding each view by id under the given source view. The constructor looks up every required
 * view, casts it to the field's type, and attaches a debouncing click listener to the six
 * clickable views, keeping those views so that unbind can detach the listeners. unbind clears the
 * target's view fields and every listener, and it can run once; a second call throws
 * IllegalStateException.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private DeviceSettingActivity target;

    /**
     * These views are kept only so that unbind can remove their listeners.
     */
    private View viewRightBtn;
    private View viewDeviceInfo;
    private View viewCDKEY;
    private View viewPIRSetting;
    private View viewShareDevice;
    private View viewLeftBtn;

    /**
     * ButterKnife.bind(this) in the activity's onCreate reaches this constructor, passing the
     * window's decor view as source.
     */
    public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws, with a message naming the field, when the id is missing from
        // the layout, instead of leaving the field null.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // One lookup serves both the field and the click handler, so the message names both of
        // them.
        view = Utils.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'onRightBtnClick'");
        target.mRightBtn = Utils.castView(view, R.id.right_btn, "field 'mRightBtn'", TextView.class);
        viewRightBtn = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it after
        // the first, so a quick double tap calls onRightBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.device_info_views, "field 'mDeviceInfoViews' and method 'clickDeviceInfoTab'");
        target.mDeviceInfoViews = Utils.castView(view, R.id.device_info_views, "field 'mDeviceInfoViews'", RelativeLayout.class);
        viewDeviceInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeviceInfoTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.cd_keys_views, "field 'mCDKEYViews' and method 'clickRedeemTab'");
        target.mCDKEYViews = Utils.castView(view, R.id.cd_keys_views, "field 'mCDKEYViews'", RelativeLayout.class);
        viewCDKEY = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRedeemTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.pir_setting_views, "field 'mPIRSettingViews' and method 'clickDetectionTab'");
        target.mPIRSettingViews = Utils.castView(view, R.id.pir_setting_views, "field 'mPIRSettingViews'", RelativeLayout.class);
        viewPIRSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDetectionTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_device_views, "field 'mShareDeviceViews' and method 'clickShareTab'");
        target.mShareDeviceViews = Utils.castView(view, R.id.share_device_views, "field 'mShareDeviceViews'", RelativeLayout.class);
        viewShareDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShareTab();
            }
        });
        target.mDeviceInfoTabImg = Utils.findRequiredViewAsType(source, R.id.device_info_img, "field 'mDeviceInfoTabImg'", ImageView.class);
        target.mDeviceDetectionTabImg = Utils.findRequiredViewAsType(source, R.id.devcie_detection_img, "field 'mDeviceDetectionTabImg'", ImageView.class);
        target.mDeviceRedeemTabImg = Utils.findRequiredViewAsType(source, R.id.device_redeem_img, "field 'mDeviceRedeemTabImg'", ImageView.class);
        target.mDeviceShareTabImg = Utils.findRequiredViewAsType(source, R.id.device_share_img, "field 'mDeviceShareTabImg'", ImageView.class);
        // The back button has no field, only a click handler.
        view = Utils.findRequiredView(source, R.id.left_btn, "method 'onLeftBtnClick'");
        viewLeftBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call fails the check above.
        this.target = null;
        target.mTitle = null;
        target.mRightBtn = null;
        target.mDeviceInfoViews = null;
        target.mCDKEYViews = null;
        target.mPIRSettingViews = null;
        target.mShareDeviceViews = null;
        target.mDeviceInfoTabImg = null;
        target.mDeviceDetectionTabImg = null;
        target.mDeviceRedeemTabImg = null;
        target.mDeviceShareTabImg = null;
        // The listeners hold a reference to the activity, so detaching them stops these views from
        // keeping it reachable.
        viewRightBtn.setOnClickListener(null);
        viewRightBtn = null;
        viewDeviceInfo.setOnClickListener(null);
        viewDeviceInfo = null;
        viewCDKEY.setOnClickListener(null);
        viewCDKEY = null;
        viewPIRSetting.setOnClickListener(null);
        viewPIRSetting = null;
        viewShareDevice.setOnClickListener(null);
        viewShareDevice = null;
        viewLeftBtn.setOnClickListener(null);
        viewLeftBtn = null;
    }
}
