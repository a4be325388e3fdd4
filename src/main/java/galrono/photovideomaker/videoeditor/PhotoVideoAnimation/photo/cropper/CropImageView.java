/*
 * Scales a bitmap, turned by rotation, to fit centred in the view and draws a white crop rectangle
 * over it, kept in cropOverlay.window in view pixels. layoutWindow rebuilds that rectangle
 * whenever it is null, which setImageBitmap, setAspectRatio and rotateImage all bring about.
 * Dragging moves the rectangle without resizing it, clamped to the drawn image, and
 * getCroppedParams maps it back to the turned bitmap's own pixels. The window only exists after a
 * draw or a getCroppedParams call.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation.photo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import model.photo.PhotoCrop;

/**
 * Shows a photo fitted in the view with a crop window of a fixed aspect ratio that the finger
 * drags; the photo turns in quarter turns. getCroppedParams gives the window as an PhotoCrop.
 */
public class CropImageView extends View {
    public CropOverlay cropOverlay = new CropOverlay();
    public Bitmap bitmap;
    /**
     * Degrees, kept in 0..359 by rotateImage; turnedWidth and turnedHeight swap the bitmap's sides
     * at 90 and 270.
     */
    public int rotation = 0;
    /**
     * 0 in either part means no ratio: the new window covers the whole fitted image.
     */
    public int aspectX = 0, aspectY = 0;
    public boolean autoZoom = true;
    public RectF imageRect = new RectF();
    public Paint windowPaint = new Paint();
    /**
     * The previous touch position, stored on every event so each move is applied as a step from
     * the last one.
     */
    public float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setStrokeWidth(4);
        windowPaint.setColor(Color.WHITE);
    }

    /**
     * Leaves cropOverlay.window as it is; with bitmap null, onDraw and touches do nothing until a
     * new bitmap is set.
     */
    public void reset() {
        bitmap = null;
        rotation = 0;
        aspectX = 0;
        aspectY = 0;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropOverlay.window = null;
        invalidate();
    }

    public void setAutoZoomEnabled(boolean enabled) {
        autoZoom = enabled;
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        cropOverlay.window = null;
        invalidate();
    }

    public void rotateImage(int degrees) {
        // The double modulo keeps the result in 0..359 for negative steps: 0 + (-90) gives -90 %
        // 360 = -90, plus 360 is 270, and 270 % 360 = 270.
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        cropOverlay.window = null;
        invalidate();
    }

    public int turnedWidth() {
        return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int turnedHeight() {
        return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Fits the turned photo in the view and, when no window is set, centres the largest window of
     * the aspect ratio (the whole photo without one) inside it, within the limits.
     */
    public void layoutWindow() {
        // One uniform scale that fits the turned photo inside: a 1000x500 photo in a 500x500 view
        // gives min(0.5, 1.0) = 0.5, so a 500x250 image with 125 px bands above and below.
        float scale = Math.min(getWidth() * 1.0f / turnedWidth(), getHeight() * 1.0f / turnedHeight());
        float w = turnedWidth() * scale, h = turnedHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (cropOverlay.window == null) {
            float windowWidth = w, windowHeight = h;
            if (aspectX > 0 && aspectY > 0) {
                // Widest window of the ratio that fits: with the 500x250 image and 1:1, min(500,
                // 250 × 1 / 1) = 250, so 250x250.
                windowWidth = Math.min(w, h * aspectX / aspectY);
                windowHeight = windowWidth * aspectY / aspectX;
            }
            // Both sides shrink by one factor so neither passes its limit and the ratio holds; the
            // outer min keeps the factor at 1 or less, so the window is never enlarged.
            float fit = Math.min(1, Math.min(cropOverlay.limits.maxWidth / windowWidth, cropOverlay.limits.maxHeight / windowHeight));
            windowWidth *= fit;
            windowHeight *= fit;
            cropOverlay.window = new RectF(imageRect.centerX() - windowWidth / 2, imageRect.centerY() - windowHeight / 2, imageRect.centerX() + windowWidth / 2, imageRect.centerY() + windowHeight / 2);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn without a bitmap or before the view has been given a width.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Called on every draw so imageRect follows size changes; an existing window is kept
        // unchanged.
        layoutWindow();
        Matrix matrix = new Matrix();
        // Rotates about the bitmap's centre, then moves the turned bounds to the origin so that
        // the scale and final offset land them exactly on imageRect.
        matrix.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(turned);
        matrix.postTranslate(-turned.left, -turned.top);
        matrix.postScale(imageRect.width() / turned.width(), imageRect.height() / turned.height());
        matrix.postTranslate(imageRect.left, imageRect.top);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(cropOverlay.window, windowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused until a draw has created the window.
        if (bitmap == null || cropOverlay.window == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            RectF win = cropOverlay.window;
            // The step is clamped so the window cannot pass the image's left or right edge: a
            // window 10 px from the left edge dragged 30 px left moves max(-10, -30) = -10.
            float dx = Math.max(imageRect.left - win.left, Math.min(imageRect.right - win.right, event.getX() - lastX));
            float dy = Math.max(imageRect.top - win.top, Math.min(imageRect.bottom - win.bottom, event.getY() - lastY));
            win.offset(dx, dy);
            invalidate();
        }
        // Stored for down events too, so the first move measures from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * The window on the turned photo at its own pixel size.
     */
    public PhotoCrop getCroppedParams() {
        if (bitmap == null) {
            return null;
        }
        layoutWindow();
        // Turned-photo pixels per view pixel; the fit was uniform, so the same factor serves for
        // y.
        float scale = turnedWidth() / imageRect.width();
        RectF win = cropOverlay.window;
        float left = (win.left - imageRect.left) * scale, right = (win.right - imageRect.left) * scale;
        float top = (win.top - imageRect.top) * scale, bottom = (win.bottom - imageRect.top) * scale;
        PhotoCrop crop = new PhotoCrop();
        crop.width = turnedWidth();
        crop.height = turnedHeight();
        crop.rotation = rotation;
        // Corners in the order bottom-left, bottom-right, top-right, top-left, in turned-photo
        // pixels with y growing downward.
        crop.points = new float[]{left, bottom, right, bottom, right, top, left, top};
        return crop;
    }
}
