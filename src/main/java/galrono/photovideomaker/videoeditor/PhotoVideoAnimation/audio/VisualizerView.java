/*
 * Draws the amplitude list inherited from EffectVisualizerView as vertical one-pixel blue lines,
 * one per value. onSizeChanged records the size and replaces the list with an empty one sized to
 * the width, dropping earlier values.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.audio.EffectVisualizerView;

import java.util.ArrayList;
import java.util.List;

public class VisualizerView extends EffectVisualizerView {
    public Paint paint;

    public VisualizerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint();
        this.paint.setColor(Color.BLUE);
        this.paint.setStrokeWidth(1.0f);
    }

    // Draws one vertical line per amplitude, centered on the view's middle.
    @Override
    public void onDraw(Canvas canvas) {
        int center = this.viewHeight / 2;
        float x = 0.0f;
        for (Float amplitude : this.amplitudes) {
            x += 1.0f;
            float centerY = center;
            // The value is divided by 75 and split evenly around center: 150 gives a line from
            // center - 1 to center + 1, and the first value is drawn at x = 1.
            float scaled = amplitude.floatValue() / 75f;
            canvas.drawLine(x, centerY + (scaled / 2.0f), x, centerY - (scaled / 2.0f), this.paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.amplitudes = new ArrayList(this.viewWidth / 1);
    }
}
