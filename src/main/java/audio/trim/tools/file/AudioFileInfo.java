package audio.trim.tools.file;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Title and artist of an audio file, read from its tags. Without a title tag the title is the file
 * name without its extension; without an artist tag the artist is null.
 */
public class AudioFileInfo {
    public String title;
    public String artist;

    public AudioFileInfo(Activity activity, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            // unreadable tags: fall back to the file name
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        if (title == null || title.length() == 0) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            title = dot > 0 ? name.substring(0, dot) : name;
        }
    }
}
