package studio.media.effects.features.imagepicker.listeners;

/**
 * What the image grid asks before a tap changes the selection (see picker.ImagePickerPresenter).
 */
public interface ImagePicker {
}
