/*
 * Shows a full-screen splash screen with a looping Lottie loader, starts loading an interstitial
 * ad and asks for permissions through PermissionHelper. A tap on the start view sets
 * pendingNavigation. If a permission is still missing, the tap requests it again; otherwise it
 * opens MainActivity, finishes and shows the ad if it has loaded. When a permission result arrives
 * with pendingNavigation set and nothing missing, onRequestPermissionsResult repeats that
 * navigation, but it first requires network access and shows a warning toast instead when there is
 * none.
 */
package galrono.photovideomaker.videoeditor.ActivityPKG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RequestConfiguration;

import h.a.a.a.SplashAdsInitListener;
import h.a.a.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import galrono.photovideomaker.videoeditor.R;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_Splash extends Activity {
    public TextView startButton;
    public LottieAnimationView loaderView;

    /**
     * Only a start tap sets this flag, so the permission request made in onCreate before any tap
     * does not open MainActivity when its result arrives.
     */
    public Boolean pendingNavigation = false;
    public InterstitialAd interstitialAd;
    public PermissionHelper permissionHelper;
    /**
     * Registered in onResume and unregistered in onPause, so it only gets the ACTION_UPDATE_DATA
     * broadcast from PackageStatusReceiver while this activity is in the foreground.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cut_splash);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_interstial));
        // A newly constructed InterstitialAd has not loaded yet, so this branch sets up MobileAds
        // and starts an ad load on each onCreate.
        if (!interstitialAd.isLoaded()) {
            List<String> testDeviceList = new ArrayList<>();
            MobileAds.setRequestConfiguration(new RequestConfiguration(1, -1, null, testDeviceList, null));
            MobileAds.initialize(Activity_Splash.this, new SplashAdsInitListener(Activity_Splash.this));
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(builder);
            interstitialAd.loadAd(adRequest);

        }

        loaderView = findViewById(R.id.download_loader_view);
        loaderView.setAnimation(R.raw.splash_loader);
        loaderView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loaderView.setVisibility(View.VISIBLE);
        loaderView.playAnimation();
        // The loader repeats until the activity finishes.
        loaderView.setRepeatCount(LottieDrawable.INFINITE);

        permissionHelper = new PermissionHelper(this);
        if (permissionHelper.isPermissionMissing())
            permissionHelper.requestPermissions();

        startButton = findViewById(R.id.img_app_start13);
        startButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // Any exception thrown in this handler is swallowed, so a failed start leaves the
                // user on the splash screen with no message.
                try {
                    pendingNavigation = true;
                    // While a permission is missing, the tap only asks for it. Navigation waits for
                    // the permission result.
                    if (permissionHelper.isPermissionMissing()) {
                        permissionHelper.requestPermissions();

                    } else {
                        Intent intent;
                        intent = new Intent(Activity_Splash.this, MainActivity.class);
                        // The activity is started and finished before the interstitial is shown.
                        // The ad is shown only if interstitialAd.isLoaded() returns true.
                        startActivity(intent);
                        finish();
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both conditions must hold: no permission may be missing, so a denial keeps the splash
        // screen, and a tap must have set pendingNavigation.
        if (!permissionHelper.isPermissionMissing() && pendingNavigation) {
            // The flag is cleared before the network check, so after the no-network toast the user
            // must tap again, and that tap navigates without checking the network.
            pendingNavigation = false;
            if (!GlobalAppData.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(this, getResources().getString(R.string.internet_warning1), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent;
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onResume() {
        // The action string must match the one PackageStatusReceiver broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("ACTION_UPDATE_DATA"));
        super.onResume();
    }
}
