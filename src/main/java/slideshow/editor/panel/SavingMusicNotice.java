package slideshow.editor.panel;

import android.widget.TextView;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;

/**
 * Tells on the saving screen that the music is being added; run on the UI thread.
 */
public class SavingMusicNotice implements Runnable {
    public final MainActivityVideoSlideshow activity;

    public SavingMusicNotice(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView text = activity.findViewById(R.id.textOnSavingScreen);
        if (text != null) {
            text.setText(R.string.saving_music);
        }
    }
}
