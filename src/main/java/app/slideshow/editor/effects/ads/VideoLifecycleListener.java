/*
 * Ad-video lifecycle callback for the effect settings screen that holds the EffectSettingsActivity
 * it is built with; every other lifecycle event keeps the behaviour inherited from
 * VideoController.VideoLifecycleCallbacks.
 */
package app.slideshow.editor.effects.ads;

import com.google.android.gms.ads.VideoController;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;

public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {

    public final EffectSettingsActivity activity;

    public VideoLifecycleListener(EffectSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens when the ad's video ends.
     */
    @Override
    public void onVideoEnd() {}
}
