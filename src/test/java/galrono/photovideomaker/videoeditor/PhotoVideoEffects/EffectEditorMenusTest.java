/*
 * Robolectric tests that tap through the effects editor's photo, transition, time and text menus
 * and assert the renderer and overlay state behind them. Touch input is synthesized as
 * `MotionEvent`s, and the main looper is idled after each event so adapter updates, dialogs and
 * posted work finish before assertions. `editorWith` opens the editor with up to three coloured
 * photos after storing a cropping setting. `paths` reads the file names back from
 * `frameGenerator.items`, so photo order is compared as text. `row` and `tile` reach views inside
 * RecyclerView rows, which must already be bound on screen.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects;

import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.click;
import static galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_EffectTest.open;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.photo;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshowTest.pick;
import static galrono.photovideomaker.videoeditor.PhotoVideoAnimation.SlideshowMenusTest.rebindDuringLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.EffectMenuController;
import model.photo.PhotoItem;
import app.slideshow.render2.SlideshowRenderer;
import app.textoverlay.OutlineTextView;
import app.textoverlay.TextOverlay;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.materialrangebar.RangeBar;
import e.c.b.b.e.a.AppHelpers;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.photo.cropper.CropImageView;
import model.photo.PhotoCrop;
import app.core.MediaConstants.EditorProperty;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;
import studio.media.effects.features.imagepicker.picker.PickerConfig;

/** The photo, transition, time and text menus of the effects editor, driven through its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorMenusTest {

    /**
     * This runs everything queued on the main looper. The helpers call it after events so click
     * handlers, adapter updates and dialogs settle.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pressed on and lifted off the view at (x, y). */
    static void tap(View v, float x, float y) {
        // DOWN and UP share the same point and are 50 ms apart, so the view sees a short tap and
        // not a drag. The final 0 is the meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger pressed on one grid cell and dragged a little past another. */
    static void drag(RecyclerView rv, int from, int to) {
        // Both rows must be bound, or `findViewHolderForAdapterPosition` returns null and this
        // throws.
        View f = rv.findViewHolderForAdapterPosition(from).itemView;
        View t = rv.findViewHolderForAdapterPosition(to).itemView;
        // The finger starts 10 px inside the source cell. Each of five moves adds a quarter of the
        // distance, so it ends 5/4 of the way, past the target. For example, lefts 0 and 200 give
        // dx=50 and a final x of 10+250=260.
        float x = f.getLeft() + 10, y = f.getTop() + 10;
        float dx = (t.getLeft() - f.getLeft()) / 4f, dy = (t.getTop() - f.getTop()) / 4f;
        long time = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
            // Idling after each move lets the list handle that step before the next one arrives.
            idle();
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x + dx * 5, y + dy * 5, 0));
        idle();
    }

    static View row(PhotoVideoSlideshow_Effect a, int recycler, int position, int child) {
        RecyclerView rv = a.findViewById(recycler);
        // This is the child view with id `child` inside the row bound at `position`. That row must
        // be on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    static ArrayList<String> paths(PhotoVideoSlideshow_Effect a) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < a.frameGenerator.items.size(); i++) {
            String p = a.frameGenerator.items.get(i).path;
            // Only the part after the last '/' is kept, so order checks read like "[a.png,
            // b.png]".
            paths.add(p.substring(p.lastIndexOf('/') + 1));
        }
        return paths;
    }

    static PhotoVideoSlideshow_Effect editorWith(int photos) throws Exception {
        PhotoVideoSlideshow_Effect a = open();
        // The cropping setting is stored before any photo is picked, so the photos are added with
        // it in force.
        EffectSettingsActivity.saveCroppingSetting(a, 2);
        // There are only three names and colours, so `photos` above 3 throws
        // `ArrayIndexOutOfBoundsException`.
        String[] names = {"a.png", "b.png", "c.png"};
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        String[] picked = new String[photos];
        for (int i = 0; i < photos; i++) {
            picked[i] = photo(a, names[i], colors[i]);
        }
        pick(a, picked);
        return a;
    }

    @Test
    public void photoGridSelectsMovesDeletesAndAddsPhotos() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(3);
        click(a, R.id.buttonPhoto);
        // The photo menu swaps the preview surface for the photo grid.
        assertEquals(View.GONE, a.findViewById(R.id.frame_surface).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_photo_layout).getVisibility());
        EffectMenuController menu = a.menuController;

        // Dragging cell 2 onto cell 0 moves c.png to the front and shifts the others right.
        // Dragging back restores the order.
        drag(a.findViewById(R.id.grid_recycler_view_photos), 2, 0);
        assertEquals("[c.png, a.png, b.png]", paths(a).toString());
        drag(a.findViewById(R.id.grid_recycler_view_photos), 0, 2);
        assertEquals("[a.png, b.png, c.png]", paths(a).toString());
        tap(row(a, R.id.grid_recycler_view_photos, 0, R.id.imageView96), 5, 5);
        assertEquals(0, menu.photoGridAdapter.selectedPosition);
        // The selected photo swaps with its right neighbour, and the selection follows it to index
        // 1.
        click(a, R.id.buttonMovePhotoToRight);
        assertEquals("[b.png, a.png, c.png]", paths(a).toString());
        assertEquals(1, menu.photoGridAdapter.selectedPosition);

        click(a, R.id.buttonDeletePhoto);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[b.png, c.png]", paths(a).toString());
        assertEquals(2, a.frameGenerator.effectGroups.size());
        assertEquals(2, a.frameGenerator.selectedEffects.size());

        click(a, R.id.buttonAddPhoto);
        // `peek` leaves the intent queued. The picker allows a single photo, and the picked one is
        // appended at the end with its own effect group.
        Intent picker = shadowOf(a).peekNextStartedActivity();
        PickerConfig config = picker.getParcelableExtra(PickerConfig.class.getSimpleName());
        assertEquals(1, config.limit);
        pick(a, photo(a, "a.png", Color.RED));
        assertEquals("[b.png, c.png, a.png]", paths(a).toString());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.grid_recycler_view_photos)).getAdapter().getItemCount());
        assertEquals(3, a.frameGenerator.effectGroups.size());

        click(a, R.id.btnAllPhotos);
        // "All photos" clears the grid selection.
        assertNull(menu.photoGridAdapter.getSelectedItem());
        click(a, R.id.buttonBack);
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_surface).getVisibility());
    }

    @Test
    public void photoPageCropsFitsHandCropsAndSetsTheRatio() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(2);
        ArrayList<PhotoItem> items = a.frameGenerator.items;
        click(a, R.id.buttonPhoto);
        tap(row(a, R.id.grid_recycler_view_photos, 1, R.id.imageView96), 5, 5);
        // Cropping changes only the selected photo, index 1, to type 1. The "Prop" buttons that
        // follow are checked as setting the first photo to 1, and then both photos to 2.
        click(a, R.id.buttonCropPhoto);
        assertEquals(2, items.get(0).type);
        assertEquals(1, items.get(1).type);
        click(a, R.id.buttonPropCropPhoto);
        assertEquals(1, items.get(0).type);
        click(a, R.id.buttonPropDoNotCropPhoto);
        assertEquals(2, items.get(0).type);
        assertEquals(2, items.get(1).type);

        click(a, R.id.buttonRatioCrop);
        click(a, R.id.buttonCropRate16To9);
        // 16:9 sets the output to 768x432 (768/16*9 = 432) and crop type 7 in the grid adapter.
        assertEquals(768, a.frameGenerator.aspectWidth);
        assertEquals(432, a.frameGenerator.aspectHeight);
        assertEquals(7, a.menuController.photoGridAdapter.cropType);
        click(a, R.id.buttonBack);
        // Going back labels the ratio button with the chosen ratio.
        assertEquals(a.getString(R.string.rate_16_9), ((Button) a.findViewById(R.id.buttonRatioCrop)).getText().toString());

        click(a, R.id.buttonHandyCropPhoto);
        assertEquals(View.VISIBLE, a.findViewById(R.id.handyCropPhotoView).getVisibility());
        CropImageView crop = a.findViewById(R.id.cropImageViewMain);
        // The crop view loads its bitmap off the main thread, so this polls for up to 10 s, idling
        // between checks.
        long end = System.currentTimeMillis() + 10000;
        while (crop.bitmap == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // The hand-crop frame starts at the output ratio, so aspectX is 16.
        assertEquals(16, crop.aspectX);
        click(a, R.id.buttonRotateCW);
        click(a, R.id.buttonReadyHandyCrop);
        assertEquals(View.GONE, a.findViewById(R.id.handyCropPhotoView).getVisibility());
        // The hand crop sets type 3 on photo 1 and stores one clockwise turn as rotation 270.
        assertEquals(3, items.get(1).type);
        PhotoCrop filter = items.get(1).crop;
        assertEquals(270, filter.rotation);
        // Applied to a 64x48 bitmap, the turn makes it 48 wide. The 16:9 crop leaves 48*9/16 = 27
        // rows, within one pixel.
        Bitmap cropped = filter.apply(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 64, 48);
        assertEquals(48, cropped.getWidth());
        assertEquals(27, cropped.getHeight(), 1);
        assertEquals(EditorProperty.PHOTO, a.menuController.currentMenu());
        click(a, R.id.buttonBack);
        click(a, R.id.buttonProperties);
        // The properties menu sets ratios too. 3:4 gives a portrait 480x640.
        click(a, R.id.buttonRate3To4);
        assertEquals(480, a.frameGenerator.aspectWidth);
        assertEquals(640, a.frameGenerator.aspectHeight);
    }

    @Test
    public void transitionsForAllOrOnePhotoWithDirectionsAndBackground() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(3);
        SlideshowRenderer r = a.frameGenerator;
        click(a, R.id.buttonTransition);
        RecyclerView groups = a.findViewById(R.id.horizontal_recycler_view123);
        // The group list has one entry per transition group from `AppHelpers`.
        assertEquals(AppHelpers.effectTransitionGroups().size(), groups.getAdapter().getItemCount());
        // With no photo chosen in the strip, every photo counts as selected, so a group tap
        // applies to all of them.
        assertTrue(r.items.get(0).selected && r.items.get(2).selected);
        row(a, R.id.horizontal_recycler_view123, 0, R.id.container).performClick();
        idle();
        // Tapping group 0 leaves no photo with group id 35 and starts the preview playing.
        assertTrue(r.effectGroups.get(0).id != 35 && r.effectGroups.get(2).id != 35);
        assertTrue(r.playing);

        // "Slide" for every photo: its four directions are offered and all chosen.
        row(a, R.id.horizontal_recycler_view123, 1, R.id.container).performClick();
        idle();
        for (int i = 0; i < 3; i++) {
            // Group 1 is written into every photo's effect group.
            assertEquals(1, r.effectGroups.get(i).id);
        }
        // This group shows the four direction buttons and hides "Appear".
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonTransitionUp).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.buttonTransitionAppear).getVisibility());
        click(a, R.id.buttonTransitionLeft);
        click(a, R.id.buttonTransitioRight);
        click(a, R.id.buttonTransitionDown);
        click(a, R.id.buttonTransitionUp);
        // After the four direction taps, each photo's selected effect reads 4.
        assertEquals("[4, 4, 4]", r.selectedEffects.toString());

        // One photo: tapped in the strip, it gets "Flip" to the right; the others keep theirs.
        tap(row(a, R.id.horizontal_recycler_view_photos, 1, R.id.imageView96), 5, 5);
        // Tapping a strip photo sets `selectedIndex` to 1 and moves the selected flag to that
        // photo alone.
        assertEquals(1, a.menuController.selectedIndex);
        assertTrue(r.items.get(1).selected && !r.items.get(0).selected);
        row(a, R.id.horizontal_recycler_view123, 3, R.id.container).performClick();
        idle();
        click(a, R.id.buttonTransitioRight);
        assertEquals(3, r.effectGroups.get(1).id);
        // Group 3 with "right" changes only photo 1, to group 3 and effect 10. Photos 0 and 2 keep
        // 4.
        assertEquals("[4, 10, 4]", r.selectedEffects.toString());
        click(a, R.id.buttonAllPhotos);
        // -1 in `selectedIndex` means all photos, and their selected flags come back.
        assertEquals(-1, a.menuController.selectedIndex);
        assertTrue(r.items.get(0).selected);

        click(a, R.id.buttonBckColorTransition);
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorPanel).getVisibility());
        View picker = a.findViewById(R.id.colorPicker);
        // A tap at the left edge and mid height of the picker gives red. Cancel puts back the
        // previous black, while Ready keeps red and closes the panel.
        tap(picker, 0, picker.getHeight() / 2f);
        assertEquals(Color.RED, r.backgroundColor);
        click(a, R.id.buttonColorCancel);
        assertEquals(Color.BLACK, r.backgroundColor);
        click(a, R.id.buttonBckColorTransition);
        tap(picker, 0, picker.getHeight() / 2f);
        click(a, R.id.buttonColorReady);
        assertEquals(View.GONE, a.findViewById(R.id.colorPanel).getVisibility());
        assertEquals(Color.RED, r.backgroundColor);
    }

    @Test
    public void timeMenuSetsPhotoAndTransitionTimes() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(3);
        click(a, R.id.buttonTime);
        TextView videoTime = a.findViewById(R.id.videoTime);
        // Three photos start at "0:08".
        assertEquals("0:08", videoTime.getText().toString());
        ((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(45);
        // Progress 45 on the first bar sets 5000 ms per photo and a total of "0:17".
        assertEquals(5000, a.frameGenerator.displayDuration);
        assertEquals("0:17", videoTime.getText().toString());
        ((SeekBar) a.findViewById(R.id.seekBar2)).setProgress(20);
        // Progress 20 on the second bar sets a 2480 ms transition, which is 62 frames of 40 ms.
        // The total becomes "0:20".
        assertEquals(2480, a.frameGenerator.transitionDuration);
        assertEquals(62, a.frameGenerator.transitionFrames);
        assertEquals("0:20", videoTime.getText().toString());
        click(a, R.id.buttonBack);
        click(a, R.id.buttonTime);
        // Reopening the menu restores both bars from the stored durations.
        assertEquals(45, ((SeekBar) a.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(20, ((SeekBar) a.findViewById(R.id.seekBar2)).getProgress());
    }

    static void touch(View v, int action, float rawX, float rawY) {
        long t = SystemClock.uptimeMillis();
        // Only one event is sent per call, so callers send DOWN, MOVE and UP themselves. The given
        // point is used as the event's x and y.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, rawX, rawY, 0));
        idle();
    }

    /** Types a new text in the input panel and confirms it. */
    static TextOverlay addText(PhotoVideoSlideshow_Effect a, String text) {
        click(a, R.id.buttonAddText);
        ((EditText) a.findViewById(R.id.inputText)).setText(text);
        click(a, R.id.buttonEditTextReady);
        // This is the overlay made or changed by Ready, read from `textManager`.
        return a.textManager.activeOverlay;
    }

    static String clipboard(PhotoVideoSlideshow_Effect a) {
        // This reads the first item of the primary clip, and throws if the clipboard is empty.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void textIsAddedAndEditedWithCutCopyPasteAndClear() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(2);
        click(a, R.id.buttonText);
        click(a, R.id.buttonAddText);
        assertEquals(View.VISIBLE, a.findViewById(R.id.inputTextSpace).getVisibility());
        EditText input = a.findViewById(R.id.inputText);
        input.setText("Hello world");
        // Cut on 0..5 removes "Hello" into the clipboard. The paste at 0 inserts it, giving "
        // worldHello".
        input.setSelection(0, 5);
        click(a, R.id.buttonEditTextCut);
        assertEquals(" world", input.getText().toString());
        assertEquals("Hello", clipboard(a));
        input.setSelection(0);
        click(a, R.id.buttonEditTextFromBuffer);
        assertEquals(" worldHello", input.getText().toString());
        input.setSelection(1, 6);
        click(a, R.id.buttonEditTextCopy);
        assertEquals("world", clipboard(a));
        // Pasting "world" over the selection 6..11 replaces "Hello", giving " worldworld".
        input.setSelection(6, 11);
        click(a, R.id.buttonEditTextFromBuffer);
        assertEquals(" worldworld", input.getText().toString());
        click(a, R.id.buttonEditTextClear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", input.getText().toString());

        input.setText("Hi");
        click(a, R.id.buttonEditTextReady);
        assertEquals(View.GONE, a.findViewById(R.id.inputTextSpace).getVisibility());
        assertEquals(1, a.textManager.overlays.size());
        TextOverlay overlay = a.textManager.activeOverlay;
        assertEquals("Hi", overlay.textView.getText().toString());
        // Ready creates one overlay, hides the input panel and attaches the overlay's container to
        // the text work space.
        assertEquals(a.findViewById(R.id.workSpaceForText), overlay.container.getParent());

        // A press on the edit button reopens the input with the current text. Ready then updates
        // that same overlay instead of adding a second one.
        touch(overlay.editButton, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals("Hi", input.getText().toString());
        input.setText("Hi there");
        click(a, R.id.buttonEditTextReady);
        assertEquals(1, a.textManager.overlays.size());
        assertEquals("Hi there", overlay.textView.getText().toString());
    }

    @Test
    public void textBoxMovesRotatesScalesAndResizes() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(1);
        click(a, R.id.buttonText);
        TextOverlay box = addText(a, "Hi");
        FrameLayout c = box.container;
        float x0 = c.getTranslationX(), y0 = c.getTranslationY();
        touch(box.textView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(box.textView, MotionEvent.ACTION_MOVE, 130, 150);
        touch(box.textView, MotionEvent.ACTION_UP, 130, 150);
        // Dragging the text by (30, 50) moves the container's translation by the same amounts.
        assertEquals(x0 + 30, c.getTranslationX(), 0.01);
        assertEquals(y0 + 50, c.getTranslationY(), 0.01);
        assertEquals(EditorProperty.TEXTPROPS, a.menuController.currentMenu());

        // Rotation and scale are measured from the container's centre. Moving the finger from 100
        // px right of it to 100 px below it turns the box by 90 degrees.
        float cx = c.getX() + c.getWidth() / 2, cy = c.getY() + c.getHeight() / 2;
        touch(box.rotateButton, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touch(box.rotateButton, MotionEvent.ACTION_MOVE, cx, cy + 100);
        touch(box.rotateButton, MotionEvent.ACTION_UP, cx, cy + 100);
        assertEquals(90, c.getRotation(), 0.01);

        touch(box.scaleButton, MotionEvent.ACTION_DOWN, cx, cy + 100);
        touch(box.scaleButton, MotionEvent.ACTION_MOVE, cx, cy + 200);
        // Moving the finger's distance from the centre from 100 to 200 doubles the scale.
        assertEquals(2, c.getScaleX(), 0.01);
        touch(box.scaleButton, MotionEvent.ACTION_MOVE, cx, cy + 1000);
        touch(box.scaleButton, MotionEvent.ACTION_UP, cx, cy + 1000);
        // A distance of 1000 would be 10x, but the scale stops at 5.
        assertEquals(5, box.scale, 0.01);

        // Resizing sets the text view to the container size minus two icon widths, plus the
        // finger's shift of (100, 80).
        float icons = 2 * a.getResources().getDimension(R.dimen.ico_image_size);
        int w = c.getWidth(), h = c.getHeight();
        touch(box.sizeButton, MotionEvent.ACTION_DOWN, 300, 300);
        touch(box.sizeButton, MotionEvent.ACTION_MOVE, 400, 380);
        touch(box.sizeButton, MotionEvent.ACTION_UP, 400, 380);
        assertEquals((int) (w - icons + 100), box.textView.getLayoutParams().width);
        assertEquals((int) (h - icons + 80), box.textView.getLayoutParams().height);

        touch(box.dragSizeButton, MotionEvent.ACTION_DOWN, 0, 0);
        // A press on the size handle opens the text-size menu with its seek bar.
        assertEquals(EditorProperty.TEXTSIZE, a.menuController.currentMenu());
        assertNotNull(a.findViewById(R.id.seekBar));
    }

    @Test
    public void textListSetsTimesWithFieldsAndRangeBarAndDeletes() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(1);
        click(a, R.id.buttonText);
        TextOverlay first = addText(a, "A long first text");
        TextOverlay second = addText(a, "Two");
        RecyclerView list = a.findViewById(R.id.recycler_view_text_times_and_prop);
        assertEquals(2, list.getChildCount());
        // Row titles show only the first ten characters: "A long fir".
        assertEquals("A long fir", ((TextView) row(a, R.id.recycler_view_text_times_and_prop, 0, R.id.textView)).getText().toString());

        ((EditText) row(a, R.id.recycler_view_text_times_and_prop, 0, R.id.text_from_second)).setText("2.5");
        ((EditText) row(a, R.id.recycler_view_text_times_and_prop, 0, R.id.text_to_second)).setText("8");
        // The fields are in seconds. The "to" field sets duration to 8, and `isActiveAt` treats
        // the window as 2500 ms inclusive to 8000 ms exclusive.
        assertEquals(2.5f, first.startTime, 0.001);
        assertEquals(8f, first.duration, 0.001);
        assertTrue(!first.isActiveAt(2400) && first.isActiveAt(2500) && first.isActiveAt(7900) && !first.isActiveAt(8000));

        RangeBar bar = (RangeBar) row(a, R.id.recycler_view_text_times_and_prop, 1, R.id.rangeBarView);
        // A tap at the range bar's point for 50 moves the second text's start to 5 s and writes
        // "5.0" into its field. The first text is untouched.
        tap(bar, bar.pinX(50), bar.getHeight() / 2f);
        assertEquals(5f, second.startTime, 0.001);
        assertEquals("5.0", ((EditText) row(a, R.id.recycler_view_text_times_and_prop, 1, R.id.text_from_second)).getText().toString());
        assertEquals(2.5f, first.startTime, 0.001);

        row(a, R.id.recycler_view_text_times_and_prop, 1, R.id.changeMode1).performClick();
        // The mode button reveals the row's property panel.
        assertEquals(View.VISIBLE, row(a, R.id.recycler_view_text_times_and_prop, 1, R.id.recycle_container_prop).getVisibility());
        row(a, R.id.recycler_view_text_times_and_prop, 1, R.id.buttonDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.textManager.overlays.size());
        assertEquals(1, list.getChildCount());
        // Edit on the remaining row makes its overlay active and opens its properties menu.
        row(a, R.id.recycler_view_text_times_and_prop, 0, R.id.buttonEdit).performClick();
        idle();
        assertEquals(first, a.textManager.activeOverlay);
        assertEquals(EditorProperty.TEXTPROPS, a.menuController.currentMenu());
    }

    static void seek(PhotoVideoSlideshow_Effect a, int progress) {
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(progress);
        idle();
    }

    /** Taps the i-th tile of the colour or font list. */
    static void tile(PhotoVideoSlideshow_Effect a, int i) {
        ((RecyclerView) a.findViewById(R.id.horizontal_recycler_view123)).findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    @Test
    public void textPropertiesFontSizeColoursBackgroundAlignStrokeAndShadow() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(1);
        click(a, R.id.buttonText);
        TextOverlay box = addText(a, "Hi");
        OutlineTextView t = box.textView;
        touch(t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(t, MotionEvent.ACTION_UP, 10, 10);
        // A plain tap on the text opens its properties menu.
        assertEquals(EditorProperty.TEXTPROPS, a.menuController.currentMenu());

        click(a, R.id.buttonTextFont);
        tile(a, 1);
        assertNotNull(t.font);
        // Font tile 1 stores a font, and the view uses that font's typeface.
        assertEquals(t.font.loadTypeface(a), t.getTypeface());
        click(a, R.id.buttonBack);
        click(a, R.id.buttonTextSize);
        seek(a, 50);
        // Seek progress 50 gives size 60. Two pluses and one minus then give 61.
        assertEquals(60, t.textSize);
        click(a, R.id.seekBar_plus);
        click(a, R.id.seekBar_plus);
        click(a, R.id.seekBar_minus);
        assertEquals(61, t.textSize);
        // The stored size is in sp, so the view's pixel size is 61 times `scaledDensity`.
        assertEquals(61 * a.getResources().getDisplayMetrics().scaledDensity, t.getTextSize(), 0.01);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextColor);
        tile(a, 2);
        // Colour tile 2 is red. The picker tapped at two thirds of its width gives blue.
        assertEquals(Color.RED, t.getCurrentTextColor());
        click(a, R.id.buttonYourColor);
        View picker = a.findViewById(R.id.colorPicker);
        tap(picker, picker.getWidth() * 2 / 3f, picker.getHeight() / 2f);
        click(a, R.id.buttonColorReady);
        assertEquals(Color.BLUE, t.getCurrentTextColor());
        click(a, R.id.buttonBack);
        click(a, R.id.buttonTextTransparency);
        seek(a, 128);
        // Transparency progress 128 becomes alpha 0x80 on the blue: 0x800000FF.
        assertEquals(0x800000FF, t.getCurrentTextColor());
        click(a, R.id.buttonBack);

        click(a, R.id.buttonBck);
        tile(a, 3);
        assertTrue(t.withBackground);
        // Background tile 3 turns the background on in red, and progress 64 sets alpha 0x40. Tile
        // 0 turns the background off.
        assertEquals(Color.RED, t.paint.getColor());
        click(a, R.id.buttonBckTransparency);
        seek(a, 64);
        assertEquals(0x40FF0000, t.paint.getColor());
        click(a, R.id.buttonBack);
        click(a, R.id.buttonBck);
        tile(a, 0);
        assertTrue(!t.withBackground);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextAlign);
        click(a, R.id.buttonAlignRight);
        // Only the horizontal bits of gravity are compared. Left alignment is stored as 0.
        assertEquals(Gravity.RIGHT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(a, R.id.buttonAlignLeft);
        assertEquals(0, t.alignment);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextStroke);
        click(a, R.id.buttonStrokeSize);
        seek(a, 6);
        click(a, R.id.buttonStrokeColor);
        tile(a, 3);
        click(a, R.id.buttonStrokeTransparency);
        seek(a, 255);
        assertEquals(6, t.strokeWidth);
        // Stroke width follows the seek progress 6. Stroke colour tile 3 at alpha 255 gives
        // 0xFFFF9800.
        assertEquals(0xFFFF9800, t.outlineColor);
        click(a, R.id.buttonBack);

        click(a, R.id.buttonTextShadow);
        click(a, R.id.buttonShadowSize);
        seek(a, 8);
        click(a, R.id.buttonShadowShift);
        seek(a, 2);
        click(a, R.id.buttonShadowColor);
        tile(a, 0);
        assertEquals(8, t.getPaint().getShadowLayerRadius(), 0.01);
        // The shadow radius equals the size progress 8. The offset is the shift progress plus 3,
        // so 2 gives 5.
        assertEquals(5, t.getPaint().getShadowLayerDx(), 0.01);
        assertEquals(Color.WHITE, t.getPaint().getShadowLayerColor());
        click(a, R.id.buttonBack);
        assertEquals(EditorProperty.TEXTPROPS, a.menuController.currentMenu());
    }

    @Test
    public void photoActionsWithoutASelectionOnlyAskForAPhoto() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(2);
        click(a, R.id.buttonPhoto);
        int[] buttons = {R.id.buttonDeletePhoto, R.id.buttonMovePhotoToLeft, R.id.buttonHandyCropPhoto};
        for (int id : buttons) {
            click(a, id);
            // With no photo selected, each action only shows a dialog. Order and the hand-crop
            // view stay as they were.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("[a.png, b.png]", paths(a).toString());
        assertEquals(View.GONE, a.findViewById(R.id.handyCropPhotoView).getVisibility());
        tap(row(a, R.id.grid_recycler_view_photos, 0, R.id.imageView96), 5, 5);
        // Moving the first photo left does nothing and keeps it selected at 0.
        click(a, R.id.buttonMovePhotoToLeft);
        assertEquals("[a.png, b.png]", paths(a).toString());
        assertEquals(0, a.menuController.photoGridAdapter.selectedPosition);
    }

    @Test
    public void plusAndMinusStopAtTheEndsOfTheRange() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(1);
        click(a, R.id.buttonText);
        addText(a, "Hi");
        // The submenu is pushed onto `menuStack` and opened directly, as the menu buttons would
        // do.
        a.menuController.menuStack.add(EditorProperty.SHADOW_SHIFT);
        a.menuController.openSubmenu(EditorProperty.SHADOW_SHIFT, null);
        seek(a, 0);
        click(a, R.id.seekBar_minus);
        // At progress 0, minus shows the is_min toast and the offset stays at 0+3 = 3.
        assertEquals(a.getString(R.string.is_min), ShadowToast.getTextOfLatestToast());
        assertEquals(3, a.textManager.activeOverlay.textView.shadowOffset);
        seek(a, 17);
        click(a, R.id.seekBar_plus);
        // Progress 17 is the top of this range, offset 20. Plus only shows the is_max toast.
        assertEquals(a.getString(R.string.is_max), ShadowToast.getTextOfLatestToast());
        assertEquals(20, a.textManager.activeOverlay.textView.shadowOffset);
    }

    @Test
    public void aRecycledTextRowNoLongerWritesIntoItsOldText() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(1);
        click(a, R.id.buttonText);
        TextOverlay first = addText(a, "One");
        TextOverlay second = addText(a, "Two");
        RecyclerView list = a.findViewById(R.id.recycler_view_text_times_and_prop);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Rebinding row 0's holder to position 1 makes its field write to the second text only.
        // The first keeps start 0.
        list.getAdapter().onBindViewHolder(holder, 1);
        ((EditText) holder.itemView.findViewById(R.id.text_from_second)).setText("4");
        assertEquals(4f, second.startTime, 0.001);
        assertEquals(0f, first.startTime, 0.001);
    }

    @Test
    public void cutCopyAndPasteWorkOnASelectionMadeBackwards() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(1);
        click(a, R.id.buttonText);
        click(a, R.id.buttonAddText);
        EditText input = a.findViewById(R.id.inputText);
        input.setText("Hello world");
        // The selection here runs backwards, with start after end. Cut and copy must take the same
        // text as the forward selection 0..5 and 1..6.
        input.setSelection(5, 0);
        click(a, R.id.buttonEditTextCut);
        assertEquals(" world", input.getText().toString());
        assertEquals("Hello", clipboard(a));
        input.setSelection(6, 1);
        click(a, R.id.buttonEditTextCopy);
        assertEquals("world", clipboard(a));
        input.setSelection(6, 1);
        click(a, R.id.buttonEditTextFromBuffer);
        // Pasting "world" over the selected "world" leaves the text unchanged.
        assertEquals(" world", input.getText().toString());
        input.setSelection(3, 0);
        click(a, R.id.buttonEditTextFromBuffer);
        // Pasting over the backwards 3..0 replaces " wo", giving "worldrld".
        assertEquals("worldrld", input.getText().toString());
    }

    @Test
    public void unselectedStripPhotoGetsTheDrawableBackground() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(2);
        click(a, R.id.buttonTransition);
        tap(row(a, R.id.horizontal_recycler_view_photos, 1, R.id.imageView96), 5, 5);
        // After photo 1 is tapped, unselected row 0 gets its background from the `bck_active`
        // drawable.
        assertEquals(R.drawable.bck_active,
                shadowOf(row(a, R.id.horizontal_recycler_view_photos, 0, R.id.imageView96).getBackground()).getCreatedFromResId());
    }

    @Test
    public void reboundRowsKeepTheirNewPhoto() throws Exception {
        PhotoVideoSlideshow_Effect strip = editorWith(2), grid = editorWith(2);
        // The same rebinding check runs on the transition strip and on the photo grid, each in its
        // own editor.
        rebindDuringLoad(strip, strip.frameGenerator.items, R.id.buttonTransition, R.id.horizontal_recycler_view_photos);
        rebindDuringLoad(grid, grid.frameGenerator.items, R.id.buttonPhoto, R.id.grid_recycler_view_photos);
    }

    @Test
    public void movingAnotherPhotoAcrossTheSelectedOneKeepsItSelected() throws Exception {
        PhotoVideoSlideshow_Effect a = editorWith(3);
        click(a, R.id.buttonPhoto);
        tap(row(a, R.id.grid_recycler_view_photos, 0, R.id.imageView96), 5, 5);
        // `moveItem` is called directly. The selected photo is followed by item, so a.png stays
        // selected as c.png moves across it both ways.
        a.menuController.photoGridAdapter.moveItem(2, 0);
        assertEquals("[c.png, a.png, b.png]", paths(a).toString());
        assertTrue(a.menuController.photoGridAdapter.getSelectedItem().path.endsWith("a.png"));
        a.menuController.photoGridAdapter.moveItem(0, 2);
        assertEquals("[a.png, b.png, c.png]", paths(a).toString());
        assertTrue(a.menuController.photoGridAdapter.getSelectedItem().path.endsWith("a.png"));
    }
}
