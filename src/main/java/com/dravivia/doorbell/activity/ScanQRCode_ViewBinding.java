/*
 * Binds a QR scanner screen's light toggle, barcode view and tips text to the fields of a
 * ScanQRCode, and sends clicks on three views to swichLight(), selectPhoto() and closed(). It uses
 * the same ids and handler names as ScanCDKEYQRCode_ViewBinding, so both layouts must define
 * swichlight, dbv, tips, selectPhoto and tvclosed. unbind() clears the fields and listeners and
 * throws if it is called twice.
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

public class ScanQRCode_ViewBinding implements Unbinder {
  private ScanQRCode target;

  private View viewSwitchLight;

  private View viewSelectPhoto;

  private View viewClosed;

  public ScanQRCode_ViewBinding(final ScanQRCode target, View source) {
    this.target = target;

    View view;
    // The one lookup supplies both the swichLight field and the view that receives the click
    // listener.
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
    // These two views are click-only. They are held here just so that unbind() can detach their
    // listeners.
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
    ScanQRCode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this field is what lets the check above reject a repeated unbind().
    this.target = null;

    target.swichLight = null;
    target.mDBV = null;
    target.mTips = null;

    // The listeners captured the target directly, so they must be removed for clicks to stop
    // reaching the activity.
    viewSwitchLight.setOnClickListener(null);
    viewSwitchLight = null;
    viewSelectPhoto.setOnClickListener(null);
    viewSelectPhoto = null;
    viewClosed.setOnClickListener(null);
    viewClosed = null;
  }
}
