/*
 * Decodes off the main thread, with listener reporting progress and able to stop the decode. The
 * result goes back by a post to activity.handler, where soundFile is assigned and onAudioReady is
 * called together on the handler's thread.
 */
package audio.trim.tools.screen;

import audio.trim.tools.sound.SoundFile;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.R;

/**
 * Decodes activity.audioFile into activity.soundFile, closes the loading dialog and, unless the
 * load was cancelled, has the activity show the waveform (onAudioReady). A failure shows the error.
 */
public class SoundFileLoadThread extends Thread {
    public MusicSelectionActivity activity;
    public LoadProgressListener listener;

    public SoundFileLoadThread(MusicSelectionActivity activity, LoadProgressListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        final SoundFile soundFile;
        try {
            soundFile = SoundFile.create(activity.audioFile.getAbsolutePath(), listener);
        } catch (final Exception e) {
            // The loading dialog is dismissed before the error is posted, so it does not stay
            // behind the error dialog.
            activity.progressDialog.dismiss();
            activity.handler.post(new Runnable() {
                public void run() {
                    MusicSelectionActivity.handleLoadError(activity, activity.getText(R.string.title_error),
                            activity.getText(R.string.play_error), e);
                }
            });
            return;
        }
        activity.progressDialog.dismiss();
        // hasLoaded is false once the loading dialog has been cancelled; then the decoded file is
        // dropped and the screen is not updated. A null result is dropped in the same way.
        if (activity.hasLoaded && soundFile != null) {
            activity.handler.post(new Runnable() {
                public void run() {
                    activity.soundFile = soundFile;
                    activity.onAudioReady();
                }
            });
        }
    }
}
