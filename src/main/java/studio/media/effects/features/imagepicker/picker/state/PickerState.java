package studio.media.effects.features.imagepicker.picker.state;

import android.content.Context;

import h.a.a.h.t.adapter.FolderAdapter;
import h.a.a.h.t.adapter.ImageAdapter;
import studio.media.effects.features.imagepicker.picker.PickerConfig;

/**
 * The picker screen's lists and config, as the adapters' click handlers read them.
 */
public class PickerState {
    public final Context context;
    public final PickerConfig config;
    public ImageAdapter adapter;
    public FolderAdapter folderAdapter;

    public PickerState(Context context, PickerConfig config) {
        this.context = context;
        this.config = config;
    }
}
