/*
 * Binds a scanner screen's light toggle, barcode view and tips text to the fields of a
 * ScanCDKEYQRCode, and sends clicks on three views to swichLight(), selectPhoto() and closed().
 * The constructor throws IllegalStateException if any id is missing or a typed view is of another
 * class. unbind() clears the three fields, removes the three listeners, and may run only once.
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
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanCDKEYQRCode_ViewBinding implements Unbinder {
  private ScanCDKEYQRCode target;

  private View viewSwitchLight;

  private View viewSelectPhoto;

  private View viewClosed;

  public ScanCDKEYQRCode_ViewBinding(final ScanCDKEYQRCode target, View source) {
    this.target = target;

    View view;
    // The light button serves both as the swichLight field and as the view whose clicks call
    // swichLight(). It is looked up once and cast.
    view = Utils.findRequiredView(source, R.id.swichlight, "field 'swichLight' and method 'swichLight'");
    target.swichLight = Utils.castView(view, R.id.swichlight, "field 'swichLight'", ImageButton.class);
    viewSwitchLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swichLight();
      }
    });
    target.mDBV = Utils.findRequiredViewAsType(source, R.id.dbv, "field 'mDBV'", DecoratedBarcodeView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    // selectPhoto and tvclosed are bound for clicks only, and the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.selectPhoto, "method 'selectPhoto'");
    viewSelectPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvclosed, "method 'closed'");
    viewClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCDKEYQRCode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled first so that a second unbind() throws instead of clearing the fields
    // again.
    this.target = null;

    target.swichLight = null;
    target.mDBV = null;
    target.mTips = null;

    // Each listener holds the constructor's target. Detaching it keeps a late tap on the photo or
    // close view from calling into a finished activity.
    viewSwitchLight.setOnClickListener(null);
    viewSwitchLight = null;
    viewSelectPhoto.setOnClickListener(null);
    viewSelectPhoto = null;
    viewClosed.setOnClickListener(null);
    viewClosed = null;
  }
}
