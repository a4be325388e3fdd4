package app.video.editor.slideshow.svg.data;

import android.graphics.Path;

/**
 * An outline read from a raw SVG file: its canvas size and the path of its shapes.
 */
public class SvgResource {
    public int width;
    public int height;
    public Path path = new Path();
}
