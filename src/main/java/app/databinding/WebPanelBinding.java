/*
 * Holds final references to thirteen views of one layout, among them a WebView, a ConstraintLayout
 * and a FrameLayout. A subclass such as WebPanelBindingImpl sets them once through the protected
 * constructor. The root view is not one of these fields: ViewDataBinding keeps it, and
 * WebPanelBindingImpl holds its own typed reference.
 */
package app.databinding;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class WebPanelBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ImageView closeIcon;
    /**
     * This is slot 1 in WebPanelBindingImpl, an inner view, not the root.
     */
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final WebView webView;

    /**
     * Seven TextView parameters sit side by side, so the subclass's super call must follow this
     * order exactly. A swap compiles but writes into the wrong text field.
     */
    protected WebPanelBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, ImageView leftIcon, ImageView rightIcon, ImageView closeIcon, ConstraintLayout containerLayout, FrameLayout frameLayout, TextView titleText, TextView subtitleText, TextView messageText, TextView captionText, TextView footerText, TextView badgeText, TextView counterText, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.closeIcon = closeIcon;
        this.containerLayout = containerLayout;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.badgeText = badgeText;
        this.counterText = counterText;
        this.webView = webView;
    }

}
