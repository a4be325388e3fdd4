/*
 * Robolectric tests for PackageStatusReceiver, which stores an install referrer in the default
 * shared preferences. The receiver is called directly with hand-built intents, and the stored keys
 * are then read back. One test checks three things in order: an unrelated action stores nothing,
 * the first install-referrer broadcast stores its value and a date, and a second broadcast changes
 * neither of them.
 */
package galrono.photovideomaker.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageStatusReceiverTest {

    /**
     * Builds a broadcast with the given action and the referrer string under the "referrer" extra,
     * which is the only extra the receiver is fed here.
     */
    private static Intent referrer(String action, String value) {
        return new Intent(action).putExtra("referrer", value);
    }

    @Test
    public void keepsOnlyTheFirstReferrerAndIgnoresOtherActions() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PackageStatusReceiver receiver = new PackageStatusReceiver();

        // Sent first, while the preferences are still empty, so any write here would show up in
        // the two checks that follow.
        receiver.onReceive(context, referrer("some.other.ACTION", "wrong"));
        assertFalse(prefs.contains("REFERRER_DATA"));
        assertFalse(prefs.contains("REFERRER_DATE"));

        receiver.onReceive(context, referrer("com.android.vending.INSTALL_REFERRER", "first"));
        // The stored date is kept so the next step can show that a repeat broadcast leaves it
        // unchanged, not only the stored text.
        long date = prefs.getLong("REFERRER_DATE", 0);
        receiver.onReceive(context, referrer("com.android.vending.INSTALL_REFERRER", "second"));
        assertEquals("first", prefs.getString("REFERRER_DATA", null));
        assertEquals(date, prefs.getLong("REFERRER_DATE", 0));
    }
}
