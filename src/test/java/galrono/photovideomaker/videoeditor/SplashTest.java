/*
 * Drives the splash screen through its permission and network checks. With permissions already
 * granted, a tap on the start image opens MainActivity and finishes the splash. Without them, the
 * tap only records the wish, and the later permission result opens home only when the active
 * network reports NET_CAPABILITY_VALIDATED. Otherwise the splash shows the internet warning toast
 * and stays open.
 */
package galrono.photovideomaker.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import galrono.photovideomaker.videoeditor.ActivityPKG.Activity_Splash;
import galrono.photovideomaker.videoeditor.ActivityPKG.MainActivity;
import h.a.a.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** True when the splash has started the home screen (permission requests are started too). */
    private static boolean startedHome(Activity_Splash splash) {
        // Each call drains the queue of started intents, so a later call sees only what was
        // started after it. Intents without a component, such as permission requests, are skipped
        // rather than compared.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void startWithPermissionsOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the splash finds the permissions at start and
        // the tap can go straight on.
        shadowOf(app).grantPermissions(PermissionHelper.PERMISSIONS);
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        splash.findViewById(R.id.img_app_start13).performClick();
        assertTrue(startedHome(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionResultWithoutNetworkWarnsAndStays() {
        // No network capabilities are set here, so the active network does not count as validated.
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // Asked at start, and again by the tap, which only remembers the wish to go on.
        assertTrue(shadowOf(splash).getLastRequestedPermission() != null);
        splash.findViewById(R.id.img_app_start13).performClick();
        assertFalse(startedHome(splash));
        // Granted in the shadow as well as in the result array below, so a check of the actual
        // permission state agrees with the result passed in.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS);
        // Robolectric does not answer a permission request, so the test delivers the result itself
        // by calling the callback directly.
        splash.onRequestPermissionsResult(1, PermissionHelper.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(splash.getString(R.string.internet_warning1), ShadowToast.getTextOfLatestToast());
        // The queue was drained at the first check, so this looks only at starts caused by the
        // permission result.
        assertFalse(startedHome(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void permissionResultWithValidatedNetworkOpensHome() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capabilities object holding only VALIDATED is attached to the active network before
        // the splash is built, so any network check the splash makes sees a validated connection.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        splash.findViewById(R.id.img_app_start13).performClick();
        // The tap happens before the grant, so only the permission result can be what opens home
        // here.
        shadowOf((Application) context).grantPermissions(PermissionHelper.PERMISSIONS);
        splash.onRequestPermissionsResult(1, PermissionHelper.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(startedHome(splash));
    }
}
