/*
 * Frame layout that passes its width measure spec as both width and height, so an exact width of
 * 300 px yields a 300 by 300 px frame.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EffectSquareFrameLayout extends FrameLayout {
    public EffectSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ensure our view is always square
    	super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
