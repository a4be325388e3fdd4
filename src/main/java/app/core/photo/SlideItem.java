package app.core.photo;

import model.photo.ImageFilter;

/**
 * One photo of the effects slideshow: its path, whether it is selected in the strip or grid, how it
 * fills the frame (type 1 = crop to fill, 2 = fit, 3 = the hand-made crop in filter) and that crop.
 */
public class SlideItem {
    public String path;
    public boolean selected;
    public int type = 1;
    public ImageFilter filter;

    public SlideItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public void setCropMode(int type) {
        this.type = type;
    }
}
