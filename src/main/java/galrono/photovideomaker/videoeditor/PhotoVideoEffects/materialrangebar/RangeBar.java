/*
 * Draws a horizontal bar with two round pins and turns touches into step indices. Indices run from
 * 0 to getTickCount() - 1. pinX maps an index to an x inside a margin of half the view height on
 * each side, and onTouchEvent inverts that mapping. Callers set minValue, maxValue, stepValue and
 * the indices, then call createPins to clamp them. Each touch event moves one pin and reports both
 * indices and their formatted values to the listener.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.labels.LabelFormatter;

/**
 * A bar from minValue to maxValue in steps of stepValue with two pins (leftIndex, rightIndex are
 * step counts from minValue). Dragging a pin moves the nearer one and tells the listener.
 */
public class RangeBar extends View {
    public float minValue = 0;
    public float maxValue = 100;
    public float stepValue = 0.1f;
    public boolean firstPlacement = true;
    public int leftIndex = 0;
    /**
     * With the defaults this is the last tick: (100 - 0) / 0.1 = 1000, plus one gives 1001 ticks,
     * so indices 0 to 1000.
     */
    public int rightIndex = 1000;
    public OnRangeBarChangeListener rangeChangeListener;
    public LabelFormatter formatter;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnRangeBarChangeListener {
        void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormatter(LabelFormatter formatter) {
        this.formatter = formatter;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        rangeChangeListener = listener;
    }

    public int getTickCount() {
        // For example, min 0, max 10 and step 0.5 give 20 + 1 = 21 ticks.
        return Math.round((maxValue - minValue) / stepValue) + 1;
    }

    /**
     * Keeps both pins on the bar, the left one not past the right one, and redraws.
     */
    public void createPins() {
        leftIndex = Math.max(0, Math.min(leftIndex, getTickCount() - 1));
        // The right pin is clamped to at least the left one, so leftIndex <= rightIndex holds
        // after this call.
        rightIndex = Math.max(leftIndex, Math.min(rightIndex, getTickCount() - 1));
        invalidate();
    }

    public String getPinValue(int index) {
        // Rounds to one decimal: min 0, step 0.1 and index 25 give "2.5", and that string is what
        // the formatter receives.
        String value = String.valueOf(Math.round((minValue + index * stepValue) * 10) / 10f);
        return formatter == null ? value : formatter.format(value);
    }

    public float pinX(int index) {
        float pad = getHeight() / 2f;
        // Math.max(1, ...) keeps a one-tick bar from dividing by zero; index 0 then sits at pad.
        return pad + (getWidth() - 2 * pad) * index / Math.max(1, getTickCount() - 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(pinX(0), y, pinX(getTickCount() - 1), y, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawLine(pinX(leftIndex), y, pinX(rightIndex), y, paint);
        // Pins have a radius of a quarter of the height, so the half-height margin in pinX keeps
        // them inside the view.
        canvas.drawCircle(pinX(leftIndex), y, y / 2, paint);
        canvas.drawCircle(pinX(rightIndex), y, y / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = getHeight() / 2f;
        // This inverts pinX. With width 1000, height 100 (pad 50) and 1001 ticks, x = 550 gives
        // 500 / 900 * 1000 = 555.6, rounded to index 556.
        int index = Math.round((event.getX() - pad) / Math.max(1, getWidth() - 2 * pad) * (getTickCount() - 1));
        index = Math.max(0, Math.min(index, getTickCount() - 1));
        // The nearer pin moves, the left one on a tie, as long as it doesn't pass the other; for
        // example, with pins at 100 and 200, a touch at 150 moves the left pin.
        if (Math.abs(index - leftIndex) <= Math.abs(index - rightIndex) && index <= rightIndex) {
            leftIndex = index;
        } else if (index >= leftIndex) {
            rightIndex = index;
        }
        invalidate();
        // The listener is called on every touch event (down, each move and up) whether or not an
        // index changed.
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeChanged(this, leftIndex, rightIndex, getPinValue(leftIndex), getPinValue(rightIndex));
        }
        return true;
    }
}
