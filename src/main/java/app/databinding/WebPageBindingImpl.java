/*
 * Concrete binding for the five-view layout. mapBindings fills six slots, with the
 * ConstraintLayout root at 0 and slots 1 to 5 filled through viewIdMap, and the private
 * constructor casts them into the WebPageBinding fields. It then tags the root and calls
 * invalidateAll. executeBindings writes to no view and only clears dirtyFlags, and every method
 * that touches dirtyFlags holds the monitor of this.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class WebPageBindingImpl extends WebPageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  // Maps each view id to its slot in the bindings array
  static {
    viewIdMap.put(2131298224, 1);
    viewIdMap.put(2131297339, 2);
    viewIdMap.put(2131298534, 3);
    viewIdMap.put(2131298713, 4);
    // DeviceSettingsBindingImpl also maps this id, to its slot 39. Here slot 5 is cast to
    // ProgressBar.
    viewIdMap.put(2131298054, 5);
  }

  public WebPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: the root at 0 plus the five mapped ids. A higher slot in viewIdMap would need
    // this count raised.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
  }

  private WebPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 1 becomes headRelativeLayout and slot 4 the WebView. A view of another class at one of
    // these ids makes its cast throw ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ProgressBar) bindings[5]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.webkit.WebView) bindings[4]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (this.dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }
}
