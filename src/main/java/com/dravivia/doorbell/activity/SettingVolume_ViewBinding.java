/*
 * Binds SettingVolume's title, save button, value label, seek bar and tips view from the layout by
 * id. It attaches debounced click listeners that call saveProperty and back. unbind clears these
 * fields and listeners; calling it a second time throws.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class SettingVolume_ViewBinding implements Unbinder {
  private SettingVolume target;

  private View viewSaveProperty;

  private View viewBack;

  public SettingVolume_ViewBinding(final SettingVolume target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // One lookup serves both the mBtnRight field and the saveProperty listener.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'saveProperty'");
    target.mBtnRight = Utils.castView(view, R.id.btn_right, "field 'mBtnRight'", Button.class);
    viewSaveProperty = view;
    // The debounce drops a quick second tap, so one press sends one volume command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProperty();
      }
    });
    target.mVolumeValue = Utils.findRequiredViewAsType(source, R.id.tv_volume_value, "field 'mVolumeValue'", TextView.class);
    target.mSB = Utils.findRequiredViewAsType(source, R.id.sb, "field 'mSB'", SeekBar.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    // Back has no field and is kept only in viewBack, for removing its listener.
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
    SettingVolume target = this.target;
    // Guards against a second unbind, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mBtnRight = null;
    target.mVolumeValue = null;
    target.mSB = null;
    target.mTips = null;

    // Detaching the listeners drops the views' references to the activity held through the
    // anonymous classes.
    viewSaveProperty.setOnClickListener(null);
    viewSaveProperty = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
