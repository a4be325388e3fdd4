/*
 * Picker option, parceled by ordinal in PickerConfig.
 */
package studio.media.effects.features.imagepicker.picker;

public enum PickerOption {
    DEFAULT
}
