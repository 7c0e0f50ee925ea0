package app.base;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(Context ctx, float dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /** The screen's {width, height} in pixels. */
    public static int[] getScreenSize(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
