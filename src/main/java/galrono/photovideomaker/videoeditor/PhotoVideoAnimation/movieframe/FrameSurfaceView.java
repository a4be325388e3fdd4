/*
 * Hosts a surface on which a background render thread draws slideshow frames. The view registers
 * itself as the holder callback. Each surface creation starts a fresh thread with the current
 * generator and transform. Destruction stops the thread by clearing its running flag and joining
 * it. Set frameGenerator, scale and offsets before the surface is created, because surfaceCreated
 * is where they reach the thread.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation.movieframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.slideshow.render.FrameRenderThread;
import app.slideshow.render.SlideshowRenderer;

public class FrameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public FrameRenderThread renderThread;
    public SlideshowRenderer frameGenerator;
    public float scale, offsetX, offsetY;

    public final void stopRenderThread() {
        renderThread.running = false;
        boolean retry = true;
        // Join is retried after every interrupt, so this returns only once the thread has ended.
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }

    public void setRunning(boolean flag) {
        if (renderThread != null) {
            renderThread.running = flag;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stops a leftover thread first, so an old and a new thread don't both draw on this
        // surface.
        if (renderThread != null) {
            stopRenderThread();
        }
        renderThread = new FrameRenderThread(getHolder());
        renderThread.running = true;
        renderThread.frameGenerator = frameGenerator;
        renderThread.setTransform(offsetX, offsetY, scale);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRenderThread();
    }

    public FrameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration makes surface creation and destruction drive the thread's lifetime.
        getHolder().addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    public void setFrameGenerator(SlideshowRenderer frameGenerator) {
        this.frameGenerator = frameGenerator;
    }

}
