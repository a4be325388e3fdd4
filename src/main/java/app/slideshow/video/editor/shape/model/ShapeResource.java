package app.slideshow.video.editor.shape.model;

import android.graphics.Path;

/**
 * A vector shape: its outline and the width and height of the box it is drawn in.
 */
public class ShapeResource {
    public float width, height;
    public Path path;
}
