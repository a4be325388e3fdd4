/*
 * Dialog button handler that closes its dialog and empties the activity's text input field.
 */
package app.textoverlay;

import android.content.DialogInterface;
import android.widget.EditText;

import android.app.Activity;

import galrono.photovideomaker.videoeditor.R;

public class ClearInputListener implements DialogInterface.OnClickListener {
	public final Object manager;
	public final Activity activity;

	public ClearInputListener(
			Object manager,
			Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	/**
	 * The which argument is ignored, so the same action runs for any button this listener is
	 * attached to.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EditText input = (EditText) activity.findViewById(R.id.inputText);
		input.setText("");
		input.append(""); // чтобы слушатель смены текста понял правильно
	}
}
