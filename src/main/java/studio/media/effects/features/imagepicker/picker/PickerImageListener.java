package studio.media.effects.features.imagepicker.picker;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import studio.media.effects.features.imagepicker.listeners.ImageListener;

/**
 * The image grid's selection listener: ImageAdapter.runAndRefresh refreshes this activity's title
 * and selected strip and applies the config's return rule.
 */
public class PickerImageListener implements ImageListener {
    public final EffectImagePickerActivity activity;
    public final PickerConfig config;

    public PickerImageListener(EffectImagePickerActivity activity, PickerConfig config) {
        this.activity = activity;
        this.config = config;
    }
}
