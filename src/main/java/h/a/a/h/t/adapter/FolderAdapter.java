/*
 * Shows the picker's folders as a list of cards, each with the folder's first image as thumbnail,
 * its name and its image count. A tap sets selectedFolder, notifies the folder listener and
 * redraws every card, so only the selected one gets the active background. Selection is matched by
 * identity, so selectedFolder must be the same FolderItem object that is held in folders.
 */
package h.a.a.h.t.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import studio.media.effects.features.imagepicker.listeners.FolderListener;
import studio.media.effects.features.imagepicker.model.FolderItem;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;
import galrono.photovideomaker.videoeditor.R;

public class FolderAdapter extends BaseMediaAdapter {

    /**
     * Receives the folder chosen on each tap, through FolderClickListener.
     */
    public final FolderListener folderListener;
    public FolderItem selectedFolder = null;
    /**
     * Card content by position; the adapter only reads it, and getItemCount returns its size.
     */
    public List<FolderItem> folders = new ArrayList<>();

    /**
     * Finds the card's views once per holder, so binding does no view lookups.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView countView;
        public TextView nameView;
        public ImageView thumbnail;

        public FolderViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.image123);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.countView = (TextView) view.findViewById(R.id.tv_number);
            this.container = (LinearLayout) view.findViewById(R.id.containerAlbumItem);
        }
    }

    public FolderAdapter(Context context, ThumbnailLoader imageLoader, FolderListener folderListener) {
        super(context, imageLoader);
        this.folderListener = folderListener;
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        FolderItem folderItem = this.folders.get(position);
        // The thumbnail is decoded at the grid cell size from resources, not at full size, and
        // centerCrop fills the square.
        int size = (int) folderViewHolder.itemView.getContext().getResources().getDimension(R.dimen.media_grid_size);
        // Each folder must hold at least one image, because images.get(0) supplies the cover.
        Glide.with(folderViewHolder.itemView.getContext())
                .load(Uri.fromFile(new File(folderItem.images.get(0).path)))
                .apply(new RequestOptions().override(size, size).centerCrop())
                .into(folderViewHolder.thumbnail);
        if (folderItem == this.selectedFolder) {
            folderViewHolder.container.setBackgroundResource(R.drawable.bck_active);
        } else {
            folderViewHolder.container.setBackgroundResource(R.drawable.bck_folder_no_active);
        }
        folderViewHolder.nameView.setText(this.folders.get(position).name);
        folderViewHolder.countView.setText(String.valueOf(folderItem.images.size()));
        // A new listener is created on each bind, so a recycled holder always carries the folder
        // of its current position.
        folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, folderItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only for its layout parameters.
        return new FolderViewHolder(this.inflater.inflate(R.layout.effect_ef_imagepicker_item_folder, viewGroup, false));
    }
}
