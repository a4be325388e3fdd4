// Stand-in for the FFmpeg wrapper's command listener (the project's wrapper is not available):
// what CommandRunner.execute tells about one ffmpeg run.
package listener;

public interface CommandListener {
    /** ffmpeg ended with exit code 0. */
    void onFinish();

    /** ffmpeg could not be started or ended with another exit code. */
    void onFailure();

    /** Share of the run done, 0..1 (only while the run's length is known). */
    void onProgress(float progress);
}
