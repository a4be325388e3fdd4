/*
 * Shows the selected media as a strip of square thumbnails and reports taps through
 * SelectionListener with the position and the item. It copies the list given at construction, so
 * later changes to that list are not seen here. Each thumbnail is sized to one fifth of the
 * display's shorter side.
 */
package h.a.a.h.t.adapter;

import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import studio.media.effects.features.imagepicker.model.MediaItem;
import galrono.photovideomaker.videoeditor.R;

public class SelectedImageAdapter extends RecyclerView.Adapter {
    public List<MediaItem> items = new ArrayList<>();
    public final SelectionListener listener;

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public SelectedViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.imageView96);
        }
    }

    /**
     * Receives the tapped item together with the position it had when its cell was bound.
     */
    public interface SelectionListener {
        void onSelectedImageClick(int position, MediaItem mediaItem);
    }

    /**
     * list must not be null, because addAll reads it.
     */
    public SelectedImageAdapter(List<MediaItem> list, SelectionListener selectionListener) {
        this.items.addAll(list);
        this.listener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater comes from the parent's context, because this adapter keeps no context of
        // its own.
        return new SelectedViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.effect_recycle_selected_picture, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedViewHolder selectedViewHolder = (SelectedViewHolder) holder;
        final MediaItem mediaItem = this.items.get(position);
        // Fallback size in pixels, used when no window manager is available.
        int size = 150;
        WindowManager windowManager = (WindowManager) selectedViewHolder.itemView.getContext().getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // Example: a 1080 by 2340 display gives 1080 times 0.2, which is 216 px.
            size = (int) (((float) Math.min(point.x, point.y)) * 0.2f);
        }
        Glide.with(selectedViewHolder.itemView.getContext())
                .load(Uri.fromFile(new File(mediaItem.path)))
                .apply(new RequestOptions().override(size, size).centerCrop())
                .into(selectedViewHolder.thumbnail);
        // A new listener on each bind receives this holder, the listener, the position and the
        // item, so a recycled holder never keeps an older item.
        selectedViewHolder.itemView.setOnClickListener(new SelectedClickListener(selectedViewHolder, listener, position, mediaItem));
    }
}
