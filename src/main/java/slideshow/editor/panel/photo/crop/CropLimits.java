package slideshow.editor.panel.photo.crop;

/**
 * The largest crop window, in view pixels.
 */
public class CropLimits {
    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
}
