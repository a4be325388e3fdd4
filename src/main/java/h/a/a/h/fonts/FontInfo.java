/*
 * Holds one font asset file name and turns it into a Typeface loaded from the app's fonts/ asset
 * folder, returning null when loading throws.
 */
package h.a.a.h.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontInfo {
    public String fontFileName;

    public FontInfo(String fileName, String extra) {
        this.fontFileName = fileName;
    }

    public Typeface loadTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + this.fontFileName);
        } catch (Exception e) {
            return null;
        }
    }
}
