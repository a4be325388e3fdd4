package app.slideshow.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

/**
 * Draws the renderer's preview frames on a surface while running: each frame is scaled by scale
 * and centred in the areaWidth x areaHeight area, then the text panels are shown or hidden for the
 * current time. One frame per renderer frame interval.
 */
public class FrameRenderThread extends Thread {
    public volatile boolean running = false;
    public SlideshowRenderer frameGenerator;
    public SurfaceHolder holder;
    public float areaWidth, areaHeight, scale = 1.0f;

    public FrameRenderThread(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setTransform(float areaWidth, float areaHeight, float scale) {
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.scale = scale;
    }

    public void updateSize(float scale, float w, float h) {
        setTransform(w, h, scale);
    }

    /**
     * Draws one frame; false when the surface could not be locked.
     */
    public boolean drawFrame() {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return false;
        }
        try {
            canvas.drawColor(Color.BLACK);
            Bitmap frame = frameGenerator.renderFrame(false, 0);
            if (frame != null) {
                Matrix matrix = new Matrix();
                float frameScale = scale * frameGenerator.baseWidth / frame.getWidth();
                matrix.postScale(frameScale, frameScale);
                matrix.postTranslate((areaWidth - frame.getWidth() * frameScale) / 2.0f, (areaHeight - frame.getHeight() * frameScale) / 2.0f);
                canvas.drawBitmap(frame, matrix, null);
            }
            frameGenerator.updateTextVisibility();
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
        return true;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (frameGenerator != null) {
                drawFrame();
            }
            long rest = frameGenerator != null ? frameGenerator.frameIntervalMs - (System.currentTimeMillis() - start) : 40;
            try {
                Thread.sleep(Math.max(1, rest));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
