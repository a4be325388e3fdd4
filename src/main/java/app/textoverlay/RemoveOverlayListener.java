package app.textoverlay;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import galrono.photovideomaker.videoeditor.R;

public class RemoveOverlayListener implements DialogInterface.OnClickListener {
	public final TextOverlay overlay;

	public RemoveOverlayListener(TextOverlay overlay) {
		this.overlay = overlay;
	}

	/**
	 * Removes the container's children and the container itself from the work space, then drops
	 * the overlay from the list, clears the selection and refreshes the text list.
	 */
	public void onClick(DialogInterface dialog, int which) {
		TextOverlayManager manager = overlay.effect.textManager;
		overlay.container.removeAllViews();
		((ViewGroup) overlay.effect.findViewById(R.id.workSpaceForText)).removeView(overlay.container);
		manager.overlays.remove(overlay);
		manager.activeOverlay = null;
		((RecyclerView) overlay.effect.findViewById(R.id.recycler_view_text_times_and_prop)).getAdapter().notifyDataSetChanged();
	}
}
