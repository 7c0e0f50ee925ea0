/*
 * Connects DeviceSettingNewActivityOld to its layout views: the constructor looks up each required
 * view in the source view, stores it in the activity's fields and wires click listeners to the
 * activity's handlers, and unbind undoes all of it. The clickable views are also kept in private
 * fields, because unbind still needs them to remove listeners after the activity's references are
 * cleared. unbind may run only once. viewPager is not bound here, since the activity looks it up
 * itself.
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

public class DeviceSettingNewActivityOld_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then marks the binding as released.
   */
  private DeviceSettingNewActivityOld target;

  /**
   * Kept only so unbind can detach this view's listener; the other view fields below follow the
   * same pattern.
   */
  private View rightBtnView;

  private View deviceInfoTabView;

  private View redeemTabView;

  private View detectionTabView;

  private View shareTabView;

  private View leftBtnView;

  public DeviceSettingNewActivityOld_ViewBinding(final DeviceSettingNewActivityOld target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the
    // description string names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // One lookup serves both the field and the click handler, and castView checks the type before
    // the field is set.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'onRightBtnClick'");
    target.mRightBtn = Utils.castView(view, R.id.right_btn, "field 'mRightBtn'", TextView.class);
    rightBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightBtnClick();
      }
    });
    // Each tab container gets a field, which the activity uses to hide absent tabs, and a click
    // that changes the pager page.
    view = Utils.findRequiredView(source, R.id.rl_DeviceInfoTabView, "field 'mDeviceInfoViews' and method 'clickDeviceInfoTab'");
    target.mDeviceInfoViews = Utils.castView(view, R.id.rl_DeviceInfoTabView, "field 'mDeviceInfoViews'", RelativeLayout.class);
    deviceInfoTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDeviceInfoTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_RedeemTabView, "field 'mCDKEYViews' and method 'clickRedeemTab'");
    target.mCDKEYViews = Utils.castView(view, R.id.rl_RedeemTabView, "field 'mCDKEYViews'", RelativeLayout.class);
    redeemTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRedeemTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_DetectionTabView, "field 'mPIRSettingViews' and method 'clickDetectionTab'");
    target.mPIRSettingViews = Utils.castView(view, R.id.rl_DetectionTabView, "field 'mPIRSettingViews'", RelativeLayout.class);
    detectionTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetectionTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ShareTabView, "field 'mShareDeviceViews' and method 'clickShareTab'");
    target.mShareDeviceViews = Utils.castView(view, R.id.rl_ShareTabView, "field 'mShareDeviceViews'", RelativeLayout.class);
    shareTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareTab();
      }
    });
    target.mDeviceInfoTabImg = Utils.findRequiredViewAsType(source, R.id.img_DeviceInfoTab, "field 'mDeviceInfoTabImg'", ImageView.class);
    target.mDeviceDetectionTabImg = Utils.findRequiredViewAsType(source, R.id.img_DetectionTab, "field 'mDeviceDetectionTabImg'", ImageView.class);
    target.mDeviceRedeemTabImg = Utils.findRequiredViewAsType(source, R.id.img_RedeemTab, "field 'mDeviceRedeemTabImg'", ImageView.class);
    target.mDeviceShareTabImg = Utils.findRequiredViewAsType(source, R.id.img_ShareTab, "field 'mDeviceShareTabImg'", ImageView.class);
    // The back button has no field, only a click handler that finishes the activity.
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'onLeftBtnClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingNewActivityOld target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are set to null so it stops holding the views after unbinding.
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

    // Listeners are removed because they capture target and would otherwise keep the activity
    // reachable from the views.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    deviceInfoTabView.setOnClickListener(null);
    deviceInfoTabView = null;
    redeemTabView.setOnClickListener(null);
    redeemTabView = null;
    detectionTabView.setOnClickListener(null);
    detectionTabView = null;
    shareTabView.setOnClickListener(null);
    shareTabView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
