/*
 * Builds the list of usable fonts from the names in the fonts_array string resource. A name is
 * kept only if an asset of that name opens under fonts/, its last dot-separated part is ttf or
 * otf, and no entry already in the list matches it ignoring case. Kept names are appended to the
 * caller's list as FontInfo entries, and that same list object is returned.
 */
package h.a.a.h.fonts;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import galrono.photovideomaker.videoeditor.R;

public class FontLoader {
    public static ArrayList<FontInfo> collectFontFiles(Context context, ArrayList<FontInfo> fonts) {
        String[] fileNames = context.getResources().getStringArray(R.array.fonts_array);
        if (fileNames != null) {
            for (String fileName : fileNames) {
                boolean assetExists;
                try {
                    // Opening and closing the stream only probes whether the asset exists; either
                    // exception marks it missing and the name is skipped.
                    context.getAssets().open("fonts/" + fileName).close();
                    assetExists = true;
                } catch (FileNotFoundException e) {
                    Log.w("IOUtilities", "assetExists failed: " + e.toString());
                    assetExists = false;
                } catch (IOException e) {
                    Log.w("IOUtilities", "assetExists failed: " + e.toString());
                    assetExists = false;
                }
                if (assetExists) {
                    String[] split = fileName.split("\\.");
                    // A name with no dot yields itself as the last part, so "Roboto" gives
                    // "Roboto" and is rejected. The extension test is case-sensitive, so
                    // "Font.TTF" is rejected too, while the duplicate test below ignores case.
                    String extension = split[split.length - 1];
                    if (extension.equals("ttf") || extension.equals("otf")) {
                        boolean alreadyAdded = false;
                        Iterator<FontInfo> iterator = fonts.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().fontFileName.compareToIgnoreCase(fileName) == 0) {
                                alreadyAdded = true;
                            }
                        }
                        if (!alreadyAdded) {
                            fonts.add(new FontInfo(fileName, null));
                        }
                    }
                }
            }
        }
        return fonts;
    }
}
