/*
 * Application subclass holding process-wide state and static helpers. onCreate stores the
 * first-launch time once in default shared preferences and publishes the application context and
 * this instance in static fields, so those fields are only set after it runs. loadGalleryImages
 * queries the media store and fills bucketIds and bucketImages for later readers, while
 * selectedMusic is a plain holder. The other helpers check for validated network access, read an
 * asset as text, save a referrer date once and log a memory estimate.
 */
package galrono.photovideomaker.videoeditor.GlobleData;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import media.app.data.model.GalleryImage;
import media.app.data.model.MusicTrack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GlobalAppData extends MultiDexApplication {
    public static int defaultWidth;
    public static int defaultHeight;
    public static Context appContext;
    public static GlobalAppData instance;
    public static Boolean flagStateDefault = Boolean.valueOf(false);
    public static Boolean flagState = flagStateDefault;
    /**
     * Maps each bucket id to its images in query order, newest first; its keys are exactly the
     * entries of bucketIds.
     */
    public HashMap<String, ArrayList<GalleryImage>> bucketImages;
    public MusicTrack selectedMusic;
    /**
     * Bucket ids without duplicates, in order of first appearance, so the bucket holding the
     * newest image comes first.
     */
    public ArrayList<String> bucketIds;

    static {
        defaultWidth = 480;
        defaultHeight = 270;
    }

    // Logs an estimate of the remaining memory in MB.
    public static void logMemoryUsage() {
        // Max heap minus used Java heap (total minus free) minus allocated native heap, divided by
        // 1048576 to get MB; for example max 256, total 100, free 40 and native 30 MB give 256 -
        // 60 - 30 = 166.
        double doubleValue = ((Runtime.getRuntime().maxMemory() - (Double.valueOf(Runtime.getRuntime().totalMemory()).doubleValue() - Double.valueOf(Runtime.getRuntime().freeMemory()).doubleValue())) - Double.valueOf(Debug.getNativeHeapAllocatedSize()).doubleValue()) / 1048576.0d;
        StringBuilder message = new StringBuilder("free memory own method = ");
        message.append(String.valueOf(doubleValue));
        Log.e("TAG", message.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The contains check makes the timestamp write-once, so later launches keep the first
        // stored epoch milliseconds.
        if (!defaultSharedPreferences.contains("FIRST_LAUNCH")) {
            defaultSharedPreferences.edit().putLong("FIRST_LAUNCH", new Date().getTime()).apply();
        }
        appContext = getApplicationContext();
        appContext.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // The static instance lets code without a Context reach the bucket and music fields.
        instance = this;
    }

    public GlobalAppData() {
        new ArrayList();
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // True only with capabilities present and validated; a connected network that has not
        // passed validation, or null capabilities, gives false.
        result = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        return result;
    }

    public static String readAssetFile(Activity activity, String fileName) {
        String content = null;
        try {
            InputStream stream = activity.getAssets().open(fileName);
            // The buffer is sized from available() and decoded as UTF-8; on IOException the trace
            // is printed and null is returned.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            content = new String(buffer, "UTF-8");
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            return content;
        }
    }

    public static void saveReferrerDate(Context context, long referrerDate) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Only the first stored referrer date is kept; later calls leave it unchanged.
        if (!defaultSharedPreferences.contains("REFERRER_DATE")) {
            defaultSharedPreferences.edit().putLong("REFERRER_DATE", referrerDate).apply();
        }
    }

    // Groups all non-GIF images of the device by bucket id, newest first.
    public void loadGalleryImages() {
        // New collections on each call, so a reload replaces earlier results instead of appending
        // to them.
        this.bucketIds = new ArrayList<>();
        this.bucketImages = new HashMap<>();
        String[] projection = {"_data", "_id", "bucket_display_name", "bucket_id", "orientation"};
        // Sorting by date taken, newest first, sets the order of every bucket list and of
        // bucketIds.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");

        if (cursor.moveToFirst()) {
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int bucketIdIndex = cursor.getColumnIndex("bucket_id");
            int idIndex = cursor.getColumnIndex("_id");
            int orientationIndex = cursor.getColumnIndex("orientation");
            cursor.getString(bucketIdIndex);
            do {
                GalleryImage galleryImage = new GalleryImage();

                String path = cursor.getString(cursor.getColumnIndex("_data"));

                galleryImage.path = path;
                // GIF paths are skipped entirely, so a bucket holding only GIFs gets no entry.
                if (!path.endsWith(".gif")) {
                    String bucketName = cursor.getString(bucketNameIndex);
                    String bucketId = cursor.getString(bucketIdIndex);
                    if (!this.bucketIds.contains(bucketId)) {
                        this.bucketIds.add(bucketId);
                    }
                    // The list is created on a bucket's first image; put then stores the same list
                    // again for existing keys.
                    ArrayList<GalleryImage> images = this.bucketImages.get(bucketId);
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    galleryImage.bucketName = bucketName;
                    Long.valueOf(cursor.getLong(idIndex)).longValue();
                    Integer.valueOf(cursor.getInt(orientationIndex)).intValue();
                    images.add(galleryImage);
                    this.bucketImages.put(bucketId, images);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex must be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }
}
