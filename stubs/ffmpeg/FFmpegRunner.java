// Stand-in for the FFmpeg wrapper (the project's wrapper is not available): runs the system's
// ffmpeg / ffprobe (Debian's /usr/bin/ffmpeg) as processes with the given command lines, reads
// progress from ffmpeg's "time=" lines and reports the end.
package ffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.ProgressCallback;

public class FFmpegRunner {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Runs "ffmpeg <command>" on a new thread and returns at once. durationUs is the output's length
     * in microseconds for progress (0 = take it from ffmpeg's first "Duration:"). The callback is
     * called on that thread: onStart, onProgress(0..1) per progress line, onFinish when ffmpeg ends
     * with exit code 0. A failure is logged (tag "FFmpegRunner") and ends the run without onFinish.
     */
    public static void execute(final String command, final long durationUs, final ProgressCallback callback) {
        execute(split(command).toArray(new String[0]), durationUs, callback);
    }

    /** As execute(String, ...), with the arguments as a list: each reaches ffmpeg whole. */
    public static void execute(final String[] command, final long durationUs, final ProgressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FFmpegRunner.run(command, durationUs, callback)) {
                    callback.onFinish();
                }
            }
        }, "ffmpeg").start();
    }

    /** Length of a media file in microseconds as ffprobe reports it, 0 if it cannot be read. */
    public static long probeDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            process.waitFor();
            return (long) (Double.parseDouble(line.trim()) * 1E6);
        } catch (Exception e) {
            Log.e("FFmpegRunner", "ffprobe " + path, e);
            return 0;
        }
    }

    /**
     * Runs ffmpeg with the command line on this thread: calls onStart and onProgress of the callback
     * and returns whether ffmpeg ended with exit code 0.
     */
    public static boolean run(String command, long durationUs, ProgressCallback callback) {
        return run(split(command).toArray(new String[0]), durationUs, callback);
    }

    /** As run(String, ...), with the arguments as a list: each reaches ffmpeg whole. */
    public static boolean run(String[] command, long durationUs, ProgressCallback callback) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        args.addAll(Arrays.asList(command));
        StringBuilder tail = new StringBuilder();
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            callback.onStart();
            double total = durationUs / 1E6;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            int c;
            // ffmpeg ends its progress lines with '\r', its other lines with '\n'.
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                Matcher duration = DURATION.matcher(text);
                if (total <= 0 && duration.find()) {
                    total = seconds(duration);
                }
                Matcher time = TIME.matcher(text);
                if (time.find() && total > 0) {
                    callback.onProgress((float) Math.min(1.0, seconds(time) / total));
                }
                if (!text.isEmpty()) {
                    tail.setLength(0);
                    tail.append(text);
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e("FFmpegRunner", "ffmpeg " + String.join(" ", command) + " ended with " + code + ": " + tail);
            }
            return code == 0;
        } catch (Exception e) {
            Log.e("FFmpegRunner", "ffmpeg " + String.join(" ", command), e);
            return false;
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    /** Splits a command line at spaces; '...' and "..." keep their spaces. */
    public static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        boolean inArg = false;
        for (char ch : command.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                } else {
                    arg.append(ch);
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                inArg = true;
            } else if (Character.isWhitespace(ch)) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(ch);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args;
    }
}
