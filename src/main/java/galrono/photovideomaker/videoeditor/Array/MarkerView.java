/*
 * A marker image that makes no position changes of its own: it reports its touches, its focus
 * gains and left/right D-pad presses to one MarkerListener, which decides how the marker moves.
 * Touch positions are sent as raw screen x, which does not shift when the listener moves the
 * marker under the finger, unlike view-local x.
 */
package galrono.photovideomaker.videoeditor.Array;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable, focusable selection marker of the music trimmer. Touches (in screen x), focus and
 * the left/right keys (one pixel per press) are reported to the listener.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float x);

        void markerTouchMove(MarkerView marker, float x);

        void markerTouchEnd(MarkerView marker);

        void focusMarker(MarkerView marker);

        void markerLeft(MarkerView marker);

        void markerRight(MarkerView marker);
    }

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that the D-pad keys reach onKeyDown and focus gains reach onFocusChanged.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch and key handlers call the listener without a null check, so setListener must
        // run before the first touch or key press; only focus changes tolerate a missing listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on press makes focusMarker fire, when the marker was not already
                // focused, before markerTouchStart.
                requestFocus();
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.markerTouchEnd(this);
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view;
        // actions other than down, move and up are consumed without a report.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.focusMarker(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.markerLeft(this);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.markerRight(this);
            return true;
        }
        // Any other key goes to the ImageView's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
