/*
 * Links a text overlay row's RangeBar to its overlay. On each pin move it turns the pin indices
 * into seconds at 0.1 per step, stores them in startTime and duration, and writes both into the
 * row's text fields. Once binding has finished, those fields carry the row's watchers, which parse
 * the same values back into the overlay.
 */
package app.effects.adapters;

import com.google.android.material.textfield.TextInputEditText;

import app.textoverlay.TextOverlay;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.materialrangebar.RangeBar;
import galrono.photovideomaker.videoeditor.R;

public class RangeChangeHandler implements RangeBar.OnRangeBarChangeListener {

        public final TextPropAdapter.TimeViewHolder holder;
        public final TextOverlay item;

        public RangeChangeHandler(TextPropAdapter.TimeViewHolder hold, TextOverlay item) {
            this.holder = hold;
            this.item = item;
        }

        @Override
        public void onRangeChanged(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
            // Pin index 25 becomes 2.5 seconds. The right pin's index is mapped to duration in the
            // same way.
            item.startTime = leftPinIndex*0.1f;
            item.duration = rightPinIndex*0.1f;

        ((TextInputEditText)holder.container.findViewById(R.id.text_from_second))
                .setText(String.valueOf(item.startTime));
        ((TextInputEditText)holder.container.findViewById(R.id.text_to_second))
                .setText(String.valueOf(item.duration));
        }
    }
