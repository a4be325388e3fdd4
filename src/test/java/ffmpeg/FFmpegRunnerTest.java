package ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import callback.ProgressCallback;
import command.CommandRunner;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import listener.CommandListener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exporters' FFmpeg wrapper really runs Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegRunnerTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void convertsAFileReportingProgressAndFinish() throws Exception {
        File source = new File(dir.getRoot(), "red.mp4");
        File out = new File(dir.getRoot(), "out.mp4");
        final CountDownLatch made = new CountDownLatch(1);
        FFmpegRunner.execute("-f lavfi -i color=c=red:s=32x32:d=2 -vcodec libx264 -y " + source, 0, new ProgressCallback() {
            @Override public void onStart() {}
            @Override public void onProgress(float percentage) {}
            @Override public void onFinish() { made.countDown(); }
        });
        assertTrue(made.await(60, TimeUnit.SECONDS));
        long duration = FFmpegRunner.probeDuration(source.getPath());
        assertEquals(2.0, duration / 1E6, 0.1);

        final AtomicReference<Float> progress = new AtomicReference<>(0f);
        final AtomicReference<String> end = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        CommandRunner.execute("-i " + source + " -s 16x16 -vcodec mpeg4 -y " + out, duration, new CommandListener() {
            @Override public void onFinish() { end.set("finish"); done.countDown(); }
            @Override public void onFailure() { end.set("failure"); done.countDown(); }
            @Override public void onProgress(float p) { progress.set(p); }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals("finish", end.get());
        assertEquals(1.0f, progress.get(), 0.1f);
        assertEquals(2.0, FFmpegRunner.probeDuration(out.getPath()) / 1E6, 0.1);
    }

    @Test
    public void aMissingInputIsReportedAsFailure() throws Exception {
        final AtomicReference<String> end = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        CommandRunner.execute("-i " + new File(dir.getRoot(), "none.mp4") + " -y " + new File(dir.getRoot(), "x.mp4"), 0L, new CommandListener() {
            @Override public void onFinish() { end.set("finish"); done.countDown(); }
            @Override public void onFailure() { end.set("failure"); done.countDown(); }
            @Override public void onProgress(float p) {}
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals("failure", end.get());
    }
}
