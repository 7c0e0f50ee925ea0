package app.base;

import android.content.Context;

import com.dravivia.doorbell.DoorbellApplication;

/** Sets up the app-wide values that need a context, once a screen has one. */
public final class AppInitializer {
    public static final AppInitializer instance = new AppInitializer();

    private AppInitializer() {
    }

    /** Reads the status bar's height into DoorbellApplication.statusBarHeight. */
    public void init(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) DoorbellApplication.statusBarHeight = ctx.getResources().getDimensionPixelSize(id);
    }
}
