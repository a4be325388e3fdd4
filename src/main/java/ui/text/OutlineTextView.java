/*
 * TextView that, when strokeWidth is above 0, draws its text twice: first filled by the normal
 * TextView pass, then as an outline in strokeColorWithAlpha. Afterwards it restores fill style,
 * text colour and shadow. Colours, sizes and alphas are public fields that callers set directly.
 * Only the shadow and the font have methods that push them onto the paint. During onDraw the
 * drawingOutline flag makes invalidate do nothing, because the colour changes in that pass would
 * otherwise request another redraw.
 */
package ui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import h.a.a.h.fonts.FontInfo;

public class OutlineTextView extends TextView {
    public static int[] gravityOptions = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};

    public Paint paint;

    public StaticLayout layoutMain;
    public int lineSpacing = 0;
    public StaticLayout layoutOutline;

    public int shadowColor;
    public int shadowOffset;
    public int shadowRadius;
    public int highlightColor;

    public boolean withBackground;
    public int strokeColor;
    public int fillColor;
    public int strokeWidth;
    public int fillAlpha;
    /**
     * onDraw resets the text colour to this after the outline pass, so a new fill colour must also
     * be stored here or the outline pass will undo it.
     */
    public int textColor = Color.WHITE;
    /**
     * Colour of the outline pass in onDraw.
     */
    public int strokeColorWithAlpha = Color.RED;
    public int outlineAlpha = 255;
    public int backgroundColor;
    public int textSize = 40;
    public int backgroundAlpha = 255;
    public boolean drawingOutline = false;
    public int alignment = 1;
    public FontInfo font = null;

    public OutlineTextView(Context context) {
        super(context);
        this.strokeColor = Color.RED;
        this.fillColor = Color.WHITE;
        this.shadowColor = Color.GREEN;
        this.shadowOffset = 10;
        this.shadowRadius = 0;
        this.highlightColor = Color.RED;
        this.strokeWidth = 0;
        this.fillAlpha = 255;
        this.backgroundColor = Color.WHITE;
        this.textSize = 40;
        this.backgroundAlpha = 255;
        this.withBackground = false;
        // Size is in dp, so it scales with screen density; the textSize field holds the same 40 as
        // a plain number.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        this.setTextColor(Color.WHITE);
        this.paint = new Paint();
        this.paint.setStyle(Style.FILL);
    }


    /**
     * One offset is used for both x and y, e.g. 10 moves the shadow 10 px right and 10 px down. A
     * radius of 0 removes the shadow layer.
     */
    public final void applyShadow() {
        this.getPaint().setShadowLayer(this.shadowRadius, this.shadowOffset, this.shadowOffset, this.shadowColor);
    }

    public FontInfo getFont() {
        return this.font;
    }

    /**
     * While onDraw runs, drawingOutline is true and redraw requests are dropped.
     */
    public void invalidate() {
        if (!this.drawingOutline) {
            super.invalidate();
        }

    }

    public boolean performClick() {
        return super.performClick();
    }

    public void setFont(FontInfo font) {
        this.font = font;
        // font must not be null, since its typeface is loaded with this view's context.
        this.setTypeface(font.loadTypeface(this.getContext()));
        this.invalidate();
    }

    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setWithBck(boolean withBackground) {
        this.withBackground = withBackground;
    }

    public void onDraw(Canvas canvas) {
        this.drawingOutline = true;
        super.onDraw(canvas);
        if (this.strokeWidth > 0) {
            if (this.shadowRadius > 0) {
                // Clears the shadow so the stroke pass does not draw a second shadow; applyShadow
                // puts it back after.
                this.getPaint().clearShadowLayer();
            }

            this.getPaint().setStyle(Style.STROKE);
            this.getPaint().setStrokeWidth(this.strokeWidth);
            this.setTextColor(this.strokeColorWithAlpha);
            // Draws the same text again on top of the fill, now as a stroke of strokeWidth.
            super.onDraw(canvas);
            this.getPaint().setStyle(Style.FILL);
            // Resets the text colour to this.textColor (the fill colour with its transparency).
            this.setTextColor(this.textColor);
            if (this.shadowRadius > 0) {
                this.applyShadow();
            }
        }

        this.drawingOutline = false;
    }
}
