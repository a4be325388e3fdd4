package e.c.b.b.e.a;

/**
 * The app's static helpers, merged into one holder class: work directory, transition catalogues,
 * colour palettes, the Glide entry point and the image picker's return rule.
 */
public class io1 {

    // Slideshow editor: q(Context) work dir, B() transition catalogue, w(Context, type) palettes, d_4.

    /**
     * The picker's shared state, dropped before each picker opens.
     */
    public static Object d_4;

    /**
     * The folder that holds the export's frames, segments and the finished video; made if missing.
     */
    public static java.io.File q(android.content.Context context) {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A fresh copy of the slideshow's transition groups, random group (35) included.
     */
    public static java.util.ArrayList<model.text.TextLayer> B() {
        return shared.core.base.data.effect.catalog.EffectRepository.buildEffectGroups();
    }

    /**
     * The colours offered for a text property; 100 stands for "no colour" and is offered for the
     * background only.
     */
    public static java.util.ArrayList<Integer> w(android.content.Context context, app.core.MediaConstants.EditorProperty property) {
        java.util.ArrayList<Integer> colors = new java.util.ArrayList<>();
        if (property == app.core.MediaConstants.EditorProperty.BCK_COLOR) {
            colors.add(100);
        }
        for (int color : new int[]{0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFF9E9E9E}) {
            colors.add(color);
        }
        return colors;
    }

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
