package audio.trim.tools.screen;

import android.content.DialogInterface;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * Cancelling the loading dialog stops the decode (hasLoaded = false) and closes the screen.
 */
public class LoadCancelListener implements DialogInterface.OnCancelListener {
    public MusicSelectionActivity activity;

    public LoadCancelListener(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.hasLoaded = false;
        activity.finish();
    }
}
