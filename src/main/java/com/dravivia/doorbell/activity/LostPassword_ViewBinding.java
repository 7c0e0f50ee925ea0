/*
 * Connects a LostPassword screen to its layout. The constructor finds each required view by id,
 * casts it into the screen's field, and attaches debounced click listeners that call back,
 * setPswLookable, getMailCode and submit. The four clickable views are kept here so that unbind
 * can remove their listeners after nulling the screen's fields, and unbind throws if called a
 * second time.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class LostPassword_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private LostPassword target;

  private View viewBack;

  private View viewPswSwitch;

  private View viewGetCode;

  /**
   * Only this binder references the OK button, since the screen keeps no field for it.
   */
  private View viewSubmit;

  /**
   * Each lookup throws if its id is missing from source or has the wrong type, so an incomplete
   * layout fails here instead of leaving a null field.
   */
  public LostPassword_ViewBinding(final LostPassword target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_lelft, "field 'btnLeft' and method 'back'");
    target.btnLeft = Utils.castView(view, R.id.btn_lelft, "field 'btnLeft'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.mEmailET = Utils.findRequiredViewAsType(source, R.id.emailET, "field 'mEmailET'", EditText.class);
    target.mMailCodeET = Utils.findRequiredViewAsType(source, R.id.mailCodeET, "field 'mMailCodeET'", EditText.class);
    target.mPSWET = Utils.findRequiredViewAsType(source, R.id.PSWET, "field 'mPSWET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.PswSw, "field 'mPswSW' and method 'setPswLookable'");
    target.mPswSW = Utils.castView(view, R.id.PswSw, "field 'mPswSW'", ImageButton.class);
    viewPswSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPswLookable();
      }
    });
    view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'mGetCodeBtn' and method 'getMailCode'");
    target.mGetCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'mGetCodeBtn'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getMailCode();
      }
    });
    target.mBigBG = Utils.findRequiredViewAsType(source, R.id.ImgBig, "field 'mBigBG'", ImageView.class);
    target.mImgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'mImgTitle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.okBtn, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears the target before anything else, so a repeat call is rejected by the null check.
    LostPassword target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.mEmailET = null;
    target.mMailCodeET = null;
    target.mPSWET = null;
    target.mPswSW = null;
    target.mGetCodeBtn = null;
    target.mBigBG = null;
    target.mImgTitle = null;

    // Removing the listeners stops views that outlive the binding from calling into the screen.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPswSwitch.setOnClickListener(null);
    viewPswSwitch = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
