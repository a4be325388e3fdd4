package galrono.photovideomaker.videoeditor.PhotoVideoEffects.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A handle button of a text box; its touch listener gets the gestures and calls performClick.
 */
public class EffectTouchableImageButton extends AppCompatImageButton {
    public EffectTouchableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
