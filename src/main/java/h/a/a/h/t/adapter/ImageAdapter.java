/*
 * Binds the picker's image grid and keeps the current selection in selected, matched to items by
 * path. Each cell gets a thumbnail from the loader, a label for GIF or video files, and, when
 * selected, a half-transparent overlay and a check foreground. Taps go to ImageClickListener,
 * which changes selected through small Runnables passed to runAndRefresh, so the list change, the
 * redraw and the activity refresh always happen in that order.
 */
package h.a.a.h.t.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import e.c.b.b.e.a.AppHelpers;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import studio.media.effects.features.imagepicker.listeners.ImageListener;
import studio.media.effects.features.imagepicker.listeners.ImagePicker;
import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.PickerConfig;
import studio.media.effects.features.imagepicker.picker.PickerImageListener;
import studio.media.effects.features.imagepicker.picker.loader.ImageSource;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import galrono.photovideomaker.videoeditor.R;

public class ImageAdapter extends BaseMediaAdapter {
    /**
     * Set from outside; while null, runAndRefresh only runs the change.
     */
    public ImageListener imageListener;
    public List<MediaItem> items = new ArrayList<>();
    /**
     * ImageClickListener casts it to ImagePickerPresenter to reach the picker state with mode and
     * limit.
     */
    public ImagePicker picker;
    /**
     * The adapter's own list, so selection changes here do not alter the list passed to the
     * constructor.
     */
    public List<MediaItem> selected = new ArrayList<>();

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public View alphaOverlay;
        public FrameLayout container;
        public ImageView thumbnail;
        public TextView typeIndicator;

        public ImageViewHolder(View view) {
            super(view);
            this.container = (FrameLayout) view;
            this.thumbnail = (ImageView) view.findViewById(R.id.image_view);
            this.alphaOverlay = view.findViewById(R.id.view_alpha);
            this.typeIndicator = (TextView) view.findViewById(R.id.ef_item_file_type_indicator);
        }
    }

    public ImageAdapter(
            Context context,
            ThumbnailLoader thumbnailLoader,
            List<MediaItem> selected,
            ImagePicker imagePicker) {
        super(context, thumbnailLoader);
        this.picker = imagePicker;
        // A null or empty initial selection leaves the list empty.
        if (selected != null && !selected.isEmpty()) {
            this.selected.addAll(selected);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(
                this.inflater.inflate(R.layout.effect_ef_imagepicker_item_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String label;
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final MediaItem mediaItem = this.items.get(position);
        boolean isSelected = false;
        // Matching is by path string, not object identity, so an item from another list with the
        // same path counts as selected; the linear scan costs one pass over selected per bound
        // cell.
        Iterator<MediaItem> iterator = this.selected.iterator();
        while (true) {
            if (iterator.hasNext()) {
                if (iterator.next().path.equals(mediaItem.path)) {
                    isSelected = true;
                    break;
                }
            } else {
                break;
            }
        }
        this.imageLoader.loadThumbnail(mediaItem.path, imageViewHolder.thumbnail, ImageSource.GALLERY);
        String path = mediaItem.path;
        // Takes the text after the last dot, so "a/photo.GIF" gives "GIF", which matches ignoring
        // case. A path with no dot yields the whole path and is not treated as gif.
        String extension = path.substring(path.lastIndexOf(".") + 1, mediaItem.path.length());
        boolean isGif;
        if (extension.equalsIgnoreCase("gif")) {
            label = context.getResources().getString(R.string.ef_gif);
            isGif = true;
        } else {
            label = "";
            isGif = false;
        }
        boolean isVideo;
        try {
            // The type is guessed from the name only; a name it cannot map returns null, and that,
            // like any exception, counts as not video.
            String contentType = URLConnection.guessContentTypeFromName(mediaItem.path);
            isVideo = contentType != null && contentType.startsWith("video");
        } catch (Exception e) {
            isVideo = false;
        }
        boolean showIndicator;
        // The video label replaces the gif one. The indicator is shown for either type and hidden,
        // with empty text, for anything else.
        if (isVideo) {
            label = context.getResources().getString(R.string.ef_video);
            showIndicator = true;
        } else {
            showIndicator = isGif;
        }
        imageViewHolder.typeIndicator.setText(label);
        imageViewHolder.typeIndicator.setVisibility(!showIndicator ? View.GONE : View.VISIBLE);
        imageViewHolder.alphaOverlay.setAlpha(!isSelected ? 0.0f : 0.5f);
        // isSelected is fixed at bind time; each selection change renotifies the affected cells,
        // so they are rebound with the new value before the next tap.
        imageViewHolder.itemView.setOnClickListener(new ImageClickListener(this, isSelected, mediaItem, position));
        imageViewHolder.container.setForeground(
                isSelected ? ContextCompat.getDrawable(context, R.drawable.done_effect) : null);
    }

    /**
     * Runs the change first, then, if a listener is set, refreshes the activity title and
     * selection. imageListener must be a PickerImageListener or the cast throws.
     */
    public final void runAndRefresh(Runnable runnable) {
        runnable.run();
        ImageListener listener = this.imageListener;
        if (listener != null) {
            List<MediaItem> selectedItems = this.selected;
            PickerImageListener pickerListener = (PickerImageListener) listener;
            EffectImagePickerActivity activity = pickerListener.activity;
            PickerConfig config = pickerListener.config;
            // Title and selection are refreshed after the change so that they read the updated
            // selected list.
            activity.updateTitle();
            activity.updateSelection();
            // Picking ends as soon as the selection is non-empty and AppHelpers.returnsOnPick(config, false) returns
            // true.
            if (AppHelpers.returnsOnPick(config, false) && !selectedItems.isEmpty()) {
                activity.finishPickImages();
            }
        }
    }
}
