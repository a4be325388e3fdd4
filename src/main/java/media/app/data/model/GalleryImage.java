package media.app.data.model;

/**
 * One device image: its album (bucket) display name and its file path.
 */
public class GalleryImage {
    public String bucketName;
    public String path;
}
