package model.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A hand-made crop: the image is first turned by rotation degrees, then cut to the window whose
 * corners are points (left,bottom, right,bottom, right,top, left,top) on a width x height copy of
 * the turned image.
 */
public class PhotoCrop {
    public int width, height;
    public float[] points;
    public int rotation;

    /**
     * Crops bitmap (w x h, the photo at any scale) to the window, scaled to its size.
     */
    public Bitmap apply(Bitmap bitmap, int w, int h) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap turned = rotation % 360 == 0 ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        float sx = turned.getWidth() * 1.0f / width;
        float sy = turned.getHeight() * 1.0f / height;
        int left = Math.max(0, Math.round(points[0] * sx));
        int top = Math.max(0, Math.round(points[5] * sy));
        int right = Math.min(turned.getWidth(), Math.round(points[2] * sx));
        int bottom = Math.min(turned.getHeight(), Math.round(points[1] * sy));
        return Bitmap.createBitmap(turned, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }
}
