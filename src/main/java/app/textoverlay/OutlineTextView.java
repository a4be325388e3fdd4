/*
 * TextView that can paint its text twice per frame: first normally, then again as a stroke in
 * outlineColor when strokeWidth is positive, so the outline lies over the fill. The drawing flag
 * brackets onDraw so that the color changes made mid-draw, which would otherwise schedule another
 * redraw, are swallowed by the overridden invalidate. Shadow settings live in fields and are
 * pushed onto the text paint by applyShadow. setFont stores the font and applies its loaded
 * typeface.
 */
package app.textoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import h.a.a.h.fonts.FontInfo;

public class OutlineTextView extends TextView {
	
	public static int[] gravityOptions = new int[] { Gravity.LEFT,
			Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
	public Paint paint;
	public StaticLayout textLayout;
	public StaticLayout outlineLayout;
	public int alphaUnused = 0;
	public int alpha = 0xff;
	public boolean drawing = false;
	public int alignment = 1;
	public FontInfo font = null;
	public int outlineColor = 0xffff0000, fillColor = 0xffffffff;
	public int shadowColor = 0xff00ff00, shadowOffset = 10, shadowRadius = 0;
	public int backgroundColor = 0xffff0000, strokeWidth = 0, fillAlpha = 0xff;
	public int shadowAlphaColor = 0xffffffff;
	public int textSize = 40;
	public int outlineAlpha = 0xff;
	public boolean withBackground = false;

	public OutlineTextView(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		setTextColor(fillColor);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Acts on the TextView's own text paint, not the paint field, and uses shadowOffset for both x
	 * and y.
	 */
	public final void applyShadow() {
		getPaint().setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
				shadowColor);
	}

	public FontInfo getFont() {
		return this.font;
	}

	@Override
	public void invalidate() {
		if (!drawing)
			super.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawing = true;
		super.onDraw(canvas);

		// With the default strokeWidth of 0 only the first plain pass is drawn.
		if (strokeWidth > 0) {
			// если нужно рисовать контур, то тень надо сначала убрать
			if (shadowRadius > 0)
				getPaint().clearShadowLayer();
			getPaint().setStyle(Paint.Style.STROKE);
			getPaint().setStrokeWidth(strokeWidth);
			this.setTextColor(outlineColor);
			// перерисовываем обводку
			super.onDraw(canvas);

			// восстанавливаем тень и контур
			getPaint().setStyle(Paint.Style.FILL);
			this.setTextColor(fillColor);
			if (shadowRadius > 0)
				applyShadow();

		}
		drawing = false;
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	/**
	 * font must not be null, since its typeface is loaded immediately.
	 */
	public void setFont(FontInfo font) {
		this.font = font;
		this.setTypeface(font.loadTypeface(this.getContext()));
		invalidate();
	}

	public void setWithBck(boolean withBck) {
		this.withBackground = withBck;
	}
}
