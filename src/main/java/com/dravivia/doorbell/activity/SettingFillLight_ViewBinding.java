/*
 * Wires SettingFillLight to its layout once, in the constructor. Each required view is looked up
 * by id and cast into the target's fields. Each clickable row or button gets a listener that calls
 * one target method. The clicked views are also kept in this object's own fields, so unbind can
 * remove their listeners later. unbind may run only once: it clears the target's fields, detaches
 * every listener and drops all references.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

/**
 * Generated code (ButterKnife's binding, which the annotation processor would have made from SettingFillLight's
 * annotations): binds its views and routes back, save and the five mode rows (each holding its mode's mark) to its
 * methods.
 */
public class SettingFillLight_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SettingFillLight target;

  /**
   * The click views are kept only so unbind can detach their listeners.
   */
  private View viewAuto;

  private View viewLevel1;

  private View viewLevel2;

  private View viewLevel3;

  private View viewLevel4;

  private View viewSave;

  private View viewBack;

  public SettingFillLight_ViewBinding(final SettingFillLight target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text is
    // used only in that error message.
    target.mLEDModeImgAuto = Utils.findRequiredViewAsType(source, R.id.ledmode_img_auto, "field 'mLEDModeImgAuto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ledmode_row_auto, "method 'setLEDModeAuto'");
    viewAuto = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled in the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLEDModeAuto();
      }
    });
    target.mLEDModeImg1 = Utils.findRequiredViewAsType(source, R.id.ledmode_img_0, "field 'mLEDModeImg1'", ImageView.class);
    // Row and image ids count from 0, while fields and methods count from 1. For example,
    // ledmode_row_0 calls setLEDModeLevel1, and ledmode_row_3 calls setLEDModeLevel4.
    view = Utils.findRequiredView(source, R.id.ledmode_row_0, "method 'setLEDModeLevel1'");
    viewLevel1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLEDModeLevel1();
      }
    });
    target.mLEDModeImg2 = Utils.findRequiredViewAsType(source, R.id.ledmode_img_1, "field 'mLEDModeImg2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ledmode_row_1, "method 'setLEDModeLevel2'");
    viewLevel2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLEDModeLevel2();
      }
    });
    target.mLEDModeImg3 = Utils.findRequiredViewAsType(source, R.id.ledmode_img_2, "field 'mLEDModeImg3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ledmode_row_2, "method 'setLEDModeLevel3'");
    viewLevel3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLEDModeLevel3();
      }
    });
    target.mLEDModeImg4 = Utils.findRequiredViewAsType(source, R.id.ledmode_img_3, "field 'mLEDModeImg4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ledmode_row_3, "method 'setLEDModeLevel4'");
    viewLevel4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLEDModeLevel4();
      }
    });
    target.mLevelViews = Utils.findRequiredViewAsType(source, R.id.level_views, "field 'mLevelViews'", LinearLayout.class);
    // btnRight is both a field of the target and a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'mRigthBtn' and method 'save'");
    target.mRigthBtn = Utils.castView(view, R.id.btnRight, "field 'mRigthBtn'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // The switch and title are bound as fields only; no listener is set here.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.led_switch, "field 'mSwitch'", Switch.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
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
    SettingFillLight target = this.target;
    // A repeated unbind fails fast instead of calling methods on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after it is unbound.
    target.mLEDModeImgAuto = null;
    target.mLEDModeImg1 = null;
    target.mLEDModeImg2 = null;
    target.mLEDModeImg3 = null;
    target.mLEDModeImg4 = null;
    target.mLevelViews = null;
    target.mRigthBtn = null;
    target.mSwitch = null;
    target.mTitle = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the target.
    viewAuto.setOnClickListener(null);
    viewAuto = null;
    viewLevel1.setOnClickListener(null);
    viewLevel1 = null;
    viewLevel2.setOnClickListener(null);
    viewLevel2 = null;
    viewLevel3.setOnClickListener(null);
    viewLevel3 = null;
    viewLevel4.setOnClickListener(null);
    viewLevel4 = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
