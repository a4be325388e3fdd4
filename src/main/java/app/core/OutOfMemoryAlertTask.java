package app.core;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

/**
 * Both texts are fixed at construction, so later changes to the caller's variables do not affect
 * what run shows.
 */
public class OutOfMemoryAlertTask implements Runnable {

    public final String title;
    public final String message;
    public final PhotoVideoSlideshow_Effect effect;

    public OutOfMemoryAlertTask(PhotoVideoSlideshow_Effect effect, String title, String message) {
        this.effect = effect;
        this.title = title;
        this.message = message;

    }

    public void run() {
        effect.showOutOfMemoryAlert(title, message);
    }


}
