/*
 * Draws a SoundFile's per-frame gains as one centred vertical bar per pixel column, colouring
 * columns inside the half-open range [selectionStart, selectionEnd) and drawing a full-height line
 * at the playhead column. It also converts between seconds, milliseconds, frames and pixels at
 * `scale` pixels per frame. The owner writes offset and the selection fields directly; the view
 * only forwards touches, flings and each finished draw to the listener, leaving scrolling and
 * selection to it. setSoundFile must come before computeMaxPixels or any conversion, which read
 * the sound file without a null check.
 */
package galrono.photovideomaker.videoeditor.Array;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import audio.trim.tools.sound.SoundFile;

/**
 * Draws the waveform of a SoundFile, scrolled by offset, with the selection between selectionStart
 * and selectionEnd and the playhead. Positions are pixels: one frame of the sound file is
 * `density` pixels wide. Touches, flings and draws are reported to the listener.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float velocityX);

        void waveformDraw();
    }

    public int selectionStart;
    public int selectionEnd;
    public int offset;
    public boolean initialized;
    /**
     * -1 means no playhead, since pixel positions start at 0 and no column can match it.
     */
    private int playbackPos = -1;
    /**
     * Pixels per frame; 1 until applyDensity is called.
     */
    private float scale = 1f;
    private SoundFile soundFile;
    private WaveformListener listener;
    private final GestureDetector gestureDetector;
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        unselectedPaint.setColor(Color.rgb(0x9e, 0x9e, 0x9e));
        playbackPaint.setColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        // Flings reach only waveformFling; like the touch handlers it uses the listener without a
        // null check.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                listener.waveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        initialized = true;
    }

    /**
     * One frame becomes `density` pixels wide, so the waveform keeps its size across screens.
     */
    public void applyDensity(float density) {
        scale = density;
    }

    /**
     * Total waveform width: e.g. 1000 frames at density 2.0 give 2000 pixels, truncated toward
     * zero.
     */
    public int computeMaxPixels() {
        return (int) (soundFile.getNumFrames() * scale);
    }

    /**
     * With SoundFile's constants this is 44100 / 1152, about 38.28 frames per second.
     */
    private double framesPerSecond() {
        return soundFile.getSampleRate() / (double) soundFile.getSamplesPerFrame();
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for non-negative input: 1 s at scale 2
     * gives 38.28 × 2 = 76.56, plus 0.5, so 77 pixels.
     */
    public int secondsToPixels(double seconds) {
        return (int) (seconds * framesPerSecond() * scale + 0.5);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    /**
     * Inverse of secondsToPixels without rounding: 77 pixels at scale 2 give 77 / 76.5625, about
     * 1.006 s.
     */
    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond() * scale);
    }

    /**
     * 77 pixels at scale 2 give 77000 / 76.5625 = 1005.7, plus 0.5, so 1006 ms.
     */
    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 / (framesPerSecond() * scale) + 0.5);
    }

    /**
     * 1006 ms at scale 2 give 1006 × 76.5625 / 1000 = 77.02, plus 0.5, so 77 pixels, the round
     * trip of pixelsToMillisecs.
     */
    public int millisecsToPixels(int msecs) {
        return (int) (msecs * framesPerSecond() * scale / 1000.0 + 0.5);
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reports a fling on the final up event, so that up is consumed here and
        // waveformTouchEnd is not called for a flung gesture; down events pass through because the
        // simple listener's onDown returns false.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int[] gains = soundFile.getFrameGains();
            // Starting at 1 keeps the division below off zero when every gain is 0.
            int max = 1;
            for (int g : gains) {
                max = Math.max(max, g);
            }
            int height = getMeasuredHeight();
            int center = height / 2;
            int maxPixels = computeMaxPixels();
            // Stops at the view's right edge or at the waveform's end, whichever comes first;
            // columns past the end keep the background colour.
            for (int x = 0; x < getMeasuredWidth() && offset + x < maxPixels; x++) {
                int pos = offset + x;
                // Maps the pixel back to its frame; the min keeps the index within the gains
                // array.
                int frame = Math.min(gains.length - 1, (int) (pos / scale));
                // Bar half-height relative to the loudest frame, so a gain equal to max reaches
                // center - 1; the product is taken in long before dividing.
                int h = (int) ((long) gains[frame] * (center - 1) / max);
                // The range is half-open: a column at selectionEnd is drawn unselected.
                Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
                // Runs from center - h to center + 1 + h, so a silent frame still leaves a
                // one-pixel line.
                canvas.drawLine(x, center - h, x, center + 1 + h, paint);
                if (pos == playbackPos) {
                    canvas.drawLine(x, 0, x, height, playbackPaint);
                }
            }
        }
        // Reported after every draw, even with no sound file set, so the listener sees each
        // redraw.
        if (listener != null) {
            listener.waveformDraw();
        }
    }
}
