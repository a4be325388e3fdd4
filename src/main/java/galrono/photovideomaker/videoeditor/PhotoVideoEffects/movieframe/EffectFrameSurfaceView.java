/*
 * Surface view that drives a FrameRenderThread over its own surface: surfaceCreated replaces any
 * earlier thread with a new one given the holder, the SlideshowRenderer and the viewport, and
 * surfaceDestroyed stops and joins it. Callers set frameGenerator, viewWidth, viewHeight and zoom
 * beforehand, and can toggle the thread's running flag through setRunning.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.movieframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.slideshow.render2.FrameRenderThread;
import app.slideshow.render2.SlideshowRenderer;

public class EffectFrameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public FrameRenderThread renderThread;

    public SurfaceHolder getSurfaceHolder() {
        return this.getHolder();
    }

    public void setFrameGenerator(SlideshowRenderer frameGenerator) {
        this.frameGenerator = frameGenerator;
    }

    public SlideshowRenderer frameGenerator;
    public float zoom;
    public float viewWidth;
    public float viewHeight;

    /**
     * Clears the running flag and then blocks until the thread has ended, retrying join after
     * every interrupt; renderThread must already be set, as it is once a surface has been created.
     */
    public final void stopRenderThread() {
        this.renderThread.running = false;
        boolean retry = true;
        while (retry) {
            try {
                this.renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }

    public EffectFrameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself as the holder callback is what ties the render thread's start and
        // stop to the surface's lifetime.
        this.getHolder().addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.renderThread != null) {
            this.stopRenderThread();
        }

        this.renderThread = new FrameRenderThread(this.getHolder());
        this.renderThread.running = true;
        // The generator and viewport are handed over before start(). Set them before the surface
        // is created, because later changes to viewWidth, viewHeight or zoom are not passed to
        // this thread.
        this.renderThread.frameGenerator = this.frameGenerator;
        this.renderThread.setViewport(viewWidth, viewHeight, zoom);
        this.renderThread.start();
    }

    /**
     * Only flips the flag on the current thread, and does nothing before the first surface exists.
     */
    public void setRunning(boolean running) {
        if (this.renderThread != null) {
            this.renderThread.running = running;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.stopRenderThread();
    }
}
