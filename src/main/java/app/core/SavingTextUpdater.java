/*
 * Runnable that sets the saving screen's label on the effect activity to the saving-music string.
 * If that view is not in the current layout, findViewById returns null and nothing changes.
 */
package app.core;

import android.widget.TextView;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

public class SavingTextUpdater implements Runnable {

    public final PhotoVideoSlideshow_Effect effect;

    public SavingTextUpdater(PhotoVideoSlideshow_Effect effect) {
        this.effect = effect;
    }

    public void run() {
        TextView saveText = effect.findViewById(R.id.textOnSavingScreen);
        if (saveText != null) {
            saveText.setText(effect.getString(R.string.saving_music));
        }
    }
}
