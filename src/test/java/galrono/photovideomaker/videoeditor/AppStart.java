/*
 * Walks the app's screens taking shots. It launches the app, grants any requested permissions,
 * shoots the splash, taps Start and shoots home. Then, for each clickable Button on home, it
 * shoots the screen the button opens and any screen that one opens straight away. Each activity is
 * built from its Intent's class name, and the main looper is idled so posted work lands before
 * drawing. The only check is that Start opens a screen.
 */
package galrono.photovideomaker.videoeditor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start in its host (run by `mvn test -Dtest=AppStart`): launches the manifest's LAUNCHER
 * activity as Android would, grants the permissions it asks for as a user would, taps Start, and saves a
 * PNG of every screen it reaches under target/screens/ (home, then each screen a home button opens, and
 * the screen that one opens at once).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * A relative path, so shots land under the directory the tests run from.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        // Runs only when the splash asked for permissions. It grants them in the shadow app and
        // calls the activity's result callback with every entry granted, as tapping Allow would.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Passes back the request's own code along with the granted array.
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, permissions, granted);
        }
        shot(splash, "1-splash");
        splash.findViewById(R.id.img_app_start13).performClick();
        // follow returns null if Start opened nothing in this package; the assert turns that into
        // a clear failure.
        Activity home = follow(splash);
        assertNotNull("Start opened no screen", home);
        shot(home, "2-home");
        List<Button> buttons = new ArrayList<>();
        // Buttons are collected once, before any click, so buttons that appear later are not
        // visited.
        collect(home.getWindow().getDecorView(), buttons);
        // Numbering continues after splash (1) and home (2), so files sort in visit order, e.g.
        // 3-X, then 4-X-Y for the screen X opens.
        int n = 3;
        for (Button button : buttons) {
            button.performClick();
            Activity screen = follow(home);
            // A button that opens no screen in this package gets no shot.
            if (screen == null) continue;
            String name = screen.getClass().getSimpleName();
            shot(screen, n++ + "-" + name);
            // Only one further step is followed, not a whole chain.
            Activity next = follow(screen);
            if (next != null) shot(next, n++ + "-" + name + "-" + next.getClass().getSimpleName());
        }
    }

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next app screen that this one started, skipping the system's permission dialog. */
    private Activity follow(Activity from) throws Exception {
        // Drains the started-intent queue. It drops any intent with no component or from another
        // package, such as the system's permission activity, and launches the first app one.
        // Dropped intents are consumed and not seen again.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(from.getPackageName())) {
                return launch(next);
            }
        }
        return null;
    }

    private static void collect(View view, List<Button> buttons) {
        // Only Buttons with click listeners are kept; other clickable views such as ImageViews are
        // skipped.
        if (view instanceof Button && view.hasOnClickListeners()) buttons.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), buttons);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measure and layout are forced to a fixed 480 by 800, so every shot has the same size
        // whatever the decor view's current layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Real pixels come from the class's native graphics mode.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screens/" + name + ".png");
    }
}
