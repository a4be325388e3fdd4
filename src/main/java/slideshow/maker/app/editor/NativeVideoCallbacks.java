package slideshow.maker.app.editor;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

/**
 * The native ad's video events; none is acted on.
 */
public class NativeVideoCallbacks extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks {
    public final MainActivityVideoSlideshow activity;

    public NativeVideoCallbacks(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }
}
