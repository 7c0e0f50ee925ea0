/*
 * Binds the Settings activity's title, right button and back button from the layout, and routes
 * back clicks to Settings.back through a debounced listener. unbind nulls the three fields and
 * removes the listener. It throws if called again after the bindings have been cleared.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class Settings_ViewBinding implements Unbinder {
  private Settings target;

  private View viewBack;

  public Settings_ViewBinding(final Settings target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // btn_right must be an ImageButton in this layout; a view of another type makes the typed
    // lookup throw.
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", ImageButton.class);
    // The back view serves both as the btnLeft field and as the click target, from one lookup.
    view = Utils.findRequiredView(source, R.id.back, "field 'btnLeft' and method 'back'");
    target.btnLeft = Utils.castView(view, R.id.back, "field 'btnLeft'", ImageButton.class);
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
    Settings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnRight = null;
    target.btnLeft = null;

    // Clearing the listener drops the view's reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
