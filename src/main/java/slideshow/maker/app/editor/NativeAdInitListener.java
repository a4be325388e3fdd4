package slideshow.maker.app.editor;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

/**
 * Told when the ads library has started; nothing more is done here.
 */
public class NativeAdInitListener implements e.c.b.b.a.x.c_2 {
    public final MainActivityVideoSlideshow activity;

    public NativeAdInitListener(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.c.b.b.a.x.b_2 status) {
    }
}
