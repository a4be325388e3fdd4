package galrono.photovideomaker.videoeditor.PhotoVideoEffects;

import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_EffectTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_EffectTest.open;
import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_EffectTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_EffectTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.MediaConstants.EditorProperty;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;
import galrono.photovideomaker.videoeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorJobsTest {

    /** One RGB pixel of the video's first frame, decoded by ffmpeg. */
    static int[] pixel(String video, int x, int y, int w) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgb;
        try (InputStream in = p.getInputStream()) {
            rgb = in.readAllBytes();
        }
        p.waitFor();
        int i = (y * w + x) * 3;
        return new int[] {rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255};
    }

    /** MediaStore as a device with legacy storage keeps it: the rows as inserted, _data included. */
    public static class MediaRows extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void saveExportsTheSlideshowWithThemeAndMusicAndPlaysIt() throws Exception {
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        a.setPropertyValue(EditorProperty.TIME_FOR_PHOTO, 5);
        a.setPropertyValue(EditorProperty.TIME_OF_TRANSITION, 5);
        click(a, R.id.buttonProperties);
        RecyclerView themes = a.findViewById(R.id.horizontal_recycler_view123);
        themes.getChildAt(1).performClick();
        click(a, R.id.buttonBack);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WAKE_LOCK");
        click(a, R.id.generate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 120000;
        Intent player = null;
        while (player == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            player = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(EffectPreviewActivity.class.getName(), player.getComponent().getClassName());
        String path = player.getStringExtra("pathVideo");
        assertTrue(new File(path).length() > 0);
        assertFalse(a.generating);
        assertEquals(path, media.rows.get(0).getAsString("_data"));
        assertEquals(Uri.fromFile(new File(path)), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        int w = a.frameGenerator.aspectWidth, h = a.frameGenerator.aspectHeight;
        int[] border = pixel(path, 2, h / 2, w), middle = pixel(path, w / 2, h / 2, w);
        assertTrue("gold border", border[0] > 200 && border[1] > 150 && border[2] < 80);
        assertTrue("red photo", middle[0] > 200 && middle[1] < 60 && middle[2] < 60);
    }
}
