package audio.trim.tools.screen;

import e.c.b.b.a.x;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * Ads-initialisation callback of the trimmer; nothing to do when it completes.
 */
public class ScreenCallback implements x.c_2 {
    public MusicSelectionActivity activity;

    public ScreenCallback(MusicSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(x.b_2 status) {
    }
}
