// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which
// is not served by Maven Central: only the members the app's generated binding code calls.
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inflates layouts and binds them through the app's generated mapper,
 * {@code <package>.DataBinderMapperImpl}, and the mappers it depends on.
 */
public class DataBindingUtil {

  private static final List<DataBinderMapper> sMappers = new ArrayList<>();

  private static DataBindingComponent sDefaultComponent = null;

  private DataBindingUtil() {
  }

  /** The component handed to bindings when the caller gives none. */
  public static DataBindingComponent getDefaultComponent() {
    return sDefaultComponent;
  }

  /** Inflates layoutId and returns its binding; null if no mapper knows the layout. */
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
  }

  static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
    boolean useChildren = parent != null && attachToParent;
    int startChildren = useChildren ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (useChildren) {
      return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
    }
    return bind(bindingComponent, view, layoutId);
  }

  /** Sets layoutId as the activity's content and returns its binding. */
  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return bindToAddedViews(sDefaultComponent, contentView, 0, layoutId);
  }

  /** The binding of root: the one already made for it, or a new one by the root's layout tag. */
  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
      int layoutId) {
    ViewDataBinding existing = ViewDataBinding.getBinding(root);
    if (existing != null) {
      return (T) existing;
    }
    for (DataBinderMapper mapper : mappers(root.getContext())) {
      ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
      if (binding != null) {
        return (T) binding;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent,
      View[] roots, int layoutId) {
    for (DataBinderMapper mapper : mappers(roots[0].getContext())) {
      ViewDataBinding binding = mapper.getDataBinder(bindingComponent, roots, layoutId);
      if (binding != null) {
        return (T) binding;
      }
    }
    return null;
  }

  private static <T extends ViewDataBinding> T bindToAddedViews(
      DataBindingComponent bindingComponent, ViewGroup parent, int startChildren, int layoutId) {
    int added = parent.getChildCount() - startChildren;
    if (added == 1) {
      return bind(bindingComponent, parent.getChildAt(startChildren), layoutId);
    }
    View[] children = new View[added];
    for (int i = 0; i < added; i++) {
      children[i] = parent.getChildAt(startChildren + i);
    }
    return bind(bindingComponent, children, layoutId);
  }

  /**
   * The app's mapper and those it depends on, loaded once. The app's mapper is generated into the
   * app's package (com.dravivia.aiwit.DataBinderMapperImpl here), so it is found by name.
   */
  private static List<DataBinderMapper> mappers(Context context) {
    synchronized (sMappers) {
      if (sMappers.isEmpty()) {
        String name = context.getPackageName() + ".DataBinderMapperImpl";
        try {
          add((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance(),
              new HashSet<>());
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("No data binding mapper " + name, e);
        }
      }
      return sMappers;
    }
  }

  private static void add(DataBinderMapper mapper, Set<Class<?>> seen) {
    if (!seen.add(mapper.getClass())) {
      return;
    }
    sMappers.add(mapper);
    for (DataBinderMapper dependency : mapper.collectDependencies()) {
      add(dependency, seen);
    }
  }
}
