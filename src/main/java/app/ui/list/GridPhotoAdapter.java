/*
 * Grid adapter for photo items. Each bind loads the item's file through Glide into a thumbnail
 * shaped by the item's type, sets a background from the shared selectedPosition, and attaches a
 * touch listener. That listener records the touched cell as selected and starts a drag when the
 * editor's current menu is PHOTO. GridTouchCallback calls moveItem during drags; it reorders the
 * list with adjacent swaps and keeps selectedPosition on the same item. getSelectedItem reads that
 * same index.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import e.c.b.b.e.a.AppHelpers;

import app.slideshow.render.SlideshowRenderer;
import model.photo.PhotoCrop;
import model.photo.PhotoItem;
import app.core.MediaConstants.EditorProperty;
import slideshow.editor.panel.PropertiesPanel;

import java.io.File;
import java.util.Collections;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;

public class GridPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    public final MediaActionHost host;
    /**
     * Chooses the thumbnail ratio for type 1 items and is read on every bind. The cells only
     * change after a rebind.
     */
    public int aspectMode = 5;
    /**
     * -1 means nothing is selected. With no selection, every cell gets the neutral background.
     */
    public int selectedPosition = -1;
    /**
     * When false, every cell gets the neutral background even while an item is selected.
     */
    public boolean highlightEnabled = true;
    public List<PhotoItem> photos;
    /**
     * May stay null. Taps on a cell are then ignored.
     */
    public GridClickListener clickListener;
    public Context context;

    public GridPhotoAdapter(Context context, List<PhotoItem> photos, MediaActionHost host) {
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
        this.host = host;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, which is the only case onCreateViewHolder handles.
        return 0;
    }

    //Inflating the layouts and initializing the viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {

        switch (itemType) {
            case 0:
                return new GridPhotoViewHolder(inflater.inflate(R.layout.recycle_item_grid_photo, parent, false));

            default:
                throw new RuntimeException("there is no type that matches the type "
                        + itemType + " + make sure your using types correctly");
        }
    }

    //Setting data to the views that we declared in the viewholder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GridPhotoViewHolder) {
            GridPhotoViewHolder viewHolder = (GridPhotoViewHolder) holder;

            // IMAGE
            Uri uri = Uri.fromFile(new File(photos.get(holder.getAdapterPosition()).path));
            // getDimension gives the size in pixels for the device density. The cast truncates any
            // fraction.
            int imageWidth = (int) viewHolder.imageView.getContext().getResources().getDimension(R.dimen._96sdp);

            // Type 1 gets a center-cropped thumbnail shaped by aspectMode. Type 3 gets the item's
            // own crop. Every other type gets a square fitCenter thumbnail.
            if (photos.get(holder.getAdapterPosition()).type == 1) {
                Log.e("cropType", "" + aspectMode);
                // For example, imageWidth 96 with aspectMode 5 gives a height of 96 * 3 / 4 = 72.
                // Values outside 4 to 7 use 16:9, giving 96 * 16 / 9 = 170 after truncation.
                final float width;
                final float height;
                // aspect ratio of the thumbnail, height = imageWidth * width / height
                if (aspectMode == 4) {
                    width = 1.0f;
                    height = 1.0f;
                } else if (aspectMode == 5) {
                    width = 3.0f;
                    height = 4.0f;
                } else if (aspectMode == 6) {
                    width = 4.0f;
                    height = 3.0f;
                } else if (aspectMode == 7) {
                    width = 9.0f;
                    height = 16.0f;
                } else {
                    width = 16.0f;
                    height = 9.0f;
                }

                // override requests the decoded size. centerCrop fills that box and trims whatever
                // overflows.
                AppHelpers.glide(context).load(uri).override(imageWidth, (int) (imageWidth * width / height)).centerCrop().into(viewHolder.imageView);
            } else if (photos.get(holder.getAdapterPosition()).type == 3) {
                // Type 3 loads into a custom ViewTarget, so the item's crop can be applied to the
                // decoded image before it is shown.
                AppHelpers.glide(context)
                        .load(uri).override(imageWidth, imageWidth)
                        .into(new ViewTarget<ImageView, Drawable>(viewHolder.imageView) {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The load finishes asynchronously. By then the holder may have no
                                // valid position, and in that case the result is dropped.
                                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= photos.size()) {
                                    // Invalid position
                                    return;
                                }

                                // The crop comes from the item at the holder's position when the
                                // load completes. After a reorder during loading, that can be a
                                // different item from the one that was bound.
                                PhotoCrop crop = photos.get(holder.getAdapterPosition()).crop;
                                Bitmap bitmap = SlideshowRenderer.drawableToBitmap(resource);
                                if (crop != null) {
                                    // The crop receives the decoded bitmap's own width and height,
                                    // not imageWidth.
                                    Bitmap cropped = crop.apply(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                    viewHolder.imageView.setImageBitmap(cropped);
                                } else {
                                    viewHolder.imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
            } else {
                // fitCenter keeps the whole image inside the square without trimming.
                AppHelpers.glide(context).load(uri).override(imageWidth, imageWidth).fitCenter().into(viewHolder.imageView);
            }


            // bck_active marks the selected cell and bck_active1 marks the others while a
            // selection exists. With no selection, or with highlighting off, every cell gets the
            // neutral background.
            if (selectedPosition >= 0 && highlightEnabled) {
                if (holder.getAdapterPosition() == selectedPosition) {
                    viewHolder.imageView.setBackgroundResource(R.drawable.bck_active);

                } else {
                    viewHolder.imageView.setBackgroundResource(R.drawable.bck_active1);
                }
            } else {
                viewHolder.imageView.setBackgroundResource(R.drawable.container_text_bck_noactive);

            }

            // TOUCH MENU


            viewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The selection is stored on ACTION_DOWN without a rebind. The rebind on
                        // ACTION_UP redraws the backgrounds.
                        selectedPosition = holder.getAdapterPosition();
                        // start dragging the touched photo
                        PropertiesPanel menuController = ((MainActivityVideoSlideshow) host).menuController;
                        if (menuController.currentMenu() == EditorProperty.PHOTO) {
                            // Outside the PHOTO menu a touch only changes the selection and starts
                            // no drag.
                            menuController.gridTouchHelper.startDrag(viewHolder);
                        }
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                               // Rebinds every cell, so the highlight moves to the cell touched on
                               // ACTION_DOWN.
                               GridPhotoAdapter.this.notifyDataSetChanged();
                    }

                    // Returning true consumes every touch event on the image, so the image's own
                    // touch handling does not run.
                    return true;
                }
            });
        }

    }

    // Method to handle the item move event in grid
    public void moveItem(int fromPosition, int toPosition) {
        // A position outside the list makes the whole call a no-op, with no swap and no notify.
        if (fromPosition < photos.size() && toPosition < photos.size() && fromPosition >= 0 && toPosition >= 0) {
            // Adjacent swaps carry the moved item across and shift the rows between by one. Moving
            // from 1 to 4 on [A,B,C,D,E] gives [A,C,D,E,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(photos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(photos, i, i - 1);
                }
            }

            // The selection follows its item: the moved item goes to toPosition, and rows between
            // the two positions shift by one towards fromPosition.
            if (fromPosition == selectedPosition) {
                selectedPosition = toPosition;

            } else if (fromPosition < toPosition && selectedPosition > fromPosition && selectedPosition <= toPosition) {
                selectedPosition--;
            } else if (fromPosition > toPosition && selectedPosition >= toPosition && selectedPosition < fromPosition) {
                selectedPosition++;
            }

            // Rebinds all cells so each background reflects the adjusted selection.
            notifyDataSetChanged();
        }
    }

    public PhotoItem getSelectedItem() {
        // Returns null when nothing is selected or when the selection lies past the end, for
        // example after the list shrank.
        if (selectedPosition >= 0 && selectedPosition < photos.size()) {
            return photos.get(selectedPosition);
        } else {
            return null;
        }
    }

    public interface GridClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Non-static so it can reach the adapter's clickListener.
     */
    public class GridPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        public ImageView imageView;

        public GridPhotoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView96);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Reports the position as currently laid out.
                clickListener.onItemClick(view, getLayoutPosition());
            }
        }

        /**
         * Empty, so the start and end of a drag leave the cell's look unchanged.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
