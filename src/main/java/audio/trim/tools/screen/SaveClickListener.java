/*
 * Button listener that holds the trimmer activity and, on each click, passes it to the static
 * MusicSelectionActivity.saveClip; the clicked view is ignored.
 */
package audio.trim.tools.screen;

import android.view.View;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * The save button: writes the selection (MusicSelectionActivity.saveClip).
 */
public class SaveClickListener implements View.OnClickListener {
    public MusicSelectionActivity activity;

    public SaveClickListener(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MusicSelectionActivity.saveClip(activity);
    }
}
