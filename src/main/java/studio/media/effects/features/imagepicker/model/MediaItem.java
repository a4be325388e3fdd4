/*
 * Wraps one image path so it can cross a Parcel and be compared and hashed by path. Both equals
 * and hashCode go through String.valueOf, so neither throws on a null path.
 */
package studio.media.effects.features.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or pickable image file. Two items are equal when their paths are equal.
 */
public class MediaItem implements Parcelable {
    public String path;

    public MediaItem(String path) {
        this.path = path;
    }

    /**
     * Reads back the single string that writeToParcel writes; the two methods must stay in step.
     */
    protected MediaItem(Parcel in) {
        this.path = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && String.valueOf(path).equals(((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal items hash alike and HashSet or
        // contains lookups find them.
        return String.valueOf(path).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
