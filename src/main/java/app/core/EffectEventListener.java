/*
 * Listener for the mobile ads initialization-complete event that keeps the effect object it was
 * constructed with.
 */
package app.core;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class EffectEventListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {

    public final PhotoVideoSlideshow_Effect effect;
    public EffectEventListener(PhotoVideoSlideshow_Effect effect) {
        this.effect = effect;
    }
    /**
     * The received status is ignored and nothing runs when initialization completes.
     */
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus event) {}
}
