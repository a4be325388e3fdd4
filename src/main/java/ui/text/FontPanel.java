package ui.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.TextEditMode;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;
import slideshow.editor.panel.PropertiesPanel;

/**
 * One text box over the preview: its text, its place (the container's translation and rotation),
 * its scale and the seconds it shows in (startTime to endTime; endTime below 0 means the end of
 * the show). Dragging the text moves it, dragging the turn handle rotates it, the edit handle
 * opens the input and the settings handle opens the text settings.
 */
public class FontPanel {
    public MainActivityVideoSlideshow activity;
    public Context hostContext;
    public FrameLayout container;
    public View root;
    public OutlineTextView textView;
    public float scale = 1.0f;
    public float textScale = 1.0f;
    public float totalDuration;
    public float startTime = 0;
    public float endTime = -1;
    public float lastX, lastY;

    public FontPanel(final MainActivityVideoSlideshow activity, float x, float y, RelativeLayout workspace) {
        this.activity = activity;
        this.hostContext = activity;
        container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.container_text_panel, workspace, false);
        container.setTranslationX(x);
        container.setTranslationY(y);
        root = container.findViewById(R.id.textPanelRoot);
        textView = new OutlineTextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout) root).addView(textView, 0);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setActive(true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    container.setTranslationX(container.getTranslationX() + event.getRawX() - lastX);
                    container.setTranslationY(container.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        container.findViewById(R.id.buttonTextPanelRotate).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float cx = container.getX() + container.getWidth() / 2.0f;
                    float cy = container.getY() + container.getHeight() / 2.0f;
                    int angle = (int) Math.toDegrees(Math.atan2(event.getRawY() - cy, event.getRawX() - cx));
                    setActive(true);
                    activity.applyProperty(EditorProperty.ROTATETEXT, angle);
                }
                return true;
            }
        });
        container.findViewById(R.id.buttonTextPanelEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActive(true);
                activity.textManager.mode = TextEditMode.EDIT_EXIT_TEXT;
                activity.textManager.showTextInput(activity, textView.getText().toString());
            }
        });
        container.findViewById(R.id.buttonTextPanelProps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActive(true);
                PropertiesPanel panel = activity.menuController;
                panel.menuHistory.clear();
                panel.menuHistory.add(EditorProperty.TEXT);
                panel.menuHistory.add(EditorProperty.TEXTPROPS);
                panel.showMenu(EditorProperty.TEXTPROPS, null);
            }
        });
    }

    public void setText(CharSequence text) {
        textView.setText(text.toString());
        textView.invalidate();
        // The text list, when shown, follows the new or changed box.
        RecyclerView list = activity.findViewById(R.id.recycler_view_text_times_and_prop);
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * true makes this the focused box and marks it; false only unmarks it.
     */
    public void setActive(boolean active) {
        if (active) {
            activity.textManager.selectedItem = this;
            for (FontPanel item : activity.textManager.items) {
                item.root.setBackgroundResource(R.drawable.container_text_bck_noactive);
            }
            root.setBackgroundResource(R.drawable.container_text_bck);
        } else {
            root.setBackgroundResource(R.drawable.container_text_bck_noactive);
        }
    }

    /**
     * true hides the box now (on the calling thread); false shows it.
     */
    public void hide(boolean hidden) {
        container.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the box on the UI thread, so the render thread may call it.
     */
    public void setVisibleState(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public boolean isActiveAt(long ms) {
        float end = endTime < 0 ? totalDuration : endTime;
        return ms >= startTime * 1000 && ms < end * 1000;
    }
}
