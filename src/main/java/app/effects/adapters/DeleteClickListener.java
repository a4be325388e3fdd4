package app.effects.adapters;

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
        // Removal runs through RemoveOverlayListener, which is paired with the message_delete
        // string. The menu_cancel entry has no listener.
        new d.b.k.g_2.a_2(item.effect)
                .b(R.string.message_deletetext)
                .d(R.string.message_delete, new RemoveOverlayListener(item))
                .c(R.string.menu_cancel, null)
                .a()
                .show();
    }
}
