// Stand-in for the FFmpeg wrapper's progress callback (the project's wrapper is not available):
// what FFmpegRunner.execute tells about one ffmpeg run.
package callback;

public interface ProgressCallback {
    /** The ffmpeg process has been started. */
    void onStart();

    /** Share of the run done, 0..1 (only while the run's length is known). */
    void onProgress(float percentage);

    /** ffmpeg ended with exit code 0. */
    void onFinish();
}
