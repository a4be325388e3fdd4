package slideshow.editor.panel;

import android.widget.TextView;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;

/**
 * Shows the export's progress in percent on the saving screen; run on the UI thread.
 */
public class ProgressUpdater implements Runnable {
    public final MainActivityVideoSlideshow activity;
    public final int percent;

    public ProgressUpdater(MainActivityVideoSlideshow activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        TextView text = activity.findViewById(R.id.textOnSavingScreen);
        if (text != null) {
            text.setText(activity.getString(R.string.saving123) + " " + percent + "%");
        }
    }
}
