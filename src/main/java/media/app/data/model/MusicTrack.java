package media.app.data.model;

/**
 * A music file chosen by the user: its path on the device and its display name.
 */
public class MusicTrack {
    public String path;
    public String name;
}
