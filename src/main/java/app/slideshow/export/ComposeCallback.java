/*
 * Bridges the segment concatenation into the next stage: when FFmpeg reports completion, it starts
 * the exporter's overlay compose step.
 */
package app.slideshow.export;

import callback.ProgressCallback;

public class ComposeCallback implements ProgressCallback {
    public final SlideshowExporter exporter;

    public ComposeCallback(SlideshowExporter exporter) {
        this.exporter = exporter;
    }
    @Override
    public void onStart() {}
    @Override
    public void onProgress(float percentage) {}
    @Override
    public void onFinish() {
        exporter.composeVideo();
    }
}
