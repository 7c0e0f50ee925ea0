package app.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** App-wide helpers the screens share. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static final PermissionHelper permissionHelper = new PermissionHelper();

    /** Runtime permissions (the microphone for talk, ...). */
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
