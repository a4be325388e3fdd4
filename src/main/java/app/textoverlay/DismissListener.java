/*
 * Dialog button handler that only closes the dialog, whichever button was pressed.
 */
package app.textoverlay;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
	public DismissListener(Object manager) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
