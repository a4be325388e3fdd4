/*
 * Builds a ShapeResource from an SVG raw resource with regular expressions rather than an XML
 * parser. The svg tag supplies the box size, and each d attribute is parsed and appended to one
 * Path. Any exception is printed, and the shape built so far is returned.
 */
package app.slideshow.video.editor.shape;

import android.content.Context;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.slideshow.video.editor.shape.model.ShapeResource;

/**
 * Reads a vector shape from res/raw: an SVG file whose svg element gives width and height and
 * whose path elements (d attributes) make up the outline.
 */
public class ShapeLoader {

    public static ShapeResource load(Context context, int rawRes) {
        ShapeResource shape = new ShapeResource();
        shape.path = new Path();
        // The box stays 1 by 1 when the size pattern finds no match.
        shape.width = 1;
        shape.height = 1;
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Only the leading digits and dots are captured, so width="100px" gives 100; width
            // must come before height in the tag for a match.
            Matcher size = Pattern.compile("<svg[^>]*?\\swidth=\"([\\d.]+)[^\"]*\"[^>]*?\\sheight=\"([\\d.]+)").matcher(text);
            if (size.find()) {
                shape.width = Float.parseFloat(size.group(1));
                shape.height = Float.parseFloat(size.group(2));
            }
            Matcher paths = Pattern.compile("\\sd=\"([^\"]*)\"").matcher(text);
            while (paths.find()) {
                shape.path.addPath(PathParser.createPathFromPathData(paths.group(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shape;
    }
}
