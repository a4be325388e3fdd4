/*
 * Shows photo thumbnails in a RecyclerView grid with a single view type, highlights a selected row
 * and lets the user reorder items by dragging. Each bind loads the thumbnail through
 * AppHelpers.glide, sized by the item's type: type 1 follows cropType's aspect, type 3 runs the
 * item's PhotoCrop over the loaded bitmap, and the rest are fitted into a square. A touch-down
 * records the row as selectedPosition and, while the host's menu shows PHOTO, starts a drag
 * through the menu's gridTouchHelper; moveItem reorders items, and the touch-up redraws every row
 * so the highlight follows. The host must be a PhotoVideoSlideshow_Effect, because the touch
 * handler casts it.
 */
package app.effects.adapters;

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

import app.core.EffectMenuController;
import app.core.MediaConstants;
import model.photo.PhotoItem;
import model.photo.PhotoCrop;
import app.slideshow.render2.SlideshowRenderer;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import e.c.b.b.e.a.AppHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

public class GridPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    /**
     * The caller's list is kept as given, and moveItem swaps entries in it in place, so the caller
     * sees the new order.
     */
    public List<PhotoItem> items;
    public final LayoutInflater inflater;
    /**
     * Null until set from outside; PhotoViewHolder.onClick checks for null before calling it.
     */
    public OnItemClickListener itemClickListener;

    /**
     * Crop choice used only for type 1 items, in the RATE codes: 4, 5, 6 and 7 give thumbnails
     * of 1:1, 4:3, 3:4 and 16:9 (width to height); any other value falls through to 9:16.
     */
    public int cropType=4;

    /**
     * -1 means nothing is selected. A touch-down sets it, moveItem keeps it on the same item, and
     * both getSelectedItem and the highlight code in onBindViewHolder read it.
     */
    public int selectedPosition = -1;

    /**
     * Cast to PhotoVideoSlideshow_Effect in the touch handler to reach its menuController.
     */
    public final EffectHost host;
    /**
     * When false, every row gets the inactive background even if selectedPosition is set.
     */
    public boolean selectionEnabled = true;
    public Context context;

    /**
     * Gets taps forwarded by PhotoViewHolder along with the row's adapter position at the moment
     * of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public GridPhotoAdapter(Context context, List<PhotoItem> items, EffectHost host) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.host = host;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Always 0, so onCreateViewHolder only ever takes its first branch for rows this adapter
     * creates.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PhotoViewHolder(inflater.inflate(R.layout.effect_recycle_item_grid_photo, parent, false));
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PhotoViewHolder) {

            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            Uri imgUri = Uri.fromFile(new File(items.get(holder.getAdapterPosition()).path));

                // Thumbnail width in pixels, read from the _96sdp dimension. Every branch below
                // requests this width.
                int thumbSize = (int) (photoViewHolder.imageView.getContext().getResources()
                        .getDimension(R.dimen._96sdp));


                if (items.get(holder.getAdapterPosition()).type == 1) {

                    Log.e("cropType", cropType + "");
                    // thumbnail height follows the selected crop aspect ratio
                    float width=3f,height=9f;

                    // Here width and height hold the ratio that thumbHeight is scaled by. With
                    // cropType 5, width stays at its default 3 and height becomes 4, so a
                    // thumbSize of 96 gives thumbHeight 96*3/4 = 72. The default height of 9 is
                    // used only by the fallback.
                    if (cropType == 4) {
                        width = 1f;
                        height = 1f;
                    } else if (cropType == 5) {
                        height = 4f;
                    } else if (cropType == 6) {
                        width = 4f;
                        height = 3f;
                    } else if (cropType == 7) {
                        width = 9f;
                        height = 16f;
                    } else
                        width = 16f;
                    // If thumbSize is 96, cropType 7 (16:9) gives thumbHeight = 96*9/16 = 54, and
                    // the 9:16 fallback gives 96*16/9 = 170.
                    int thumbHeight=(int)(thumbSize*width/height);

                    // override requests exactly thumbSize by thumbHeight pixels, and centerCrop
                    // fills that box, cutting off whatever falls outside the chosen aspect.
                    AppHelpers.glide(context)
                     .load(imgUri)
                                    .override(thumbSize,thumbHeight).centerCrop()
                            .into(photoViewHolder.imageView);

                } else if (items.get(holder.getAdapterPosition()).type == 3) {

                    // Type 3 loads into a custom ViewTarget so that the crop can be run on the
                    // bitmap before it is shown. The request is a thumbSize square.
                    AppHelpers.glide(context)
                            .load(imgUri).override(thumbSize,thumbSize)
                            .into(new ViewTarget(photoViewHolder.imageView) {
                                @Override
                                public void onResourceReady(final Object resource, Transition transition) {
                                    // The load finishes later, and by then the holder may have
                                    // been removed or rebound. A position outside items skips the
                                    // update.
                                    if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= items.size()) {
                                        return;
                                    }
                                    // The crop is looked up at delivery time, from the holder's
                                    // current position rather than from the position it was bound
                                    // at.
                                    PhotoCrop filter = items.get(holder.getAdapterPosition())
                                            .crop;
                                    // Turns the Drawable the loader delivered into a Bitmap, so
                                    // that PhotoCrop.apply can work on it.
                                    Bitmap bitmap= SlideshowRenderer.drawableToBitmap((Drawable)resource);

                                    if (filter != null) {

                                        // apply gets the whole bitmap with its own width and
                                        // height, and its result replaces the image.
                                        photoViewHolder.imageView.setImageBitmap(filter.apply(bitmap,bitmap.getWidth(),bitmap.getHeight()));
                                    }else
                                        photoViewHolder.imageView.setImageBitmap(bitmap);

                                }
                            });


                }
                else {
                    // Every other type gets a thumbSize square with fitCenter, so the whole photo
                    // stays visible inside the box.
                    AppHelpers.glide(context)
                            .load(imgUri).override(thumbSize, thumbSize).fitCenter()
                            .into(photoViewHolder.imageView);

                }

            // The selected row gets bck_active and the others get bck_active1, but only while a
            // selection exists and selection is enabled. Otherwise every row gets the no-active
            // background.
            if(selectedPosition>=0&&selectionEnabled) {

                if(holder.getAdapterPosition()== selectedPosition){
                    photoViewHolder.imageView.setBackgroundResource(R.drawable.bck_active);
                }else {
                    photoViewHolder.imageView.setBackgroundResource(R.drawable.bck_active1);
                }
            }else
                photoViewHolder.imageView.setBackgroundResource(R.drawable.container_text_bck_noactive);

            // Every bind sets a new touch listener that replaces the old one. It captures holder,
            // so it reads the row's position at touch time, not at bind time.
            photoViewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The row is marked selected on touch-down, before any drag starts, so that
                    // moveItem can carry the selection along during the drag.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        selectedPosition= holder.getAdapterPosition();
                        final EffectMenuController menu =
                                ((PhotoVideoSlideshow_Effect)host).menuController;
                        // A drag to reorder starts only while the editor shows the PHOTO property
                        // menu. Anywhere else, a touch only changes the selection.
                        if (menu.currentMenu() == MediaConstants.EditorProperty.PHOTO) {
                            menu.gridTouchHelper
                                    .startDrag(photoViewHolder);
                        }
                    } else if(event.getActionMasked() == MotionEvent.ACTION_UP) {

                        // Backgrounds are redrawn only on ACTION_UP, so the new highlight appears
                        // when the finger lifts.
                        GridPhotoAdapter.this.notifyDataSetChanged();
                    }
                    // Returning true consumes the whole gesture on the image view, so its events
                    // are not passed on to the item view behind it.
                    return true;
                }
            });

        }

    }

    /**
     * Moves the item at from to the index to by swapping neighbours one at a time. For [A,B,C,D],
     * moveItem(0,2) gives [B,C,A,D]. An index outside 0..size-1 makes it do nothing, and from ==
     * to changes no order but still redraws.
     */
    public void moveItem(int from, int to) {
        if (from < items.size() && to < items.size()
                && from >= 0 && to >= 0) {

            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // The selection follows its item: the moved item goes to to, and rows between the two
            // positions shift by one towards from.
            if (from == selectedPosition) {
                selectedPosition = to;
            } else if (from < to && selectedPosition > from && selectedPosition <= to) {
                // With from 0, to 2 and selection 1, the selected item B now sits at 0, so the
                // index drops to 0.
                selectedPosition--;
            } else if (from > to && selectedPosition >= to && selectedPosition < from) {
                selectedPosition++;
            }
            // Redraws every row, which refreshes both the new order and the highlight backgrounds.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the thumbnail view and forwards item taps to itemClickListener. Its Swipeable
     * callbacks do nothing.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Swipeable {

        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView96);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onItemClear() {

        }

        @Override
        public void onItemSwiped() {

        }


        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it already reflects any reorder made since the
            // row was bound.
            if(itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());

        }
    }


    /**
     * Returns null when nothing is selected or when selectedPosition is no longer inside items,
     * for example after the list has shrunk.
     */
    public PhotoItem getSelectedItem(){
        if(selectedPosition>=0&&selectedPosition<items.size())
            return items.get(selectedPosition);
        return null;
    }
}
