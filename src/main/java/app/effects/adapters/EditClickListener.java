package app.effects.adapters;

import android.view.View;

import app.textoverlay.TextOverlay;

public class EditClickListener implements View.OnClickListener {
    /**
     * The holder argument is unused. Only the overlay is kept, for showTextProps.
     */
    public EditClickListener(TextPropAdapter.TimeViewHolder hold, TextOverlay item) {
        this.item = item;
    }

    public final TextOverlay item;

    @Override
    public void onClick(View v) {
        // The properties menu edits the active overlay, so this row's overlay becomes it.
        item.activate();
        item.showTextProps();
    }
}
