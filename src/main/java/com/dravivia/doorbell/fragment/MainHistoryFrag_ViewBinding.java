package com.dravivia.doorbell.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;

/**
 * Generated code (ButterKnife's binding, which the annotation processor would have made from MainHistoryFrag's
 * annotations): binds its device list.
 */
public class MainHistoryFrag_ViewBinding implements Unbinder {
  private MainHistoryFrag target;

  public MainHistoryFrag_ViewBinding(MainHistoryFrag target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHistoryFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
