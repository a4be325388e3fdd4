package galrono.photovideomaker.videoeditor.PhotoVideoAnimation.photo.cropper;

import android.graphics.Rect;
import android.graphics.RectF;

import slideshow.editor.panel.photo.crop.CropLimits;

/**
 * The crop window of a CropImageView, in view pixels, and its size limits.
 */
public class CropOverlay {
    public CropLimits limits = new CropLimits();
    public RectF window = null;

    /**
     * A null rect drops the window, so the view places a new one around the image.
     */
    public void setInitialCropWindowRect(Rect rect) {
        window = rect == null ? null : new RectF(rect);
    }
}
