package com.dravivia.doorbell.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An ImageView that plays its animated drawable (a GIF) once on demand. While it plays, the still
 * picture and the title that stand in for it are hidden; when it ends they come back and this view
 * hides again.
 */
public class GifView extends ImageView {

    private TextView titleView;
    private ImageView defaultView;
    private View gifView;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The views to switch back to when the animation ends: the title, the still picture and the GIF view. */
    public void setTitleView(TextView title, ImageView defaultImage, View gif) {
        titleView = title;
        defaultView = defaultImage;
        gifView = gif;
    }

    /** Starts the animation; a drawable that cannot animate ends at once. */
    public void play() {
        Drawable drawable = getDrawable();
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= 23 && drawable instanceof Animatable2) {
            Animatable2 animatable = (Animatable2) drawable;
            animatable.clearAnimationCallbacks();
            animatable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable d) {
                    showStill();
                }
            });
            animatable.start();
        } else if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        } else {
            showStill();
        }
    }

    private void showStill() {
        if (gifView != null) {
            gifView.setVisibility(View.GONE);
        }
        if (defaultView != null) {
            defaultView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
