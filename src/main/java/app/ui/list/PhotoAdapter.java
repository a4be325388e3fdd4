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

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import e.c.b.b.e.a.AppHelpers;

import app.slideshow.render.SlideshowRenderer;
import model.photo.ImageFilter;
import model.photo.PhotoItem;
import model.text.TextLayer;
import app.core.MediaConstants.EditorProperty;
import slideshow.editor.panel.PropertiesPanel;
import slideshow.editor.panel.adapter.SlideshowState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;

/**
 * Adapter for the photo strip. The photos and overlays lists are shared, not copied, and overlays
 * is read at the same index as photos.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    public final MediaActionHost host;
    public List<PhotoItem> photos;
    public List<TextLayer> overlays;
    public PhotoClickListener clickListener;
    public Context context;

    public PhotoAdapter(Context context, List<PhotoItem> photos, ArrayList<TextLayer> overlays, MediaActionHost host) {
        this.photos = photos;
        this.overlays = overlays;
        this.inflater = LayoutInflater.from(context);
        this.host = host;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Always 0, the only type e accepts. Any other type throws.
     */
    @Override
    public int getItemViewType(int position) {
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
            PhotoViewHolder item = (PhotoViewHolder) holder;

            // IMAGE
            Uri uri = Uri.fromFile(new File(photos.get(holder.getAdapterPosition()).path));
            // One dimension is used for both sides, so strip thumbnails are square.
            int imageWidth = (int) item.photoImage.getContext().getResources().getDimension(R.dimen.recycle_item_width);

            if (photos.get(holder.getAdapterPosition()).type == 1) {
                RequestBuilder drawable = AppHelpers.glide(context).load(uri).override(imageWidth, imageWidth).centerCrop();
                drawable.into((ImageView) item.photoImage);
            } else if (photos.get(holder.getAdapterPosition()).type == 3) {
                // Type 3 is loaded into a custom target so the item's filter can be applied before
                // the image is shown.
                AppHelpers.glide(context)
                        .load(uri).override(imageWidth, imageWidth)
                        .into(new ViewTarget<ImageView, Drawable>(item.photoImage) {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                Drawable imageDrawable = (Drawable) resource;
                                // The load finishes after the bind and the list can shrink in
                                // between. A stale index drops the result.
                                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= photos.size()) {
                                    // Invalid position
                                    return;
                                }

                                ImageFilter imageFilter = photos.get(holder.getAdapterPosition()).filter;
                                Bitmap bitmap1 = SlideshowRenderer.drawableToBitmap(imageDrawable);
                                if (imageFilter != null) {
                                    // The filter receives the decoded bitmap's own width and
                                    // height, not imageWidth.
                                    Bitmap bitmap2 = imageFilter.apply(bitmap1, bitmap1.getWidth(), bitmap1.getHeight());
                                    item.photoImage.setImageBitmap(bitmap2);
                                } else {
                                    item.photoImage.setImageBitmap(bitmap1);
                                }
                            }
                        });
            } else {
                RequestBuilder drawable = AppHelpers.glide(context).load(uri).override(imageWidth, imageWidth).fitCenter();
                drawable.into((ImageView) item.photoImage);
            }


            // Any failure here, such as fewer overlays than photos, is ignored so the bind still
            // finishes; the icon is cleared so a recycled view shows no other photo's transition.
            try {
                item.transitionImage.setImageResource(overlays.get(holder.getAdapterPosition()).duration);
            } catch (Exception e) {
                item.transitionImage.setImageDrawable(null);
            }
            if (photos.get(holder.getAdapterPosition()).selected) {
                item.photoImage.setBackgroundResource(R.drawable.bck_active1);
            } else {
                item.photoImage.setBackgroundResource(R.drawable.bck_active);
            }

            // TOUCH MENU
            item.photoImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN acts. Returning true consumes the rest of the gesture as
                    // well.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The context must be a MainActivityVideoSlideshow or this cast throws.
                        MainActivityVideoSlideshow videoSlideshow = (MainActivityVideoSlideshow) context;

                        int position = holder.getAdapterPosition();
                        PropertiesPanel panel = videoSlideshow.menuController;
                        // Selection changes only while the panel is active. The drag step below
                        // runs either way.
                        if (panel.allPhotosShown) {
                            panel.hideTransitionButtons();
                            panel.selectedIndex = position;
                            SlideshowRenderer renderer = panel.activity.frameGenerator;
                            TextLayer transition = null;
                            // Guards against the strip and the renderer's slides having different
                            // lengths.
                            if (position >= 0 && position < renderer.slides.size()) {
                                renderer.resetSlideFlags();
                                renderer.slides.get(position).selected = true;
                            }
                            SlideshowRenderer currentRenderer = panel.activity.frameGenerator;
                            // The transition is looked up at the same index as the slide. If none
                            // exists there, the transition adapter is left alone.
                            if (currentRenderer != null && position < currentRenderer.effectGroups.size() && position >= 0) {
                                transition = currentRenderer.effectGroups.get(position);
                            }
                            if (transition != null) {
                                SlideshowState transitionAdapter = panel.transitionAdapter;
                                transitionAdapter.selectedTransition = transition;
                                transitionAdapter.notifyDataSetChanged();
                            }
                            panel.photoListAdapter.notifyDataSetChanged();
                        }

                        // start dragging the touched photo
                        PropertiesPanel menuController = ((MainActivityVideoSlideshow) host).menuController;
                        if (menuController.currentMenu() == EditorProperty.PHOTO) {
                            menuController.listTouchHelper.startDrag(item);
                        }
                    }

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
            // With no clickListener set, clicks do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(view, getLayoutPosition());
            }
        }

        /**
         * Both hooks are empty, although the touch callbacks still call them.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
