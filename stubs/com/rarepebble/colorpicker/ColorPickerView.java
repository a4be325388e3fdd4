// Stand-in for com.rarepebble.colorpicker.ColorPickerView (the library is not served here): a
// small working picker. It shows hues from left to right, white at the top, full colour in the
// middle and black at the bottom; a touch picks the colour under the finger and tells the
// observers of observableColor.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /** The picked colour and its observers. */
    public final ObservableColor observableColor = new ObservableColor();
    private Bitmap palette;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return observableColor.color;
    }

    /** Sets the colour shown as picked, without telling the observers. */
    public void setColor(int color) {
        observableColor.color = color;
        invalidate();
    }

    /** Colour at x, y of a w x h palette. */
    static int colorAt(float x, float y, int w, int h) {
        float hue = Math.max(0, Math.min(359.9f, 360f * x / w));
        float t = Math.max(0, Math.min(1, y / h));
        float[] hsv = {hue, t < 0.5f ? t * 2 : 1, t < 0.5f ? 1 : 2 - t * 2};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = colorAt(x, y, w, h);
            }
        }
        palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (palette != null) {
            canvas.drawBitmap(palette, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            observableColor.update(colorAt(event.getX(), event.getY(), getWidth(), getHeight()));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
