/*
 * Asks, in a dialog built on the overlay's effect as its Context, whether to delete a text overlay
 * row. The positive button hands the overlay to RemoveOverlayListener, and the negative button
 * only dismisses the dialog.
 */
package app.effects.adapters;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

import app.textoverlay.RemoveOverlayListener;
import app.textoverlay.TextOverlay;
import galrono.photovideomaker.videoeditor.R;

public class DeleteClickListener implements View.OnClickListener {
    public final TextOverlay item;

    public DeleteClickListener(TextPropAdapter.TimeViewHolder hold, TextOverlay item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(item.effect)
                .setMessage(R.string.message_deletetext)
                .setPositiveButton(R.string.message_delete, new RemoveOverlayListener(item))
                .setNegativeButton(R.string.menu_cancel, null)
                .create()
                .show();
    }
}
