package app.slideshow.editor.effects.ads;

import e.c.b.b.a.r;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;

public class VideoLifecycleListener extends r.a_2 {

    public final EffectSettingsActivity activity;

    public VideoLifecycleListener(EffectSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens when the ad's video ends.
     */
    @Override
    public void a() {}
}
