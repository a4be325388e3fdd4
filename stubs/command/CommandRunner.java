// Stand-in for the FFmpeg wrapper's command runner (the project's wrapper is not available): hands
// the command line to the system's ffmpeg through ffmpeg.FFmpegRunner and reports to a
// CommandListener.
package command;

import callback.ProgressCallback;
import ffmpeg.FFmpegRunner;
import listener.CommandListener;

public class CommandRunner {

    /**
     * Runs "ffmpeg <command>" on a new thread and returns at once. durationUs is the output's length
     * in microseconds for progress (0 = take it from ffmpeg's first "Duration:"). The listener is
     * called on that thread.
     */
    public static void execute(final String command, final long durationUs, final CommandListener listener) {
        execute(FFmpegRunner.split(command).toArray(new String[0]), durationUs, listener);
    }

    /** As execute(String, ...), with the arguments as a list: each reaches ffmpeg whole. */
    public static void execute(final String[] command, final long durationUs, final CommandListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = FFmpegRunner.run(command, durationUs, new ProgressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float percentage) {
                        listener.onProgress(percentage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                if (ok) {
                    listener.onFinish();
                } else {
                    listener.onFailure();
                }
            }
        }, "ffmpeg").start();
    }
}
