/*
 * Bridges the final ffmpeg concat back into the exporter: when that command finishes it calls
 * completeEncoding, while progress and failure callbacks do nothing.
 */
package app.slideshow;

import listener.CommandListener;

public class ExportCompletionListener implements CommandListener {
    public final SlideshowExporter exporter;

    public ExportCompletionListener(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onFinish() {
        exporter.completeEncoding();
    }
}
