/*
 * Robolectric tests for the music trim screen. A fake MediaStore provider lists the chosen track,
 * then the activity is built and set up. Background work is awaited by polling while idling the
 * main looper. The tests cover trimming and saving a generated tone, the error shown for a file
 * that is not audio, releasing the player and label ticker on destroy, and cancelling with Back.
 * The tone is made with the ffmpeg command, so it must be on the PATH where the tests run.
 */
package galrono.photovideomaker.videoeditor.ActivityPKG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import galrono.photovideomaker.videoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectionActivityTest {

    /** The MediaStore the activity queries: the tracks listed in `paths`. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests share one list; setUp
         * clears it so tracks do not carry over between tests.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // The cursor takes the activity's own projection. Each row supplies five values in
            // order: i + 1, the file name, the path, the name again and 3000. MatrixCursor.addRow
            // throws if the projection's column count differs from five.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                File f = new File(paths.get(i));
                c.addRow(new Object[]{i + 1, f.getName(), f.getPath(), f.getName(), 3000});
            }
            return c;
        }

        /**
         * Writes are accepted but not stored: insert returns a fixed child of the given URI, and
         * delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "99"); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private File dir;

    @Before
    public void setUp() {
        dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        FakeMediaStore.paths.clear();
        // Registering under MediaStore.AUTHORITY routes the activity's MediaStore queries to
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Every data source is reported to the shadow player as 3000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private MusicSelectionActivity start(File track) {
        if (track != null) {
            // A null track starts the screen with nothing listed, as backCancels does.
            FakeMediaStore.paths.add(track.getPath());
        }
        return Robolectric.buildActivity(MusicSelectionActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 500 times, 20 ms apart, about 10 s in all. Idling the main looper on each
        // pass runs whatever background work posted back, which otherwise would not run under
        // Robolectric's paused looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition never became true, this fails the test with a plain assertion error.
        assertTrue(done.getAsBoolean());
    }

    private static int run(String... cmd) throws Exception {
        // Output is discarded and only the exit code is returned, so a failure shows as a non-zero
        // result rather than as text.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start().waitFor();
    }

    private File sineMp3() throws Exception {
        File mp3 = new File(dir, "sine.mp3");
        // Generates a 3-second 440 Hz sine MP3; -y overwrites an earlier file so reruns do not
        // stop at a prompt.
        assertEquals(0, run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-c:a", "libmp3lame", mp3.getPath()));
        return mp3;
    }

    @Test
    public void trimAndSaveReturnsTheClip() throws Exception {
        File mp3 = sineMp3();
        MusicSelectionActivity a = start(mp3);
        // Waits for both the waveform and the player, since either may finish first.
        waitFor(() -> a.waveformView.initialized && a.mediaPlayer != null);
        // A maxPos above 100 shows the waveform has real width, and the end marker starts at its
        // far end.
        assertTrue(a.maxPos > 100);
        assertEquals(a.maxPos, a.endPos);

        a.findViewById(R.id.imgbtn_play).performClick();
        assertTrue(a.isPlaying);
        a.findViewById(R.id.imgbtn_play).performClick();
        assertFalse(a.isPlaying);

        // drag the start marker 40 px right, type 2.5 s as the end
        long t = SystemClock.uptimeMillis();
        a.startMarker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        a.startMarker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 10, 0));
        a.startMarker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 10, 0));
        // DOWN at x 0 and MOVE to x 40 shift the start marker by the 40 px difference.
        assertEquals(40, a.startPos);
        a.endTimeField.requestFocus();
        a.endTimeField.setText("2.5");
        // The typed seconds reach endPos through secondsToPixels, so 2.5 s must land on exactly
        // that pixel.
        assertEquals(a.waveformView.secondsToPixels(2.5), a.endPos);

        a.findViewById(R.id.txt_save_music).performClick();
        // The activity finishes only some time after the save tap, so the test waits for it
        // instead of checking at once.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File clip = new File(GlobalAppData.instance.selectedMusic.path);
        assertTrue(clip.length() > 512);
        // The range from 40 px to 2.5 s is shorter than the 3 s source, so the clip must hold some
        // audio (over 512 bytes) yet be smaller than the MP3.
        assertTrue(clip.length() < mp3.length());
    }

    @Test
    public void brokenTrackShowsTheError() throws Exception {
        File broken = new File(dir, "broken.mp3");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Plain text under an .mp3 name, so the track is listed but cannot be read as audio.
            out.write("this is not audio".getBytes());
        }
        MusicSelectionActivity a = start(broken);
        // Waits for the specific alert carrying the play_error text, not just any dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && a.getText(R.string.play_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(a.waveformView.initialized);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void closingReleasesThePlayerAndStopsTheLabelTicker() throws Exception {
        FakeMediaStore.paths.add(sineMp3().getPath());
        ActivityController<MusicSelectionActivity> controller = Robolectric.buildActivity(MusicSelectionActivity.class).setup();
        MusicSelectionActivity a = controller.get();
        waitFor(() -> a.mediaPlayer != null);
        MediaPlayer player = a.mediaPlayer;
        // Drives the lifecycle down to destroy; afterwards the shadow player must be in END and
        // the ticker no longer queued on the handler.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(a.handler.hasCallbacks(a.playbackTicker));
    }

    @Test
    public void backCancels() throws Exception {
        MusicSelectionActivity a = start(null);
        // With no track listed, Back is pressed only after the loading dialog has closed.
        waitFor(() -> !a.loadingDialog.isShowing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
