package audio.trim.tools.screen;

import audio.trim.tools.sound.SoundFile;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * Decode progress of the trimmer: moves the loading dialog's progress at most every 100 ms
 * (loadStartMs holds the last update) and keeps the decode going while hasLoaded is true.
 */
public class LoadProgressListener implements SoundFile.ProgressListener {
    public MusicSelectionActivity activity;

    public LoadProgressListener(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        if (now - activity.loadStartMs > 100) {
            activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
            activity.loadStartMs = now;
        }
        return activity.hasLoaded;
    }
}
