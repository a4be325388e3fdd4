package audio.trim.tools.sound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * A decoded sound file for the trimmer: per-frame gains for the waveform and frame-range writes.
 * Decoding and writing hand on to the system's ffmpeg (decoded to 16-bit mono PCM at SAMPLE_RATE).
 */
public class SoundFile {
    public static final int SAMPLE_RATE = 44100;
    public static final int SAMPLES_PER_FRAME = 1152;
    public static String ffmpeg = "/usr/bin/ffmpeg";

    /**
     * Told how far decoding has got (0..1); returning false stops it.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    public File inputFile;
    public int numFrames;
    public int[] frameGains;

    /**
     * Decodes the file; returns null when the listener stopped the decode, throws when it fails.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File f = new File(path);
        if (!f.exists()) {
            throw new IOException("File not found: " + path);
        }
        SoundFile soundFile = new SoundFile();
        soundFile.inputFile = f;
        return soundFile.decode(listener) ? soundFile : null;
    }

    private boolean decode(ProgressListener listener) throws IOException {
        Process p = new ProcessBuilder(ffmpeg, "-v", "error", "-nostdin", "-i", inputFile.getAbsolutePath(),
                "-vn", "-f", "s16le", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE), "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Progress is estimated from the file size at a typical 128 kbit/s.
        double expectedSamples = Math.max(1, inputFile.length() / 16000.0 * SAMPLE_RATE);
        ByteArrayOutputStream gains = new ByteArrayOutputStream();
        byte[] frame = new byte[SAMPLES_PER_FRAME * 2];
        int frames = 0;
        try (InputStream in = p.getInputStream()) {
            int n;
            while ((n = readFully(in, frame)) > 0) {
                long sum = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    int s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                    sum += (long) s * s;
                }
                int gain = (int) Math.sqrt(sum / (double) Math.max(1, n / 2));
                gains.write(gain >> 8);
                gains.write(gain);
                frames++;
                if (listener != null && !listener.reportProgress(
                        Math.min(1.0, frames * SAMPLES_PER_FRAME / expectedSamples))) {
                    p.destroy();
                    return false;
                }
            }
        }
        int exit = waitFor(p);
        if (exit != 0 || frames == 0) {
            throw new IOException("Cannot decode " + inputFile + " (ffmpeg exit " + exit + ")");
        }
        byte[] g = gains.toByteArray();
        numFrames = frames;
        frameGains = new int[frames];
        for (int i = 0; i < frames; i++) {
            frameGains[i] = ((g[2 * i] & 0xff) << 8) | (g[2 * i + 1] & 0xff);
        }
        return true;
    }

    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        int n;
        while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
            off += n;
        }
        return off;
    }

    private static int waitFor(Process p) throws IOException {
        try {
            return p.waitFor();
        } catch (InterruptedException e) {
            p.destroy();
            throw new IOException(e);
        }
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /**
     * Estimated byte position of a frame in the source file (proportional to its length).
     */
    public int getByteOffset(int frame) {
        return (int) (inputFile.length() * frame / Math.max(1, numFrames));
    }

    /**
     * Writes frames [startFrame, startFrame + frameCount) to outFile, encoded by its extension.
     */
    public void writeFile(File outFile, int startFrame, int frameCount) throws IOException {
        double frameSeconds = SAMPLES_PER_FRAME / (double) SAMPLE_RATE;
        Process p = new ProcessBuilder(ffmpeg, "-v", "error", "-nostdin", "-y",
                "-ss", String.format(Locale.US, "%.3f", startFrame * frameSeconds),
                "-t", String.format(Locale.US, "%.3f", frameCount * frameSeconds),
                "-i", inputFile.getAbsolutePath(), "-vn", outFile.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        int exit = waitFor(p);
        if (exit != 0) {
            throw new IOException("ffmpeg could not write " + outFile + " (exit " + exit + ")");
        }
    }
}
