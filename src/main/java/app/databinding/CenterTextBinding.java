/*
 * Declares a data-binding class that exposes one layout's CenterTextView and ImageView as final
 * fields, each set once by the protected constructor. The one-argument inflate passes the default
 * binding component on to the two-argument form, which does the inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravivia.doorbell.widget.CenterTextView;

public abstract class CenterTextBinding extends ViewDataBinding {
  @NonNull
  public final CenterTextView centertextview;

  @NonNull
  public final ImageView imageView;

  protected CenterTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, CenterTextView centertextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centertextview = centertextview;
    this.imageView = imageView;
  }

  @NonNull
  public static CenterTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CenterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false, so the returned root is detached and
    // the caller must add it to a container; the constant fills the layout resource id argument.
    return ViewDataBinding.inflateInternal(inflater, 2131493290, null, false, component);
  }
}
