/*
 * Keeps the list of text overlays and which one is active, and drives the shared text input field:
 * showInputText fills it and raises the keyboard, while cut, copy and paste work on its current
 * selection. Selection ends are ordered with min and max first, so a selection made backwards
 * still gives a valid substring range. With no selection, cut and copy act on the whole text and
 * paste appends. pause hides every overlay and records elapsed time.
 */
package app.textoverlay;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.MediaConstants;
import h.a.a.h.fonts.FontInfo;
import h.a.a.h.fonts.FontLoader;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

public class TextOverlayManager {
	public ArrayList<TextOverlay> overlays = new ArrayList<TextOverlay>();
	public float defaultSize = 10;
	public TextOverlay activeOverlay = null;
	public float lastX = 0, lastY = 0;
	public boolean paused = false;
	public MediaConstants.TextEditMode editMode = MediaConstants.TextEditMode.NONE;
	public long pausedDuration = 0;

	public void pause(long syncTime) {
		paused = true;
		// Milliseconds between syncTime and the moment pause ran.
		pausedDuration = System.currentTimeMillis() - syncTime;
		for (TextOverlay overlay : overlays) {
			overlay.setVisible(false);
		}
	}


	public TextOverlayManager(Context baseCtx) {
		ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();

		/* Load custom fonts from 'assets' directory. */
		baseCtx.getAssets();
		FontLoader.collectFontFiles(baseCtx, fonts);

	}





	public void showInputText(PhotoVideoSlideshow_Effect activity, String finalText) {
		LinearLayout inputTextLayout = (LinearLayout) activity
				.findViewById(R.id.inputTextSpace); // текст мероприятия
		inputTextLayout.setVisibility(View.VISIBLE);
		inputTextLayout.bringToFront();
		final EditText input = (EditText) activity
				.findViewById(R.id.inputText);// поля ввода текста
		// The field is cleared and refilled with the given text each time it is shown.
		input.setText(""); // отобразить пустой итоговый текст для редактирования
		input.append(finalText);

		input.requestFocus();// установка курсора на поле ввода текста
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it opens only if it was hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);// появление клавиатуры

	}
	public void highlightSelection() {
		// Backgrounds change only when there are at least two overlays: all are set inactive, then
		// the active one is marked, so activeOverlay must be set beforehand.
		if (overlays.size() > 1) {
			for (TextOverlay overlay : overlays) {
				overlay.container
						.setBackgroundResource(R.drawable.container_text_bck_noactive);
			}
			activeOverlay.container
					.setBackgroundResource(R.drawable.container_text_bck);
		}
	}
	public String cutSelectedText(PhotoVideoSlideshow_Effect activity) {
		final EditText input = (EditText) activity
				.findViewById(R.id.inputText);
		// Example: a backwards selection from 7 to 3 becomes 3..7 and yields characters 3 to 6.
		int selectionStart = Math.min(input.getSelectionStart(), input.getSelectionEnd());
		int selectionEnd = Math.max(input.getSelectionStart(), input.getSelectionEnd());
		String selectedText = input.getText().toString()
				.substring(selectionStart, selectionEnd);
		// With nothing selected the whole field is cut, leaving it empty.
		if (selectedText.length() == 0) {
			selectedText = input.getText().toString();
			input.setText("");
			input.append("");
		} else {
			// Otherwise the selected range is removed and the rest written back.
			StringBuffer sb = new StringBuffer(input.getText().toString());
			sb.replace(selectionStart, selectionEnd, "");
			input.setText(sb.toString());
			input.append("");
		}
		return selectedText;
	}

	public String copySelectedText(PhotoVideoSlideshow_Effect activity) {
		final EditText input = (EditText) activity
				.findViewById(R.id.inputText);
		int selectionStart = Math.min(input.getSelectionStart(), input.getSelectionEnd());
		int selectionEnd = Math.max(input.getSelectionStart(), input.getSelectionEnd());
		String selectedText = input.getText().toString()
				.substring(selectionStart, selectionEnd);
		if (selectedText.length() == 0) {
			selectedText = input.getText().toString();
		}
		Log.d("tag", "copy selectedText " + selectedText);
		return selectedText;
	}

	public void pasteText(PhotoVideoSlideshow_Effect activity, CharSequence text) {
		final EditText input = (EditText) activity
				.findViewById(R.id.inputText);
		int selectionStart = Math.min(input.getSelectionStart(), input.getSelectionEnd());
		int selectionEnd = Math.max(input.getSelectionStart(), input.getSelectionEnd());
		String oldSelectedText = input.getText().toString()
				.substring(selectionStart, selectionEnd);
		Log.d("tag", "copy selectedText " + text);
		// With no selection the pasted text goes to the end of the field, not the cursor.
		if (oldSelectedText.length() == 0) {
			input.append(text);
		} else {
			StringBuffer sb = new StringBuffer(input.getText().toString());

			// A selection is replaced by the pasted text, e.g. selecting "bc" in "abcd" and
			// pasting "X" gives "aXd".
			sb.replace(selectionStart, selectionEnd, text.toString());
			input.setText(sb.toString());
			input.append("");
		}
	}
}
