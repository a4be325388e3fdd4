package h.a.a;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime-permission helper of the splash screen: the storage access that the pickers, the music
 * list and the export need.
 */
public class PermissionHelper {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True while a permission the app needs is missing.
     */
    public boolean isPermissionMissing() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions. The result arrives in the activity's onRequestPermissionsResult.
     */
    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
    }
}
