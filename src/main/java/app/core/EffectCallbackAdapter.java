package app.core;

import e.c.b.b.a.r;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class EffectCallbackAdapter extends r.a_2 {

    public final PhotoVideoSlideshow_Effect effect;

    public EffectCallbackAdapter(PhotoVideoSlideshow_Effect effect) {
        this.effect = effect;
    }

    /**
     * The body is empty, and the stored effect is not used.
     */
    public void a() {}

}
