package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravivia.doorbell.DoorbellApplication;

/** Sets up the app-wide values that need a context, once a screen has one; and helpers the screens share. */
public final class AppInitializer {
    public static final AppInitializer instance = new AppInitializer();
    /** Asks for the runtime permissions the screens need. */
    public static final PermissionHelper permissionHelper = new PermissionHelper();

    private AppInitializer() {
    }

    /** Reads the status bar's height into DoorbellApplication.statusBarHeight. */
    public void init(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) DoorbellApplication.statusBarHeight = ctx.getResources().getDimensionPixelSize(id);
    }

    /** Runtime permissions: whether one is not granted yet, and asking for it. */
    public static final class PermissionHelper {
        /** The request code of the permission requests (the screens don't tell them apart). */
        private static final int REQUEST_CODE = 100;

        public boolean isDenied(Activity activity, String permission) {
            return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
        }

        public void request(Activity activity, String permission) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }
}
