/*
 * Butter Knife binding for the incoming-call screen. It fills the device-name and countdown text
 * fields and wires the end and start buttons to hangup and hangOn through debouncing listeners.
 * unbind reverses this once.
 */
package com.dravivia.doorbell.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

public class IncomingTelegram_ViewBinding implements Unbinder {
  private IncomingTelegram target;

  /**
   * Button views held only so unbind can remove their listeners; the target has no fields for
   * them.
   */
  private View hangupView;

  private View hangOnView;

  public IncomingTelegram_ViewBinding(final IncomingTelegram target, View source) {
    this.target = target;

    View view;
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.doorbell_telegram_incoming, "field 'mDeviceName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    // A missing id throws at bind time with the method name in the message.
    view = Utils.findRequiredView(source, R.id.call_end_talking, "method 'hangup'");
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hangup();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_start_talking, "method 'hangOn'");
    hangOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hangOn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomingTelegram target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceName = null;
    target.mTime = null;

    hangupView.setOnClickListener(null);
    hangupView = null;
    hangOnView.setOnClickListener(null);
    hangOnView = null;
  }
}
