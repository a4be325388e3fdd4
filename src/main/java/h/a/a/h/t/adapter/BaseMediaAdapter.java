/*
 * Common base for the picker's RecyclerView adapters. It holds the context, a LayoutInflater
 * created once from that context for inflating item views, and the thumbnail loader that
 * subclasses can use when binding.
 */
package h.a.a.h.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;

public abstract class BaseMediaAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public final Context context;
    public final LayoutInflater inflater;
    public final ThumbnailLoader imageLoader;

    public BaseMediaAdapter(Context context, ThumbnailLoader imageLoader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }
}
