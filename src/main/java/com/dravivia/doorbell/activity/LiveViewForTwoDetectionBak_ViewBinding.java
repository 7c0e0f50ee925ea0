/*
 * Binds views from an inflated layout to fields of a LiveViewForTwoDetectionBak and sends seven
 * click events to its methods, using Butter Knife helpers. The constructor searches the given root
 * for each id and writes each view it finds into the target. For each clickable view it also keeps
 * a private reference and installs a debouncing listener that calls one target method. unbind must
 * be called exactly once after construction: it nulls the bound target fields, detaches the seven
 * listeners and drops the private references.
 */
package com.dravivia.doorbell.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.CutTopView;
import com.dravivia.doorbell.widget.DragPolygonView;

public class LiveViewForTwoDetectionBak_ViewBinding implements Unbinder {
  /**
   * Holds the bound object until unbind runs and is null afterwards, which is how a second unbind
   * is detected.
   */
  private LiveViewForTwoDetectionBak target;

  /**
   * Each of these view fields keeps one view that received a click listener, so that unbind can
   * remove that listener later; they are set only in the constructor.
   */
  private View view2131297126;

  private View view2131296375;

  private View view2131296374;

  private View view2131296850;

  private View view2131296830;

  private View view2131296535;

  private View view2131296835;

  /**
   * A view lookup that fails throws IllegalStateException from Butter Knife, so construction stops
   * partway and only the fields set before the failing lookup stay filled. target is final so the
   * anonymous listeners below can capture it.
   */
  public LiveViewForTwoDetectionBak_ViewBinding(final LiveViewForTwoDetectionBak target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent under source or the view is not of the
    // given class; the quoted text is used only in that error message.
    target.mPlayBackground = Utils.findRequiredViewAsType(source, R.id.play_background, "field 'mPlayBackground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPlayViews = Utils.findRequiredViewAsType(source, R.id.play_views, "field 'mPlayViews'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", RelativeLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.mTitleViews = Utils.findRequiredViewAsType(source, R.id.title_views, "field 'mTitleViews'", RelativeLayout.class);
    target.surfaceMain = Utils.findRequiredViewAsType(source, R.id.surfaceMain, "field 'surfaceMain'", RelativeLayout.class);
    target.detectionCutView1 = Utils.findRequiredViewAsType(source, R.id.detection_cutview1, "field 'detectionCutView1'", CutTopView.class);
    target.detectionCutView2 = Utils.findRequiredViewAsType(source, R.id.detection_cutview2, "field 'detectionCutView2'", CutTopView.class);
    target.detectionCutView3 = Utils.findRequiredViewAsType(source, R.id.detection_cutview3, "field 'detectionCutView3'", CutTopView.class);
    target.dragPolygonView1 = Utils.findRequiredViewAsType(source, R.id.draw_polygon_view1, "field 'dragPolygonView1'", DragPolygonView.class);
    target.dragPolygonView2 = Utils.findRequiredViewAsType(source, R.id.draw_polygon_view2, "field 'dragPolygonView2'", DragPolygonView.class);
    target.dragPolygonView3 = Utils.findRequiredViewAsType(source, R.id.draw_polygon_view3, "field 'dragPolygonView3'", DragPolygonView.class);
    // For a clickable view the lookup and the cast are split: the untyped view goes to a private
    // field for unbind and gets the listener, while the cast copy goes to the target field. The
    // description names both the field and the handler for the error message.
    view = Utils.findRequiredView(source, R.id.full_back, "field 'fullBack' and method 'backScreen'");
    target.fullBack = Utils.castView(view, R.id.full_back, "field 'fullBack'", ImageView.class);
    view2131297126 = view;
    // The debouncing listener ignores further clicks that arrive before it re-enables itself, so a
    // fast double tap normally calls backScreen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backScreen();
      }
    });
    // fullSave and fullDelete are bound as fields only; no click handler is attached to them here.
    target.fullSave = Utils.findRequiredViewAsType(source, R.id.full_save, "field 'fullSave'", ImageView.class);
    target.fullDelete = Utils.findRequiredViewAsType(source, R.id.full_delete, "field 'fullDelete'", ImageView.class);
    target.detectionEditLayout = Utils.findRequiredViewAsType(source, R.id.detection_edit_layout, "field 'detectionEditLayout'", RelativeLayout.class);
    target.detectionEdit = Utils.findRequiredViewAsType(source, R.id.detection_edit, "field 'detectionEdit'", EditText.class);
    target.detectionListView = Utils.findRequiredViewAsType(source, R.id.detection_listview, "field 'detectionListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.detection_save, "field 'detectionSave' and method 'goSaveDetection'");
    target.detectionSave = Utils.castView(view, R.id.detection_save, "field 'detectionSave'", ImageView.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSaveDetection();
      }
    });
    view = Utils.findRequiredView(source, R.id.detection_edit_img, "field 'detectionEditImg' and method 'goEditDetection'");
    target.detectionEditImg = Utils.castView(view, R.id.detection_edit_img, "field 'detectionEditImg'", ImageView.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goEditDetection();
      }
    });
    view = Utils.findRequiredView(source, R.id.detection_seleteced_all_img, "field 'detectionSeletecedAllImg' and method 'goSelectView'");
    target.detectionSeletecedAllImg = Utils.castView(view, R.id.detection_seleteced_all_img, "field 'detectionSeletecedAllImg'", ImageView.class);
    view2131296850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSelectView();
      }
    });
    view = Utils.findRequiredView(source, R.id.detection_add_layout, "field 'detectionAddLayout' and method 'addDetection'");
    target.detectionAddLayout = Utils.castView(view, R.id.detection_add_layout, "field 'detectionAddLayout'", RelativeLayout.class);
    view2131296830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDetection();
      }
    });
    target.detectionDeleteLayout = Utils.findRequiredViewAsType(source, R.id.detection_delete_layout, "field 'detectionDeleteLayout'", RelativeLayout.class);
    target.settingTips = Utils.findRequiredViewAsType(source, R.id.setting_tips, "field 'settingTips'", TextView.class);
    // back_img is not stored on the target: the listener is its only binding, so the private view
    // field is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'backOnClick'");
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backOnClick();
      }
    });
    // This is a handler-only binding like back_img, and it routes clicks to deleteMoreDetection.
    view = Utils.findRequiredView(source, R.id.detection_more_delete, "method 'deleteMoreDetection'");
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteMoreDetection();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveViewForTwoDetectionBak target = this.target;
    // A second call finds target null and throws, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so any later call fails at the check above.
    this.target = null;

    // Nulling the target's fields stops it from holding the view tree after unbind; target code
    // that reads these fields afterwards gets null.
    target.mPlayBackground = null;
    target.mTitle = null;
    target.mPlayViews = null;
    target.mProgressBar = null;
    target.mSurfaceView = null;
    target.mTitleViews = null;
    target.surfaceMain = null;
    target.detectionCutView1 = null;
    target.detectionCutView2 = null;
    target.detectionCutView3 = null;
    target.dragPolygonView1 = null;
    target.dragPolygonView2 = null;
    target.dragPolygonView3 = null;
    target.fullBack = null;
    target.fullSave = null;
    target.fullDelete = null;
    target.detectionEditLayout = null;
    target.detectionEdit = null;
    target.detectionListView = null;
    target.detectionSave = null;
    target.detectionEditImg = null;
    target.detectionSeletecedAllImg = null;
    target.detectionAddLayout = null;
    target.detectionDeleteLayout = null;
    target.settingTips = null;

    // Removing each listener breaks the link from the view to its anonymous listener, which
    // captures target; without this a view that stays alive could keep the target reachable.
    view2131297126.setOnClickListener(null);
    view2131297126 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296850.setOnClickListener(null);
    view2131296850 = null;
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
  }
}
