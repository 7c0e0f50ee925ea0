/*
 * Binds the browser screen's views. The constructor has the inflated tree mapped into a slot
 * array, takes each named view from its slot and marks everything dirty so that a first binding
 * pass is scheduled. The included error layout keeps its own binding, and this class forwards
 * invalidation and pending checks to it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravivia.aiwit.R;

/**
 * Binding for activity_browser: the back button, the page progress bar, the WebView and the
 * included network-error view.
 */
public class ActivityBrowserBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // Maps each view id to its slot in the bindings array; slot 0 is the root
  static {
    // Five slots in all: the root in slot 0 declares one include, layout_network_error, which goes
    // into slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, new String[] {"layout_network_error"}, new int[] {2},
        new int[] {R.layout.layout_network_error});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.backButton, 1);
    sViewsWithIds.put(R.id.progressBar, 3);
    sViewsWithIds.put(R.id.webView, 4);
  }

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LayoutNetworkErrorBinding errorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * All bits stay set until the first pass, so the binding counts as pending; invalidateAll then
   * uses only bit 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityBrowserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 5 has to cover the highest slot read below, bindings[4], or the constructor reads
    // past the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityBrowserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.backButton = (ImageView) bindings[1];
    this.errorLayout = (LayoutNetworkErrorBinding) bindings[2];
    this.progressBar = (ProgressBar) bindings[3];
    this.webView = (WebView) bindings[4];
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clearing the root's tag and then calling setRootTag ties the root view to this binding, so
    // the binding can be found again from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Work still pending in the included error layout counts as pending for the whole screen.
    return errorLayout.hasPendingBindings();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    // The include is invalidated with this binding, so both rebind in the same pass.
    errorLayout.invalidateAll();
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
