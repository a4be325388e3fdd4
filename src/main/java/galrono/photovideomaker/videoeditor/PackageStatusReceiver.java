/*
 * Handles the INSTALL_REFERRER broadcast. For an intent with that action and with extras, it saves
 * the current time through GlobalAppData.saveReferrerDate, stores the "referrer" extra under
 * REFERRER_DATA in the default SharedPreferences if that key is absent, and sends a local
 * ACTION_UPDATE_DATA broadcast. A null intent, any other action, or missing extras only produce an
 * error log entry under the ReferrerReceiver tag.
 */
package galrono.photovideomaker.videoeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;

public class PackageStatusReceiver extends BroadcastReceiver {

    public static String appsLabel = "apps";

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrerString = null;
        String errorMessage = null;

        if (intent == null) {
            errorMessage = "Intent is null";
        } else if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            errorMessage = "Wrong action! Expected: com.android.vending.INSTALL_REFERRER but was: "
                    + intent.getAction();
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The time is saved on every such broadcast, even though only the first referrer
                // string is kept below.
                GlobalAppData.saveReferrerDate(context.getApplicationContext(), new Date().getTime());
                Context applicationContext = context.getApplicationContext();
                // The cast assumes a String extra. A missing extra gives null, and putString with
                // null removes the key instead of setting it, so a later broadcast can still fill
                // REFERRER_DATA.
                referrerString = (String) extras.get("referrer");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext.getApplicationContext());

                // Only the first received referrer is kept
                if (!prefs.contains("REFERRER_DATA")) {
                    prefs.edit().putString("REFERRER_DATA", referrerString).apply();
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_DATA"));
            } else {
                errorMessage = "No data in intent";
            }
        }

        if (errorMessage != null) {
            Log.e("ReferrerReceiver", errorMessage);
        }

    }
}
