/*
 * A frame layout measured with its width spec for both dimensions, so height gets the same
 * constraint as width and an exact width yields a square.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width spec passed twice on purpose; the height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
