package e.c.b.b.e.a;

/**
 * The app's static helpers, merged into one holder class: work directory, transition catalogues,
 * colour palettes, the Glide entry point and the image picker's return rule.
 */
public class io1 {

    // Slideshow editor: q(Context) work dir, B() transition catalogue, w(Context, type) palettes, d_4.

    // Effects editor: C() transition catalogue, x(Context, property) palettes, Z(Context) Glide.

    // Image picker: W(PickerConfig, boolean) return rule.

    /**
     * Whether the picker returns as soon as something is picked: always for ReturnMode.ALL, and for
     * GALLERY_ONLY when the pick came from the gallery (isCamera false).
     */
    public static boolean W(studio.media.effects.features.imagepicker.picker.PickerConfig config, boolean isCamera) {
        studio.media.effects.features.imagepicker.picker.ReturnMode mode = config.returnMode;
        if (isCamera) {
            return mode == studio.media.effects.features.imagepicker.picker.ReturnMode.ALL;
        }
        return mode == studio.media.effects.features.imagepicker.picker.ReturnMode.ALL
                || mode == studio.media.effects.features.imagepicker.picker.ReturnMode.GALLERY_ONLY;
    }

}
