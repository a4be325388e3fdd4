/*
 * Copies the to-second field of a text overlay row into the overlay's duration as the user types.
 * It is the partner of the watcher that fills startTime, and it is attached and removed by
 * TextPropAdapter in the same way.
 */
package app.effects.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import app.textoverlay.TextOverlay;
import galrono.photovideomaker.videoeditor.R;

public class ToSecondWatcher implements TextWatcher {
        public final TextPropAdapter.TimeViewHolder holder;
        public final TextOverlay item;

        public ToSecondWatcher(TextPropAdapter.TimeViewHolder hold, TextOverlay item) {
            this.holder = hold;
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text is skipped, so clearing the field keeps the last duration.
            if (s.length() != 0)

                try {
                    // Any exception while parsing, for example on "-" or ".", is printed and the
                    // old duration is kept.
                    item.duration = Float.valueOf((((TextInputEditText)holder.container.findViewById(R.id.text_to_second))).getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
