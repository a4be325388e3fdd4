/*
 * Copies the from-second field of a text overlay row into the overlay's startTime as the user
 * types. TextPropAdapter attaches one per bind and removes it before rebinding, so edits reach
 * only the overlay that the row shows now.
 */
package app.effects.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.google.android.material.textfield.TextInputEditText;

import app.textoverlay.TextOverlay;
import galrono.photovideomaker.videoeditor.R;

public class FromSecondWatcher implements TextWatcher {

        public final TextPropAdapter.TimeViewHolder holder;
        public final TextOverlay item;

        public FromSecondWatcher(TextPropAdapter.TimeViewHolder hold, TextOverlay item) {
            this.holder = hold;
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // An emptied field is skipped, so clearing it keeps the last startTime. Text such as
            // "-" or "." fails to parse, is only logged, and also leaves startTime unchanged.
            if (s.length() != 0)

                try {
                    item.startTime = Float.valueOf(((TextInputEditText)(holder.container.findViewById(R.id.text_from_second))).getText().toString());
                } catch (NumberFormatException e) {
                    Log.d("TAG","Wrong format");
                }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
