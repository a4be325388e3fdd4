/*
 * Holds the MusicSelectionActivity it is built with. Its completion callback ignores the
 * InitializationStatus, so neither success nor failure of ads initialisation changes the trimmer
 * screen.
 */
package audio.trim.tools.screen;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * Ads-initialisation callback of the trimmer; nothing to do when it completes.
 */
public class AdsInitCallback implements OnInitializationCompleteListener {
    public MusicSelectionActivity activity;

    public AdsInitCallback(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
