/*
 * Receives the Mobile Ads initialization-complete callback and does nothing with the status; it
 * only keeps the splash activity it was constructed with.
 */
package h.a.a.a;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import galrono.photovideomaker.videoeditor.ActivityPKG.Activity_Splash;

/**
 * Ads initialisation callback of the splash screen. Nothing waits for it.
 */
public class SplashAdsInitListener implements OnInitializationCompleteListener {

    public final Activity_Splash splash;

    public SplashAdsInitListener(Activity_Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
