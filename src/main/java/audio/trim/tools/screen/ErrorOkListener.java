package audio.trim.tools.screen;

import android.content.DialogInterface;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * OK on the trimmer's error dialog closes the screen (its result is already RESULT_CANCELED).
 */
public class ErrorOkListener implements DialogInterface.OnClickListener {
    public MusicSelectionActivity activity;

    public ErrorOkListener(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
