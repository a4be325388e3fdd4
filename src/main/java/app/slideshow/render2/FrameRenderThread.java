package app.slideshow.render2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

/**
 * The preview loop of the effects editor: while running, asks the renderer for the current frame,
 * updates the text overlays and draws the frame centred in the view on the holder's surface.
 */
public class FrameRenderThread extends Thread {
    public volatile boolean running = false;
    public SlideshowRenderer frameGenerator;
    public SurfaceHolder holder;
    public float viewWidth, viewHeight, scale;
    public Matrix matrix = new Matrix();

    public FrameRenderThread(SurfaceHolder holder) {
        this.holder = holder;
    }

    /**
     * The view's width and height, and the preview scale of the frames.
     */
    public void setViewport(float viewWidth, float viewHeight, float scale) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.scale = scale;
    }

    @Override
    public void run() {
        while (running) {
            Bitmap frame = frameGenerator.renderFrame(false, 0);
            frameGenerator.updateAnimations();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(frameGenerator.backgroundColor);
                    if (frame != null) {
                        matrix.setTranslate((viewWidth - frame.getWidth()) / 2f, (viewHeight - frame.getHeight()) / 2f);
                        canvas.drawBitmap(frame, matrix, null);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(frameGenerator.frameDurationMs / 2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
