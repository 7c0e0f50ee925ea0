/*
 * Connects MainMeFrag's @BindView fields and @OnClick methods to views in the inflated layout. The
 * constructor looks up each view by id, stores it in the fragment's field, and attaches a
 * DebouncingOnClickListener that calls the matching fragment method. Each clickable view is also
 * kept here so that unbind can remove its listener later. unbind may run only once: it clears
 * target, so a second call throws IllegalStateException.
 */
package com.dravivia.doorbell.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class MainMeFrag_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private MainMeFrag target;
    /**
     * These references exist only so unbind can detach the click listeners; the fragment never
     * sees them.
     */
    private View uploadFileView;
    private View scanPageView;
    private View clearCacheView;
    private View aboutView;
    private View userLogOutView;
    private View modifyPasswordView;
    private View setBatteryView;
    private View setNotifyMuteView;
    private View logoutView;
    private View myDeviceView;
    private View mySupportView;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing from the layout or
     * has the wrong type. The quoted description names the field or method in that error.
     */
    public MainMeFrag_ViewBinding(MainMeFrag target, View source) {
        this.target = target;

        target.dndContent = Utils.findRequiredViewAsType(source, R.id.dnd_content, "field 'dndContent'", TextView.class);
        target.dndImg = Utils.findRequiredViewAsType(source, R.id.dnd_img, "field 'dndImg'", ImageView.class);
        target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'mCacheSize'", TextView.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.drawer_email, "field 'mEmail'", TextView.class);
        target.drawerEmailLayout = Utils.findRequiredViewAsType(source, R.id.drawer_email_layout, "field 'drawerEmailLayout'", RelativeLayout.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.drawer_user_name_tv, "field 'userNameTv'", TextView.class);
        target.userNameLogo = Utils.findRequiredViewAsType(source, R.id.drawer_user_logo, "field 'userNameLogo'", TextView.class);

        // drawer_up and drawer_scan are both bound fields and click targets, so each is looked up
        // once, cast for the field and given a listener.
        View uploadView = Utils.findRequiredView(source, R.id.drawer_up, "field 'drawerUp' and method 'uploadFile'");
        target.drawerUp = Utils.castView(uploadView, R.id.drawer_up, "field 'drawerUp'", RelativeLayout.class);
        uploadFileView = uploadView;
        // The debouncing wrapper ignores rapid repeat taps, so one quick double tap does not, for
        // example, start two scans or two uploads.
        uploadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.uploadFile();
            }
        });
        View scanView = Utils.findRequiredView(source, R.id.drawer_scan, "field 'drawerScan' and method 'scanPage'");
        target.drawerScan = Utils.castView(scanView, R.id.drawer_scan, "field 'drawerScan'", RelativeLayout.class);
        scanPageView = scanView;
        scanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.scanPage();
            }
        });

        View clearCacheSrc = Utils.findRequiredView(source, R.id.drawer_cache_layout, "method 'clearCache'");
        clearCacheView = clearCacheSrc;
        clearCacheSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearCache();
            }
        });

        View aboutSrc = Utils.findRequiredView(source, R.id.drawer_about_layout, "method 'about'");
        aboutView = aboutSrc;
        aboutSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.about();
            }
        });

        View modifySrc = Utils.findRequiredView(source, R.id.user_logout_layout, "method 'userLogOutClick'");
        userLogOutView = modifySrc;
        modifySrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.userLogOutClick();
            }
        });

        View modifyPasswordSrc = Utils.findRequiredView(source, R.id.drawer_modify_password, "method 'modifyPasswordClick'");
        modifyPasswordView = modifyPasswordSrc;
        modifyPasswordSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.modifyPasswordClick();
            }
        });

        View batterySetSrc = Utils.findRequiredView(source, R.id.drawer_battery, "method 'setBattery'");
        setBatteryView = batterySetSrc;
        batterySetSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setBattery();
            }
        });

        // setting_layout opens the DND dialog through setNotifyMute.
        View setSrc = Utils.findRequiredView(source, R.id.setting_layout, "method 'setNotifyMute'");
        setNotifyMuteView = setSrc;
        setSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setNotifyMute();
            }
        });

        View logoutSrc = Utils.findRequiredView(source, R.id.drawer_logout, "method 'logout'");
        logoutView = logoutSrc;
        logoutSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.logout();
            }
        });

        View myDeviceSrc = Utils.findRequiredView(source, R.id.drawer_mydevices, "method 'myDevice'");
        myDeviceView = myDeviceSrc;
        myDeviceSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.myDevice();
            }
        });

        View mySupportSrc = Utils.findRequiredView(source, R.id.drawer_my_support, "method 'mySupport'");
        mySupportView = mySupportSrc;
        mySupportSrc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.mySupport();
            }
        });


    }

    @Override
    @CallSuper
    public void unbind() {
        MainMeFrag source = target;
        if (source == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        source.dndContent = null;
        source.dndImg = null;
        source.mCacheSize = null;
        source.mEmail = null;
        source.drawerEmailLayout = null;
        source.userNameTv = null;
        source.userNameLogo = null;
        source.drawerUp = null;
        source.drawerScan = null;

        uploadFileView.setOnClickListener(null);
        uploadFileView = null;
        scanPageView.setOnClickListener(null);
        scanPageView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        userLogOutView.setOnClickListener(null);
        userLogOutView = null;
        modifyPasswordView.setOnClickListener(null);
        modifyPasswordView = null;
        setBatteryView.setOnClickListener(null);
        setBatteryView = null;
        setNotifyMuteView.setOnClickListener(null);
        setNotifyMuteView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        myDeviceView.setOnClickListener(null);
        myDeviceView = null;
        mySupportView.setOnClickListener(null);
        mySupportView = null;


    }
}
