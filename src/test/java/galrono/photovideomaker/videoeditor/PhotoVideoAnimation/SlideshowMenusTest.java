/*
 * Tests the slideshow editor's photo, transition, time and text menus by simulating clicks,
 * touches, drags, pinches and dialog buttons. They use the picking and clicking helpers from the
 * main editor test. open(n) builds an editor whose crop setting is already 1 and loads n
 * solid-colour photos, so the tests start straight in the main menu. Recycler rows are measured
 * and laid out on demand by item before their view holders are read. Assertions look at the
 * renderer's slides and effects, the menu controller's selection and history, and the text
 * manager's FontPanel boxes.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation;

import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Selection;
import android.widget.ImageView;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.TransitionType;
import app.slideshow.render.SlideshowRenderer;
import model.photo.PhotoItem;
import model.text.TransitionGroup;
import ui.text.FontPanel;
import ui.text.OutlineTextView;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.photo.cropper.CropImageView;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;
import studio.media.effects.features.imagepicker.model.MediaItem;

/** The slideshow editor's photo, transition, time and text menus, clicked as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowMenusTest {

    static MainActivityVideoSlideshow open(int photos) throws Exception {
        // Gives any media the shadow player opens a 6000 ms duration, which the editor needs
        // during setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        MainActivityVideoSlideshow a = Robolectric.buildActivity(MainActivityVideoSlideshow.class).setup().get();
        // Saving crop setting 1 before pick skips the first-crop step, so every slide starts as
        // type 1.
        EffectSettingsActivity.saveCroppingSetting(a, 1);
        // Photos are red, blue and green in pick order, so at most three photos are supported.
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        String[] paths = new String[photos];
        for (int i = 0; i < photos; i++) {
            paths[i] = photo(a, "p" + i + ".png", colors[i]);
        }
        pick(a, paths);
        return a;
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and place inside the view, so it registers as a tap on
        // that view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(Activity a, int listId, int position, int viewId) {
        RecyclerView list = a.findViewById(listId);
        // The activity is never laid out by a real screen, so the list is forced to 2000x1000 px.
        // This gives the requested row a view holder. A row that still does not fit fails with a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A viewId of 0 returns the whole row, and any other id returns that child view.
        return viewId == 0 ? row : row.findViewById(viewId);
    }

    /** Presses on one grid item and drags it over another. */
    static void drag(RecyclerView list, int from, int to) {
        View a = list.findViewHolderForAdapterPosition(from).itemView, b = list.findViewHolderForAdapterPosition(to).itemView;
        float x0 = a.getX() + a.getWidth() / 2f, y0 = a.getY() + a.getHeight() / 2f;
        // a little past the other item's centre, as a drop needs
        float x1 = b.getX() + b.getWidth() * (0.5f + 0.3f * Math.signum(b.getX() - a.getX()));
        float y1 = b.getY() + b.getHeight() * (0.5f + 0.3f * Math.signum(b.getY() - a.getY()));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten MOVE steps 16 ms apart, then the UP at 200 ms, give the drag helper a slow, steady
        // path.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the most recent dialog with its positive button, then runs what that button posts.
     */
    static void okDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoGridSelectsMovesCropsAddsAndDeletes() throws Exception {
        MainActivityVideoSlideshow a = open(3);
        SlideshowRenderer r = a.frameGenerator;
        String first = r.slides.get(0).path, second = r.slides.get(2).path;
        click(a, R.id.buttonPhoto);
        // Lays out the grid so rows 2 and 1 have view holders before drag reads them.
        item(a, R.id.grid_recycler_view_photos, 2, 0);
        drag(a.findViewById(R.id.grid_recycler_view_photos), 2, 1);
        // After the drag the order is red, green, blue, and the selection follows the dragged
        // green photo to index 1.
        assertEquals(second, r.slides.get(1).path);
        assertEquals(1, a.menuController.photoGridAdapter.selectedPosition);
        touch(item(a, R.id.grid_recycler_view_photos, 0, R.id.imageView96));
        assertEquals(0, a.menuController.photoGridAdapter.selectedPosition);
        assertEquals(R.drawable.bck_active, shadowOf(item(a, R.id.grid_recycler_view_photos, 0, R.id.imageView96).getBackground()).getCreatedFromResId());

        // With red selected at 0, moving right swaps it with green and the selection moves to
        // index 1.
        click(a, R.id.buttonMovePhotoToRight);
        assertEquals(second, r.slides.get(0).path);
        assertEquals(first, r.slides.get(1).path);
        assertEquals(1, a.menuController.photoGridAdapter.selectedPosition);
        // Another photo moved two places across the selected one: the selection follows its photo.
        a.menuController.photoGridAdapter.moveItem(2, 0);
        // moveItem(2, 0) gives blue, green, red, and the selection follows red to index 2.
        // moveItem(0, 2) then puts it back at index 1.
        assertEquals(first, a.menuController.photoGridAdapter.getSelectedItem().path);
        a.menuController.photoGridAdapter.moveItem(0, 2);
        assertEquals(first, a.menuController.photoGridAdapter.getSelectedItem().path);

        // Not-cropping changes only the selected slide to type 2. The Prop buttons just after it
        // are checked against the other slides.
        click(a, R.id.buttonDoNotCropPhoto);
        assertEquals(2, r.slides.get(1).type);
        assertEquals(1, r.slides.get(0).type);
        click(a, R.id.buttonPropDoNotCropPhoto);
        assertEquals(2, r.slides.get(2).type);
        click(a, R.id.buttonPropCropPhoto);
        assertEquals(1, r.slides.get(1).type);

        click(a, R.id.buttonDeletePhoto);
        // Deleting needs a confirmation. Red is removed, leaving green then blue, and the effect
        // groups shrink with the slides.
        okDialog();
        assertEquals(2, r.getSlideCount());
        assertEquals(2, r.effectGroups.size());
        assertEquals(second, r.slides.get(0).path);

        // Add photo opens the picker again, and pick answers it. The new photo is appended as a
        // third slide with its own effect group and grid row.
        click(a, R.id.buttonAddPhoto);
        pick(a, photo(a, "new.png", Color.YELLOW));
        assertEquals(3, r.getSlideCount());
        assertEquals(3, r.effectGroups.size());
        assertNotNull(item(a, R.id.grid_recycler_view_photos, 2, 0));
    }

    /**
     * Polls the condition, running main-looper work between checks every 20 ms, and fails if it is
     * still false after ten seconds.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void handCropTurnsAndKeepsTheChosenRatio() throws Exception {
        MainActivityVideoSlideshow a = open(2);
        SlideshowRenderer r = a.frameGenerator;
        click(a, R.id.buttonPhoto);
        click(a, R.id.buttonRatioCrop);
        click(a, R.id.buttonCropRate16To9);
        assertEquals(7, r.sizeMode);
        // The 16:9 ratio gives sizeMode 7 and a 768x432 base frame, and 768 / 432 is exactly 16 /
        // 9.
        assertEquals(768, r.baseWidth);
        assertEquals(432, r.baseHeight);
        click(a, R.id.buttonBack);
        assertEquals(a.getString(R.string.rate_16_9), ((TextView) a.findViewById(R.id.buttonRatioCrop)).getText().toString());

        touch(item(a, R.id.grid_recycler_view_photos, 1, R.id.imageView96));
        click(a, R.id.buttonHandyCropPhoto);
        CropImageView crop = a.findViewById(R.id.cropImageViewMain);
        assertEquals(View.VISIBLE, a.findViewById(R.id.handyCropPhotoView).getVisibility());
        // The crop view loads its bitmap off the main thread, so its aspect ratio is checked only
        // once that bitmap exists.
        waitFor(() -> crop.bitmap != null);
        assertEquals(16, crop.aspectX);
        // One clockwise turn is expected to be stored as rotation 270, with the slide becoming
        // type 3 when the crop is confirmed.
        click(a, R.id.buttonRotateCW);
        click(a, R.id.buttonReadyHandyCrop);
        PhotoItem slide = r.slides.get(1);
        assertEquals(3, slide.type);
        assertEquals(270, slide.crop.rotation);
        float[] p = slide.crop.points;
        // The width between the first two x values over the height from the y values keeps the
        // chosen 16:9 ratio, within 0.05.
        assertEquals(16f / 9, (p[2] - p[0]) / (p[1] - p[5]), 0.05f);
        assertEquals(View.GONE, a.findViewById(R.id.handyCropPhotoView).getVisibility());
        // Applying the stored crop to a 64x48 bitmap must also give a 16:9 result, which checks
        // the ratio after rotation too.
        Bitmap cut = slide.crop.apply(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 64, 48);
        assertEquals(16f / 9, cut.getWidth() / (float) cut.getHeight(), 0.1f);
    }

    @Test
    public void transitionGroupsDirectionsAndBackground() throws Exception {
        MainActivityVideoSlideshow a = open(3);
        SlideshowRenderer r = a.frameGenerator;
        click(a, R.id.buttonTransition);
        // Picking transition group 1 with no slide chosen is expected to set group 1 on every
        // slide.
        item(a, R.id.horizontal_recycler_view123, 1, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (TransitionGroup group : r.effectGroups) {
            assertEquals(1, group.id);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonTransitionLeft).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.buttonTransitionAppear).getVisibility());

        // one slide: its own group and exactly one direction
        touch(item(a, R.id.horizontal_recycler_view_photos, 1, R.id.imageView96));
        // Tapping a strip row selects that slide, marked bck_active1, while row 0 keeps
        // bck_active. Later group and direction choices then apply to slide 1 only.
        assertEquals(1, a.menuController.selectedIndex);
        assertEquals(R.drawable.bck_active1, shadowOf(item(a, R.id.horizontal_recycler_view_photos, 1, R.id.imageView96).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bck_active, shadowOf(item(a, R.id.horizontal_recycler_view_photos, 0, R.id.imageView96).getBackground()).getCreatedFromResId());
        item(a, R.id.horizontal_recycler_view123, 2, 0).performClick();
        // Choosing up and then left for one slide leaves a single direction, and slide 1's effect
        // becomes 5 while slide 0 keeps group 1.
        click(a, R.id.buttonTransitionUp);
        click(a, R.id.buttonTransitionLeft);
        assertEquals(2, r.effectGroups.get(1).id);
        assertEquals(1, r.effectGroups.get(0).id);
        assertEquals(5, (int) r.slideEffects.get(1));
        assertEquals(R.drawable.bck_active1, shadowOf(a.findViewById(R.id.buttonTransitionUp).getBackground()).getCreatedFromResId());

        // all slides: the chosen directions are a set each slide draws from; the last one stays
        click(a, R.id.buttonAllPhotos);
        item(a, R.id.horizontal_recycler_view123, 1, 0).performClick();
        ArrayList<TransitionType> chosen = a.menuController.selectedTransitions;
        // In all-photos mode the chosen directions are a list. Clicking the only chosen one leaves
        // it in place, and a different one is added.
        assertEquals(1, chosen.size());
        TransitionType only = chosen.get(0);
        click(a, a.menuController.transitionButtonId(only));
        assertEquals(1, chosen.size());
        // Picks whichever of bottom or top is not already chosen, so the click always adds a
        // second direction.
        TransitionType other = only == TransitionType.TO_BOTTOM ? TransitionType.TO_TOP : TransitionType.TO_BOTTOM;
        click(a, a.menuController.transitionButtonId(other));
        assertEquals(2, chosen.size());
        for (int i = 0; i < r.slideEffects.size(); i++) {
            int effect = r.slideEffects.get(i);
            // Each slide's effect must come from its group's entries whose direction is one of the
            // chosen ones.
            assertTrue(r.effectGroups.get(i).entries.stream().anyMatch(e -> e.effectId == effect && chosen.contains(e.direction)));
        }
        click(a, a.menuController.transitionButtonId(other));
        assertEquals(1, chosen.size());
        assertEquals(R.drawable.bck_active1, shadowOf(a.findViewById(a.menuController.transitionButtonId(other)).getBackground()).getCreatedFromResId());

        click(a, R.id.buttonBckColorTransition);
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorPanel).getVisibility());
        com.rarepebble.colorpicker.ColorPickerView picker = a.findViewById(R.id.colorPicker);
        // Updating the picker's observable colour changes the renderer's background at once,
        // before Ready hides the panel.
        picker.observableColor.update(Color.MAGENTA);
        assertEquals(Color.MAGENTA, r.backgroundColor);
        click(a, R.id.buttonColorReady);
        assertEquals(View.GONE, a.findViewById(R.id.colorPanel).getVisibility());
    }

    @Test
    public void transitionTimeSliderSetsTheTimeAndTheTextLength() throws Exception {
        MainActivityVideoSlideshow a = open(2);
        // A text box is added first so the test can check that its total duration follows the new
        // slideshow length.
        addText(a, "Hi");
        click(a, R.id.buttonTime);
        ((SeekBar) a.findViewById(R.id.seekBar2)).setProgress(15);
        // Progress 15 on the second slider is expected to give a 2000 ms transition and a length
        // label of 0:06 for two slides.
        assertEquals(2000, a.frameGenerator.transitionDurationMs);
        assertEquals("0:06", ((TextView) a.findViewById(R.id.videoTime)).getText().toString());
        assertEquals(a.frameGenerator.getTotalDurationSec(), a.textManager.items.get(0).totalDuration, 0.001f);
    }

    static void addText(MainActivityVideoSlideshow a, String text) {
        click(a, R.id.buttonText);
        click(a, R.id.buttonAddText);
        ((EditText) a.findViewById(R.id.inputText)).setText(text);
        click(a, R.id.buttonEditTextReady);
        click(a, R.id.buttonBack);
    }

    @Test
    public void textInputClipboardAndTheTextList() throws Exception {
        MainActivityVideoSlideshow a = open(2);
        click(a, R.id.buttonText);
        click(a, R.id.buttonAddText);
        assertEquals(View.VISIBLE, a.findViewById(R.id.inputTextSpace).getVisibility());
        EditText in = a.findViewById(R.id.inputText);
        in.setText("Hello world");
        in.setSelection(6, 11);
        // Cut removes "world" (6 to 11) and puts it on the clipboard. Pasting over "Hello" (0 to
        // 5) then gives "world ".
        click(a, R.id.buttonEditTextCut);
        assertEquals("Hello ", in.getText().toString());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("world", clip.getPrimaryClip().getItemAt(0).getText().toString());
        in.setSelection(0, 5);
        click(a, R.id.buttonEditTextFromBuffer);
        assertEquals("world ", in.getText().toString());
        in.setSelection(0, 0);
        // The selection here is empty, yet the clipboard ends up with the whole text "world ". So
        // copy takes all the text when nothing is selected.
        click(a, R.id.buttonEditTextCopy);
        assertEquals("world ", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Clear asks for confirmation, and okDialog answers it.
        click(a, R.id.buttonEditTextClear);
        okDialog();
        assertEquals("", in.getText().toString());
        in.setText("Hi");
        click(a, R.id.buttonEditTextReady);
        assertEquals(View.GONE, a.findViewById(R.id.inputTextSpace).getVisibility());
        FontPanel panel = a.textManager.items.get(0);
        assertEquals("Hi", panel.textView.getText().toString());
        assertEquals(a.findViewById(R.id.workSpaceForText), panel.container.getParent());

        // the list: times can be set, edit opens the settings, delete removes the box
        EditText from = (EditText) item(a, R.id.recycler_view_text_times_and_prop, 0, R.id.textFromSecond);
        // Times are typed in seconds. A box set to 1.5 to 3 is active at 2000 ms but not at 3000
        // ms or 1000 ms, so the end is exclusive.
        from.setText("1.5");
        ((EditText) item(a, R.id.recycler_view_text_times_and_prop, 0, R.id.textToSecond)).setText("3");
        assertEquals(1.5f, panel.startTime, 0);
        assertEquals(3f, panel.endTime, 0);
        assertTrue(panel.isActiveAt(2000) && !panel.isActiveAt(3000) && !panel.isActiveAt(1000));
        item(a, R.id.recycler_view_text_times_and_prop, 0, R.id.buttonTextItemEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditorProperty.TEXTPROPS, a.menuController.currentMenu());
        click(a, R.id.buttonBack);
        // Deleting a row removes the box from the text manager and detaches its container from the
        // work space.
        item(a, R.id.recycler_view_text_times_and_prop, 0, R.id.buttonTextItemDelete).performClick();
        assertEquals(0, a.textManager.items.size());
        assertEquals(null, panel.container.getParent());
    }

    @Test
    public void backwardSelectionCutsPastesAndCopies() throws Exception {
        MainActivityVideoSlideshow a = open(1);
        click(a, R.id.buttonText);
        click(a, R.id.buttonAddText);
        EditText in = a.findViewById(R.id.inputText);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        in.setText("Hello world");
        // A backward selection from 5 to 2 covers "llo", so cut must handle an anchor after the
        // cursor.
        Selection.setSelection(in.getText(), 5, 2);
        click(a, R.id.buttonEditTextCut);
        assertEquals("He world", in.getText().toString());
        assertEquals("llo", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // On "He world", 8 back to 3 covers "world". Pasting "llo" gives "He llo", and 2 back to 0
        // copies "He".
        Selection.setSelection(in.getText(), 8, 3);
        click(a, R.id.buttonEditTextFromBuffer);
        assertEquals("He llo", in.getText().toString());
        Selection.setSelection(in.getText(), 2, 0);
        click(a, R.id.buttonEditTextCopy);
        assertEquals("He", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    static int centre(View v) {
        // Reads the centre pixel of the bitmap a row shows. The photos are solid colour, so this
        // names the photo.
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Row 0 starts loading a hand-cropped photo, then shows the other photo before that load ends. */
    public static void rebindDuringLoad(Activity a, ArrayList<PhotoItem> slides, int menuButton, int listId) throws Exception {
        click(a, menuButton);
        RecyclerView list = a.findViewById(listId);
        // Waits until row 1 has a drawable, so the first photos have finished loading before the
        // rebind.
        waitFor(() -> ((ImageView) item(a, listId, 1, R.id.imageView96)).getDrawable() != null);
        // Type 3 is the hand-crop type, so binding row 0 starts a new load for it. Binding the row
        // here before the swap starts that load.
        slides.get(0).type = 3;
        list.getAdapter().notifyDataSetChanged();
        item(a, listId, 0, 0);
        // The swap gives row 0 the blue photo and row 1 the red one while row 0's earlier load may
        // still be running.
        java.util.Collections.swap(slides, 0, 1);
        list.getAdapter().notifyDataSetChanged();
        waitFor(() -> ((ImageView) item(a, listId, 1, R.id.imageView96)).getDrawable() instanceof BitmapDrawable
                && centre(item(a, listId, 1, R.id.imageView96)) == Color.RED);
        shadowOf(Looper.getMainLooper()).idle();
        // Once row 1 shows red, row 0 must still show blue and not the red photo its earlier load
        // was for.
        assertEquals(Color.BLUE, centre(item(a, listId, 0, R.id.imageView96)));
    }

    @Test
    public void reboundRowsKeepTheirNewPhoto() throws Exception {
        // Two separate editors are built so the transition strip and the photo grid are each
        // tested from a fresh state.
        MainActivityVideoSlideshow strip = open(2), grid = open(2);
        rebindDuringLoad(strip, strip.frameGenerator.slides, R.id.buttonTransition, R.id.horizontal_recycler_view_photos);
        rebindDuringLoad(grid, grid.frameGenerator.slides, R.id.buttonPhoto, R.id.grid_recycler_view_photos);
    }

    @Test
    public void textBoxEditsMovesTurnsAndScales() throws Exception {
        MainActivityVideoSlideshow a = open(1);
        addText(a, "Hi");
        FontPanel panel = a.textManager.items.get(0);
        // The edit button on the box reopens the input with its text. Ready then updates that box
        // without adding a second one.
        panel.container.findViewById(R.id.buttonTextPanelEdit).performClick();
        EditText in = a.findViewById(R.id.inputText);
        assertEquals("Hi", in.getText().toString());
        in.setText("Bye");
        click(a, R.id.buttonEditTextReady);
        assertEquals("Bye", panel.textView.getText().toString());
        assertEquals(1, a.textManager.items.size());

        float x = panel.container.getTranslationX(), y = panel.container.getTranslationY();
        long t = SystemClock.uptimeMillis();
        panel.textView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Dragging from (10, 10) to (40, 30) must move the box by 30 px in x and 20 px in y.
        panel.textView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(x + 30, panel.container.getTranslationX(), 0.5f);
        assertEquals(y + 20, panel.container.getTranslationY(), 0.5f);

        // A MOVE on the rotate handle turns the box. The test only checks that the rotation is no
        // longer 0.
        panel.container.findViewById(R.id.buttonTextPanelRotate).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
        assertTrue(panel.container.getRotation() != 0);

        // The fingers move from 100 px apart to 300 px apart, three times the start, and the box
        // scale must pass 1.5.
        pinch(a, 100, 300);
        assertTrue(panel.scale > 1.5f);
        assertEquals(panel.scale, panel.container.getScaleX(), 0.001f);
        assertEquals(panel.scale, panel.textScale, 0.001f);
    }

    static void pinch(Activity a, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The first finger stays at (200, 300), and the second moves along the same row at y 300.
        at[0].x = 200;
        at[0].y = 300;
        at[1].y = 300;
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 0; i <= 10; i++) {
            at[1].x = 200 + from + (to - from) * i / 10;
            // Step 0 sends POINTER_DOWN for pointer index 1, and the later steps are MOVEs 20 ms
            // apart through the activity, so no single child view handles the pinch.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void textSettingsReachTheFocusedBox() throws Exception {
        MainActivityVideoSlideshow a = open(1);
        addText(a, "Hi");
        FontPanel panel = a.textManager.items.get(0);
        OutlineTextView tv = panel.textView;
        panel.container.findViewById(R.id.buttonTextPanelProps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditorProperty.TEXTPROPS, a.menuController.currentMenu());

        click(a, R.id.buttonTextFont);
        item(a, R.id.horizontal_recycler_view123, 1, 0).performClick();
        // Font row 1 is expected to set DejaVuSerif.ttf on the focused box's text view.
        assertEquals("DejaVuSerif.ttf", tv.font.fontFileName);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextSize);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(30);
        // Progress 30 is expected to give size 40, and the plus button adds 1.
        assertEquals(40, tv.textSize);
        click(a, R.id.seekBar_plus);
        assertEquals(41, tv.textSize);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextColor);
        item(a, R.id.horizontal_recycler_view123, 2, 0).performClick();
        // Colour row 2 is red. The transparency slider then sets the alpha to 128 and keeps the
        // red.
        assertEquals(Color.RED, tv.fillColor);
        click(a, R.id.buttonBack);
        click(a, R.id.buttonTextTransparency);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(128);
        assertEquals(Color.argb(128, 255, 0, 0), tv.getCurrentTextColor());
        click(a, R.id.buttonBack);

        click(a, R.id.buttonBck);
        item(a, R.id.horizontal_recycler_view123, 3, 0).performClick();
        // Background row 3 turns the background on in red, and its own slider sets the alpha to
        // 100. Row 0 turns the background off again.
        assertTrue(tv.withBackground);
        assertEquals(Color.RED, tv.backgroundColor);
        click(a, R.id.buttonBckTransparency);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(100);
        assertEquals(Color.argb(100, 255, 0, 0), tv.backgroundColor);
        click(a, R.id.buttonBack);
        click(a, R.id.buttonBck);
        item(a, R.id.horizontal_recycler_view123, 0, 0).performClick();
        assertTrue(!tv.withBackground);
        // your own colour: live while picking, Cancel puts the old one back
        click(a, R.id.buttonYourColor);
        ((com.rarepebble.colorpicker.ColorPickerView) a.findViewById(R.id.colorPicker)).observableColor.update(Color.CYAN);
        // Your own colour takes the picked cyan at once and keeps the alpha of 100. Cancel
        // restores the earlier red and hides the colour panel.
        assertEquals(Color.argb(100, 0, 255, 255), tv.backgroundColor);
        click(a, R.id.buttonColorCancel);
        assertEquals(Color.argb(100, 255, 0, 0), tv.backgroundColor);
        assertEquals(View.GONE, a.findViewById(R.id.colorPanel).getVisibility());
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextAlign);
        click(a, R.id.buttonAlignLeft);
        assertEquals(Gravity.LEFT, tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextStroke);
        click(a, R.id.buttonStrokeColor);
        // Stroke colour row 7 is blue. Size 5 and alpha 200 are set before the values are checked
        // together.
        item(a, R.id.horizontal_recycler_view123, 7, 0).performClick();
        click(a, R.id.buttonStrokeSize);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(5);
        click(a, R.id.buttonStrokeTransparency);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(200);
        assertEquals(Color.argb(200, 0, 0, 255), tv.strokeColorWithAlpha);
        assertEquals(5, tv.strokeWidth);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextShadow);
        click(a, R.id.buttonShadowColor);
        item(a, R.id.horizontal_recycler_view123, 1, 0).performClick();
        click(a, R.id.buttonShadowSize);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(6);
        click(a, R.id.buttonShadowShift);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(2);
        // Shadow row 1 is black. A size of 6 gives a radius of 6, and a shift of 2 is expected to
        // give a dx of 5.
        assertEquals(Color.BLACK, tv.getPaint().getShadowLayerColor());
        assertEquals(6f, tv.getPaint().getShadowLayerRadius(), 0);
        assertEquals(5f, tv.getPaint().getShadowLayerDx(), 0);
    }

    @Test
    public void textTransparencyAndStrokeAlphaShowOnScreenAndInTheVideo() throws Exception {
        MainActivityVideoSlideshow a = open(1);
        addText(a, "Hi");
        OutlineTextView tv = a.textManager.items.get(0).textView;
        // The properties are applied straight to the focused box, without going through the menus.
        a.applyProperty(EditorProperty.COLOR_FILLING, Color.RED);
        a.applyProperty(EditorProperty.TEXT_TRANSPARENCY, 128);
        a.applyProperty(EditorProperty.STROKE_SIZE, 3);
        a.applyProperty(EditorProperty.STROKE_TRANSPARENCY, 100);
        tv.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.argb(128, 255, 0, 0), tv.getCurrentTextColor());

        SlideshowRenderer r = a.frameGenerator;
        r.resetState(true);
        // Rendering frame 0 for the video must leave the layouts with the expected colours: the
        // outline layout has the text alpha of 128, and the main layout has the stroke alpha of
        // 100.
        waitFor(() -> r.renderFrame(true, 0) != null);
        assertEquals(Color.argb(128, 255, 0, 0), tv.layoutOutline.getPaint().getColor());
        assertEquals(Color.argb(100, 255, 0, 0), tv.layoutMain.getPaint().getColor());
    }

    @Test
    public void photoActionsAskForAPhotoFirstAndSlidersStopAtTheirEnds() throws Exception {
        MainActivityVideoSlideshow a = open(2);
        click(a, R.id.buttonPhoto);
        // With no photo selected, delete, move left and hand crop each show the choose-a-photo
        // message. None of them removes a slide or opens the crop view.
        int[] needPhoto = {R.id.buttonDeletePhoto, R.id.buttonMovePhotoToLeft, R.id.buttonHandyCropPhoto};
        for (int id : needPhoto) {
            click(a, id);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(a.getString(R.string.message_choose_photo), message.getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(2, a.frameGenerator.getSlideCount());
        assertEquals(View.GONE, a.findViewById(R.id.handyCropPhotoView).getVisibility());
        click(a, R.id.buttonBack);

        addText(a, "Hi");
        a.textManager.items.get(0).container.findViewById(R.id.buttonTextPanelProps).performClick();
        click(a, R.id.buttonTextSize);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(140);
        // Progress 140 followed by plus is expected to end at size 150 with the maximum toast.
        // Progress 0 followed by minus is expected to end at 10 with the minimum toast.
        click(a, R.id.seekBar_plus);
        assertEquals(150, a.textManager.items.get(0).textView.textSize);
        assertEquals(a.getString(R.string.is_max), ShadowToast.getTextOfLatestToast());
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(0);
        click(a, R.id.seekBar_minus);
        assertEquals(10, a.textManager.items.get(0).textView.textSize);
        assertEquals(a.getString(R.string.is_min), ShadowToast.getTextOfLatestToast());
    }
}
