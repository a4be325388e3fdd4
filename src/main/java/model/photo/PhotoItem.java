package model.photo;

/**
 * One slide: the photo's path, whether it is selected in the strip or grid, how it fills the
 * frame (type 1 = crop to fill, 2 = fit, 3 = the hand-made crop) and that crop.
 */
public class PhotoItem {
    public String path;
    public boolean selected;
    public int type = 1;
    public PhotoCrop crop;

    public PhotoItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public void setCropMode(int type) {
        this.type = type;
    }
}
