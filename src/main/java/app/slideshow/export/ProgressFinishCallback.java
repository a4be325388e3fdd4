/*
 * Follows the final no-music compose run: FFmpeg progress is mapped onto the upper half of the
 * bar, and completion hands off to the exporter's cleanup and media registration.
 */
package app.slideshow.export;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

import callback.ProgressCallback;

public class ProgressFinishCallback implements ProgressCallback {
    public final SlideshowExporter exporter;

    public ProgressFinishCallback(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onStart() {}

    @Override
    public void onProgress(float percentage) {
        // Percentage 0.5 becomes 50, halved to 25, then shifted to 75.
        int progress = (int) (((int) (percentage*100)) * 50F / 100F);
        progress = progress + 50;
        ((PhotoVideoSlideshow_Effect) exporter.context).updateProgress(progress);
    }

    @Override
    public void onFinish() {
        exporter.finishExport("");
    }
}
