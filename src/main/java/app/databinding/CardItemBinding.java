/*
 * Holds final references to the nineteen views of one card layout, so callers can reach each view
 * as a field instead of looking it up. The references arrive once, through the protected
 * constructor, which a subclass such as CardItemBindingImpl calls after it has found the views.
 * The first three arguments go to ViewDataBinding, which owns the root and the rebinding cycle. No
 * method here reads or changes a view.
 */
package app.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class CardItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView rightImage;
    @NonNull
    public final android.widget.RelativeLayout rowLayout;
    @NonNull
    public final ShapeableImageView avatarImage;
    @NonNull
    public final android.widget.ImageButton actionButton;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final android.widget.LinearLayout tagLayout;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final android.widget.LinearLayout infoLayout;
    @NonNull
    public final ShapeableImageView thumbImage;
    @NonNull
    public final android.widget.TextView durationText;
    @NonNull
    public final android.widget.ImageButton menuButton;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final android.widget.TextView ratingText;
    @NonNull
    public final ImageView starImage;
    @NonNull
    public final ImageView chevronImage;
    /**
     * In CardItemBindingImpl this field is slot 0, the view passed in as the layout root.
     * rowLayout, by contrast, is an inner view at slot 11.
     */
    @NonNull
    public final android.widget.RelativeLayout containerLayout;

    /**
     * Arguments are stored in the order given, so a subclass's super call must list the views in
     * exactly this order. Six parameters are plain ImageView and five are TextView, so swapping
     * two of the same type still compiles but points fields at the wrong views.
     */
    protected CardItemBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, ImageView leftImage, ImageView rightImage, android.widget.RelativeLayout rowLayout, ShapeableImageView avatarImage, android.widget.ImageButton actionButton, android.widget.TextView nameText, ImageView iconImage, android.widget.LinearLayout tagLayout, ImageView badgeImage, android.widget.LinearLayout infoLayout, ShapeableImageView thumbImage, android.widget.TextView durationText, android.widget.ImageButton menuButton, android.widget.TextView subtitleText, android.widget.TextView priceText, android.widget.TextView ratingText, ImageView starImage, ImageView chevronImage, android.widget.RelativeLayout containerLayout) {
        // CardItemBindingImpl passes 0 for _localFieldCount, so ViewDataBinding tracks no
        // observable fields for this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.rowLayout = rowLayout;
        this.avatarImage = avatarImage;
        this.actionButton = actionButton;
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.tagLayout = tagLayout;
        this.badgeImage = badgeImage;
        this.infoLayout = infoLayout;
        this.thumbImage = thumbImage;
        this.durationText = durationText;
        this.menuButton = menuButton;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.ratingText = ratingText;
        this.starImage = starImage;
        this.chevronImage = chevronImage;
        this.containerLayout = containerLayout;
    }

}
