/*
 * Binds ShareDeviceByEmail's title, back button, e-mail field and right button from the layout. It
 * attaches debounced listeners that call back and startShare. unbind nulls the four fields and
 * removes both listeners; a second call throws.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class ShareDeviceByEmail_ViewBinding implements Unbinder {
  private ShareDeviceByEmail target;

  private View viewBack;

  private View viewStartShare;

  public ShareDeviceByEmail_ViewBinding(final ShareDeviceByEmail target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // One lookup serves both the btnLeft field and the back listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'btnLeft' and method 'back'");
    target.btnLeft = Utils.castView(view, R.id.back, "field 'btnLeft'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mEDEmail = Utils.findRequiredViewAsType(source, R.id.ed_input_email, "field 'mEDEmail'", EditText.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    // The share button has no field, so its view is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.btn_start_share, "method 'startShare'");
    viewStartShare = view;
    // The debounce drops a quick second tap, so one press starts one share request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDeviceByEmail target = this.target;
    // Throws on a repeat call, because the first unbind nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnLeft = null;
    target.mEDEmail = null;
    target.btnRight = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    // Clearing both listeners drops the views' references to the activity.
    viewStartShare.setOnClickListener(null);
    viewStartShare = null;
  }
}
