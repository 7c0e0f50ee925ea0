/*
 * Keeps typed references to the four id-bearing views of the account settings layout and to its
 * root LinearLayout. The id table places each view in a slot of a five-entry array for
 * mapBindings, and the private constructor casts the slots into fields. The three overrides share
 * mDirtyFlags under the instance lock to report and clear pending rebinds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravivia.aiwit.R;

/**
 * Binding for activity_setting_main: back, change password, delete account and log out.
 */
public class ActivitySettingMainBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // Maps each view id to its slot in the bindings array; slot 0 is the root
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.accountLogout, 1);
    sViewsWithIds.put(R.id.back, 2);
    sViewsWithIds.put(R.id.logout, 3);
    sViewsWithIds.put(R.id.modifyPassword, 4);
  }

  @NonNull
  public final TextView accountLogout;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView modifyPassword;

  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ActivitySettingMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is slot 0 for the root plus the four ids in the table, so the count and the table must
    // change together.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivitySettingMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.accountLogout = (TextView) bindings[1];
    this.back = (ImageView) bindings[2];
    this.logout = (TextView) bindings[3];
    this.modifyPassword = (TextView) bindings[4];
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag before setRootTag records this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the starting -1.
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
    // Called outside the lock, so scheduling a rebind does not hold it.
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
