/*
 * Runs the file write off the main thread, then posts to activity.handler for the work that
 * touches views: either the error dialog or publishAudioFile. progressDialog is dismissed on both
 * the failure path and the success path before the post.
 */
package audio.trim.tools.screen;

import java.io.File;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.R;

/**
 * Writes frames [startFrame, endFrame) of the activity's sound file to outPath, closes the saving
 * dialog and hands the file to MusicSelectionActivity.publishAudioFile; a failure shows the error.
 */
public class AudioSaveThread extends Thread {
    public MusicSelectionActivity activity;
    public String outPath;
    public int startFrame;
    public int endFrame;
    /**
     * duration is passed unchanged to publishAudioFile; this thread does not compute it.
     */
    public int duration;
    public String title;

    public AudioSaveThread(MusicSelectionActivity activity, String outPath, int startFrame, int endFrame,
                           int duration, String title) {
        this.activity = activity;
        this.outPath = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = duration;
        this.title = title;
    }

    @Override
    public void run() {
        final File outFile = new File(outPath);
        try {
            // The third argument is a frame count, not an end frame: startFrame 100 and endFrame
            // 350 write 250 frames.
            activity.soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            activity.handler.post(new Runnable() {
                public void run() {
                    MusicSelectionActivity.handleLoadError(activity, activity.getText(R.string.title_error),
                            e.getMessage(), e);
                }
            });
            // Returning here keeps a failed write from being published as a finished clip.
            return;
        }
        activity.progressDialog.dismiss();
        activity.handler.post(new Runnable() {
            public void run() {
                MusicSelectionActivity.publishAudioFile(activity, title, outPath, outFile, duration);
            }
        });
    }
}
