/*
 * Runs off the main thread. A new MediaPlayer is prepared first, and the old activity.mediaPlayer
 * is released and replaced only after prepare succeeds, so a failed load leaves the previous
 * player in place. Errors are posted to activity.handler so the dialog is built on the handler's
 * thread.
 */
package audio.trim.tools.screen;

import android.media.AudioManager;
import android.media.MediaPlayer;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.R;

/**
 * Prepares the trimmer's player for activity.audioFile; a failure shows the error dialog.
 */
public class AudioLoadThread extends Thread {
    public MusicSelectionActivity activity;

    public AudioLoadThread(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.audioFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks until the file is ready, which is why this work runs on its own
            // thread.
            player.prepare();
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
            }
            activity.mediaPlayer = player;
        } catch (final Exception e) {
            activity.handler.post(new Runnable() {
                public void run() {
                    MusicSelectionActivity.handleLoadError(activity, activity.getText(R.string.title_error),
                            activity.getText(R.string.play_error), e);
                }
            });
        }
    }
}
