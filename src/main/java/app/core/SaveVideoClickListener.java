/*
 * Dialog button handler that starts the video export on the effect activity. On Android 6.0 and
 * later it first checks the wake-lock permission and requests it instead if it has not been
 * granted.
 */
package app.core;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class SaveVideoClickListener implements DialogInterface.OnClickListener {

    public final PhotoVideoSlideshow_Effect effect;


    public SaveVideoClickListener(PhotoVideoSlideshow_Effect effect) {
        this.effect = effect;
    }


    public void onClick(DialogInterface dialog, int which) {

        // With a null effect, throw null raises a NullPointerException.
        if (effect == null)
            throw null;
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(effect, "android.permission.WAKE_LOCK") != PackageManager.PERMISSION_GRANTED) {
                // 128 is the request code passed to the permission result callback. Export is not
                // started in this branch.
                ActivityCompat.requestPermissions(effect, new String[]{"android.permission.WAKE_LOCK"}, 128);
            } else {
                effect.startExport();
            }
        }
    }
}
