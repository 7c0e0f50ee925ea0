/*
 * Binds the volume screen's views by id to the activity's fields and routes taps on the Save and
 * back views to saveProperty and back, using ButterKnife's helpers. Views are looked up once, in
 * the constructor. unbind clears the fields and both click listeners, and it can run only once.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class SettingDeviceVolume_ViewBinding implements Unbinder {
    private View backButton;
    private SettingDeviceVolume targetActivity;
    private View saveButton;

    public SettingDeviceVolume_ViewBinding(final SettingDeviceVolume targetActivity, View source) {
        this.targetActivity = targetActivity;

        View view;
        // btnRight is both the mBtnRight field and the saveProperty click target, so it is looked
        // up once and then cast.
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'mBtnRight' and method 'saveProperty'");
        targetActivity.mBtnRight = Utils.castView(view, R.id.btnRight, "field 'mBtnRight'", Button.class);
        saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.saveProperty();
            }
        });
        // Views with no click handler are found and typed in one call; a missing id or a wrong
        // type raises an exception at bind time.
        targetActivity.mVolumeValue = Utils.findRequiredViewAsType(source, R.id.volume_value, "field 'mVolumeValue'", TextView.class);
        targetActivity.mSB = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSB'", SeekBar.class);
        targetActivity.mSetViews = Utils.findRequiredViewAsType(source, R.id.set_views, "field 'mSetViews'", RelativeLayout.class);
        targetActivity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        targetActivity.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        // targetActivity is nulled right after this check, so a second unbind throws.
        SettingDeviceVolume t = targetActivity;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        targetActivity = null;

        t.mBtnRight = null;
        t.mVolumeValue = null;
        t.mSB = null;
        t.mSetViews = null;
        t.title = null;
        t.mTips = null;

        // Removing the listeners stops these views from calling into the activity after unbind.
        saveButton.setOnClickListener(null);
        saveButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
