/*
 * Robolectric tests of the image picker activity, backed by an in-memory provider that is
 * registered under the media store authority and seeded before each test with three images in two
 * buckets. open() builds a PickerConfig, starts the activity with it, then waits up to about two
 * seconds for the folder adapter to fill. The tests tap rows through tap(), then read the title,
 * the selection, toasts and the result intent; one test checks the return rule helper on its own.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import e.c.b.b.e.a.AppHelpers;
import galrono.photovideomaker.videoeditor.R;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.PickerConfig;
import studio.media.effects.features.imagepicker.picker.ReturnMode;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;

@RunWith(RobolectricTestRunner.class)
public class EffectImagePickerActivityTest {

    /** Robolectric has no media provider: this one keeps inserted image rows and answers queries. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * These are the two columns each query returns, path and bucket name, in this order;
         * insert reads the same two keys.
         */
        static final String[] COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        /**
         * Rows are kept on this provider instance for the whole test.
         */
        final ArrayList<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Only the two known columns are kept, and insert returns the URI it was given, not
            // the URI of a new row.
            rows.add(0, new Object[]{v.getAsString(COLUMNS[0]), v.getAsString(COLUMNS[1])}); // newest first
            return uri;
        }
        /**
         * Projection, selection and sort order are ignored; every row is returned in list order.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void insertImages() {
        // Registering under MediaStore.AUTHORITY sends resolver calls on media URIs here; after
        // these inserts the newest is b.jpg, then a.jpg, then d.png.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        insert("/sdcard/Download/d.png", "Download");
        insert("/sdcard/DCIM/Camera/a.jpg", "Camera");
        insert("/sdcard/DCIM/Camera/b.jpg", "Camera");
    }

    private static void insert(String path, String bucket) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static EffectImagePickerActivity open(int mode, int limit, ReturnMode returnMode) throws Exception {
        PickerConfig config = new PickerConfig();
        config.mode = mode;
        config.limit = limit;
        // folderMode true makes the picker open on its folder list.
        config.folderMode = true;
        config.selectedImages = new ArrayList<>();
        config.returnMode = returnMode;
        config.imageLoader = new ThumbnailLoader();
        config.folderTitle = "Folder";
        config.imageTitle = "Select Images";
        config.theme = R.style.ImagePickerTheme;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectImagePickerActivity.class);
        intent.putExtra(PickerConfig.class.getSimpleName(), config);
        EffectImagePickerActivity activity = Robolectric.buildActivity(EffectImagePickerActivity.class, intent).setup().get();
        // Polls up to 200 times at 10 ms, idling the main looper each time, until at least one
        // folder shows.
        for (int i = 0; i < 200 && activity.state.folderAdapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void tap(RecyclerView list, int position) {
        // Idling first lets the list lay out so the view holder exists; idling after runs whatever
        // the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksTwoImagesOfTheOpenedFolderAndDoneReturnsThem() throws Exception {
        EffectImagePickerActivity activity = open(2, 999, ReturnMode.NONE);
        // Folders come in the order of their newest image; the first one is opened.
        assertEquals(2, activity.state.folderAdapter.getItemCount());
        assertEquals("Camera", activity.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = activity.folderList.findViewHolderForAdapterPosition(0);
        // The Camera folder row shows its count of two images.
        assertEquals("2", ((TextView) first.itemView.findViewById(R.id.tv_number)).getText().toString());

        // Grid positions 0 and 1 hold b.jpg and a.jpg, in the provider's newest-first order, and
        // the result keeps that order.
        tap(activity.imageGrid, 0);
        tap(activity.imageGrid, 1);
        assertEquals("2 selected", activity.getTitle().toString());
        assertEquals(2, activity.selectedList.getAdapter().getItemCount());
        activity.findViewById(R.id.ef_button_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<MediaItem> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedImages");
        assertEquals("/sdcard/DCIM/Camera/b.jpg", picked.get(0).path);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", picked.get(1).path);
    }

    @Test
    public void multipleModeStopsAtTheLimitWithAToast() throws Exception {
        // With a limit of 1, the second tap is refused and the limit toast is shown.
        EffectImagePickerActivity activity = open(2, 1, ReturnMode.NONE);
        tap(activity.imageGrid, 0);
        tap(activity.imageGrid, 1);
        assertEquals(1, activity.state.adapter.selected.size());
        assertEquals(activity.getString(R.string.ef_msg_limit_images), ShadowToast.getTextOfLatestToast());
        // A tap on the strip takes the image out again.
        tap(activity.selectedList, 0);
        assertTrue(activity.state.adapter.selected.isEmpty());
        // Taking the image out does not finish the picker.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void singleModeWithReturnModeAllFinishesOnTheFirstTap() throws Exception {
        EffectImagePickerActivity activity = open(1, 1, ReturnMode.ALL);
        // Folder row 1 is Download, whose only image is d.png.
        tap(activity.folderList, 1);
        tap(activity.imageGrid, 0);
        assertTrue(activity.isFinishing());
        ArrayList<MediaItem> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedImages");
        assertEquals(1, picked.size());
        assertEquals("/sdcard/Download/d.png", picked.get(0).path);
    }

    @Test
    public void returnRuleReturnsForAllAndForGalleryOnlyOutsideTheCamera() {
        // In returnsOnPick, GALLERY_ONLY returns only when the second argument is false, ALL
        // returns even when it is true, and NONE does not return even when it is false.
        PickerConfig config = new PickerConfig();
        config.returnMode = ReturnMode.GALLERY_ONLY;
        assertTrue(AppHelpers.returnsOnPick(config, false));
        assertFalse(AppHelpers.returnsOnPick(config, true));
        config.returnMode = ReturnMode.ALL;
        assertTrue(AppHelpers.returnsOnPick(config, true));
        config.returnMode = ReturnMode.NONE;
        assertFalse(AppHelpers.returnsOnPick(config, false));
    }
}
