package studio.media.effects.features.imagepicker.listeners;

/**
 * Told about selection changes of the image grid (see picker.PickerImageListener).
 */
public interface ImageListener {
}
