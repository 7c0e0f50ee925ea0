/*
 * Binds the views of an inflated layout into a MainDeviceListFrag's fields and wires two click
 * handlers to its addDevice and goFeedback methods. The constructor looks up each view by id;
 * Utils' required lookups raise an error when a view is missing or has the wrong type, so the
 * layout must contain every id used here. References to the two clickable views are kept so that
 * unbind can detach their listeners. unbind reverses the binding, nulling every field, and works
 * only once per instance.
 */
package com.dravivia.doorbell.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class MainDeviceListFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MainDeviceListFrag target;

  /**
   * Kept only so unbind can remove the click listener from the support row.
   */
  private View supportView;

  private View addDeviceView;

  public MainDeviceListFrag_ViewBinding(final MainDeviceListFrag target, View source) {
    this.target = target;

    View view;
    target.mRecyclerViews = Utils.findRequiredViewAsType(source, R.id.recyclerViews, "field 'mRecyclerViews'", RelativeLayout.class);
    // This view backs both a field and a click handler, so it is fetched once untyped and then
    // cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.add_device_views, "field 'mAddDeviceViews' and method 'addDevice'");
    target.mAddDeviceViews = Utils.castView(view, R.id.add_device_views, "field 'mAddDeviceViews'", RelativeLayout.class);
    addDeviceView = view;
    // The debouncing listener keeps rapid repeated taps from calling addDevice several times in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDevice();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecyclerView'", RecyclerView.class);
    target.mainDevicesLayout = Utils.findRequiredViewAsType(source, R.id.main_device_layout, "field 'mainDevicesLayout'", RelativeLayout.class);
    target.mSupportViews = Utils.findRequiredViewAsType(source, R.id.support_views, "field 'mSupportViews'", RelativeLayout.class);
    target.mFeedbackRedDot = Utils.findRequiredViewAsType(source, R.id.feedbackRedDot, "field 'mFeedbackRedDot'", TextView.class);
    target.mAdvertiseLayoutBG = Utils.findRequiredViewAsType(source, R.id.advertise_layout_bg, "field 'mAdvertiseLayoutBG'", RelativeLayout.class);
    target.mAdvertiseLayout = Utils.findRequiredViewAsType(source, R.id.advertise_layout, "field 'mAdvertiseLayout'", RelativeLayout.class);
    target.supportGuidIcon = Utils.findRequiredViewAsType(source, R.id.iv_support_guid_icon, "field 'supportGuidIcon'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The support row gets a click handler but no field, so it is not cast.
    view = Utils.findRequiredView(source, R.id.rl_support, "method 'goFeedback'");
    supportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDeviceListFrag target = this.target;
    // A second unbind call reaches this check and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so the instance counts as unbound from this
    // point on.
    this.target = null;

    target.mRecyclerViews = null;
    target.mAddDeviceViews = null;
    target.mRecyclerView = null;
    target.mainDevicesLayout = null;
    target.mSupportViews = null;
    target.mFeedbackRedDot = null;
    target.mAdvertiseLayoutBG = null;
    target.mAdvertiseLayout = null;
    target.supportGuidIcon = null;
    target.ivClose = null;

    // Detaching the listeners stops the views from calling into the fragment after unbinding.
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
    supportView.setOnClickListener(null);
    supportView = null;
  }
}
