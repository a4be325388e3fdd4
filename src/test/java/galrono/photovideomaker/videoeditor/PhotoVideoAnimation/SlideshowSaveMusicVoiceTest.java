/*
 * Robolectric tests that drive the slideshow editor through its buttons and check what the save,
 * music and voice-recording paths leave behind. Each test opens the editor through the shared
 * helper test and adds photos. Where a real video is made, save waits on the background export by
 * polling the insert statements that the shadow content resolver records, until a video row
 * appears. The exported file is then read with the ffprobe command-line tool, and sample songs and
 * takes are made with ffmpeg, so both must be on the path. Two MediaRecorder shadows supply a
 * fixed level or a failing stop, each only for the test that names it in Config.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation;

import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.MusicSource;
import droidninja.filepicker.FilePickerActivity;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivityTest;
import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.audio.VisualizerView;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;
import h.a.a.h.recording.VoiceRecorder;
import media.app.data.model.MusicTrack;

/** The slideshow editor's save/export, music menu and voice recording, driven through the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowSaveMusicVoiceTest {

    /**
     * A plain instance of the editor test, used only for its open() helper; its static click,
     * photo and pick helpers are imported above.
     */
    final MainActivityVideoSlideshowTest editor = new MainActivityVideoSlideshowTest();

    /** MediaStore as a device with legacy storage keeps it (the app writes to the storage root): rows with _data. */
    @Before
    public void legacyMediaStore() {
        // Runs before each test, so MediaStore inserts made by the editor or the export reach the
        // fake provider, and mediaRow can then find them among the recorded insert statements.
        Robolectric.setupContentProvider(MusicSelectionActivityTest.FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Returns the values of the first recorded insert into the given table URI, or null while none
     * has been made; save polls on that null.
     */
    static ContentValues mediaRow(Activity a, Uri table) {
        // A copy: the export thread may add a row meanwhile.
        for (Object o : shadowOf(a.getContentResolver()).getInsertStatements().toArray()) {
            // toArray yields plain Object elements, hence the cast back to the shadow's insert
            // statement type.
            ShadowContentResolver.InsertStatement row = (ShadowContentResolver.InsertStatement) o;
            // Only an exact table match counts, so an audio insert never satisfies a search for a
            // video row and the reverse.
            if (row.getUri().equals(table)) {
                return row.getContentValues();
            }
        }
        return null;
    }

    /**
     * Opens the editor and loads a red and a blue photo, the smallest set that save accepts, as
     * savingNeedsTwoPhotos shows.
     */
    MainActivityVideoSlideshow openWithTwoPhotos() throws Exception {
        MainActivityVideoSlideshow a = editor.open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        return a;
    }

    /** ffprobe's "codec_name,codec_type,duration" line per stream, then the file's duration. */
    static String probe(String path) throws Exception {
        // With csv=p=0 each stream prints its requested fields comma-separated without a section
        // prefix, and the container duration follows last on its own line, for example
        // "h264,video,1.500000" and then "1.500000"; stderr is merged in so errors show in
        // assertion messages.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type,duration:format=duration",
                "-of", "csv=p=0", path).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // The output is read to the end before waitFor, so the child process cannot block on a
        // full pipe while this thread waits for it to exit.
        for (String line; (line = r.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        // The exit status is not checked; callers judge only the text.
        p.waitFor();
        return out.toString();
    }

    /** Saves through the save dialog and waits for the export to register the video in MediaStore; returns the started player. */
    static Intent save(MainActivityVideoSlideshow a) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        click(a, R.id.generate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted to the main looper before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 50 ms for up to two minutes while the export runs off the main thread; if no
        // video row appears in time, the loop simply ends and the caller's assertions report it.
        long end = System.currentTimeMillis() + 120000;
        while (mediaRow(a, MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // A second idle runs main-looper work posted as the export finished, such as starting the
        // player activity, so getNextStartedActivity can see it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void saveExportsAPlayableVideoRegistersItAndOpensThePlayer() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        // Both timing properties set to 5 give a short show; the test expects a file of about 1.5
        // seconds, within 0.2 s.
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 5);
        Intent player = save(a);
        assertEquals(EffectPreviewActivity.class.getName(), player.getComponent().getClassName());
        String path = player.getStringExtra("pathVideo");
        String info = probe(path);
        assertTrue(info, info.contains("h264,video") && info.contains("aac,audio"));
        // The last line of probe's output is the container duration, which is why the final
        // element is parsed.
        String[] lines = info.trim().split("\n");
        assertEquals(info, 1.5, Double.parseDouble(lines[lines.length - 1]), 0.2);
        // The MediaStore row must point at the same file that the player was handed.
        assertEquals(path, mediaRow(a, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).getAsString(MediaStore.Video.Media.DATA));
        assertEquals(a.getString(R.string.saving123) + " 100%", ((TextView) a.findViewById(R.id.textOnSavingScreen)).getText().toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutMusicTheVideoHasNoSoundTrack() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 5);
        // Choosing no music in the menu must leave the export with only a video stream; checking
        // that "audio" appears nowhere rules out any audio stream at all.
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonWithoutMusic);
        String info = probe(save(a).getStringExtra("pathVideo"));
        assertTrue(info, info.contains("h264,video") && !info.contains("audio"));
    }

    /** Picks a one-second song whose path has a space, as the trimmer hands it back. */
    public static void pickSongWithASpace(Activity a) throws Exception {
        // The file name holds a space, so any command built from the path without quoting would
        // break at the mux.
        File song = new File(a.getCacheDir(), "Music/my song.mp3");
        song.getParentFile().mkdirs();
        // One second of sine tone encoded as MP3; the zero exit status is asserted so a missing
        // ffmpeg fails here rather than in a later step.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "libmp3lame", "-y", song.getPath())
                .start().waitFor());
        click(a, R.id.buttonSelectMusic);
        // The trimmer's result is faked: the track goes through
        // GlobalAppData.instance.selectedMusic, and the returned intent only carries an "imgUrl"
        // extra, as in the music menu test.
        Intent trimmer = shadowOf(a).getNextStartedActivity();
        MusicTrack track = new MusicTrack();
        track.path = song.getPath();
        GlobalAppData.instance.selectedMusic = track;
        shadowOf(a).receiveResult(trimmer, Activity.RESULT_OK, new Intent().putExtra("imgUrl", "path"));
        // Lets the editor finish handling the result before the caller saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedSongWithASpaceInItsPathIsMuxedUnderTheVideo() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 5);
        click(a, R.id.buttonMusic);
        pickSongWithASpace(a);
        // The one-second song, not the default music, lies under the video.
        String info = probe(save(a).getStringExtra("pathVideo"));
        // Captures the duration field of the AAC stream line, for example "aac,audio,1.021678"
        // gives 1.021678.
        Matcher audio = Pattern.compile("aac,audio,([0-9.]+)").matcher(info);
        assertTrue(info, info.contains("h264,video") && audio.find());
        // About 1.0 s, rather than the default track's length, shows that the picked song lies
        // under the video.
        assertEquals(info, 1.0, Double.parseDouble(audio.group(1)), 0.2);
    }

    @Test
    public void repeatLoopsAVoiceOverShorterThanTheShowUnderTheWholeVideo() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        // Both properties set to 10 make the show longer than the one-second take; an audio stream
        // of about 3.0 s is expected.
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 10);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 10);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonRecordMusic);
        click(a, R.id.buttonNewRecord);
        // 600 ms of looper time lets the recording start before its output file is replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The microphone's one-second take as MediaRecorder writes it (3GPP with AAC).
        String take = a.audioManager.outputFile.getPath();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac", "-f", "3gp", "-y", take)
                .start().waitFor());
        click(a, R.id.buttonStopRecord);
        // Every MediaPlayer source now reports a 1000 ms duration and no preparation delay, so any
        // length the editor reads through a player matches the one-second take.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String info = probe(save(a).getStringExtra("pathVideo"));
        Matcher audio = Pattern.compile("aac,audio,([0-9.]+)").matcher(info);
        assertTrue(info, audio.find());
        // About 3.0 s from a one-second take means the take was repeated to fill the video.
        assertEquals(info, 3.0, Double.parseDouble(audio.group(1)), 0.2);
    }

    @Test
    public void savingNeedsTwoPhotos() throws Exception {
        MainActivityVideoSlideshow a = editor.open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        // A single photo, one fewer than save needs.
        pick(a, photo(a, "a.png", Color.RED));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        click(a, R.id.generate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No export began, and the latest dialog is the not-enough-photos warning rather than the
        // save dialog.
        assertFalse(a.generating);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.warring_not_enough_photos),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void musicMenuChoosesDefaultOwnPickedOrNoMusicAndRepeat() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        // Every later check reads the mode, player and loop state from this one recorder object.
        VoiceRecorder audio = a.audioManager;
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonWithoutMusic);
        assertEquals(MusicSource.WITHOUT, audio.mode);
        click(a, R.id.buttonDefaultMusic);
        assertEquals(MusicSource.DEFAULT, audio.mode);
        // Choosing the default music starts playback at once, as does each later choice.
        assertTrue(audio.mPlayer.isPlaying());

        click(a, R.id.buttonSelectMusic);
        Intent trimmer = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicSelectionActivity.class.getName(), trimmer.getComponent().getClassName());
        MusicTrack track = new MusicTrack();
        track.path = new File(a.getCacheDir(), "own.mp3").getPath();
        GlobalAppData.instance.selectedMusic = track;
        // RESULT_OK with the global track set switches the mode to USER_SELECT and plays that
        // track's path.
        shadowOf(a).receiveResult(trimmer, Activity.RESULT_OK, new Intent().putExtra("imgUrl", "path"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicSource.USER_SELECT, audio.mode);
        assertEquals(track.path, audio.userSelectedSongUri.getPath());
        assertTrue(audio.mPlayer.isPlaying());

        // Where the trimmer cannot start, the file picker chooses the track.
        shadowOf(a.getApplication()).checkActivities(true);
        shadowOf(a.getPackageManager()).removeActivity(new ComponentName(a, MusicSelectionActivity.class));
        click(a, R.id.buttonSelectMusic);
        Intent files = shadowOf(a).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), files.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList("/sdcard/Music/song.mp3"));
        // The picker returns its choice as a string list under "SELECTED_DOCS"; the one path given
        // here becomes userMusicPath.
        shadowOf(a).receiveResult(files, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", chosen));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicSource.OWN_USER_SELECT, audio.mode);
        assertEquals("/sdcard/Music/song.mp3", audio.userMusicPath);
        assertTrue(audio.mPlayer.isPlaying());

        // Repeat is on by default; one click turns off both the checkbox and loopMusic.
        assertTrue(((CheckBox) a.findViewById(R.id.checkBoxRepeatMusic)).isChecked());
        click(a, R.id.checkBoxRepeatMusic);
        assertFalse(audio.loopMusic);
        assertFalse(((CheckBox) a.findViewById(R.id.checkBoxRepeatMusic)).isChecked());
    }

    /** The microphone hears a steady level. */
    @Implements(MediaRecorder.class)
    public static class LevelRecorder extends ShadowMediaRecorder {
        /**
         * Each poll of the level returns 1500, so the visualizer's stored amplitudes can be
         * compared to an exact value.
         */
        @Implementation
        protected int getMaxAmplitude() {
            return 1500;
        }
    }

    @Test
    @Config(shadows = LevelRecorder.class)
    public void voiceRecordingShowsTheLevelStopsAndPlaysBack() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonRecordMusic);
        // Before any take exists, listening and stopping are both disabled.
        assertFalse(a.findViewById(R.id.buttonListenRecord).isEnabled());
        assertFalse(a.findViewById(R.id.buttonStopRecord).isEnabled());

        click(a, R.id.buttonNewRecord);
        // 700 ms of looper time lets the level polling run several times; at least five samples
        // are expected, the first being LevelRecorder's 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(a.audioManager.recording);
        // The slideshow preview plays while the voice is recorded.
        assertTrue(a.frameGenerator.playing);
        VisualizerView visualizer = a.findViewById(R.id.visualizer);
        assertTrue(visualizer.amplitudes.size() >= 5);
        assertEquals(1500f, visualizer.amplitudes.get(0), 0);

        click(a, R.id.buttonStopRecord);
        assertFalse(a.audioManager.recording);
        assertEquals(MusicSource.RECORD, a.audioManager.mode);
        // Stopping registers the take in the audio table, with its _data column holding the
        // recorder's output path.
        assertEquals(a.audioManager.outputFile.getPath(), mediaRow(a, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).getAsString("_data"));
        assertTrue(a.findViewById(R.id.buttonListenRecord).isEnabled());
        click(a, R.id.buttonListenRecord);
        assertTrue(a.audioManager.mPlayer.isPlaying());
        // DataSource.toDataSource wraps the path the way the shadow player stores it, so equality
        // shows the player was given the take itself.
        assertEquals(DataSource.toDataSource(a.audioManager.outputFile.getAbsolutePath()), shadowOf(a.audioManager.mPlayer).getDataSource());
    }

    /** A take stopped right after its start: the recorder's stop fails, as a device's does. */
    @Implements(MediaRecorder.class)
    public static class TooShortTake extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Each stop call fails, so the editor's stop handling meets an exception from the
            // recorder.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = TooShortTake.class)
    public void aTakeThatCannotStopReleasesTheMicrophone() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        click(a, R.id.buttonMusic);
        click(a, R.id.buttonRecordMusic);
        click(a, R.id.buttonNewRecord);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Held before stopping, so the state check reads this recorder even if the editor clears
        // or replaces its field.
        MediaRecorder recorder = a.audioManager.mediaRecorder;

        click(a, R.id.buttonStopRecord);
        assertFalse(a.audioManager.recording);
        // STATE_RELEASED shows the recorder was released although its stop failed, and recording
        // is off.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
