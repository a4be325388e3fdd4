/*
 * Picker return setting; PickerConfig parcels it by ordinal, so keep this order.
 */
package studio.media.effects.features.imagepicker.picker;

public enum ReturnMode {
    NONE, ALL, GALLERY_ONLY
}
