package slideshow.maker.app.editor;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

/**
 * Told when the ads library has started; nothing more is done here.
 */
public class InterstitialInitListener implements e.c.b.b.a.x.c_2 {
    public final MainActivityVideoSlideshow activity;

    public InterstitialInitListener(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.c.b.b.a.x.b_2 status) {
    }
}
