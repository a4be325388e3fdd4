package app.core;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class EffectEventHandler implements e.c.b.b.a.x.c_2 {

    public final PhotoVideoSlideshow_Effect effect;

    public EffectEventHandler(PhotoVideoSlideshow_Effect effect) {
        this.effect = effect;

    }

    /**
     * Ignores every event. The stored effect is never read.
     */
    public void a(e.c.b.b.a.x.b_2 event) {
    }
}
