package e.c.b.b.e.a;

/**
 * The app's static helpers, merged into one holder class: work directory, transition catalogues,
 * colour palettes, the Glide entry point and the image picker's return rule.
 */
public class io1 {

    // Slideshow editor: q(Context) work dir, B() transition catalogue, w(Context, type) palettes, d_4.

    // Effects editor: C() transition catalogue, x(Context, property) palettes, Z(Context) Glide.

    // Image picker: W(PickerConfig, boolean) return rule.

}
