/*
 * Carries the picker's options between screens as a Parcelable. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so adding or moving a field needs the
 * same change in both places. Booleans travel as 0 or 1 ints. The two enums travel as their
 * ordinal, or -1 for null. The thumbnail loader goes by Java serialization.
 */
package studio.media.effects.features.imagepicker.picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;

/**
 * What the picker screen is asked for. mode 1 = single, 2 = multiple up to limit. Sent under the
 * extra key PickerConfig.class.getSimpleName().
 */
public class PickerConfig implements Parcelable {
    public int mode;
    public int limit;
    public boolean showCamera;
    public boolean folderMode;
    public ArrayList<MediaItem> selectedImages;
    public PickerOption pickerOption;
    public ReturnMode returnMode;
    public ThumbnailLoader imageLoader;
    public String folderTitle;
    public String imageTitle;
    public boolean includeVideo;
    public int theme;

    public PickerConfig() {
    }

    protected PickerConfig(Parcel in) {
        mode = in.readInt();
        limit = in.readInt();
        showCamera = in.readInt() != 0;
        folderMode = in.readInt() != 0;
        // Pairs with writeTypedList; a null list written there comes back as null here.
        selectedImages = in.createTypedArrayList(MediaItem.CREATOR);
        int option = in.readInt();
        // -1 stands for null; any other value indexes values(), so reordering PickerOption's
        // constants changes what a parceled number maps to.
        pickerOption = option < 0 ? null : PickerOption.values()[option];
        int ret = in.readInt();
        returnMode = ret < 0 ? null : ReturnMode.values()[ret];
        // The cast matches what writeSerializable stored; a null loader comes back as null.
        imageLoader = (ThumbnailLoader) in.readSerializable();
        folderTitle = in.readString();
        imageTitle = in.readString();
        includeVideo = in.readInt() != 0;
        theme = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(limit);
        dest.writeInt(showCamera ? 1 : 0);
        dest.writeInt(folderMode ? 1 : 0);
        dest.writeTypedList(selectedImages);
        // For example, DEFAULT writes 0 and null writes -1, the value the reader turns back into
        // null.
        dest.writeInt(pickerOption == null ? -1 : pickerOption.ordinal());
        dest.writeInt(returnMode == null ? -1 : returnMode.ordinal());
        dest.writeSerializable(imageLoader);
        dest.writeString(folderTitle);
        dest.writeString(imageTitle);
        dest.writeInt(includeVideo ? 1 : 0);
        dest.writeInt(theme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerConfig> CREATOR = new Creator<PickerConfig>() {
        @Override
        public PickerConfig createFromParcel(Parcel source) {
            return new PickerConfig(source);
        }

        @Override
        public PickerConfig[] newArray(int size) {
            return new PickerConfig[size];
        }
    };
}
