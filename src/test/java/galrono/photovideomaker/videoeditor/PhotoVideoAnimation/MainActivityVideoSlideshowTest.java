/*
 * Robolectric tests with native graphics that drive the slideshow editor activity from first
 * launch through picking, playback, menus, back handling and out-of-memory handling. open builds
 * the activity with a stubbed media duration, photo writes solid-colour PNGs to the cache
 * directory, pick answers the image picker the editor launched, and click runs a view's click and
 * then drains the main looper. Playback is checked by pointing a FrameRenderThread at the
 * activity's renderer and drawing frames on the test thread into BitmapHolder's bitmap, then
 * sampling its centre pixel. Every polling loop stops after ten seconds of wall time, so a stalled
 * renderer fails an assertion instead of hanging. The helpers are public or package static so the
 * menu tests can reuse them.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.core.MediaConstants.EditorProperty;
import app.slideshow.render.FrameRenderThread;
import app.slideshow.render.SlideshowRenderer;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;
import model.photo.PhotoItem;
import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.PickerConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityVideoSlideshowTest {

    /** A surface that draws into a bitmap, standing in for the device's screen. */
    public static class BitmapHolder implements SurfaceHolder {
        /**
         * 400x300 matches getSurfaceFrame, and the tests sample its centre at (200, 150). Every
         * lockCanvas returns a fresh Canvas over this one bitmap, so each drawn frame overwrites
         * the last one in place.
         */
        public final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        public void addCallback(Callback c) {}
        public void removeCallback(Callback c) {}
        public boolean isCreating() { return false; }
        public void setType(int t) {}
        public void setFixedSize(int w, int h) {}
        public void setSizeFromLayout() {}
        public void setFormat(int f) {}
        public void setKeepScreenOn(boolean b) {}
        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect r) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas c) {}
        public Rect getSurfaceFrame() { return new Rect(0, 0, 400, 300); }
        /**
         * Returns no Surface. The render thread is only driven through lockCanvas and
         * unlockCanvasAndPost here.
         */
        public Surface getSurface() { return null; }
    }

    /**
     * Kept so a test can reach the activity's lifecycle after open, which overwrites it on every
     * call.
     */
    ActivityController<MainActivityVideoSlideshow> controller;

    MainActivityVideoSlideshow open() {
        // Any media the shadow player opens reports a 6000 ms duration. This must be set before
        // the activity is built so setup can prepare a player without failing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        controller = Robolectric.buildActivity(MainActivityVideoSlideshow.class).setup();
        return controller.get();
    }

    public static String photo(Activity a, String name, int color) throws Exception {
        // Defaults to a small 64x48 photo, which decodes fast enough that playback tests do not
        // wait on loading.
        return photo(a, name, color, 64, 48);
    }

    static String photo(Activity a, String name, int color, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Lossless PNG keeps the solid colour exact, so a decoded pixel can be compared to
            // Color.RED or Color.BLUE with assertEquals.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Answers the picker the editor opened with the given photos. */
    public static void pick(Activity a, String... paths) {
        // Takes the picker intent the editor started, either during setup or after an add-photo
        // click. It must be called once for each launch, because getNextStartedActivity consumes
        // the intent.
        Intent picker = shadowOf(a).getNextStartedActivity();
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String p : paths) {
            items.add(new MediaItem(p));
        }
        // The result carries MediaItems under "selectedImages". Idling the main looper afterwards
        // runs the work the result handler posts, so slides exist when pick returns.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", items));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int playIcon(Activity a) {
        // Reads which drawable resource the play/pause button was last given, so a test can tell
        // the play icon from the pause icon without comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(R.id.btnPlayOrPause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void editorOpensSizedAndLockedAndAsksForPhotos() {
        MainActivityVideoSlideshow a = open();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        PickerConfig config = picker.getParcelableExtra(PickerConfig.class.getSimpleName());
        // The picker is opened in mode 2, and the activity requests orientation 1, which is
        // Android's portrait constant.
        assertEquals(2, config.mode);
        assertEquals(1, a.getRequestedOrientation());
        float width = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, a.frameSurface.offsetX, 0.5f);
        // The preview fits a 640x480 frame into the surface. For example, a 320 px wide screen
        // with offsetY 300 gives scale min(0.5, 0.625) = 0.5.
        assertEquals(Math.min(width / 640, a.frameSurface.offsetY / 480), a.frameSurface.scale, 0.001f);
    }

    @Test
    public void pickedPhotosBecomeSlidesWithTransitionsAndFirstCropGrid() throws Exception {
        MainActivityVideoSlideshow a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        SlideshowRenderer r = a.frameGenerator;
        assertEquals(2, r.getSlideCount());
        assertEquals(2, r.effectGroups.size());
        assertEquals(2, r.slideEffects.size());
        // No crop setting has been saved in this test, so after picking, the editor opens the
        // FIRST_CROP menu, shows the photo layout and hides the preview surface.
        assertEquals(EditorProperty.FIRST_CROP, a.menuController.currentMenu());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_photo_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.frame_surface).getVisibility());
    }

    @Test
    public void cropSettingAppliesToEveryPickedPhoto() throws Exception {
        MainActivityVideoSlideshow a = open();
        // A saved cropping setting of 2 makes the editor skip the first-crop step: every slide
        // gets type 2 and the preview is shown directly.
        EffectSettingsActivity.saveCroppingSetting(a, 2);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        for (PhotoItem item : a.frameGenerator.slides) {
            assertEquals(2, item.type);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_surface).getVisibility());
    }

    @Test
    public void playDrawsThePhotosInTurnAndStopsAtTheEnd() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        // Both times are set to small values so two slides play through well inside the ten-second
        // loop below.
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 5);
        click(a, R.id.btnPlayOrPause);
        assertTrue(a.frameGenerator.playing);
        assertEquals(R.drawable.pause123, playIcon(a));

        FrameRenderThread thread = new FrameRenderThread(new BitmapHolder());
        thread.frameGenerator = a.frameGenerator;
        // Scales the 640-wide frame to the 400x300 bitmap (factor 0.625), which keeps the photo
        // centre on the sampled pixel.
        thread.setTransform(400, 300, 400f / 640);
        Bitmap screen = ((BitmapHolder) thread.holder).bitmap;
        boolean sawRed = false, sawBlue = false;
        long end = System.currentTimeMillis() + 10000;
        while (a.frameGenerator.playing && System.currentTimeMillis() < end) {
            thread.drawFrame();
            int c = screen.getPixel(200, 150);
            sawRed |= c == Color.RED;
            // Blue is counted only after red has been seen, so the check also proves the slides
            // play in pick order.
            sawBlue |= sawRed && c == Color.BLUE;
            // Idling lets the main-thread work posted by the renderer run, including the
            // end-of-playback update that clears playing and resets the icon.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sawRed);
        assertTrue(sawBlue);
        assertFalse(a.frameGenerator.playing);
        assertEquals(R.drawable.play123, playIcon(a));
    }

    /** Draws preview frames until the centre of the screen shows a photo; returns its colour. */
    static int firstShownColour(FrameRenderThread thread) throws Exception {
        Bitmap screen = ((BitmapHolder) thread.holder).bitmap;
        long end = System.currentTimeMillis() + 10000;
        // A pixel value of 0 means nothing has been drawn yet, and black is the empty background,
        // so either one means keep drawing. The loop stops after ten seconds and returns whatever
        // colour is there.
        while ((screen.getPixel(200, 150) == 0 || screen.getPixel(200, 150) == Color.BLACK) && System.currentTimeMillis() < end) {
            thread.drawFrame();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen.getPixel(200, 150);
    }

    @Test
    public void aPhotoThatCannotBeDecodedPlaysAsABlankSlide() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        File broken = new File(a.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text bytes in a .png file give a photo that cannot be decoded. The test expects the
            // red slide to show and playback to reach its end anyway.
            out.write("not an image".getBytes());
        }
        pick(a, photo(a, "a.png", Color.RED), broken.getAbsolutePath());
        a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
        a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 5);
        click(a, R.id.btnPlayOrPause);
        FrameRenderThread thread = new FrameRenderThread(new BitmapHolder());
        thread.frameGenerator = a.frameGenerator;
        thread.setTransform(400, 300, 400f / 640);
        assertEquals(Color.RED, firstShownColour(thread));
        long end = System.currentTimeMillis() + 10000;
        while (a.frameGenerator.playing && System.currentTimeMillis() < end) {
            thread.drawFrame();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(a.frameGenerator.playing);
    }

    @Test
    public void playingAgainDropsSlidesStillLoadingForTheSlideJumpedTo() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        // Photos large enough that loading them takes a while.
        pick(a, photo(a, "big-a.png", Color.RED, 3200, 2400), photo(a, "big-b.png", Color.GREEN, 3200, 2400), photo(a, "big-c.png", Color.BLUE, 3200, 2400));
        FrameRenderThread thread = new FrameRenderThread(new BitmapHolder());
        thread.frameGenerator = a.frameGenerator;
        thread.setTransform(400, 300, 400f / 640);
        a.jumpToSlide(1);
        thread.drawFrame();
        // Play starts again from the first photo while the second and third are still loading.
        a.startPlayback(true);
        // The one-second sleep lets loads for the jumped-to slide keep running in the background,
        // so the check covers stale loads finishing after the restart.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, firstShownColour(thread));
    }

    /** Renders final frames 0..last as the export does, again while slides load; returns the last. */
    static Bitmap renderUpTo(SlideshowRenderer r, int last) throws Exception {
        Bitmap frame = null;
        long end = System.currentTimeMillis() + 10000;
        // Frames are requested in order from 0, as an export would. A frame that is not ready yet
        // comes back null and is retried every 5 ms. The result is null only if the ten-second
        // limit runs out first.
        for (int i = 0; i <= last && System.currentTimeMillis() < end; i++) {
            while ((frame = r.renderFrame(true, i)) == null && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
        return frame;
    }

    @Test
    public void transitions23And24EndOnTheIncomingPhoto() throws Exception {
        for (int type : new int[]{23, 24}) {
            MainActivityVideoSlideshow a = open();
            EffectSettingsActivity.saveCroppingSetting(a, 1);
            pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
            a.applyProperty(EditorProperty.TIME_FOR_PHOTO, 5);
            a.applyProperty(EditorProperty.TIME_OF_TRANSITION, 10);
            SlideshowRenderer r = a.frameGenerator;
            // The first slide's outgoing effect is forced to the transition under test. Scale 1.0
            // and resetState(true) keep the rendered frame at the renderer's own view size.
            r.slideEffects.set(0, type);
            r.defaultScale = 1.0f;
            r.layoutForScale(1.0f);
            r.resetState(true);
            // The last step of the transition, 24 of 25: the incoming photo nearly fills the frame.
            Bitmap frame = renderUpTo(r, r.showFrames + r.transitionFrames - 1);
            int w = r.viewWidth, h = r.viewHeight;
            // The centre and four points 15% in from each corner, so a wipe that leaves any corner
            // uncovered fails.
            int[][] points = {{w / 2, h / 2}, {w * 15 / 100, h * 15 / 100}, {w * 85 / 100, h * 15 / 100}, {w * 15 / 100, h * 85 / 100}, {w * 85 / 100, h * 85 / 100}};
            for (int[] p : points) {
                assertEquals("type " + type + " at " + p[0] + "," + p[1], Color.BLUE, frame.getPixel(p[0], p[1]));
            }
        }
    }

    @Test
    public void tapOnThePreviewPausesPlayback() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED));
        click(a, R.id.btnPlayOrPause);
        // A click on the preview surface while playing stops playback and puts the play icon back.
        click(a, R.id.frame_surface);
        assertFalse(a.frameGenerator.playing);
        assertEquals(R.drawable.play123, playIcon(a));
    }

    @Test
    public void backWithNoSubmenuAsksToExit() {
        MainActivityVideoSlideshow a = open();
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With no submenu open, back shows a confirmation dialog instead of finishing. Only its
        // positive button finishes the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backLeavesTheSubmenuFirst() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED));
        click(a, R.id.buttonPhoto);
        assertEquals(EditorProperty.PHOTO, a.menuController.currentMenu());
        click(a, R.id.buttonBack);
        // Back from a submenu empties the menu history and shows the main buttons again, without
        // asking to exit.
        assertEquals(0, a.menuController.menuHistory.size());
        assertNotNull(a.findViewById(R.id.buttonPhoto));
        assertEquals(View.GONE, a.findViewById(R.id.all_photo_layout).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void outOfMemoryPausesAndShowsOneDialogPerSecond() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED));
        click(a, R.id.btnPlayOrPause);
        a.onOutOfMemory();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(a.getString(R.string.message_outofmemory), ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        assertFalse(a.frameGenerator.playing);
        // A second out-of-memory call right after the first must not open another dialog. The test
        // checks that the latest dialog is still the same instance.
        a.onOutOfMemory();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first == ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyMenuOpensAndCloses() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        // Each of these six main-menu buttons must push onto the menu history, and back must empty
        // it again before the next one is tried.
        int[] menus = {R.id.buttonPhoto, R.id.buttonTransition, R.id.buttonTime, R.id.buttonText, R.id.buttonMusic, R.id.buttonProperties};
        for (int id : menus) {
            click(a, id);
            assertTrue(a.menuController.menuHistory.size() > 0);
            click(a, R.id.buttonBack);
            assertEquals(0, a.menuController.menuHistory.size());
        }
        // Generate opens a dialog, which is the last check once all menus have been visited.
        click(a, R.id.generate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timeSliderSetsThePhotoTimeAndTheLengthLabel() throws Exception {
        MainActivityVideoSlideshow a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        // The time menu's first slider sets the per-photo time. With two slides, progress 25 is
        // expected to give 3000 ms and a total length label of 0:07.
        click(a, R.id.buttonTime);
        ((android.widget.SeekBar) a.findViewById(R.id.seekBar1)).setProgress(25);
        assertEquals(3000, a.frameGenerator.showDurationMs);
        assertEquals("0:07", ((TextView) a.findViewById(R.id.videoTime)).getText().toString());
    }

    @Test
    public void lengthsRoundToWholeSeconds() {
        MainActivityVideoSlideshow a = open();
        // The lengths are rounded to whole seconds before being split into minutes and seconds:
        // 59.6 becomes 60, shown as 1:00, and 75.4 becomes 75, shown as 1:15.
        assertEquals("1:00", a.formatTime(59.6f));
        assertEquals("1:15", a.formatTime(75.4f));
        assertEquals("0:00", a.formatTime(0));
    }
}
