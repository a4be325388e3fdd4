package media.app.data.model;

/**
 * One device image: its album (bucket) display name in a and its file path in c.
 */
public class GalleryImage {
    public String a;
    public String c;
}
