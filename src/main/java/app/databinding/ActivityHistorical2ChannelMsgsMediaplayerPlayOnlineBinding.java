/*
 * Binds the views of the two-channel history player screen, a layout with no includes. The static
 * block gives each of eight views a slot, the constructor reads them back by slot, and inflate
 * builds the layout through the default binding component. Dirty tracking is a single flag:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dravivia.aiwit.R;
import com.dravivia.doorbell.widget.timeruler.TimeRulerView;

/**
 * Binding for activity_historical2_channel_msgs_mediaplayer_play_online: the content (frame, time ruler, day
 * bar, event list) and the ad panel with its WebView.
 */
public class ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // Maps each view id to its slot in the bindings array; slot 0 is the root
  static {
    // With no included layouts, mapBindings gets null here, and every view is a plain slot.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Eight ids fill slots 1 to 8, so together with the root the array needs 9 entries, the count
    // the public constructor passes.
    sViewsWithIds.put(R.id.adsLayout, 1);
    sViewsWithIds.put(R.id.contentLayout, 2);
    sViewsWithIds.put(R.id.dateText, 3);
    sViewsWithIds.put(R.id.frameView, 4);
    sViewsWithIds.put(R.id.nextDayButton, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
    sViewsWithIds.put(R.id.webView, 7);
    sViewsWithIds.put(R.id.timeRulerView, 8);
  }

  @NonNull
  public final RelativeLayout adsLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final FrameLayout frameView;

  @NonNull
  public final ImageView nextDayButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TimeRulerView timeRulerView;

  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * All bits stay set until the first pass; invalidateAll then uses only bit 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's view tree once and places each view whose id is listed above
    // into its slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Each cast must match the type of the view in the layout, adsLayout as a RelativeLayout for
    // example; a mismatch throws ClassCastException when the binding is built.
    this.adsLayout = (RelativeLayout) bindings[1];
    this.contentLayout = (LinearLayout) bindings[2];
    this.dateText = (TextView) bindings[3];
    this.frameView = (FrameLayout) bindings[4];
    this.nextDayButton = (ImageView) bindings[5];
    this.recyclerView = (RecyclerView) bindings[6];
    this.webView = (WebView) bindings[7];
    this.timeRulerView = (TimeRulerView) bindings[8];
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Ending with invalidateAll schedules the first binding pass through requestRebind.
    invalidateAll();
  }

  /**
   * Inflates activity_historical2_channel_msgs_mediaplayer_play_online with no parent and binds it.
   */
  @NonNull
  public static ActivityHistorical2ChannelMsgsMediaplayerPlayOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent and attachToParent false leaves the caller to add the binding's
    // root view to a window or a parent itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_historical2_channel_msgs_mediaplayer_play_online, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // There are no included bindings, so only this binding's own flag can be pending.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    // requestRebind queues executeBindings for a later frame instead of running it at once.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The layout binds no expressions, so a pass only clears the flag.
      mDirtyFlags = 0x0L;
    }
  }
}
