/*
 * Binds the four fields of a RenameDevice to views in the given root and sends clicks on two views
 * to back() and startTransfer(). Each required lookup throws IllegalStateException if the id is
 * absent or the view is of another class. unbind() clears the fields, detaches both listeners, and
 * throws if it is called again.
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

public class RenameDevice_ViewBinding implements Unbinder {
  private RenameDevice target;

  private View viewBack;

  private View viewComplete;

  public RenameDevice_ViewBinding(final RenameDevice target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, 2131296380, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.v_left_imgb, "field 'btnLeft' and method 'back'");
    target.btnLeft = Utils.castView(view, R.id.v_left_imgb, "field 'btnLeft'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mRenameET = Utils.findRequiredViewAsType(source, R.id.etRename, "field 'mRenameET'", EditText.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btRight, "field 'btnRight'", Button.class);
    // btnComplete has no field on the target. It is held here only so unbind() can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btnComplete, "method 'startTransfer'");
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTransfer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameDevice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before the other fields are cleared, so a repeated call fails at the
    // check above instead of clearing twice.
    this.target = null;

    target.title = null;
    target.btnLeft = null;
    target.mRenameET = null;
    target.btnRight = null;

    // The listeners captured the final target parameter. Removing them is what stops clicks from
    // reaching the activity after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;
  }
}
