package app.video.editor.slideshow.svg;

import android.content.Context;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import app.video.editor.slideshow.svg.data.SvgResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a raw SVG file: the width and height of the svg element and every path's d data, joined
 * into one path.
 */
public class SvgLoader {
    public static SvgResource load(Context context, int raw) {
        SvgResource resource = new SvgResource();
        String svg = read(context, raw);
        resource.width = (int) number(svg, "<svg[^>]*\\swidth=\"([0-9.]+)");
        resource.height = (int) number(svg, "<svg[^>]*\\sheight=\"([0-9.]+)");
        Matcher paths = Pattern.compile("<path[^>]*\\sd=\"([^\"]*)\"").matcher(svg);
        while (paths.find()) {
            Path path = PathParser.createPathFromPathData(paths.group(1));
            if (path != null) {
                resource.path.addPath(path);
            }
        }
        return resource;
    }

    static float number(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? Float.parseFloat(matcher.group(1)) : 1;
    }

    static String read(Context context, int raw) {
        try (InputStream in = context.getResources().openRawResource(raw)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
