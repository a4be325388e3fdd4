/*
 * Switches a text overlay row between its time panel and its property panel, making one visible
 * and the other invisible, and records which side is shown in the holder's timeVisible.
 */
package app.effects.adapters;

import android.view.View;

import galrono.photovideomaker.videoeditor.R;

public class VisibilityToggleListener implements View.OnClickListener {

        public final TextPropAdapter.TimeViewHolder holder;

        public VisibilityToggleListener(TextPropAdapter.TimeViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            boolean timeVisible = holder.timeVisible;

            View timeView = holder.container.findViewById(R.id.recycle_container_time);

            if (timeVisible) {
                // INVISIBLE rather than GONE keeps the hidden panel's space in the layout, so the
                // row does not change size.
                timeView.setVisibility(View.INVISIBLE);
                holder.container.findViewById(R.id.recycle_container_prop)
                        .setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                holder.container.findViewById(R.id.recycle_container_prop)
                        .setVisibility(View.INVISIBLE);
            }

            // The flag is flipped after the views change, so the next tap undoes this one.
            holder.timeVisible = !timeVisible;
        }
    }
