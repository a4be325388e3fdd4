/*
 * Robolectric tests drive the slideshow editor activity end to end: each test opens it through
 * open(), feeds it photos with the shared pick and photo helpers, then checks the renderer held in
 * frameGenerator, the play icon, the menus and the dialogs. Frames are checked in two ways. One is
 * the live render thread drawing into a BitmapHolder while the main looper is idled. The other is
 * the frame and centre helpers, which call renderFrame directly and poll until a frame is ready,
 * as an export would. Dialogs are read back through ShadowDialog, and open() sets the media info
 * provider again each time.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.pick;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.playIcon;
import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.EffectEditorMenusTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.TransitionType;
import app.slideshow.render2.SlideshowRenderer;
import e.c.b.b.e.a.AppHelpers;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.BitmapHolder;
import galrono.photovideomaker.videoeditor.R;
import h.a.a.h.model.EffectTransitionGroup;
import studio.media.effects.features.imagepicker.picker.PickerConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoSlideshow_EffectTest {

    /**
     * Every media source is reported as 6000 ms long with no preparation delay, so any media
     * player the activity creates can prepare under Robolectric; setup() then takes the activity
     * through create, start and resume.
     */
    static PhotoVideoSlideshow_Effect open() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        return Robolectric.buildActivity(PhotoVideoSlideshow_Effect.class).setup().get();
    }

    @Test
    public void editorOpensAndAsksForSeveralPhotos() {
        PhotoVideoSlideshow_Effect a = open();
        // The activity starts the image picker by itself while it is set up, so the first started
        // activity is expected to be the picker intent.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        PickerConfig config = picker.getParcelableExtra(PickerConfig.class.getSimpleName());
        // Mode 2 is the same mode value the picker tests use for multiple selection, which is why
        // the editor can ask for several photos.
        assertEquals(2, config.mode);
        assertNotNull(a.findViewById(R.id.buttonPhoto));
    }

    @Test
    public void pickedPhotosBecomeSlidesWithTransitionsAndPlay() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        // The cropping setting is saved before picking so the new slides take it; the check on
        // items.get(0).type below expects the saved 2.
        EffectSettingsActivity.saveCroppingSetting(a, 2);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE), photo(a, "c.png", Color.GREEN));
        SlideshowRenderer r = a.frameGenerator;
        // Each slide is expected to get one effect group and one selected effect index, so three
        // photos give three of each.
        assertEquals(3, r.getItemCount());
        assertEquals(3, r.effectGroups.size());
        assertEquals(3, r.selectedEffects.size());
        assertEquals(2, r.items.get(0).type);
        // No play call is made here, so picking is expected to start playback on its own.
        assertTrue(r.playing);
        assertEquals(R.drawable.effect_pause, playIcon(a));
    }

    @Test
    public void renderThreadDrawsChangingFramesAndTheEndStopsPlayback() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        // Cropping 1 and short photo and transition times keep two photos to a short run that ends
        // well inside the 15 s limit.
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        a.setPropertyValue(EditorProperty.TIME_FOR_PHOTO, 5);
        a.setPropertyValue(EditorProperty.TIME_OF_TRANSITION, 5);
        a.startPlayback(true);
        BitmapHolder holder = new BitmapHolder();
        // The view size is set by hand because the surface is not laid out under Robolectric; the
        // sampled pixel at (200, 150) is the centre of this 400 by 300 frame.
        a.frameView.viewWidth = 400;
        a.frameView.viewHeight = 300;
        a.frameView.surfaceCreated(a.frameView.getHolder());
        // The holder is swapped so the render thread draws into a bitmap that the test can read.
        a.frameView.renderThread.holder = holder;
        boolean sawRed = false, sawBlue = false;
        long end = System.currentTimeMillis() + 15000;
        // The loop runs until playback stops by itself or 15 s pass; blue only counts once red has
        // been seen, so red must come before blue.
        while (a.frameGenerator.playing && System.currentTimeMillis() < end) {
            int c = holder.bitmap.getPixel(200, 150);
            sawRed |= c == Color.RED;
            sawBlue |= sawRed && c == Color.BLUE;
            // Idling the main looper runs work posted from the render thread, such as the switch
            // back to the play icon.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The thread is stopped before the asserts so that it no longer draws into the holder.
        a.frameView.stopRenderThread();
        assertTrue(sawRed);
        assertTrue(sawBlue);
        assertFalse(a.frameGenerator.playing);
        assertEquals(R.drawable.effect_play, playIcon(a));
    }

    @Test
    public void playButtonPausesAndPlays() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED));
        // One tap pauses and shows the play icon; a second tap resumes playback.
        click(a, R.id.btnPlayOrPause);
        assertFalse(a.frameGenerator.playing);
        assertEquals(R.drawable.effect_play, playIcon(a));
        click(a, R.id.btnPlayOrPause);
        assertTrue(a.frameGenerator.playing);
    }

    @Test
    public void backLeavesSubmenusThenAsksToExit() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        // Text and then Add Text open the TEXT submenu on top of the main menu.
        click(a, R.id.buttonText);
        click(a, R.id.buttonAddText);
        assertEquals(EditorProperty.TEXT, a.menuController.currentMenu());
        // The first back closes the submenu only, leaving the main bar with its Photo button; the
        // second back shows the exit dialog, and its positive button finishes the activity.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, a.menuController.currentMenu());
        assertNotNull(a.findViewById(R.id.buttonPhoto));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void outOfMemoryShowsOneDialogAndPauses() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED));
        // onOutOfMemory is reported once from a worker thread and once from the main thread; the
        // join keeps the two calls in sequence, and the test expects exactly one dialog and a
        // paused renderer.
        Thread worker = new Thread(a::onOutOfMemory);
        worker.start();
        worker.join();
        a.onOutOfMemory();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.frameGenerator.playing);
    }

    @Test
    public void everyMainMenuOpensAndCloses() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
        // Each of the six main menus is expected to push exactly one entry onto menuStack, and
        // Back to pop it, with the frame surface still visible afterwards.
        int[] menus = {R.id.buttonPhoto, R.id.buttonTransition, R.id.buttonText, R.id.buttonTime, R.id.buttonMusic, R.id.buttonProperties};
        for (int id : menus) {
            click(a, id);
            assertEquals(1, a.menuController.menuStack.size());
            click(a, R.id.buttonBack);
            assertEquals(0, a.menuController.menuStack.size());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_surface).getVisibility());
    }

    @Test
    public void directionButtonPicksTheMatchingEffectOfTheGroup() {
        PhotoVideoSlideshow_Effect a = open();
        SlideshowRenderer r = a.frameGenerator;
        // Group 1 of the catalogue is added by hand with selection 0; TO_TOP is expected to move
        // the selection to index 4 of that group, and APPEAR to leave it at 4.
        EffectTransitionGroup slide = AppHelpers.effectTransitionGroups().get(1);
        r.effectGroups.add(slide);
        r.selectedEffects.add(0);
        r.setTransition(TransitionType.TO_TOP, 0);
        assertEquals(4, (int) r.selectedEffects.get(0));
        r.setTransition(TransitionType.APPEAR, 0);
        assertEquals(4, (int) r.selectedEffects.get(0));
    }

    @Test
    public void catalogueRandomGroupIsNeverPickedForAPhoto() {
        PhotoVideoSlideshow_Effect a = open();
        // Fifty draws from getRandomItem must never give id 35, which the last assert shows is the
        // catalogue's first group.
        for (int i = 0; i < 50; i++) {
            assertTrue(a.frameGenerator.getRandomItem().id != 35);
        }
        assertEquals(35, AppHelpers.effectTransitionGroups().get(0).id);
    }

    @Test
    public void ratioFourToThreeGivesAWideFrame() {
        PhotoVideoSlideshow_Effect a = open();
        // RATE 5 is expected to give a 640 by 480 frame, a 4:3 ratio, and to read back as 5.
        a.setPropertyValue(EditorProperty.RATE, 5);
        assertEquals(640, a.frameGenerator.aspectWidth);
        assertEquals(480, a.frameGenerator.aspectHeight);
        assertEquals(5, a.getPropertyValue(EditorProperty.RATE));
    }

    /**
     * A frame rendered as the export renders it: asked again until it is ready, running
     * whileWaiting each time.
     */
    static Bitmap frame(SlideshowRenderer r, int frame, Runnable whileWaiting) throws Exception {
        // The deadline is 10 s; once it passes, the assert fails with a message that names the
        // frame.
        long end = System.currentTimeMillis() + 10000;
        Bitmap b;
        // A null frame means it is not ready yet; whileWaiting gives the caller a hook, used below
        // to resume Glide loads only while the renderer waits.
        while ((b = r.renderFrame(true, frame)) == null) {
            assertTrue("frame " + frame + " never came", System.currentTimeMillis() < end);
            whileWaiting.run();
            Thread.sleep(10);
        }
        return b;
    }

    /**
     * Returns the middle pixel of the frame; for example, a 400 by 300 frame is read at (200,
     * 150).
     */
    static int centre(SlideshowRenderer r, int frame, Runnable whileWaiting) throws Exception {
        Bitmap b = frame(r, frame, whileWaiting);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void spinTransitionsEndOnTheIncomingPhotoUpright() throws Exception {
        // The spin group comes with both directions chosen; tapping one leaves the other: 23, then 24.
        for (int tapped : new int[]{R.id.buttonTransitionDisAppear, R.id.buttonTransitionAppear}) {
            // A new activity is opened on each pass so that the first tap's selection does not
            // carry into the second.
            PhotoVideoSlideshow_Effect a = open();
            EffectSettingsActivity.saveCroppingSetting(a, 1);
            pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE));
            a.setPropertyValue(EditorProperty.TIME_FOR_PHOTO, 5);
            a.setPropertyValue(EditorProperty.TIME_OF_TRANSITION, 10);
            click(a, R.id.buttonTransition);
            ((RecyclerView) a.findViewById(R.id.horizontal_recycler_view123)).scrollToPosition(7);
            shadowOf(Looper.getMainLooper()).idle();
            row(a, R.id.horizontal_recycler_view123, 7, R.id.container).performClick();
            click(a, tapped);
            SlideshowRenderer r = a.frameGenerator;
            assertEquals(tapped == R.id.buttonTransitionDisAppear ? 23 : 24, (int) r.selectedEffects.get(0));
            // resetState(true) starts the renderer again from frame 0 before the frames are drawn
            // one by one.
            r.resetState(true);
            // last is the final frame of the first photo's display and transition span.
            int last = r.displayFrames + r.transitionFrames - 1;
            // The frames before last are rendered in order, as an export would render them, and
            // their pixels are not checked.
            for (int f = 0; f < last; f++) {
                centre(r, f, () -> {});
            }
            // 24 of the 25 transition frames: the blue photo is nearly full size and upright, so it
            // covers the centre and a point near the corner.
            Bitmap b = frame(r, last, () -> {});
            assertEquals(r.effectType + "", Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
            // The point at a tenth of the width and height lies near the corner, which the blue
            // photo covers only once it is almost full size and upright.
            assertEquals(r.effectType + "", Color.BLUE, b.getPixel(b.getWidth() / 10, b.getHeight() / 10));
        }
    }

    @Test
    public void aPhotoThatCannotBeLoadedPlaysAsABlankOne() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        // The second path is never written, so its load fails.
        pick(a, photo(a, "a.png", Color.RED), new File(a.getCacheDir(), "missing.png").getPath());
        SlideshowRenderer r = a.frameGenerator;
        r.resetState(true);
        // Frame 0 shows the red photo; the frames after it are drawn in order up to the one before
        // last.
        assertEquals(Color.RED, centre(r, 0, () -> {}));
        for (int f = 1; f < r.getTotalFrames() - 1; f++) {
            centre(r, f, () -> {});
        }
        // The final frame shows the renderer's background colour, that is, the unloadable photo
        // played as a blank slide.
        assertEquals(r.backgroundColor, centre(r, r.getTotalFrames() - 1, () -> {}));
    }

    @Test
    public void aPhotoLoadedLateIsWaitedForNotReplacedByTheOneBefore() throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        pick(a, photo(a, "a.png", Color.RED), photo(a, "b.png", Color.BLUE), photo(a, "c.png", Color.GREEN), photo(a, "d.png", Color.YELLOW));
        a.setPropertyValue(EditorProperty.TIME_FOR_PHOTO, 5);
        a.setPropertyValue(EditorProperty.TIME_OF_TRANSITION, 5);
        SlideshowRenderer r = a.frameGenerator;
        r.resetState(true);
        // Frame 0 is rendered before pausing, so the first loads run freely.
        centre(r, 0, () -> {});
        // The first three photos are in; the fourth, fetched from the second transition on, loads
        // only once the renderer waits for it.
        RequestManager glide = Glide.with(a.getApplicationContext());
        // pauseRequests keeps Glide from starting loads; resumeRequests is passed as whileWaiting,
        // so the fourth photo loads only while the renderer returns null.
        glide.pauseRequests();
        String seen = "";
        try {
            for (int f = 1; f < r.getTotalFrames(); f++) {
                int c = centre(r, f, glide::resumeRequests);
                // Colours that are not one of the four photos map to the empty string, and seen
                // always ends with that, so frames in the middle of a transition add nothing.
                String name = c == Color.RED ? "R" : c == Color.BLUE ? "B" : c == Color.GREEN ? "G" : c == Color.YELLOW ? "Y" : "";
                // A letter is appended only when the colour changes, so "RBGY" shows that no
                // earlier photo came back in place of the late yellow one.
                if (!seen.endsWith(name)) {
                    seen += name;
                }
            }
        } finally {
            // Requests are resumed even when an assert fails, so Glide is not left paused.
            glide.resumeRequests();
        }
        assertEquals("RBGY", seen);
    }
}
