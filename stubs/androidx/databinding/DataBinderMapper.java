// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which
// is not served by Maven Central: only the members the app's generated binding code calls.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps a layout resource id to the binding class generated for it. Each module has one mapper;
 * DataBindingUtil asks them in turn and takes the first binding that is not null.
 */
public abstract class DataBinderMapper {

  /** The binding for a layout with one root view, or null if this mapper does not know the layout. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  /** The binding for a layout merged into several root views, or null. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId);

  /** The layout id whose root carries the tag, or 0. */
  public abstract int getLayoutId(String tag);

  /** Mappers of the modules this one depends on; they are asked too. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
