package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravivia.aiwit.R;

/**
 * Binding for layout_network_error: the error view itself (its root) and its retry button.
 */
public class LayoutNetworkErrorBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // Maps each view id to its slot in the bindings array; slot 0 is the root
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.retryButton, 1);
  }

  /**
   * The root view of the layout.
   */
  @NonNull
  public final LinearLayout errorContent;

  @NonNull
  public final Button retryButton;

  private long mDirtyFlags = -1L;

  public LayoutNetworkErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private LayoutNetworkErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.retryButton = (Button) bindings[1];
    this.errorContent = (LinearLayout) bindings[0];
    this.errorContent.setTag(null);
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
