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

import e.b.a.i_2;
import e.c.b.b.e.a.io1;
import app.movie.common.util.PathUtils;

import app.core.EffectMenuController;
import app.core.MediaConstants.EditorProperty;
import h.a.a.h.model.LayerState;
import app.slideshow.render2.SlideshowRenderer;
import app.movie.editor.core.slides.ItemFilter;
import app.movie.editor.core.slides.SlideItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

/**
 * A custom adapter used to populate gallery images into a RecyclerView.
 */
public class PhotoAdapter
    extends RecyclerView.e_2<RecyclerView.b0>
{

	public final LayoutInflater inflater;
	public List<SlideItem> items;

	/**
	 * Read by position together with items; when it is shorter, the transition image is not set.
	 */
	public List<LayerState> transitions;
	public final EffectHost host;
	public Context context;
	public OnItemClickListener clickListener;

	public PhotoAdapter(Context context, List<SlideItem> items, ArrayList<LayerState> transitions, EffectHost host) {
		this.items = items;
		this.transitions = transitions;
		inflater = LayoutInflater.from(context);
		this.host = host;
		this.context = context;
	}

	@Override
	public RecyclerView.b0 e(ViewGroup parent, int viewType) {
		//Inflate the layout according to view type
		if (viewType != 0) {
			// Only view type 0 exists, because c always returns 0; any other type throws.
			StringBuilder builder = PathUtils.concat("there is no type that matches the type ", viewType,
					" + make sure your using types correctly");
			throw new RuntimeException(builder.toString());
		}
		View view = inflater.inflate(R.layout.effect_recycle_item_photo, parent, false);
		return new PhotoViewHolder(view);
	}

	@Override
	public void d(RecyclerView.b0 holder, int position) {
			if(holder instanceof PhotoViewHolder) {
				final PhotoViewHolder h = (PhotoViewHolder) holder;
				Uri imageUri = Uri.fromFile(new File(items.get(holder.g()).path));
				// A single dimension is used as both width and height, so every thumbnail request
				// is square.
				int imageCard = (int) h.imageView.getContext().getResources().getDimension(R.dimen.recycle_item_width);
				i_2 request;

				if(items.get(holder.g()).mediaType == 1) {
					request = io1.Z(context)
							.t(imageUri)
							.W(imageCard, imageCard)
							.c();
					request.K(h.imageView);
				} else if(items.get(holder.g()).mediaType == 3) {
					// This media type skips the direct request so that the item's ItemFilter can
					// be applied to the bitmap before it is shown.
					io1.Z(context)
							.t(imageUri)
							.I(new e.b.a.r.k.g_2(imageCard, imageCard) {
								@Override
								public void b(Object obj, e.b.a.r.l.d_2 transition) {
									Drawable loadedDrawable = (Drawable) obj;
									// The position is checked again because the list can change
									// between the request and this callback.
									if (holder.g() >= 0 && holder.g() < items.size()) {
										ItemFilter itemFilter = items.get(holder.g()).filter;
										Bitmap bitmap = SlideshowRenderer.drawableToBitmap(loadedDrawable);
										if (itemFilter != null) {

											bitmap = itemFilter.apply(bitmap, bitmap.getWidth(), bitmap.getHeight());

											h.imageView.setImageBitmap(bitmap);
										} else {
											h.imageView.setImageBitmap(bitmap);
										}
									}
								}
							});

				}else {
					request = io1.Z(context)
							.t(imageUri)
							.W(imageCard, imageCard)
							.d();
					request.K(h.imageView);
				}

				// Any exception, such as a missing transitions entry, leaves the previous
				// transition image in place.
				try{
					h.transitionView.setImageResource(transitions.get(holder.g()).resourceId);
				} catch (Exception e) {
				}

				if(items.get(holder.g()).selected){
					h.imageView.setBackgroundColor(Color.parseColor("#2196F3"));
				}else{
					h.imageView.setBackgroundColor(R.drawable.bck_active);
				}

					h.imageView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only ACTION_DOWN does any work, but true is returned for every event, so
						// the image consumes all of its touches.
						int index = event.getActionMasked();
						if (index == MotionEvent.ACTION_DOWN) {


							// The adapter's context must be a PhotoVideoSlideshow_Effect, or this
							// cast throws.
							PhotoVideoSlideshow_Effect mContext = ((PhotoVideoSlideshow_Effect) context);
							int position = holder.g();
							EffectMenuController menuController = mContext.toolController;
							if(menuController.allPhotosShown) {
								menuController.hideTransitionButtons();
								menuController.selectedIndex = position;
								SlideshowRenderer r = menuController.host.renderer;
								LayerState layer = null;
								if (r == null)
									throw null;
								if (position >= 0 && position < r.items.size()) {
									// All flags are reset before this one is set, so at most one
									// renderer item is marked selected.
									r.resetTransitionFlags();
									r.items.get(position).selected = true;
								}

								SlideshowRenderer renderer = menuController.host.renderer;
								// The transition list is updated only when a layer exists at this
								// position.
								if (renderer != null && position < renderer.effectGroups.size() && position >= 0) {
									layer = renderer.effectGroups.get(position);
								}

								if (layer != null) {
									menuController.transitionAdapter.selectedTransition = layer;
									menuController.transitionAdapter.b.b();
								}

								menuController.dragPhotosAdapter.b.b();
							}
							// The host must also be a PhotoVideoSlideshow_Effect; this part runs
							// whether or not allPhotosShown is set.
							EffectMenuController controller = ((PhotoVideoSlideshow_Effect) host).toolController;
							// The touch helper is handed this holder only while the current
							// property is PHOTO.
							if (controller.currentProperty() == EditorProperty.PHOTO) {
								controller.touchHelper.t(h);
							}
						}
						return true;
					}
				});
			}
	}

	@Override
	public int a() {
		return items.size();
	}

	/**
	 * Every position maps to view type 0.
	 */
	@Override
	public int c(int position) {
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

	public class PhotoViewHolder extends RecyclerView.b0 implements View.OnClickListener,
	                                                         Swipeable
	{

		public ImageView imageView;
		public ImageView transitionView;

		public PhotoViewHolder(View itemView) {

			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageView96);
			transitionView = (ImageView) itemView.findViewById(R.id.imageTransitionView);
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
				listener.onItemClick(view, i());
			}
		}


	}
}
