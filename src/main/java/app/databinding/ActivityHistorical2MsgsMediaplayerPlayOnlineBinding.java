/*
 * Keeps typed references to the five id-bearing views of the history playback layout and to its
 * root. The static id table tells mapBindings which slot of a six-entry array each view lands in,
 * and the private constructor casts each slot into its field. hasPendingBindings, invalidateAll
 * and executeBindings share mDirtyFlags under the instance lock: invalidateAll sets it to 1 and
 * requests a rebind, and executeBindings sets it back to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Binding for activity_historical2_msgs_mediaplayer_play_online: the timeline frame, the time ruler, the day bar
 * and the event list.
 */
public class ActivityHistorical2MsgsMediaplayerPlayOnlineBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // Maps each view id to its slot in the bindings array; slot 0 is the root
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each slot number here must equal the index the private constructor reads for that field. A
    // mismatch casts the wrong view into the field, which fails when the types differ.
    sViewsWithIds.put(R.id.dateText, 1);
    sViewsWithIds.put(R.id.nextDayButton, 2);
    sViewsWithIds.put(R.id.recyclerView, 3);
    sViewsWithIds.put(R.id.timelineLayout, 4);
    sViewsWithIds.put(R.id.timeRuler, 5);
  }

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView nextDayButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout timelineLayout;

  @NonNull
  public final TimeRulerView timeRuler;

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts nonzero, so the binding counts as pending even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public ActivityHistorical2MsgsMediaplayerPlayOnlineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the array length: slot 0 for the root and slots 1 to 5 from the table. A new id in the
    // table needs this count raised to match.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityHistorical2MsgsMediaplayerPlayOnlineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 tells the base class there are no observed fields to track.
    super(bindingComponent, root, 0);
    this.dateText = (TextView) bindings[1];
    this.nextDayButton = (ImageView) bindings[2];
    this.recyclerView = (RecyclerView) bindings[3];
    this.timelineLayout = (FrameLayout) bindings[4];
    this.timeRuler = (TimeRulerView) bindings[5];
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last so the rebind it requests finds every field already assigned.
    invalidateAll();
  }

  /**
   * Inflates activity_historical2_msgs_mediaplayer_play_online with no parent and binds it.
   */
  @NonNull
  public static ActivityHistorical2MsgsMediaplayerPlayOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent with attach set to false leaves attaching the root to the caller.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_historical2_msgs_mediaplayer_play_online, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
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
