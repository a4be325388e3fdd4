/*
 * Binds photo items to strip cells, each showing a thumbnail and the icon of the transition group
 * at the same index. When the panel shows all photos, touching a cell selects that slide in the
 * renderer, points the transition adapter at the slide's effect group, and refreshes the panel's
 * photo list. In the PHOTO menu a touch also starts a drag, which PhotoTouchCallback handles by
 * reordering photos in place. The highlight comes from each PhotoItem's selected flag, not from a
 * stored index.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import model.text.TransitionGroup;
import app.core.MediaConstants.EditorProperty;
import slideshow.editor.panel.PropertiesPanel;
import slideshow.editor.panel.adapter.TransitionGroupAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;

/**
 * Adapter for the photo strip. The photos and transitionGroups lists are shared, not copied, and
 * transitionGroups is read at the same index as photos.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    public final MediaActionHost host;
    public List<PhotoItem> photos;
    /**
     * PhotoTouchCallback swaps only photos. After a drag, the icon at an index is still the group
     * stored at that index.
     */
    public List<TransitionGroup> transitionGroups;
    /**
     * May stay null. Taps on a cell are then ignored.
     */
    public PhotoClickListener clickListener;
    public Context context;

    public PhotoAdapter(Context context, List<PhotoItem> photos, ArrayList<TransitionGroup> transitionGroups, MediaActionHost host) {
        this.photos = photos;
        this.transitionGroups = transitionGroups;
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
                return new PhotoViewHolder(inflater.inflate(R.layout.recycle_item_photo, parent, false));

            default:
                throw new RuntimeException("there is no type that matches the type "
                        + itemType + " + make sure your using types correctly");
        }
    }

    //Setting data to the views that we declared in the viewholder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            // IMAGE
            Uri uri = Uri.fromFile(new File(photos.get(holder.getAdapterPosition()).path));
            // recycle_item_width is converted to pixels for the device density, then truncated.
            // The same value is used for both sides of the square.
            int imageWidth = (int) viewHolder.photoImage.getContext().getResources().getDimension(R.dimen.recycle_item_width);

            // Type 1 is center-cropped to fill the square. Every type other than 1 and 3 uses
            // fitCenter.
            if (photos.get(holder.getAdapterPosition()).type == 1) {
                AppHelpers.glide(context).load(uri).override(imageWidth, imageWidth).centerCrop().into(viewHolder.photoImage);
            } else if (photos.get(holder.getAdapterPosition()).type == 3) {
                // Type 3 is loaded into a custom target so the item's crop can be applied before
                // the image is shown.
                AppHelpers.glide(context)
                        .load(uri).override(imageWidth, imageWidth)
                        .into(new ViewTarget<ImageView, Drawable>(viewHolder.photoImage) {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The load finishes asynchronously. If the holder has no valid
                                // position by then, the result is dropped and the cell keeps its
                                // previous image.
                                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= photos.size()) {
                                    // Invalid position
                                    return;
                                }

                                PhotoCrop crop = photos.get(holder.getAdapterPosition()).crop;
                                Bitmap bitmap = SlideshowRenderer.drawableToBitmap(resource);
                                if (crop != null) {
                                    // The crop receives the decoded bitmap's own width and
                                    // height, not imageWidth.
                                    Bitmap cropped = crop.apply(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                    viewHolder.photoImage.setImageBitmap(cropped);
                                } else {
                                    viewHolder.photoImage.setImageBitmap(bitmap);
                                }
                            }
                        });
            } else {
                // fitCenter keeps the whole image inside the square without trimming.
                AppHelpers.glide(context).load(uri).override(imageWidth, imageWidth).fitCenter().into(viewHolder.photoImage);
            }


            // Any failure here, such as fewer groups than photos, is ignored so the bind still
            // finishes; the icon is cleared so a recycled view shows no other photo's transition.
            try {
                viewHolder.transitionImage.setImageResource(transitionGroups.get(holder.getAdapterPosition()).iconId);
            } catch (Exception e) {
                viewHolder.transitionImage.setImageDrawable(null);
            }
            // The highlight follows the item's own selected flag, so moving an item carries its
            // highlight with it.
            if (photos.get(holder.getAdapterPosition()).selected) {
                viewHolder.photoImage.setBackgroundResource(R.drawable.bck_active1);
            } else {
                viewHolder.photoImage.setBackgroundResource(R.drawable.bck_active);
            }

            // TOUCH MENU
            viewHolder.photoImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The adapter's context must be a MainActivityVideoSlideshow, otherwise
                        // this throws ClassCastException.
                        MainActivityVideoSlideshow videoSlideshow = (MainActivityVideoSlideshow) context;

                        // Read at touch time. The range checks below skip the renderer updates
                        // when it is -1 or past the end.
                        int position = holder.getAdapterPosition();
                        PropertiesPanel panel = videoSlideshow.menuController;
                        // Slide and transition selection happen only while all photos are shown.
                        // Otherwise the touch only starts a drag.
                        if (panel.allPhotosShown) {
                            panel.hideTransitionButtons();
                            panel.selectedIndex = position;
                            SlideshowRenderer renderer = panel.activity.frameGenerator;
                            TransitionGroup transition = null;
                            if (position >= 0 && position < renderer.slides.size()) {
                                // The flags are reset before the touched slide is marked.
                                renderer.resetSlideFlags();
                                renderer.slides.get(position).selected = true;
                            }
                            // The effect group is read at the same index as the slide. An
                            // out-of-range index leaves transition null, and the transition
                            // adapter is left untouched.
                            if (renderer != null && position < renderer.effectGroups.size() && position >= 0) {
                                transition = renderer.effectGroups.get(position);
                            }
                            if (transition != null) {
                                TransitionGroupAdapter transitionAdapter = panel.transitionAdapter;
                                transitionAdapter.selectedTransition = transition;
                                transitionAdapter.notifyDataSetChanged();
                            }
                            // Refreshes the panel's photo list adapter so the cells redraw after
                            // the selection change.
                            panel.photoListAdapter.notifyDataSetChanged();
                        }

                        // start dragging the touched photo
                        PropertiesPanel menuController = ((MainActivityVideoSlideshow) host).menuController;
                        if (menuController.currentMenu() == EditorProperty.PHOTO) {
                            menuController.listTouchHelper.startDrag(viewHolder);
                        }
                    }

                    // Returning true consumes every touch event on the image, so the image's own
                    // touch handling does not run.
                    return true;
                }
            });
        }

    }

    public interface PhotoClickListener {
        void onItemClick(View view, int position);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        public ImageView photoImage;
        public ImageView transitionImage;

        public PhotoViewHolder(View view) {
            super(view);
            photoImage = (ImageView) view.findViewById(R.id.imageView96);
            transitionImage = (ImageView) view.findViewById(R.id.imageTransitionView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Reports the position as currently laid out.
                clickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
