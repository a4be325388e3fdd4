package galrono.photovideomaker.videoeditor.GlobleData;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The application under Robolectric, which takes a class named Test + the manifest's application
 * in its place. Robolectric's native graphics set up their JNI class references on the first
 * decode from a file descriptor, and two Glide threads doing that first decode at once can abort
 * the JVM; one decode on the main thread sets them up before any thread runs.
 */
public class TestGlobalAppData extends GlobalAppData {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            File empty = File.createTempFile("warmup", ".jpg");
            try (FileInputStream in = new FileInputStream(empty)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            empty.delete();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
