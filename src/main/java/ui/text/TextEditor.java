/*
 * Holds the editor's text panels, the selected panel and the timing state, and edits the main
 * activity's shared input field. showTextInput opens that field with the given text and the
 * keyboard. Cut and copy work on the current selection and fall back to the whole text when
 * nothing is selected. Paste replaces the selection or appends to the end. startTiming restarts
 * the clock and deactivates every panel.
 */
package ui.text;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;
import app.core.MediaConstants;
import h.a.a.h.fonts.FontInfo;
import h.a.a.h.fonts.FontLoader;

public class TextEditor {

    /**
     * Panels in insertion order; updateBackgrounds and startTiming walk all of them.
     */
    public ArrayList<FontPanel> items = new ArrayList<>();

    public FontPanel selectedItem;
    public float startX, startY;
    public boolean timing;

    public MediaConstants.TextEditMode mode;
    public long timingStartMillis;
    public float padding;
    public float totalDuration;


    public TextEditor(Context context){
        this.selectedItem = null;
        this.padding = 10.0f;
        this.startX = 0.0f;
        this.startY = 0.0f;
        // Starts with no text being entered or edited.
        this.mode = MediaConstants.TextEditMode.NONE;
        this.timingStartMillis = 0;
        this.timing = false;

        ArrayList<FontInfo> fonts = new ArrayList<>();
        context.getAssets();
        FontLoader.collectFontFiles(context, fonts);

    }

    public void showTextInput(MainActivityVideoSlideshow activity, String text) {
        LinearLayout inputSpace = activity.findViewById(R.id.inputTextSpace);
        inputSpace.setVisibility(View.VISIBLE);
        inputSpace.bringToFront();
        EditText inputText = activity.findViewById(R.id.inputText);
        // Clearing first and then appending leaves the cursor after the given text.
        inputText.setText("");
        inputText.append(text);
        inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED raises the keyboard for the focused field even though it was not opened by a
        // user tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * With two or more panels, marks all of them inactive and then the selected one active.
     * selectedItem must be set in that case, or a NullPointerException is thrown. With zero or one
     * panel, nothing changes.
     */
    public void updateBackgrounds() {
        if (this.items.size() > 1) {
            for (FontPanel item : this.items)
                item.root.setBackgroundResource(R.drawable.container_text_bck_noactive);
            this.selectedItem.root.setBackgroundResource(R.drawable.container_text_bck);
        }
    }

    public String cutSelectedText(MainActivityVideoSlideshow activity) {
        EditText inputText = activity.findViewById(R.id.inputText);
        // A selection dragged backwards has its start after its end, so the two are ordered;
        // substring needs start <= end.
        int selectionStart = Math.min(inputText.getSelectionStart(), inputText.getSelectionEnd());
        int selectionEnd = Math.max(inputText.getSelectionStart(), inputText.getSelectionEnd());
        String selected = inputText.getText().toString().substring(selectionStart, selectionEnd);
        // A cursor with no selection cuts the entire text and leaves the field empty. Example:
        // "hello" with 1..3 selected returns "el" and leaves "hlo".
        if (selected.length() == 0) {
            selected = inputText.getText().toString();
            inputText.setText("");
            inputText.append("");
            return selected;
        } else {
            StringBuffer buffer = new StringBuffer(inputText.getText().toString());
            buffer.replace(selectionStart, selectionEnd, "");
            inputText.setText(buffer.toString());
            inputText.append("");
            return selected;
        }
    }

    public String copySelectedText(MainActivityVideoSlideshow activity) {
        EditText inputText = activity.findViewById(R.id.inputText);
        int selectionStart = Math.min(inputText.getSelectionStart(), inputText.getSelectionEnd());
        int selectionEnd = Math.max(inputText.getSelectionStart(), inputText.getSelectionEnd());
        String selected = inputText.getText().toString().substring(selectionStart, selectionEnd);
        // The field is not changed; with no selection the whole text is returned.
        String result = selected;
        if (selected.length() == 0)
            result = inputText.getText().toString();
        Log.d("tag", "copy selectedText " + result);
        return result;
    }


    public void pasteText(MainActivityVideoSlideshow activity, CharSequence text) {
        EditText inputText = activity.findViewById(R.id.inputText);
        int selectionStart = Math.min(inputText.getSelectionStart(), inputText.getSelectionEnd());
        int selectionEnd = Math.max(inputText.getSelectionStart(), inputText.getSelectionEnd());
        String selected = inputText.getText().toString().substring(selectionStart, selectionEnd);
        Log.d("tag", "copy selectedText " + text);
        // With no selection, the text goes to the end of the field, not at the cursor. Otherwise
        // it replaces the selection, e.g. "hello" with 1..3 selected and "XY" pasted gives
        // "hXYlo".
        if (selected.length() == 0) {
            inputText.append(text);
        } else {
            StringBuffer buffer = new StringBuffer(inputText.getText().toString());
            buffer.replace(selectionStart, selectionEnd, text.toString());
            inputText.setText(buffer.toString());
            inputText.append("");
        }
    }


    /**
     * Starts text timing as if playback were now at positionMs: timingStartMillis becomes the
     * wall-clock time of position 0, and every panel is deactivated. Example: positionMs 1500
     * gives a timingStartMillis 1500 ms before now.
     */
    public void startTiming(long positionMs) {
        this.timing = true;
        this.timingStartMillis = System.currentTimeMillis() - positionMs;
        for (FontPanel item : this.items)
            item.setActive(false);
    }

}
