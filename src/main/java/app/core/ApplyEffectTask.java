package app.core;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

/**
 * Both texts are fixed at construction, so later changes to the caller's variables do not affect
 * what run applies.
 */
public class ApplyEffectTask implements Runnable {

    public final String firstText;
    public final String secondText;
    public final PhotoVideoSlideshow_Effect effect;

    public ApplyEffectTask(PhotoVideoSlideshow_Effect effect, String firstText, String secondText) {
        this.effect = effect;
        this.firstText = firstText;
        this.secondText = secondText;

    }

    public void run() {
        effect.applyTexts(firstText, secondText);
    }


}
