package audio.trim.tools.screen;

import e.c.b.b.a.x.b_2;
import e.c.b.b.a.x.c_2;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * Ads-initialisation callback of the trimmer; nothing to do when it completes.
 */
public class AdsInitCallback implements c_2 {
    public MusicSelectionActivity activity;

    public AdsInitCallback(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 status) {
    }
}
