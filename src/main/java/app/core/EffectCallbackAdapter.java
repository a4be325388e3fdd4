/*
 * Video lifecycle callback for the ads video controller that keeps the effect object it was built
 * with and does nothing when a video ends.
 */
package app.core;

import com.google.android.gms.ads.VideoController;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class EffectCallbackAdapter extends VideoController.VideoLifecycleCallbacks {

    public final PhotoVideoSlideshow_Effect effect;

    public EffectCallbackAdapter(PhotoVideoSlideshow_Effect effect) {
        this.effect = effect;
    }

    public void onVideoEnd() {}

}
