/*
 * Holds five views of one layout (an ImageView, a ProgressBar, a RelativeLayout, a TextView and a
 * WebView) as public final fields, each set once by the protected constructor. This class declares
 * no inflate methods, and WebPageBindingImpl is the subclass shown.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class WebPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView BackLogin;

  @NonNull
  public final ProgressBar animLoading;

  @NonNull
  public final RelativeLayout headRelativeLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final WebView webview;

  /**
   * WebPageBindingImpl passes slots 2, 5, 1, 3 and 4, in that order, as the five views.
   */
  protected WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView BackLogin, ProgressBar animLoading, RelativeLayout headRelativeLayout,
      TextView title, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.BackLogin = BackLogin;
    this.animLoading = animLoading;
    this.headRelativeLayout = headRelativeLayout;
    this.title = title;
    this.webview = webview;
  }
}
