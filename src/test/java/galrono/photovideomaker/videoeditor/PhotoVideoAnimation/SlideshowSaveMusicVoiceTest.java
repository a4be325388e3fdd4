package galrono.photovideomaker.videoeditor.PhotoVideoAnimation;

import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.core.MediaConstants.EditorProperty;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;

/** The slideshow editor's save/export, music menu and voice recording, driven through the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowSaveMusicVoiceTest {

    final MainActivityVideoSlideshowTest editor = new MainActivityVideoSlideshowTest();

    MainActivityVideoSlideshow openWithTwoPhotos() throws Exception {
        MainActivityVideoSlideshow a = editor.open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        return a;
    }

    /** ffprobe's "codec_type codec_name" lines and the duration of a media file. */
    static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name:format=duration",
                "-of", "csv=p=0", path).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        p.waitFor();
        return out.toString();
    }

    @Test
    public void saveExportsAPlayableVideoRegistersItAndOpensThePlayer() throws Exception {
        MainActivityVideoSlideshow a = openWithTwoPhotos();
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 5);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        click(a, R.id.generate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.generating);

        long end = System.currentTimeMillis() + 120000;
        while (ShadowMediaScannerConnection.getSavedPaths().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(EffectPreviewActivity.class.getName(), player.getComponent().getClassName());
        String path = player.getStringExtra("pathVideo");
        String info = probe(path);
        assertTrue(info, info.contains("h264,video") && info.contains("aac,audio"));
        assertEquals(info, 1.5, Double.parseDouble(info.trim().split("\n")[2]), 0.2);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertTrue(a.isFinishing());
    }
}
