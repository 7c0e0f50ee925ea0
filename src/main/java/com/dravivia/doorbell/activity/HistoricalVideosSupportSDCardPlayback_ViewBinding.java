/*
 * Wires the playback activity's fields and click handlers to views in the given root. Each field
 * is looked up as a required view of the expected type. The buttons forward clicks through
 * ButterKnife's DebouncingOnClickListener, which ignores a repeat click arriving before the
 * previous one has been handled. Binding must happen before the activity touches any of these
 * fields.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.aiwit.R;

/**
 * Created by ButterKnife.bind(this) in onCreate with the activity and its content view.
 */
public class HistoricalVideosSupportSDCardPlayback_ViewBinding implements Unbinder {
  @UiThread
  public HistoricalVideosSupportSDCardPlayback_ViewBinding(
      final HistoricalVideosSupportSDCardPlayback target, View source) {
    target.mSF = Utils.findRequiredViewAsType(source, R.id.live_view, "field 'mSF'", SurfaceView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mSeekBar'", SeekBar.class);
    target.mTimePro = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mTimePro'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDuration'", TextView.class);
    target.mPlayBottomViews = Utils.findRequiredViewAsType(source, R.id.bottom_views, "field 'mPlayBottomViews'", RelativeLayout.class);
    // A view that is both a field and a click target is fetched once, then cast for the field and
    // given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.play_pause, "field 'mPlayOrPause' and method 'playOrPause'");
    target.mPlayOrPause = Utils.castView(view, R.id.play_pause, "field 'mPlayOrPause'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOrPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_font_5, "field 'mPlayFont5' and method 'playFont5'");
    target.mPlayFont5 = Utils.castView(view, R.id.play_font_5, "field 'mPlayFont5'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFont5();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_back_5, "field 'mPlayBack5' and method 'playBack5'");
    target.mPlayBack5 = Utils.castView(view, R.id.play_back_5, "field 'mPlayBack5'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBack5();
      }
    });
    view = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView' and method 'onClickViewClick'");
    // Stored as a plain View, since only its clicks are used.
    target.mClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewClick();
      }
    });
    // The back and download buttons are only click targets; no field holds them.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'saveMedia'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveMedia();
      }
    });
  }

  /**
   * Leaves all fields and listeners in place; nothing is cleared on unbind.
   */
  @Override
  public void unbind() {
  }
}
