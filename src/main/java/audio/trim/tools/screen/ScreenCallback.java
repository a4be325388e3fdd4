package audio.trim.tools.screen;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * Ads-initialisation callback of the trimmer; nothing to do when it completes.
 */
public class ScreenCallback implements OnInitializationCompleteListener {
    public MusicSelectionActivity activity;

    public ScreenCallback(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
