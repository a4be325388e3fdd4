/*
 * Shows the slideshow photos as thumbnails, each beside the icon of the transition at the same
 * index, loaded through Glide at the recycle_item_width size. How a thumbnail is fitted depends on
 * the item's type: 1 is center-cropped, 3 gets its PhotoCrop applied to the loaded bitmap, and any
 * other type is fit-centered. Pressing a thumbnail, while all photos are shown, marks that photo
 * as selected in the renderer, points the transition adapter at its effect group and refreshes
 * both lists. In the PHOTO menu the press also starts a drag through the controller's
 * ItemTouchHelper, which reorders items in place.
 */
package app.effects.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import util.ViewUtils;

import app.core.EffectMenuController;
import app.core.MediaConstants.EditorProperty;
import h.a.a.h.model.EffectTransitionGroup;
import app.slideshow.render2.SlideshowRenderer;
import model.photo.PhotoItem;
import model.photo.PhotoCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

/**
 * A custom adapter used to populate gallery images into a RecyclerView.
 */
public class PhotoAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	public final LayoutInflater inflater;
	/**
	 * ItemDragCallback swaps entries of this list directly, so its order is the order shown.
	 */
	public List<PhotoItem> items;

	/**
	 * Read by the same index as items; when it has no entry for an index, that item's transition
	 * icon is left empty instead of failing.
	 */
	public List<EffectTransitionGroup> transitions;
	/**
	 * Cast to PhotoVideoSlideshow_Effect in the touch handler, so it must be that activity.
	 */
	public final EffectHost host;
	/**
	 * Also cast to PhotoVideoSlideshow_Effect on touch, besides serving as the Glide context.
	 */
	public Context context;
	/**
	 * May stay null, in which case item clicks are ignored.
	 */
	public OnItemClickListener clickListener;

	public PhotoAdapter(Context context, List<PhotoItem> items, ArrayList<EffectTransitionGroup> transitions, EffectHost host) {
		this.items = items;
		this.transitions = transitions;
		inflater = LayoutInflater.from(context);
		this.host = host;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//Inflate the layout according to view type
		if (viewType != 0) {
			// Only view type 0 exists, because getItemViewType always returns 0; any other type throws.
			StringBuilder builder = ViewUtils.concat("there is no type that matches the type ", viewType,
					" + make sure your using types correctly");
			throw new RuntimeException(builder.toString());
		}
		View view = inflater.inflate(R.layout.effect_recycle_item_photo, parent, false);
		return new PhotoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if(holder instanceof PhotoViewHolder) {
				final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
				// Each item's path is a file path, turned into a file: Uri for Glide.
				Uri imageUri = Uri.fromFile(new File(items.get(holder.getAdapterPosition()).path));
				// The dimension is in pixels, truncated to int, and used as both width and height
				// of the load size.
				int thumbSize = (int) photoHolder.imageView.getContext().getResources().getDimension(R.dimen.recycle_item_width);
				RequestBuilder request;

				if(items.get(holder.getAdapterPosition()).type == 1) {
					request = AppHelpers.glide(context)
							.load(imageUri)
							.override(thumbSize, thumbSize)
							.centerCrop();
					request.into(photoHolder.imageView);
				} else if(items.get(holder.getAdapterPosition()).type == 3) {
					// This type skips the direct request so that the item's PhotoCrop can
					// be applied to the bitmap before it is shown.
					AppHelpers.glide(context)
							.load(imageUri).override(thumbSize, thumbSize)
							.into(new ViewTarget(photoHolder.imageView) {
								@Override
								public void onResourceReady(Object obj, Transition transition) {
									// The load can finish after the holder was rebound or its item
									// removed, so the position is read again and checked against
									// items; a holder with NO_POSITION (-1) is skipped.
									Drawable loadedDrawable = (Drawable) obj;
									if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < items.size()) {
										PhotoCrop itemFilter = items.get(holder.getAdapterPosition()).crop;
										// Converted to a bitmap so the crop can be applied using
										// the bitmap's own width and height.
										Bitmap bitmap = SlideshowRenderer.drawableToBitmap(loadedDrawable);
										if (itemFilter != null) {

											bitmap = itemFilter.apply(bitmap, bitmap.getWidth(), bitmap.getHeight());

											photoHolder.imageView.setImageBitmap(bitmap);
										} else {
											photoHolder.imageView.setImageBitmap(bitmap);
										}
									}
								}
							});

				}else {
					request = AppHelpers.glide(context)
							.load(imageUri)
							.override(thumbSize, thumbSize)
							.fitCenter();
					request.into(photoHolder.imageView);
				}

				// Any exception, such as a missing transitions entry, clears the transition image,
				// so a recycled view shows no other photo's transition.
				try{
					// Any exception here, including a missing entry, clears the image so a
					// recycled view keeps no old icon.
					photoHolder.transitionView.setImageResource(transitions.get(holder.getAdapterPosition()).iconId);
				} catch (Exception e) {
					photoHolder.transitionView.setImageDrawable(null);
				}

				// Selected items get a solid blue background, others the bck_active drawable; both
				// are set on every bind so recycled views are reset.
				if(items.get(holder.getAdapterPosition()).selected){
					photoHolder.imageView.setBackgroundColor(Color.parseColor("#2196F3"));
				}else{
					photoHolder.imageView.setBackgroundResource(R.drawable.bck_active);
				}

					// Replaced on every bind; the position is read at touch time rather than
					// captured.
					photoHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getActionMasked();
						// Only ACTION_DOWN does anything, yet every event is consumed because the
						// handler returns true.
						if (action == MotionEvent.ACTION_DOWN) {


							PhotoVideoSlideshow_Effect activity = ((PhotoVideoSlideshow_Effect) context);
							int position = holder.getAdapterPosition();
							EffectMenuController menuController = activity.menuController;
							// Selection changes only while all photos are shown; the drag check
							// below runs either way.
							if(menuController.allPhotosShown) {
								menuController.hideTransitionButtons();
								menuController.selectedIndex = position;
								SlideshowRenderer renderer = menuController.host.frameGenerator;
								EffectTransitionGroup layer = null;
								if (renderer == null)
									throw null;
								// Only a position inside renderer.items is marked, so NO_POSITION
								// (-1) or a stale index marks nothing.
								if (position >= 0 && position < renderer.items.size()) {
									renderer.resetTransitionFlags();
									renderer.items.get(position).selected = true;
								}

								// layer stays null when the position has no effect group, leaving
								// the transition adapter unchanged.
								if (renderer != null && position < renderer.effectGroups.size() && position >= 0) {
									layer = renderer.effectGroups.get(position);
								}

								if (layer != null) {
									menuController.transitionAdapter.selectedTransition = layer;
									menuController.transitionAdapter.notifyDataSetChanged();
								}

								// Rebinds the drag list so the selected background moves to the
								// touched photo.
								menuController.dragPhotosAdapter.notifyDataSetChanged();
							}
							// Reached through host rather than context, though both are cast to
							// the same activity type.
							EffectMenuController controller = ((PhotoVideoSlideshow_Effect) host).menuController;
							// Dragging starts on press only in the PHOTO menu, whether or not all
							// photos are shown.
							if (controller.currentMenu() == EditorProperty.PHOTO) {
								controller.dragTouchHelper.startDrag(photoHolder);
							}
						}
						return true;
					}
				});
			}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Every position maps to type 0, the only type onCreateViewHolder accepts.
	 */
	@Override
	public int getItemViewType(int position) {
		//Set view type according to the position
		switch (position) {
			case 0:
				return 0;
		}
		return 0;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Implements Swipeable with empty callbacks, so the touch callback can notify it without any
	 * effect.
	 */
	public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
	                                                         Swipeable
	{

		public ImageView imageView;
		public ImageView transitionView;

		public PhotoViewHolder(View itemView) {

			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageView96);
			transitionView = (ImageView) itemView.findViewById(R.id.imageTransitionView);
			// Clicks on the whole item view go to onClick below.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onItemSwiped() {
		}

		@Override
		public void onItemClear() {
		}

		@Override
		public void onClick(View view) {
			OnItemClickListener listener = clickListener;
			if (listener != null) {
				// getAdapterPosition can be NO_POSITION (-1) while the holder is being removed,
				// and that value is passed on as it is.
				listener.onItemClick(view, getAdapterPosition());
			}
		}


	}
}
