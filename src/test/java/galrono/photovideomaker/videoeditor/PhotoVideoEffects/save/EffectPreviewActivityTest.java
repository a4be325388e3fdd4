/*
 * Checks in Robolectric that the preview screen plays the video named by the "pathVideo" extra and
 * that its share button starts a chooser around an ACTION_SEND intent. That intent must carry the
 * file as a content URI of the app's file provider, both at the test's own SDK level and with
 * SDK_INT forced to 25.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import galrono.photovideomaker.videoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class EffectPreviewActivityTest {

    @Test
    public void playsTheSavedVideoAndSharesItThroughTheFileProvider() throws Exception {
        // An empty file is enough, because the assertions look only at the path handed to the
        // view, the play state and the shared URI.
        File video = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/video.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        EffectPreviewActivity player = Robolectric.buildActivity(EffectPreviewActivity.class,
                new Intent().putExtra("pathVideo", video.getPath())).setup().get();
        // Runs whatever the activity posted to the main thread during setup, so playback started
        // from a posted task is in effect before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        VideoView videoView = player.findViewById(R.id.previewVideoView);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());

        player.findViewById(R.id.buttonShare).performClick();
        // The share click starts a chooser, and the ACTION_SEND intent it wraps is read back from
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("galrono.photovideomaker.videoeditor.fileprovider", stream.getAuthority());

        // Android 7 (API 24, 25) refuses a file URI too.
        int sdk = Build.VERSION.SDK_INT;
        // The finally block restores the real value even if the click throws, so the faked level
        // does not leak into later tests run in the same process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            player.findViewById(R.id.buttonShare).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The first chooser was already taken from the queue above, so this returns the one
        // started by the second click.
        share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
