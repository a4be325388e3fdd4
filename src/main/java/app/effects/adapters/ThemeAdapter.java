/*
 * Shows theme previews in a RecyclerView. Each ThemeConfig's name is loaded as the image source
 * through a Glide RequestManager tied to the given activity. Each bind attaches a
 * ThemeClickListener that carries the row's position and theme, so a tap scrolls the list and
 * applies that theme.
 */
package app.effects.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.core.ThemeConfig;

import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.R;

public class ThemeAdapter extends RecyclerView.Adapter {

    /**
     * Typed as Object, but onBindViewHolder casts every entry to ThemeConfig, so any other type
     * throws ClassCastException when its row is bound.
     */
    public final ArrayList<Object> items;
    public final OnThemeClickListener listener;
    /**
     * Built from the activity passed to this adapter, so it lives no longer than the adapter.
     */
    public final RequestManager glideManager;

    /**
     * Declares no methods. ThemeClickListener casts it to ThemePickHandler to reach the controller
     * and the list.
     */
    public interface OnThemeClickListener {
    }

    public ThemeAdapter(Activity activity, ArrayList<Object> items, OnThemeClickListener listener) {
        this.items = items;
        this.listener = listener;
        glideManager = Glide.with(activity);
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public ThemeViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.containerView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_recycle_item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder hold = (ThemeViewHolder) holder;
        ThemeConfig item = (ThemeConfig) items.get(position);

        // The theme's name field is used as the source of the preview image.
        glideManager.load(item.name)
                .into(((ImageView) hold.container.findViewById(R.id.img_theme)));

        // The position is captured at bind time, and the listener later compares it with the
        // controller's pageIndex.
        hold.itemView.setOnClickListener(new ThemeClickListener(hold, listener, position, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
