package app.textoverlay;

import android.content.DialogInterface;

public class RemoveOverlayListener implements DialogInterface.OnClickListener {
	public final TextOverlay overlay;

	public RemoveOverlayListener(TextOverlay overlay) {
		this.overlay = overlay;
	}

	/**
	 * Removes only the container's children, then drops the overlay from the list and clears the
	 * selection.
	 */
	public void onClick(DialogInterface dialog, int which) {
		TextOverlayManager manager = overlay.effect.textManager;
		overlay.container.removeAllViews();
		manager.overlays.remove(overlay);
		manager.activeOverlay = null;
	}
}
