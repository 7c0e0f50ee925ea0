// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which
// is not served by Maven Central: only the members the app's generated binding code calls.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated bindings: holds the root view and runs a binding pass when the generated
 * code asks for one. The app's layouts bind no expressions, so a pass is whatever executeBindings
 * does.
 */
public abstract class ViewDataBinding {

  /** Each bound root view, with its binding (the real runtime keeps it in a view tag). */
  private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

  private final View mRoot;

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  /** The outermost view of the bound layout. */
  public View getRoot() {
    return mRoot;
  }

  /** Runs the binding expressions; called by requestRebind. */
  protected abstract void executeBindings();

  /** Marks every expression dirty and asks for a pass. */
  public abstract void invalidateAll();

  /** True while a binding pass is owed. */
  public abstract boolean hasPendingBindings();

  /** Sets a layout variable; false when the layout has no variable with that id. */
  public boolean setVariable(int variableId, Object value) {
    return false;
  }

  /** Called when an observed field changes; true if a pass is needed. */
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /** Runs the pending binding pass at once (the real runtime waits for the next frame). */
  protected void requestRebind() {
    executeBindings();
  }

  /** Records this binding as the one of the root view, so bind() finds it again. */
  protected void setRootTag(View view) {
    synchronized (BINDINGS) {
      BINDINGS.put(view, this);
    }
  }

  /** The binding recorded for a root view, or null. */
  static ViewDataBinding getBinding(View view) {
    synchronized (BINDINGS) {
      return view == null ? null : BINDINGS.get(view);
    }
  }

  /** Inflates a layout and binds it, as the generated inflate methods do. */
  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
      int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  /**
   * Walks the view tree under root and returns the views to bind: the root at slot 0, each view
   * whose id is in viewsWithIds at its slot, and each included layout's binding at the slot that
   * includes names for it.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view,
      Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      return;
    }
    int index = -1;
    if (isRoot) {
      index = 0;
      bindings[0] = view;
    } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
      index = viewsWithIds.get(view.getId(), -1);
      if (index >= 0 && bindings[index] == null) {
        bindings[index] = view;
      }
    }
    if (!(view instanceof ViewGroup)) {
      return;
    }
    ViewGroup group = (ViewGroup) view;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (index >= 0 && includes != null && bindInclude(bindingComponent, child, bindings,
          includes, index)) {
        continue;
      }
      mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
    }
  }

  /** Binds child if its tag names a layout that the view at parentIndex includes. */
  private static boolean bindInclude(DataBindingComponent bindingComponent, View child,
      Object[] bindings, IncludedLayouts includes, int parentIndex) {
    if (parentIndex >= includes.layouts.length || includes.layouts[parentIndex] == null
        || !(child.getTag() instanceof String)) {
      return false;
    }
    String tag = (String) child.getTag();
    int slash = tag.indexOf('/');
    if (!tag.startsWith("layout") || slash < 0 || !tag.endsWith("_0")) {
      return false;
    }
    String name = tag.substring(slash + 1, tag.length() - 2);
    String[] names = includes.layouts[parentIndex];
    for (int k = 0; k < names.length; k++) {
      if (names[k].equals(name)) {
        int slot = includes.indexes[parentIndex][k];
        bindings[slot] = DataBindingUtil.bind(bindingComponent, child,
            includes.layoutIds[parentIndex][k]);
        return true;
      }
    }
    return false;
  }

  /** The layouts included under each bound view: names, binding slots and layout ids. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    /** Names the layouts included directly under the view at slot index. */
    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
