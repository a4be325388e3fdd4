package slideshow.maker.app.editor;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

/**
 * Told when the ads library has started; nothing more is done here.
 */
public class InterstitialInitListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    public final MainActivityVideoSlideshow activity;

    public InterstitialInitListener(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
    }
}
