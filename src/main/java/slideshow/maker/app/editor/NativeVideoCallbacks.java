package slideshow.maker.app.editor;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

/**
 * The native ad's video events; none is acted on.
 */
public class NativeVideoCallbacks extends e.c.b.b.a.r.a_2 {
    public final MainActivityVideoSlideshow activity;

    public NativeVideoCallbacks(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }
}
