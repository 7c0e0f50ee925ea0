/*
 * Butter Knife binding that fills the two-camera history player's view fields from an inflated
 * layout and wires five click handlers to its playback methods. The constructor looks up each
 * required view and attaches a debouncing listener that calls the target. unbind clears the same
 * fields and listeners and may be called only once.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.SurfaceViewDrawShape;

public class HistoryVideoForTwoCameraPreviewActivity_ViewBinding implements Unbinder {
  private HistoryVideoForTwoCameraPreviewActivity target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can detach their
   * listeners even for back, which has no field.
   */
  private View playOrPauseView;

  private View playFont5View;

  private View playBack5View;

  private View clickView;

  private View backView;

  /**
   * Each lookup throws if the id is absent from source or the view has another type, naming the
   * field in the message, so a layout that drops a view fails at bind time rather than later with
   * a null field.
   */
  public HistoryVideoForTwoCameraPreviewActivity_ViewBinding(
      final HistoryVideoForTwoCameraPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.history_video_gl_pb, "field 'mPlayProgressBar'", ProgressBar.class);
    target.mTimePro = Utils.findRequiredViewAsType(source, R.id.history_video_gl_time_pro, "field 'mTimePro'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.history_video_gl_time_all, "field 'mDuration'", TextView.class);
    target.mTopViews = Utils.findRequiredViewAsType(source, R.id.video_play_top_views, "field 'mTopViews'", RelativeLayout.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.history_video_gl_sf_rlyt, "field 'mPlayViews'", RelativeLayout.class);
    target.mPlayViews2 = Utils.findRequiredViewAsType(source, R.id.history_video_gl_sf2_rlyt, "field 'mPlayViews2'", RelativeLayout.class);
    target.mSF = Utils.findRequiredViewAsType(source, R.id.history_video_gl_sf, "field 'mSF'", SurfaceView.class);
    target.mSF2 = Utils.findRequiredViewAsType(source, R.id.history_video_gl_sf2, "field 'mSF2'", SurfaceView.class);
    target.mPlayBottomViews = Utils.findRequiredViewAsType(source, R.id.play_bottom_views, "field 'mPlayBottomViews'", RelativeLayout.class);
    // Clickable views are found as plain View first because the listener and the held reference
    // need the View, then cast separately for the typed field.
    view = Utils.findRequiredView(source, R.id.history_video_play_pause, "field 'mPlayOrPause' and method 'playOrPause'");
    target.mPlayOrPause = Utils.castView(view, R.id.history_video_play_pause, "field 'mPlayOrPause'", ImageButton.class);
    playOrPauseView = view;
    // After an accepted click the debouncing listener ignores further clicks until a re-enable it
    // posts to the view has run, so a rapid double tap calls playOrPause once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOrPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.history_video_play_font5, "field 'mPlayFont5' and method 'playFont5'");
    target.mPlayFont5 = Utils.castView(view, R.id.history_video_play_font5, "field 'mPlayFont5'", ImageButton.class);
    playFont5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFont5();
      }
    });
    view = Utils.findRequiredView(source, R.id.history_video_play_back5, "field 'mPlayBack5' and method 'playBack5'");
    target.mPlayBack5 = Utils.castView(view, R.id.history_video_play_back5, "field 'mPlayBack5'", ImageButton.class);
    playBack5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBack5();
      }
    });
    // The click overlay is stored as a plain View, so no cast is made.
    view = Utils.findRequiredView(source, R.id.click_view, "field 'mClickView' and method 'onClickViewClick'");
    target.mClickView = view;
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewClick();
      }
    });
    target.mImageViewPlayImg = Utils.findRequiredViewAsType(source, R.id.history_video_play_img, "field 'mImageViewPlayImg'", ImageView.class);
    target.mImageViewPlayImg2 = Utils.findRequiredViewAsType(source, R.id.history_video_play_img2, "field 'mImageViewPlayImg2'", ImageView.class);
    target.mSurfaceViewDrawShape = Utils.findRequiredViewAsType(source, R.id.history_surfaceview_draw, "field 'mSurfaceViewDrawShape'", SurfaceViewDrawShape.class);
    // Back binds only the method; no target field receives this view.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * The target reference is taken and cleared first, so a second call throws instead of touching
   * the already nulled fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    HistoryVideoForTwoCameraPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mTitle = null;
    target.mPlayProgressBar = null;
    target.mTimePro = null;
    target.mDuration = null;
    target.mTopViews = null;
    target.mPlayViews = null;
    target.mPlayViews2 = null;
    target.mSF = null;
    target.mSF2 = null;
    target.mPlayBottomViews = null;
    target.mPlayOrPause = null;
    target.mPlayFont5 = null;
    target.mPlayBack5 = null;
    target.mClickView = null;
    target.mImageViewPlayImg = null;
    target.mImageViewPlayImg2 = null;
    target.mSurfaceViewDrawShape = null;

    // Listeners are removed from the held views so they stop calling into the target after unbind.
    playOrPauseView.setOnClickListener(null);
    playOrPauseView = null;
    playFont5View.setOnClickListener(null);
    playFont5View = null;
    playBack5View.setOnClickListener(null);
    playBack5View = null;
    clickView.setOnClickListener(null);
    clickView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
