/*
 * Connects SettingNetwork's annotated fields and click methods to views in the inflated layout.
 * The constructor finds each required view by id, casts it and assigns it to the activity. It also
 * attaches debounced listeners that call save, changeInputType and back. unbind reverses all of
 * this and may run only once.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class SettingNetwork_ViewBinding implements Unbinder {
  private SettingNetwork target;

  private View viewSave;

  private View viewChangeInputType;

  private View viewBack;

  public SettingNetwork_ViewBinding(final SettingNetwork target, View source) {
    this.target = target;

    View view;
    // btn_right is both a field and a click target, so one lookup feeds both the cast and the
    // listener; if the id is missing, the lookup throws with a message naming the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'mRigthBtn' and method 'save'");
    target.mRigthBtn = Utils.castView(view, R.id.btn_right, "field 'mRigthBtn'", Button.class);
    // Kept so that unbind can detach this view's listener after the field has been cleared.
    viewSave = view;
    // DebouncingOnClickListener drops clicks that arrive right after a handled one, so a quick
    // double tap does not send the Wi-Fi command twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mWiFiName = Utils.findRequiredViewAsType(source, R.id.et_wifi_name, "field 'mWiFiName'", EditText.class);
    target.mWiFiPSW = Utils.findRequiredViewAsType(source, R.id.et_wifi_psw, "field 'mWiFiPSW'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change_input_type, "field 'mChangeInputType' and method 'changeInputType'");
    target.mChangeInputType = Utils.castView(view, R.id.change_input_type, "field 'mChangeInputType'", ImageView.class);
    viewChangeInputType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputType();
      }
    });
    // Back has no field, so the view is reachable only through viewBack.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingNetwork target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRigthBtn = null;
    target.mTitle = null;
    target.mWiFiName = null;
    target.mWiFiPSW = null;
    target.mChangeInputType = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewChangeInputType.setOnClickListener(null);
    viewChangeInputType = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
