/*
 * Binds DeviceSettingNewActivity's status text, device type image, offline layout and progress
 * spinner from its layout, and sends clicks on the fill-light view to openFillLight. unbind
 * releases all of these and throws if it is called a second time.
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
import com.github.ybq.android.spinkit.SpinKitView;

public class DeviceSettingNewActivity_ViewBinding implements Unbinder {
  private DeviceSettingNewActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View fillLightView;

  public DeviceSettingNewActivity_ViewBinding(final DeviceSettingNewActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusTV = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTV'", TextView.class);
    target.mDeviceTypeImg = Utils.findRequiredViewAsType(source, R.id.img_DeviceType, "field 'mDeviceTypeImg'", ImageView.class);
    target.mStatusViews = Utils.findRequiredViewAsType(source, R.id.rl_offline, "field 'mStatusViews'", RelativeLayout.class);
    target.mStatusProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mStatusProgressbar'", SpinKitView.class);
    // The fill-light view has no field in the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_fill_light, "method 'openFillLight'");
    fillLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openFillLight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTV = null;
    target.mDeviceTypeImg = null;
    target.mStatusViews = null;
    target.mStatusProgressbar = null;

    // Removing the listener drops the view's reference to the activity through the captured
    // target.
    fillLightView.setOnClickListener(null);
    fillLightView = null;
  }
}
