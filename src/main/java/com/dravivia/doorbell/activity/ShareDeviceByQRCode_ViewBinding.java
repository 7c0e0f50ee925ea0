/*
 * Binds ShareDeviceByQRCode's annotated view fields to views found by ID under source, and wires
 * debounced click listeners on the back and save views to target's back and saveQRCodeImg. unbind
 * nulls the fields and listeners and can run only once per binding.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class ShareDeviceByQRCode_ViewBinding implements Unbinder {
  private ShareDeviceByQRCode target;

  /**
   * Both clickable views are kept so that unbind can detach their listeners.
   */
  private View btnLeftView;

  private View saveQRCodeView;

  public ShareDeviceByQRCode_ViewBinding(final ShareDeviceByQRCode target, View source) {
    this.target = target;

    View view;
    // Throws if the ID is missing or the view has another type; the message names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTips'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'btnLeft' and method 'back'");
    target.btnLeft = Utils.castView(view, R.id.back, "field 'btnLeft'", ImageButton.class);
    btnLeftView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so back runs once
    // per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mQRCodeImg = Utils.findRequiredViewAsType(source, R.id.code_img, "field 'mQRCodeImg'", ImageView.class);
    target.mQRRel = Utils.findRequiredViewAsType(source, R.id.code_rel, "field 'mQRRel'", RelativeLayout.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_title, "field 'mDeviceName'", TextView.class);
    target.mDeviceType = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save_code, "field 'saveQRCode' and method 'saveQRCodeImg'");
    target.saveQRCode = Utils.castView(view, R.id.save_code, "field 'saveQRCode'", ImageButton.class);
    saveQRCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveQRCodeImg();
      }
    });
    target.saveQRCodeTV = Utils.findRequiredViewAsType(source, R.id.save_title, "field 'saveQRCodeTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDeviceByQRCode target = this.target;
    // target is cleared first, so a second unbind throws instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mTips = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.mQRCodeImg = null;
    target.mQRRel = null;
    target.mDeviceName = null;
    target.mDeviceType = null;
    target.saveQRCode = null;
    target.saveQRCodeTV = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    saveQRCodeView.setOnClickListener(null);
    saveQRCodeView = null;
  }
}
