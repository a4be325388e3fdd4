/*
 * Follows the overlay compose run when music is chosen: progress fills the 50 to 100 band, and on
 * completion it posts a SavingTextUpdater to the UI thread, then picks how audio is added. When
 * looping applies, it builds a repeated copy of the track and concatenates it; otherwise it muxes
 * the original track straight away.
 */
package app.slideshow.export;

import android.util.Log;

import app.core.SavingTextUpdater;

import callback.ProgressCallback;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class RenderStepCallback implements ProgressCallback {
    public final SlideshowExporter exporter;

    public RenderStepCallback(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onStart() {}

    @Override
    public void onProgress(float percentage) {
        int progress = (int) (((int) (percentage*100)) * 50F / 100F);
        progress = progress + 50;
        ((PhotoVideoSlideshow_Effect) exporter.context).updateProgress(progress);
    }

    @Override
    public void onFinish() {
        try {
            PhotoVideoSlideshow_Effect activity = (PhotoVideoSlideshow_Effect) exporter.context;
            activity.runOnUiThread(new SavingTextUpdater(activity));
            if (exporter.frameDuration > 0) {
                // With 25 s of slides and frameDuration 10, ceil(2.5) gives 3 copies and addMusic
                // gets 30 s, which is above 25, so muxAudio later adds -shortest.
                int loopCounter = (int) Math.ceil(exporter.renderer.getTotalDurationSeconds() / exporter.frameDuration);
                if (exporter.loopMusic && loopCounter > 1) {
                    exporter.createLoopInput(exporter.musicPath, loopCounter);
                    exporter.addMusic(loopCounter * exporter.frameDuration);
                    return;
                }
            }
            exporter.muxAudio(exporter.musicPath, exporter.frameDuration);
        } catch (Exception e) {
            // The music step failed, so the export ends as failed instead of never finishing.
            Log.d("TAG", "music step", e);
            ((PhotoVideoSlideshow_Effect) exporter.context).showStatus(e.toString(), "", false);
        }
    }
}
