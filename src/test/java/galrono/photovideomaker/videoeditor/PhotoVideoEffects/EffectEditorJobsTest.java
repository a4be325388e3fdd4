/*
 * Robolectric tests that drive the effects editor through export and soundtrack choices, then
 * check the real output file with the ffmpeg and ffprobe command-line tools, which must be on the
 * PATH. Each test opens the editor, picks generated photos, and taps buttons. `save` then polls
 * the main looper until the export starts the preview player, and returns that intent, whose
 * "pathVideo" extra points at the file. `streams` and `pixel` read that file back through external
 * processes. `MediaRows` is registered under the MediaStore authority, so the editor's media
 * inserts can be asserted.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects;

import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_EffectTest.open;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.pick;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.SlideshowSaveMusicVoiceTest.pickSongWithASpace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.MusicSource;
import app.core.ThemeConfig;
import app.storage.EffectRepository;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import media.app.data.model.MusicTrack;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.audio.EffectVisualizerView;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;
import galrono.photovideomaker.videoeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorJobsTest {

    /** One RGB pixel of the video's first frame, decoded by ffmpeg. */
    static int[] pixel(String video, int x, int y, int w) throws Exception {
        // ffmpeg decodes only the first frame to stdout as raw rgb24: three bytes per pixel, row
        // after row, with no padding. Its stderr is inherited, so decode errors show in the test
        // output.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgb;
        try (InputStream in = p.getInputStream()) {
            // All of stdout is read before `waitFor`, so ffmpeg cannot stall on a full pipe while
            // the test waits for it to exit.
            rgb = in.readAllBytes();
        }
        p.waitFor();
        // This is the byte offset of pixel (x, y) in a frame `w` pixels wide. For example, x=2,
        // y=240, w=640 gives (240*640+2)*3 = 460806. `w` must be the frame's true width, or the
        // bytes come from the wrong row.
        int i = (y * w + x) * 3;
        // `& 255` turns Java's signed bytes into 0..255, so byte -1 reads as 255.
        return new int[] {rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255};
    }

    /** Taps Save, confirms, and waits for the export to open the player; returns its intent. */
    static Intent save(PhotoVideoSlideshow_Effect a) throws Exception {
        // The permission is granted before Save is tapped, so it is in place for the whole export.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WAKE_LOCK");
        click(a, R.id.generate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The export really encodes, so this loop polls for up to 120 s. Each pass idles the main
        // looper so posted completion work can run and start the player. On timeout, null is
        // returned and the caller's assertions fail on it.
        long end = System.currentTimeMillis() + 120000;
        Intent player = null;
        while (player == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // `getNextStartedActivity` removes the intent from Robolectric's queue, so only this
            // loop sees it.
            player = shadowOf(a).getNextStartedActivity();
        }
        return player;
    }

    /** What ffprobe says of the file's streams, e.g. "video=1.440000 audio=1.485986". */
    static String streams(String path) throws Exception {
        // `compact=p=0:nk=1` prints one "codec_type|duration" line per stream, with no section
        // name or keys. The replacements below turn this into one line such as "video=1.440000
        // audio=1.485986".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "compact=p=0:nk=1", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim().replace('|', '=').replace('\n', ' ');
        p.waitFor();
        return out;
    }

    /** MediaStore as a device with legacy storage keeps it: the rows as inserted, _data included. */
    public static class MediaRows extends ContentProvider {
        /**
         * The rows are kept in insertion order, so `rows.get(0)` is the first insert the editor
         * made.
         */
        final List<ContentValues> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        /**
         * The returned id is the list size after adding, so the first insert gets id 1. Query
         * returns no cursor, and update and delete change nothing.
         */
        public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void saveExportsTheSlideshowWithThemeAndMusicAndPlaysIt() throws Exception {
        // Registering the provider under `MediaStore.AUTHORITY` routes the export's insert into
        // `media.rows`.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        a.setPropertyValue(EditorProperty.TIME_FOR_PHOTO, 5);
        a.setPropertyValue(EditorProperty.TIME_OF_TRANSITION, 5);
        click(a, R.id.buttonProperties);
        RecyclerView themes = a.findViewById(R.id.horizontal_recycler_view123);
        // The border-colour check below expects the theme at position 1 to draw a gold edge.
        themes.getChildAt(1).performClick();
        click(a, R.id.buttonBack);
        Intent player = save(a);
        assertEquals(EffectPreviewActivity.class.getName(), player.getComponent().getClassName());
        String path = player.getStringExtra("pathVideo");
        assertTrue(new File(path).length() > 0);
        assertFalse(a.generating);
        // After a finished export, the bar is full, the saving screen is hidden, and its label is
        // left on the saving_music text.
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progressSaving)).getProgress());
        assertEquals(View.GONE, a.findViewById(R.id.savingScreen).getVisibility());
        assertEquals(a.getString(R.string.saving_music), ((TextView) a.findViewById(R.id.textOnSavingScreen)).getText().toString());
        // The ffprobe output doubles as the failure message, so a missing stream shows what was
        // found instead.
        assertTrue(streams(path), streams(path).contains("audio="));
        assertEquals(path, media.rows.get(0).getAsString("_data"));
        // The first broadcast the app sent must carry the exported file as a file Uri.
        assertEquals(Uri.fromFile(new File(path)), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        // The output size comes from the frame generator. `pixel` needs the width for its offset,
        // and both samples sit on the middle row.
        int w = a.frameGenerator.aspectWidth, h = a.frameGenerator.aspectHeight;
        // x=2 lies on the theme's border. The centre shows the first photo, which is red.
        int[] border = pixel(path, 2, h / 2, w), middle = pixel(path, w / 2, h / 2, w);
        assertTrue("gold border", border[0] > 200 && border[1] > 150 && border[2] < 80);
        // The colour ranges allow for loss from video compression, rather than requiring exact
        // values.
        assertTrue("red photo", middle[0] > 200 && middle[1] < 60 && middle[2] < 60);
    }

    @Test
    public void aPickedSongWithASpaceInItsPathIsMuxedUnderTheVideo() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        click(a, R.id.buttonMusic);
        click(a, R.id.checkBoxRepeatMusic);
        pickSongWithASpace(a);
        String path = save(a).getStringExtra("pathVideo");
        // The first number after "audio=" is the soundtrack's length in seconds. It must be 1.0
        // within 0.2.
        Matcher audio = Pattern.compile("audio=([0-9.]+)").matcher(streams(path));
        assertTrue(streams(path), audio.find());
        assertEquals(streams(path), 1.0, Double.parseDouble(audio.group(1)), 0.2);
    }

    @Test
    public void musicMenuChoosesTheSoundtrackOfTheVideo() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED));
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonWithoutMusic);
        // "Without music" leaves no music path at all.
        assertNull(a.musicPath());
        click(a, R.id.buttonDefaultMusic);
        // The default track starts playing as soon as it is chosen, and it comes with repeat
        // checked.
        assertTrue(a.audioRecorder.mPlayer.isPlaying());
        assertTrue(new File(a.musicPath()).length() > 0);
        CheckBox repeat = a.findViewById(R.id.checkBoxRepeatMusic);
        assertTrue(repeat.isChecked());
        click(a, R.id.checkBoxRepeatMusic);
        // Unchecking the box must clear the recorder's loop flag as well as the box.
        assertFalse(repeat.isChecked() || a.audioRecorder.loopMusic);
        assertEquals("0:06", ((TextView) a.findViewById(R.id.musicTime)).getText().toString());
        click(a, R.id.buttonSelectMusic);
        Intent trimmer = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicSelectionActivity.class.getName(), trimmer.getComponent().getClassName());
        MusicTrack track = new MusicTrack();
        track.path = "/music/song.mp3";
        GlobalAppData.instance.selectedMusic = track;
        // The result intent is empty, so the chosen track reaches the editor only through
        // `GlobalAppData.instance.selectedMusic`. That field must be set before the result is
        // delivered.
        shadowOf(a).receiveResult(trimmer, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(track.path, a.musicPath());
        assertTrue(a.audioRecorder.mPlayer.isPlaying());
    }

    @Test
    public void filePickerResultBecomesTheOwnMusic() {
        PhotoVideoSlideshow_Effect a = open();
        ArrayList<String> docs = new ArrayList<>(Arrays.asList("/music/x.mp3", "/music/y.mp3"));
        // Request code 234 carries the file picker's list under "SELECTED_DOCS". Only the first
        // path, x.mp3, becomes the music, and the source mode becomes `OWN_USER_SELECT`.
        a.onActivityResult(234, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", docs));
        assertEquals("/music/x.mp3", a.musicPath());
        assertEquals(MusicSource.OWN_USER_SELECT, a.audioRecorder.mode);
    }

    @Test
    public void voiceRecordingShowsTheLevelAndRepeatsUnderTheVideo() throws Exception {
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        PhotoVideoSlideshow_Effect a = open();
        // Every MediaPlayer source reports 1000 ms with no preparation delay, so players can
        // prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        a.setPropertyValue(EditorProperty.TIME_FOR_PHOTO, 10);
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonRecordMusic);
        // Listen stays disabled until a take exists.
        assertFalse(a.findViewById(R.id.buttonListenRecord).isEnabled());
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        click(a, R.id.buttonNewRecord);
        // Advancing the clock by one second lets the level sampling run. At least ten amplitudes
        // must reach the visualizer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        EffectVisualizerView level = a.findViewById(R.id.visualizer);
        assertTrue(a.audioRecorder.recording);
        assertTrue(level.amplitudes.size() >= 10);
        click(a, R.id.buttonStopRecord);
        assertFalse(a.audioRecorder.recording);
        assertEquals(a.audioRecorder.outputFile.getAbsolutePath(), a.musicPath());
        // The finished take is inserted into MediaStore with its own path as `_data`.
        assertEquals(a.musicPath(), media.rows.get(0).getAsString("_data"));
        assertTrue(a.findViewById(R.id.buttonListenRecord).isEnabled());
        click(a, R.id.buttonListenRecord);
        assertTrue(a.audioRecorder.mPlayer.isPlaying());
        // What the microphone would have written: a 1 s AAC take; the video is longer, so it loops.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", "-f", "3gp", "-y", a.musicPath()).start().waitFor();
        // Splitting on spaces and '=' gives [video, length, audio, length]. This relies on ffprobe
        // listing the video stream first, so parts[3] is the audio length. More than 2 s from a 1
        // s take shows it was repeated.
        String[] parts = streams(save(a).getStringExtra("pathVideo")).split("[ =]");
        assertEquals("audio", parts[2]);
        assertTrue(Float.parseFloat(parts[3]) > 2);
    }

    static Bitmap themeFrame(PhotoVideoSlideshow_Effect a) throws Exception {
        // Rendering frame 0 leaves the theme overlay at `<output
        // dir>/<THEME_SUFFIX>/image/d0.png`, which is read back below.
        a.frameGenerator.renderFrame(false, 0);
        File png = new File(EffectRepository.getOutputDir(a) + "/" + ThemeConfig.THEME_SUFFIX + "/image/d0.png");
        // The whole file is decoded from its bytes. The length is cast to int, which holds for a
        // single frame image.
        return BitmapFactory.decodeByteArray(Files.readAllBytes(png.toPath()), 0, (int) png.length());
    }

    @Test
    public void tappedThemeFramesTheVideo() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED));
        click(a, R.id.buttonProperties);
        RecyclerView themes = a.findViewById(R.id.horizontal_recycler_view123);
        // The theme list offers exactly three entries.
        assertEquals(3, themes.getAdapter().getItemCount());
        themes.getChildAt(2).performClick();
        assertEquals(PhotoVideoSlideshow_Effect.effectList.get(2), a.theme);
        Bitmap frame = themeFrame(a);
        // Position 2 gives an opaque 0xFF2196F3 edge at x=1 and a fully transparent centre. The
        // theme image frames the photo instead of covering it.
        assertEquals(0xFF2196F3, frame.getPixel(1, frame.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void themeFrameIsRemadeAtTheNewOutputSize() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED));
        assertEquals(a.frameGenerator.aspectWidth, themeFrame(a).getWidth());
        a.setPropertyValue(EditorProperty.RATE, 7);
        // `RATE` 7 only takes effect once playback is restarted. The theme frame must then be
        // redrawn at the new landscape size, not kept at the old one.
        a.startPlayback(false);
        Bitmap frame = themeFrame(a);
        assertEquals(a.frameGenerator.aspectWidth, frame.getWidth());
        assertEquals(a.frameGenerator.aspectHeight, frame.getHeight());
        assertTrue(frame.getWidth() > frame.getHeight());
    }

    @Test
    public void withoutMusicTheVideoHasNoSound() throws Exception {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonWithoutMusic);
        String path = save(a).getStringExtra("pathVideo");
        // Without music the file carries only a video stream.
        assertFalse(streams(path).contains("audio"));
        assertTrue(streams(path).contains("video"));
    }

    @Test
    public void saveNeedsTwoPhotos() {
        PhotoVideoSlideshow_Effect a = open();
        // A single photo, which does not even exist, is too few. `startExport` shows the
        // choose-photo message and leaves the saving screen hidden.
        pick(a, "/none.png");
        a.startExport();
        assertEquals(a.getString(R.string.message_choose_photo), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(a.generating);
        assertEquals(View.GONE, a.findViewById(R.id.savingScreen).getVisibility());
    }
}
