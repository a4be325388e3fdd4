package h.a.a.a;

import e.c.b.b.a.x.b_2;
import e.c.b.b.a.x.c_2;

import galrono.photovideomaker.videoeditor.ActivityPKG.Activity_Splash;

/**
 * Ads initialisation callback of the splash screen. Nothing waits for it.
 */
public class SplashAdsInitListener implements c_2 {

    public final Activity_Splash splash;

    public SplashAdsInitListener(Activity_Splash splash) {
        this.splash = splash;
    }

    @Override
    public void a(b_2 status) {
    }
}
