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

    private AppInitializer() {
    }

    /** Reads the status bar's height into DoorbellApplication.statusBarHeight. */
    public void init(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) DoorbellApplication.statusBarHeight = ctx.getResources().getDimensionPixelSize(id);
    }

    public static final PermissionHelper permissionHelper = new PermissionHelper();

    /** Runtime permissions (the camera for scanning, the microphone for talk, ...). */
    public static final class PermissionHelper {
        /** The permission is not granted (yet). */
        public boolean isDenied(Activity activity, String permission) {
            return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
        }

        /** Asks the user for it. */
        public void request(Activity activity, String permission) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }
}
