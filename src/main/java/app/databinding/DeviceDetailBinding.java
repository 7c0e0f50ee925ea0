/*
 * Exposes the sixty-nine views of one layout as public final fields, so callers reach a button,
 * text or web view directly without a lookup. A subclass such as DeviceDetailBindingImpl finds the
 * views and passes them all through the single protected constructor. That constructor forwards
 * the binding component, root and observed-field count to ViewDataBinding and stores the rest
 * once. Field names do not always match where a view sits: in DeviceDetailBindingImpl the root is
 * menuLayout, not rootLayout.
 */
package app.databinding;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravivia.doorbell.widget.GifView;
import com.dravivia.doorbell.widget.LedTextView;
import com.dravivia.doorbell.widget.RoundRelativeLayout;
import com.dravivia.doorbell.widget.roundimageview.RoundedImageView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class DeviceDetailBinding extends ViewDataBinding {
    /**
     * This is slot 66 in DeviceDetailBindingImpl. Together with titleText (68), divider (67) and
     * headerLayout (65), it makes up the highest-numbered group of slots.
     */
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final TextView titleText;
    /**
     * A plain View at slot 67. It is one of four View-typed fields, with separator (61),
     * topDivider (42) and bottomDivider (34), so the compiler would not catch a mix-up among them.
     */
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.RelativeLayout headerLayout;
    @NonNull
    public final android.widget.RelativeLayout contentLayout;
    @NonNull
    public final android.widget.RelativeLayout bottomLayout;
    /**
     * Declared as RoundRelativeLayout. The cast in DeviceDetailBindingImpl fails at construction
     * if slot 38 holds a view of another type.
     */
    @NonNull
    public final RoundRelativeLayout avatarLayout;
    @NonNull
    public final android.widget.RelativeLayout cardLayout;
    /**
     * This is slot 29, an inner view of the tree. The view passed in as root is menuLayout.
     */
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    /**
     * Slot 1, the first index in DeviceDetailBindingImpl's id table.
     */
    @NonNull
    public final android.widget.RelativeLayout footerLayout;
    @NonNull
    public final RoundedImageView avatarImage;
    @NonNull
    public final ImageView iconImage;
    /**
     * Comes from slot 27 and is cast to GifView. No binding code here starts or stops it, so
     * callers drive it directly.
     */
    @NonNull
    public final GifView loadingGif;
    @NonNull
    public final android.widget.RelativeLayout statusLayout;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final android.widget.RelativeLayout listLayout;
    @NonNull
    public final ImageView arrowImage;
    /**
     * Slot 0 in DeviceDetailBindingImpl, which is the root view of the layout. It is the only view
     * whose plain tag that class clears.
     */
    @NonNull
    public final android.widget.RelativeLayout menuLayout;
    @NonNull
    public final ImageView checkImage;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final ImageView editImage;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final ImageView thumbImage;
    @NonNull
    public final ImageView shareImage;
    @NonNull
    public final ImageView deleteImage;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final android.widget.RelativeLayout actionLayout;
    @NonNull
    public final ImageView infoImage;
    @NonNull
    public final android.widget.RelativeLayout moreLayout;
    /**
     * Comes from slot 55 and is cast to LedTextView. Any text or state it shows is set by callers,
     * since executeBindings writes nothing.
     */
    @NonNull
    public final LedTextView ledText;
    @NonNull
    public final android.widget.ImageButton playButton;
    /**
     * This is slot 60, while playButton is slot 22. The two are far apart in the array even though
     * they are neighbours here.
     */
    @NonNull
    public final android.widget.ImageButton pauseButton;
    @NonNull
    public final android.widget.RelativeLayout volumeLayout;
    @NonNull
    public final android.widget.RelativeLayout micLayout;
    /**
     * An android.widget.Switch from slot 53. Its checked state is not bound, so callers must set
     * and read it themselves.
     */
    @NonNull
    public final Switch powerSwitch;
    @NonNull
    public final ImageView lightImage;
    @NonNull
    public final ShapeableImageView photoImage;
    @NonNull
    public final ImageView lockImage;
    @NonNull
    public final android.widget.ImageButton refreshButton;
    @NonNull
    public final android.widget.LinearLayout buttonRow;
    @NonNull
    public final android.widget.RelativeLayout settingsLayout;
    @NonNull
    public final android.widget.LinearLayout infoRow;
    @NonNull
    public final TextView batteryText;
    /**
     * Slot 44, while batteryText is slot 63. Neighbouring fields here do not imply neighbouring
     * slots.
     */
    @NonNull
    public final ImageView batteryImage;
    /**
     * Filled from the view whose id is R.id.position (bindings[7]), a named id rather than a
     * fixed number.
     */
    @NonNull
    public final TextView signalText;
    /**
     * Comes from slot 3. It is the only field whose type comes from the SpinKit library.
     */
    @NonNull
    public final SpinKitView loadingView;
    @NonNull
    public final TextView wifiText;
    @NonNull
    public final android.view.View separator;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final android.widget.RelativeLayout networkLayout;
    @NonNull
    public final android.widget.LinearLayout toolbarLayout;
    @NonNull
    public final android.widget.RelativeLayout bodyLayout;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final TextView labelText;
    /**
     * This is slot 18, while labelText is slot 33. Both are TextView, so only argument order keeps
     * them apart.
     */
    @NonNull
    public final TextView valueText;
    @NonNull
    public final ImageView statusImage;
    /**
     * upButton, downButton and leftButton come from consecutive slots 49, 50 and 51. All three are
     * ImageButton, so a swap in the constructor compiles without error.
     */
    @NonNull
    public final android.widget.ImageButton upButton;
    @NonNull
    public final android.widget.ImageButton downButton;
    @NonNull
    public final android.widget.ImageButton leftButton;
    @NonNull
    public final TextView unitText;
    @NonNull
    public final android.view.View topDivider;
    @NonNull
    public final android.view.View bottomDivider;
    @NonNull
    public final android.widget.RelativeLayout leftLayout;
    @NonNull
    public final android.widget.RelativeLayout rightLayout;
    /**
     * Slot 40, and the last constructor argument. This class only holds the reference: loading
     * content, settings and lifecycle are left to callers.
     */
    @NonNull
    public final WebView webView;

    /**
     * Parameters are assigned in the order given, so DeviceDetailBindingImpl's super call must
     * match them argument for argument. With many ImageView, TextView and RelativeLayout
     * parameters side by side, a swap compiles and silently wires the wrong view to a field.
     */
    protected DeviceDetailBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.ImageButton backButton, TextView titleText, android.view.View divider, android.widget.RelativeLayout headerLayout, android.widget.RelativeLayout contentLayout, android.widget.RelativeLayout bottomLayout, RoundRelativeLayout avatarLayout, android.widget.RelativeLayout cardLayout, android.widget.RelativeLayout rootLayout, android.widget.RelativeLayout footerLayout, RoundedImageView avatarImage, ImageView iconImage, GifView loadingGif, android.widget.RelativeLayout statusLayout, TextView statusText, android.widget.RelativeLayout listLayout, ImageView arrowImage, android.widget.RelativeLayout menuLayout, ImageView checkImage, ImageView closeImage, ImageView editImage, TextView captionText, TextView summaryText, ImageView thumbImage, ImageView shareImage, ImageView deleteImage, TextView timeText, TextView dateText, android.widget.RelativeLayout actionLayout, ImageView infoImage, android.widget.RelativeLayout moreLayout, LedTextView ledText, android.widget.ImageButton playButton, android.widget.ImageButton pauseButton, android.widget.RelativeLayout volumeLayout, android.widget.RelativeLayout micLayout, Switch powerSwitch, ImageView lightImage, ShapeableImageView photoImage, ImageView lockImage, android.widget.ImageButton refreshButton, android.widget.LinearLayout buttonRow, android.widget.RelativeLayout settingsLayout, android.widget.LinearLayout infoRow, TextView batteryText, ImageView batteryImage, TextView signalText, SpinKitView loadingView, TextView wifiText, android.view.View separator, TextView versionText, android.widget.RelativeLayout networkLayout, android.widget.LinearLayout toolbarLayout, android.widget.RelativeLayout bodyLayout, TextView hintText, TextView errorText, TextView tipText, TextView labelText, TextView valueText, ImageView statusImage, android.widget.ImageButton upButton, android.widget.ImageButton downButton, android.widget.ImageButton leftButton, TextView unitText, android.view.View topDivider, android.view.View bottomDivider, android.widget.RelativeLayout leftLayout, android.widget.RelativeLayout rightLayout, WebView webView) {
        // DeviceDetailBindingImpl passes 0 here, so ViewDataBinding sets up no listeners for
        // observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.titleText = titleText;
        this.divider = divider;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.avatarLayout = avatarLayout;
        this.cardLayout = cardLayout;
        this.rootLayout = rootLayout;
        this.footerLayout = footerLayout;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.loadingGif = loadingGif;
        this.statusLayout = statusLayout;
        this.statusText = statusText;
        this.listLayout = listLayout;
        this.arrowImage = arrowImage;
        this.menuLayout = menuLayout;
        this.checkImage = checkImage;
        this.closeImage = closeImage;
        this.editImage = editImage;
        this.captionText = captionText;
        this.summaryText = summaryText;
        this.thumbImage = thumbImage;
        this.shareImage = shareImage;
        this.deleteImage = deleteImage;
        this.timeText = timeText;
        this.dateText = dateText;
        this.actionLayout = actionLayout;
        this.infoImage = infoImage;
        this.moreLayout = moreLayout;
        this.ledText = ledText;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.volumeLayout = volumeLayout;
        this.micLayout = micLayout;
        this.powerSwitch = powerSwitch;
        this.lightImage = lightImage;
        this.photoImage = photoImage;
        this.lockImage = lockImage;
        this.refreshButton = refreshButton;
        this.buttonRow = buttonRow;
        this.settingsLayout = settingsLayout;
        this.infoRow = infoRow;
        this.batteryText = batteryText;
        this.batteryImage = batteryImage;
        this.signalText = signalText;
        this.loadingView = loadingView;
        this.wifiText = wifiText;
        this.separator = separator;
        this.versionText = versionText;
        this.networkLayout = networkLayout;
        this.toolbarLayout = toolbarLayout;
        this.bodyLayout = bodyLayout;
        this.hintText = hintText;
        this.errorText = errorText;
        this.tipText = tipText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.statusImage = statusImage;
        this.upButton = upButton;
        this.downButton = downButton;
        this.leftButton = leftButton;
        this.unitText = unitText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.webView = webView;
    }

}
