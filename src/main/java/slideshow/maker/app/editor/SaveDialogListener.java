package slideshow.maker.app.editor;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

/**
 * The save dialog's Save button: asks for the wake-lock permission first where it is not granted
 * (the answer comes back as request 128), otherwise starts the export.
 */
public class SaveDialogListener implements DialogInterface.OnClickListener {
    public final MainActivityVideoSlideshow activity;

    public SaveDialogListener(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission("android.permission.WAKE_LOCK") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.WAKE_LOCK"}, 128);
        } else {
            activity.startGenerating();
        }
    }
}
