/*
 * Plays a finished video in a preview screen: it points the VideoView at the file, attaches
 * playback controls built on the activity, takes focus and starts playback, and since it touches
 * views it belongs on the main thread.
 */
package app.slideshow.export;

import android.widget.MediaController;
import android.widget.VideoView;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;

public class PreviewPlayRunnable implements Runnable {
    public final EffectPreviewActivity activity;
    public final VideoView videoView;
    public final String videoPath;

    public PreviewPlayRunnable(EffectPreviewActivity activity, VideoView videoView, String videoPath) {
        this.activity = activity;
        this.videoView = videoView;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        videoView.setVideoPath(videoPath);
        MediaController mediaController = new MediaController(activity);
        videoView.setMediaController(mediaController);
        videoView.requestFocus(0);
        videoView.start();
    }
}
