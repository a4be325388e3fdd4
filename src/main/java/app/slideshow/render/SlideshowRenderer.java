/*
 * renderFrame drives the whole class. It asks loadSlideAsync to fill the three bitmap slots and
 * turns a step within the current SHOW or TRANSITION phase into a frame. In final rendering that
 * step comes from an absolute frame index; in preview it comes from the time since
 * lastTransitionTime. When a phase runs out, renderFrame shifts the slots, loads the next slide's
 * effect and calls prepareEffectPaints. drawEffectFrame then paints the step of effectType onto
 * canvas, using the paths that layoutForScale sized and the paints and strips prepared for that
 * effect. Loader threads and rendering share the slot bitmaps and load states, which
 * loadSlideAsync and resetState guard with the renderer's own lock. Final frames also get the
 * active text overlays, drawn on a separate copy.
 */
package app.slideshow.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import shared.core.base.data.effect.catalog.EffectRepository;

import app.core.MediaConstants.TransitionType;
import app.core.MediaConstants.SlideStage;
import model.text.TransitionGroup;
import model.photo.PhotoCrop;
import model.photo.PhotoItem;
import app.slideshow.video.editor.shape.ShapeLoader;
import app.slideshow.video.editor.shape.model.ShapeResource;
import ui.text.FontPanel;
import ui.text.OutlineTextView;
import ui.text.TextEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.R;

/**
 * Renders slideshow frames into resultBitmap. Each slide is shown for showFrames frames, then an
 * effect chosen per slide runs for transitionFrames frames toward the next. Three slots hold the
 * current slide (slideBitmap), the next (nextBitmap) and the one after (afterNextBitmap), each loaded
 * on its own thread through Glide.
 */
public class SlideshowRenderer {
    /**
     * Draws into resultBitmap. Every place that replaces resultBitmap builds a new Canvas for it,
     * and resetState sets both to null.
     */
    public Canvas canvas;
    /**
     * Draws into textOverlayBitmap, where final frames get a copy of resultBitmap with the text
     * overlays drawn on top.
     */
    public Canvas textOverlayCanvas;
    /**
     * Size of the area the render is shown in. Together with scaleFactor and defaultScale it sets
     * the centering offset in baseMatrix and the text editor's start point.
     */
    public float areaHeight;
    public float areaWidth;
    /**
     * Five shape frames that layoutForScale stretches to the view size. Effect 49 cycles through
     * them while the mask grows.
     */
    public Path heartPath1 = null;
    public Path heartPath2 = null;
    public Path heartPath3 = null;
    public Path heartPath4 = null;
    public Path heartPath5 = null;
    /**
     * Slot 0: the slide being shown or left, sized viewWidth × viewHeight by fitBitmap. Effects
     * draw it through primaryMatrix or use it as a shader in paint1.
     */
    public Bitmap slideBitmap = null;
    /**
     * Slot 1: the slide the current transition moves toward. When a transition other than the
     * first starts, it is copied into slideBitmap.
     */
    public Bitmap nextBitmap = null;
    /**
     * Composed frame. Preview returns it directly, and final rendering returns it when no text
     * overlay is active. Some effects, such as 28, keep drawing onto it across steps instead of
     * repainting it, so its content carries over between frames.
     */
    public Bitmap resultBitmap = null;
    /**
     * Composite of resultBitmap plus text overlays for final frames. It is created once and then
     * overwritten from resultBitmap on every frame that has an active overlay.
     */
    public Bitmap textOverlayBitmap = null;
    /**
     * Slot 2: the slide two ahead. At the start of each later transition it becomes nextBitmap,
     * and its state returns to 400 so the slot can be refilled.
     */
    public Bitmap afterNextBitmap = null;
    /**
     * Shape for effect 45, stretched to the view in layoutForScale.
     */
    public Path lovePath3 = null;
    /**
     * Shape for effect 51, scaled uniformly to the view width. Its scaled size is kept in eggWidth
     * and eggHeight for centering.
     */
    public Path eggPath = new Path();
    /**
     * Ten vertical strips cut from slideBitmap by prepareEffectPaints for effects 11, 12, 29 and
     * 30, stored left to right.
     */
    public ArrayList<Bitmap> slideStrips = new ArrayList<>();
    /**
     * Matching strips cut from nextBitmap, built only for effects 11 and 12.
     */
    public ArrayList<Bitmap> nextStrips = new ArrayList<>();
    /**
     * One random start delay per strip for effects 29 and 30, as a fraction of the view height
     * from 0 up to 0.33.
     */
    public ArrayList<Float> stripDelays = new ArrayList<>();
    /**
     * Heart outline on a 110 × 95 grid scaled to the view. Effects 33 and 50 use it as their
     * growing mask.
     */
    public Path heartPath = new Path();
    /**
     * Slide index each slot was last asked for. It is written only when keepPosition is false.
     */
    public int[] slotSlides = new int[3];
    /**
     * Number of loads requested per slot. A load stores its bitmap only while it is still its
     * slot's latest request and the slot is still loading (401), so one overtaken by a reset or a
     * newer request is dropped.
     */
    public int[] slotRequests = new int[3];
    /**
     * Zoom shared between frames. Effects 23 and 24 store their scale here. Effects 21 and 22
     * leave their last middle-phase zoom here, and the final quarter eases from it back to 1.
     */
    public float zoomScale = 1.0f;
    /**
     * Current scale of a shape mask. Effects 21 and 22 also keep their first-quarter width
     * fraction here, and later phases read it.
     */
    public float transitionScale = 0.0f;
    /**
     * Vertical squeeze of effects 21 and 22. It is set in the first quarter and read again in the
     * last.
     */
    public float secondaryScale = 0.0f;
    /**
     * Shape for effect 39, stretched to the view.
     */
    public Path kissPath = new Path();
    /**
     * Cells of a 10 × 10 grid, each a [column, row] pair, that effect 28 has not yet revealed. A
     * cell is removed as soon as it is drawn.
     */
    public ArrayList<ArrayList<Integer>> cells = new ArrayList<>();
    /**
     * Shape for effect 46, stretched to the view.
     */
    public Path lovePath4 = null;
    /**
     * Folded flap of the page in effect 34, rebuilt on every step.
     */
    public Path clipPath = new Path();
    /**
     * Fills letterbox margins in fitBitmap, the blank slide used when a photo fails to load, and
     * the background under effects that move or shrink both slides.
     */
    public int backgroundColor = Color.BLACK;
    /**
     * Effect id of the transition in progress, copied from slideEffects by loadCurrentEffect.
     * drawEffectFrame and prepareEffectPaints both branch on it.
     */
    public int effectType = 0;
    /**
     * Half the view diagonal, so a circle of this radius about the center reaches the corners. The
     * starting 400 equals the value for 640 × 480, and layoutForScale replaces it.
     */
    public float halfDiagonal = 400;
    /**
     * Scratch path that receives a copy of a base shape before that copy is scaled for the current
     * step.
     */
    public Path transformedPath = new Path();
    /**
     * Never changed in this class; it draws bitmaps at the origin.
     */
    public Matrix identityMatrix = new Matrix();
    /**
     * Frames per second. 25 gives frameIntervalMs = 40.
     */
    public int frameRateFps = 25;
    /**
     * Frames each slide is shown, set by setShowDuration.
     */
    public int showFrames = 0;
    /**
     * Frames each transition lasts, set by setTransitionDuration.
     */
    public int transitionFrames = 0;
    /**
     * Render height in pixels: baseHeight times the layout scale. It is 0 until layoutForScale
     * runs.
     */
    public int viewHeight = 0;
    /**
     * Index of the slide being shown, or during a transition the slide being moved toward. It
     * rises by one as each transition starts and stops at the last slide.
     */
    public int currentSlideIndex = 0;
    /**
     * Index last passed to loadSlideAsync without keepPosition. requestedSlideIndex + 1 is
     * therefore the next slide to fetch.
     */
    public int requestedSlideIndex = 0;
    /**
     * Transform of the outgoing slide in most effects, or the scale of a shape mask.
     * drawEffectFrame resets it before every transition step.
     */
    public Matrix primaryMatrix = new Matrix();
    /**
     * Transform of the incoming slide. The effects that use it reset or set it themselves.
     */
    public Matrix secondaryMatrix = new Matrix();
    /**
     * Effect paint rebuilt by prepareEffectPaints. For mask effects it holds a BitmapShader of a
     * slide, so drawing a path or a circle with it fills that shape with the slide.
     */
    public Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Second effect paint. Its alpha fades the next slide in for several mask effects and fades
     * the old slide out in effect 25. Effect 34 gives it the fold shading gradient.
     */
    public Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint thinLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Slides in play order. Its size decides the slide count, the frame totals and when playback
     * ends.
     */
    public ArrayList<PhotoItem> slides = new ArrayList<>();
    /**
     * Step last drawn by drawEffectFrame. Preview redraws only when the step passes it, and effect
     * 28 draws new cells only then.
     */
    public int lastDrawnStep = 0;
    /**
     * Unscaled render size from setAspectMode; layoutForScale multiplies it by the scale.
     */
    public int baseHeight = 0;
    public int baseWidth = 0;
    /**
     * Phase of the current slide. renderFrame toggles it each time the phase's frame count or
     * duration runs out.
     */
    public SlideStage transitionState = SlideStage.SHOW;
    /**
     * While false, preview renderFrame returns the last frame without loading or advancing.
     * resetState(false) sets it, and advanceTransition clears it at the end.
     */
    public boolean playing = false;

    // Load states: 400 = not loaded, 401 = loading, 402 = loaded
    public int loadStateA = 400;
    public int loadStateB = 400;
    public int loadStateC = 400;

    /**
     * Effect id per slide, read at currentSlideIndex when a transition starts. pickEffect and
     * chooseEffectForSlide fill it, and effect 26 may overwrite an entry with 31.
     */
    public ArrayList<Integer> slideEffects = new ArrayList<>();
    /**
     * Transition length in ms. setTransitionDuration rounds it down to a whole number of frames.
     */
    public int transitionDurationMs = 0;
    /**
     * Show length in ms, rounded down to whole frames the same way by setShowDuration.
     */
    public int showDurationMs = 0;
    /**
     * Milliseconds per frame. It converts between steps and time throughout the class; for
     * example, step 10 is 400 ms at 40.
     */
    public int frameIntervalMs = 0;
    /**
     * Maps the render bitmap into the display area. renderFrame reads its scale and translation to
     * place text overlays in render coordinates.
     */
    public Matrix baseMatrix = new Matrix();
    /**
     * Effect group per slide. A slide's effect is picked from its group's entries.
     */
    public ArrayList<TransitionGroup> effectGroups = new ArrayList<>();
    /**
     * Render width in pixels: baseWidth times the layout scale. It is 0 until layoutForScale runs.
     */
    public int viewWidth = 0;
    /**
     * Shape for effect 52, scaled uniformly to the view width.
     */
    public Path rabbitPath = new Path();
    public Random random = new Random();
    /**
     * Shape for effect 48, stretched to the view.
     */
    public Path rosePath = null;
    /**
     * Size of eggPath after scaling, used to center the egg in effect 51.
     */
    public float eggWidth = 1.0f;
    public float eggHeight = 1.0f;
    /**
     * Size of rabbitPath after scaling, used to center the rabbit in effect 52.
     */
    public float rabbitWidth = 1.0f;
    public float rabbitHeight = 1.0f;
    /**
     * Shape for effect 41, stretched to the view.
     */
    public Path snowPath1 = new Path();
    /**
     * Shape for effect 42, stretched to the view and then rotated 15 degrees about its center.
     */
    public Path snowPath2 = new Path();
    /**
     * Five-pointed star about the view center, used by effect 37.
     */
    public Path starPath = new Path();
    /**
     * Wall-clock start of the current phase. Preview derives its step and the end of the phase
     * from the time elapsed since then.
     */
    public long lastTransitionTime = 0;
    /**
     * Shape for effect 40, stretched to the view.
     */
    public Path treePath = new Path();
    /**
     * Corners of the view as x, y pairs in the order top-left, bottom-left, bottom-right,
     * top-right. It is the source quad for the setPolyToPoly effects. The constructor fills it
     * while viewWidth and viewHeight are still 0, and layoutForScale writes the real size into
     * indices 3 to 6.
     */
    public float[] baseCorners;
    /**
     * Set once prepareEffectPaints has run, so renderFrame prepares the first effect only once.
     */
    public boolean effectPrepared = false;
    /**
     * Absolute frame index of the latest final render. The overlay time is frameIntervalMs times
     * this value.
     */
    public int frameNumber = 0;
    /**
     * Layout scale and its reference. Their ratio is the display scale in baseMatrix; for example,
     * 1.5 / 1.0 shows 640 × 480 at 960 × 720.
     */
    public float scaleFactor = 1.0f;
    public float defaultScale = 1.0f;
    /**
     * Last aspect mode passed to setAspectMode. It is kept even when that mode sets no size.
     */
    public int sizeMode = 0;
    /**
     * Used for Glide requests, shape resources and the main looper. The code casts it both to
     * Activity and to the host activity type.
     */
    public Context context;
    /**
     * Supplies the text overlays drawn in final frames and toggled in preview, and receives the
     * display start offset.
     */
    public TextEditor textEditor;
    /**
     * Effect groups from EffectRepository, minus the first group with id 35.
     */
    public ArrayList<TransitionGroup> sourceGroups;
    /**
     * Groups with visible set; pickRandomGroup chooses from these.
     */
    public ArrayList<TransitionGroup> visibleGroups;

    /**
     * Sets frame timing, default durations and the aspect, then builds both effect group lists. No
     * bitmap or path is sized yet, so setScaleAndArea or layoutForScale must follow before any
     * transition is drawn.
     */
    public SlideshowRenderer(Context context, TextEditor textEditor) {
        System.currentTimeMillis();
        baseCorners = new float[]{0.0f, 0.0f, 0.0f, (float) viewHeight, (float) viewWidth, (float) viewHeight, (float) viewWidth, 0.0f};
        this.context = context;
        this.textEditor = textEditor;
        // The int cast truncates: 1000 / 25 = 40 ms per frame, while a rate such as 30 fps would
        // give 33.
        frameIntervalMs = (int) (1000.0f / frameRateFps);
        // Both duration setters divide by frameIntervalMs, so they must run after the line above.
        // 10 tenths gives 1000 ms = 25 frames, and 20 tenths gives 2000 ms = 50 frames.
        setTransitionDuration(10);
        setShowDuration(20);
        // Mode 5 sets a base size of 640 × 480.
        setAspectMode(5);

        sourceGroups = EffectRepository.buildEffectGroups();
        // Breaking right after remove ends the for-each before the iterator is used again, which
        // would otherwise throw ConcurrentModificationException. Only the first group with
        // id 35 is dropped.
        for (TransitionGroup layer : sourceGroups) {
            if (layer.id == 35) {
                sourceGroups.remove(layer);
                break;
            }
        }
        // visibleGroups comes from its own buildEffectGroups call and keeps only groups with
        // visible set.
        ArrayList<TransitionGroup> all = EffectRepository.buildEffectGroups();
        ArrayList<TransitionGroup> visible = new ArrayList<>();
        for (TransitionGroup layer : all) {
            if (layer.visible) {
                visible.add(layer);
            }
        }
        visibleGroups = visible;
    }

    /**
     * Shows or hides each overlay by whether it is active at the time elapsed since
     * textEditor.timingStartMillis. This acts only while timing is on, and calls setVisibleState only
     * when the visibility would change.
     */
    public void updateTextVisibility() {
        if (textEditor.timing) {
            for (FontPanel overlay : textEditor.items) {
                // The elapsed time is read again for every overlay, so the overlays in one call
                // are checked against slightly increasing times.
                if (overlay.isActiveAt(System.currentTimeMillis() - textEditor.timingStartMillis)) {
                    if (overlay.container.getVisibility() != View.VISIBLE) {
                        overlay.setVisibleState(true);
                    }
                } else if (overlay.container.getVisibility() == View.VISIBLE) {
                    overlay.setVisibleState(false);
                }
            }
        }
    }

    /**
     * Returns the frame to display or encode, or null while it cannot be built yet. With
     * isFinalFrame true, externalFrameIndex is the absolute frame number in the output. With
     * false, the step comes from the clock and externalFrameIndex is only a starting value that is
     * then replaced.
     */
    public Bitmap renderFrame(boolean isFinalFrame, int externalFrameIndex) {
        // A paused preview returns the last composed frame, or else the raw current slide, without
        // starting loads or moving the timeline.
        if (!playing && !isFinalFrame) {
            if (resultBitmap != null) {
                return resultBitmap;
            }
            if (slideBitmap != null) {
                return slideBitmap;
            }
            return null;
        }
        // Only slots in state 400 are requested. 401 means a thread is already loading. A slot
        // left at 401 by an out-of-range load is not requested again until resetState.
        if (slideBitmap == null && loadStateA == 400) {
            loadSlideAsync(requestedSlideIndex, 0, false);
        }
        if (nextBitmap == null && loadStateB == 400) {
            loadSlideAsync(requestedSlideIndex + 1, 1, false);
        }
        // Nothing is drawn until slot 0 has a bitmap and, when there is more than one slide, slot
        // 1 has one too.
        if (slideBitmap == null) {
            return null;
        }
        if (slides.size() > 1 && nextBitmap == null) {
            return null;
        }
        // The slide after next must be loaded too whenever one exists or is loading. Until then,
        // preview keeps returning the previous frame (null before the first), and final rendering
        // returns null so the caller can retry the same index.
        if (afterNextBitmap == null && (requestedSlideIndex < getSlideCount() - 1 || loadStateC == 401)) {
            if (loadStateC == 400) {
                // requestedSlideIndex was last set by the slot 1 request, so this asks for the
                // slide after next. For example, after slots 0 and 1 asked for 0 and 1, slot 2
                // asks for 2.
                loadSlideAsync(requestedSlideIndex + 1, 2, false);
            }
            if (!isFinalFrame) {
                return resultBitmap;
            }
            return null;
        }

        // The first composed frame starts as a mutable copy of the current slide, and canvas is
        // bound to it.
        if (resultBitmap == null) {
            Bitmap.Config config = slideBitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_4444;
            }
            try {
                // Out of memory is reported to the host activity. resultBitmap then stays null,
                // and the frame returns null at the next check.
                resultBitmap = slideBitmap.copy(config, true);
            } catch (OutOfMemoryError e) {
                ((MainActivityVideoSlideshow) context).onOutOfMemory();
            }
            if (resultBitmap == null) {
                return null;
            }
            canvas = new Canvas(resultBitmap);
        }

        // Prepares paints for the effect loaded so far. Later effects are prepared at each switch
        // into a transition.
        if (!effectPrepared) {
            prepareEffectPaints();
        }

        int effectStep = externalFrameIndex;
        if (isFinalFrame) {
            frameNumber = externalFrameIndex;
            // Convert the absolute frame index into a step within the current show or transition phase
            if (effectStep >= showFrames) {
                effectStep = effectStep - (showFrames + transitionFrames) * (currentSlideIndex - 1) - showFrames;
                if (effectStep > transitionFrames) {
                    effectStep -= transitionFrames;
                }
            }
        } else {
            // Integer division of elapsed ms by the frame interval, e.g. 130 ms at 40 ms per frame
            // gives step 3.
            effectStep = (int) Math.floor((System.currentTimeMillis() - lastTransitionTime) / frameIntervalMs);
        }

        // The inner expression is true while the phase still has time left. Final rendering
        // compares steps with frame counts, and preview compares elapsed ms with durations.
        // Negated, it enters the branch that ends the phase and starts the next one.
        if (!(isFinalFrame
                ? transitionState != SlideStage.SHOW
                ? transitionState != SlideStage.TRANSITION || effectStep < transitionFrames
                : effectStep < showFrames
                : transitionState != SlideStage.SHOW
                ? transitionState != SlideStage.TRANSITION || System.currentTimeMillis() - lastTransitionTime < transitionDurationMs
                : System.currentTimeMillis() - lastTransitionTime < showDurationMs)) {

            // With a single slide there is never a transition. The first phase end stops playback,
            // because index 0 is already the last index, and the current frame is returned.
            if (getSlideCount() == 1 && advanceTransition(isFinalFrame)) {
                return resultBitmap;
            }
            // Before switching, the ending phase gets its closing frame. After a show,
            // drawEffectFrame only makes sure resultBitmap exists. After a transition, the next
            // slide is painted whole, because the transition finishes on it.
            if (transitionState == SlideStage.SHOW) {
                drawEffectFrame(showDurationMs / frameIntervalMs);
            } else {
                canvas.drawBitmap(nextBitmap, new Matrix(), null);
                // The transition's final step count, e.g. 1000 / 40 = 25, marks the last frame as
                // drawn.
                lastDrawnStep = transitionDurationMs / frameIntervalMs;
            }
            if (transitionState == SlideStage.TRANSITION) {
                transitionState = SlideStage.SHOW;
            } else {
                transitionState = SlideStage.TRANSITION;
            }
            if (transitionState == SlideStage.TRANSITION) {
                // currentSlideIndex is still 0 on the first transition, whose slots hold slides 0,
                // 1 and 2 as loaded. Each later transition first shifts them down one slot.
                if (currentSlideIndex > 0) {
                    Bitmap next = nextBitmap;
                    if (next != null) {
                        try {
                            slideBitmap = next.copy(next.getConfig(), true);
                        } catch (OutOfMemoryError e) {
                            ((MainActivityVideoSlideshow) context).onOutOfMemory();
                            // Out of memory while shifting slots reports to the host and gives up
                            // this frame.
                            return null;
                        }
                    }
                    if (afterNextBitmap != null) {
                        try {
                            nextBitmap = afterNextBitmap.copy(afterNextBitmap.getConfig(), true);
                            afterNextBitmap = null;
                            // The freed slot 2 goes back to 400 so the request below can fetch the
                            // next slide into it.
                            loadStateC = 400;
                        } catch (OutOfMemoryError e) {
                            ((MainActivityVideoSlideshow) context).onOutOfMemory();
                            return null;
                        }
                    }
                }
                // The effect is read before the increment, so the transition out of slide i uses
                // slideEffects[i]. The index then points at the incoming slide and stops at the
                // last one.
                loadCurrentEffect();
                prepareEffectPaints();
                if (currentSlideIndex < slides.size() - 1) {
                    currentSlideIndex++;
                }
            } else if (advanceTransition(isFinalFrame)) {
                return resultBitmap;
            }

            // Refills slot 2 unless the last slide has already been requested.
            if (loadStateC == 400 && requestedSlideIndex < getSlideCount() - 1) {
                loadSlideAsync(requestedSlideIndex + 1, 2, false);
            }
            // Restarts the phase clock and paints step 0 of the new phase. That changes nothing
            // for a show and draws the opening frame of a transition.
            lastTransitionTime = System.currentTimeMillis();
            drawEffectFrame(0);
        } else if (isFinalFrame || effectStep > lastDrawnStep) {
            drawEffectFrame(effectStep);
        }

        if (!isFinalFrame) {
            return resultBitmap;
        }

        // Overlay time in ms for this output frame, e.g. frame 130 at 40 ms is 5200 ms.
        long visibleAt = frameIntervalMs * frameNumber;
        boolean anyActive = false;
        for (FontPanel overlay : textEditor.items) {
            // Once one overlay is active, anyActive stays true.
            if (anyActive || overlay.isActiveAt(visibleAt)) {
                anyActive = true;
            }
        }
        // With no overlay active, resultBitmap is returned and textOverlayBitmap keeps its old
        // content.
        if (!anyActive) {
            return resultBitmap;
        }
        // Text goes onto a separate copy, keeping it off resultBitmap, which effects such as 28
        // keep drawing on across frames.
        if (textOverlayBitmap == null) {
            textOverlayBitmap = resultBitmap.copy(resultBitmap.getConfig(), true);
            textOverlayCanvas = new Canvas(textOverlayBitmap);
        } else {
            if (textOverlayCanvas == null) {
                textOverlayCanvas = new Canvas(textOverlayBitmap);
            }
            textOverlayCanvas.drawBitmap(resultBitmap, identityMatrix, null);
        }
        Canvas overlayCanvas = textOverlayCanvas;
        long time = frameIntervalMs * frameNumber;
        for (FontPanel overlay : textEditor.items) {
            if (overlay.isActiveAt(time)) {
                // The Android Matrix value array holds scale x at 0, translate x at 2, scale y at
                // 4 and translate y at 5. These map the overlay's on-screen position back into
                // render-bitmap pixels.
                float[] values = new float[9];
                baseMatrix.getValues(values);
                float xScale = values[0];
                // Text size relative to the render bitmap: the overlay's own scale divided by the
                // display scale. For example, overlay scale 1 shown at 1.5 draws at two thirds of
                // the view's text size.
                float textScale = overlay.textScale * 1.0f / values[4];
                float translateY = values[5];
                // Horizontal inset of a view scaled about its center: (w − w·s) / 2. For example,
                // width 300 at scale 0.5 gives 75.
                float containerX = (overlay.textView.getWidth() - overlay.textView.getWidth() * overlay.textScale) / 2.0f;
                OutlineTextView outlineTextView = overlay.textView;
                // Container translation plus the view margin, minus the display offset, plus the
                // inset, divided by the display scale gives the box's left edge in render pixels.
                float fixedX = (overlay.container.getTranslationX() + (int) overlay.hostContext.getResources().getDimension(R.dimen.margin_textview) - values[2] + containerX) / xScale * 1.0f;
                float offsetYFix = overlay.container.getTranslationY() + (int) overlay.hostContext.getResources().getDimension(R.dimen.margin_textview) - translateY;
                float fixedY = ((outlineTextView.getHeight() - outlineTextView.getHeight() * overlay.textScale) / 2.0f + offsetYFix) / xScale * 1.0f;
                float scaledWidth = outlineTextView.getWidth() * textScale;
                float scaledHeight = outlineTextView.getHeight() * textScale;
                float rotationDeg = overlay.container.getRotation();
                overlayCanvas.save();
                // The box is 5 px wider than the scaled text. That width serves as both the layout
                // width and the background rectangle.
                float boxWidth = scaledWidth + 5.0f;
                // Moving to the box center, rotating and moving back turns the box about its own
                // center. Later draws then start at the box's top-left corner.
                overlayCanvas.translate(boxWidth / 2.0f + fixedX, scaledHeight / 2.0f + fixedY);
                overlayCanvas.rotate(rotationDeg);
                overlayCanvas.translate(-boxWidth / 2.0f, -scaledHeight / 2.0f);
                if (outlineTextView.withBackground) {
                    overlayCanvas.drawRect(0.0f, 0.0f, boxWidth, scaledHeight, outlineTextView.paint);
                }
                boolean layoutFailed = false;
                // Layouts are cached on the text view and built only while null. Later frames
                // reuse the first layout, sized for the textScale and boxWidth of the frame that
                // built it.
                if (outlineTextView.layoutOutline == null) {
                    TextPaint fillPaint = new TextPaint();
                    fillPaint.set(outlineTextView.getPaint());
                    // The fill paint copies the view's paint and then scales text size, shadow
                    // radius and shadow offset by textScale.
                    fillPaint.setTextSize(outlineTextView.getTextSize() * textScale);
                    fillPaint.setColor(outlineTextView.textColor);
                    if (outlineTextView.shadowRadius > 0) {
                        fillPaint.setShadowLayer(outlineTextView.shadowRadius * textScale, outlineTextView.shadowOffset * textScale, outlineTextView.shadowOffset * textScale, outlineTextView.shadowColor);
                    }
                    // Default alignment used for any alignment value other than 0 or 2.
                    Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
                    // The view's alignment: 0 gives ALIGN_NORMAL, 2 gives ALIGN_OPPOSITE,
                    // and anything else is centered. The stroke layout below repeats the same
                    // mapping.
                    if (outlineTextView.alignment == 0) {
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    } else if (outlineTextView.alignment == 2) {
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    }
                    try {
                        outlineTextView.layoutOutline = new StaticLayout(outlineTextView.getText(), fillPaint, (int) boxWidth, alignment, 1.0f, 0.0f, true);
                    } catch (Exception e) {
                        layoutFailed = true;
                    }
                }
                if (!layoutFailed) {
                    // The fill layout is drawn first, and the stroke layout (layoutMain) goes on
                    // top of it further down.
                    if (outlineTextView.layoutOutline != null) {
                        outlineTextView.layoutOutline.draw(overlayCanvas);
                    }
                    if (outlineTextView.strokeWidth > 0 && outlineTextView.layoutMain == null) {
                        TextPaint strokePaint = new TextPaint();
                        strokePaint.set(outlineTextView.getPaint());
                        strokePaint.setTextSize(outlineTextView.getTextSize() * textScale);
                        Layout.Alignment strokeAlignment = Layout.Alignment.ALIGN_CENTER;
                        if (outlineTextView.alignment == 0) {
                            strokeAlignment = Layout.Alignment.ALIGN_NORMAL;
                        } else if (outlineTextView.alignment == 2) {
                            strokeAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                        }
                        if (outlineTextView.shadowRadius > 0) {
                            // The stroke paint drops the copied shadow, so only the fill casts
                            // one.
                            strokePaint.clearShadowLayer();
                        }
                        strokePaint.setStyle(Paint.Style.STROKE);
                        // The stroke width is scaled like the text, e.g. width 4 at textScale 0.5
                        // gives 2.
                        strokePaint.setStrokeWidth(outlineTextView.strokeWidth * textScale);
                        strokePaint.setColor(outlineTextView.strokeColorWithAlpha);
                        try {
                            outlineTextView.layoutMain = new StaticLayout(outlineTextView.getText(), strokePaint, (int) boxWidth, strokeAlignment, 1.0f, 0.0f, true);
                        } catch (Exception e) {
                            layoutFailed = true;
                        }
                    }
                }
                // Both branches restore, matching the save made before the rotation, so the next
                // overlay starts from an untransformed canvas.
                if (layoutFailed) {
                    overlayCanvas.restore();
                } else {
                    if (outlineTextView.layoutMain != null) {
                        outlineTextView.layoutMain.draw(overlayCanvas);
                    }
                    try {
                        overlayCanvas.restore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The composited copy is returned; resultBitmap itself carries no text.
        return textOverlayBitmap;
    }

    /**
     * Produces a new viewWidth × viewHeight bitmap for a slot, or null after reporting out of
     * memory. A cropped photo is filtered, scaled to fit and centered on backgroundColor. A photo
     * already at view size is copied. Any other size is centered unscaled on the background, which
     * crops a larger image and borders a smaller one.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int index) {
        Bitmap result;
        PhotoCrop filter = slides.get(index).crop;
        if (filter != null) {
            try {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_4444;
                }
                result = Bitmap.createBitmap(viewWidth, viewHeight, config);
                Canvas resultCanvas = new Canvas(result);
                resultCanvas.drawColor(backgroundColor);
                Bitmap filtered = filter.apply(bitmap, bitmap.getWidth(), bitmap.getHeight());
                // Fit scale is the smaller of the two ratios. For example, a 1000 × 500 result
                // into 640 × 480 gives min(0.64, 0.96) = 0.64, drawn 640 × 320 with 80 px above
                // and below.
                float scale = Math.min(viewWidth * 1.0f / filtered.getWidth(), viewHeight * 1.0f / filtered.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((viewWidth - filtered.getWidth() * 1.0f * scale) / 2.0f, (viewHeight - filtered.getHeight() * 1.0f * scale) / 2.0f);
                resultCanvas.drawBitmap(filtered, matrix, null);
            } catch (OutOfMemoryError e) {
                ((MainActivityVideoSlideshow) context).onOutOfMemory();
                return null;
            }
        } else if (bitmap.getWidth() == viewWidth && bitmap.getHeight() == viewHeight) {
            try {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_4444;
                }
                return bitmap.copy(config, true);
            } catch (OutOfMemoryError e) {
                ((MainActivityVideoSlideshow) context).onOutOfMemory();
                return null;
            }
        } else {
            try {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_4444;
                }
                result = Bitmap.createBitmap(viewWidth, viewHeight, config);
                Canvas resultCanvas = new Canvas(result);
                resultCanvas.drawColor(backgroundColor);
                Matrix matrix = new Matrix();
                // Integer offsets center the bitmap, going negative when it is larger. For
                // example, 700 wide into 640 gives −30, cutting 30 px from each side.
                matrix.preTranslate((result.getWidth() - bitmap.getWidth()) / 2, (result.getHeight() - bitmap.getHeight()) / 2);
                resultCanvas.drawBitmap(bitmap, matrix, null);
            } catch (OutOfMemoryError e) {
                ((MainActivityVideoSlideshow) context).onOutOfMemory();
                return null;
            }
        }
        return result;
    }

    /**
     * Sets the render size to the base size times scale, then rebuilds everything sized from it:
     * baseMatrix, halfDiagonal, baseCorners and every shape path. It must run before any transition
     * draws. For example, base 640×480 at scale 1.5 gives 960×720.
     */
    public void layoutForScale(float scale) {
        // The int cast truncates the scaled size, e.g. 640 × 1.333 gives 853.
        viewWidth = (int) (((float) baseWidth) * scale);
        viewHeight = (int) (((float) baseHeight) * scale);
        baseMatrix.reset();
        // baseMatrix maps the render bitmap into the view, scaled by scaleFactor / defaultScale
        // and centered in areaWidth × areaHeight.
        baseMatrix.postScale(scaleFactor / defaultScale, scaleFactor / defaultScale);
        // Centers the scaled base size in the area. For example, area width 1080 with base 640 at
        // scale 1.5 leaves (1080 − 960) / 2 = 60 px on the left.
        baseMatrix.postTranslate((areaWidth - (((float) baseWidth) * (scaleFactor / defaultScale))) / 2.0f, (areaHeight - ((scaleFactor / defaultScale) * ((float) baseHeight))) / 2.0f);
        // For 640 × 480: sqrt(409600 + 230400) = 800, so the radius is 400.
        halfDiagonal = (float) (Math.sqrt((viewHeight * viewHeight) + (viewWidth * viewWidth)) / 2.0d);
        baseCorners[3] = viewHeight;
        baseCorners[4] = viewWidth;
        baseCorners[5] = viewHeight;
        baseCorners[6] = viewWidth;
        // Heart outline defined on a 110 x 95 grid
        float unitX = viewWidth * 1.0f / 110.0f;
        float unitY = viewHeight * 1.0f / 95.0f;
        heartPath.reset();
        heartPath.moveTo(unitX * 55.0f, 12.0f * unitY);
        heartPath.cubicTo(55.0f * unitX, 12.0f * unitY, 50.0f * unitX, unitY * 0.0f, 30.0f * unitX, 0.0f * unitY);
        heartPath.cubicTo(0.0f * unitX, 0.0f * unitY, 0.0f * unitX, 37.5f * unitY, 0.0f * unitX, 37.5f * unitY);
        heartPath.cubicTo(0.0f * unitX, 55.0f * unitY, 20.0f * unitX, 77.0f * unitY, 55.0f * unitX, 95.0f * unitY);
        heartPath.cubicTo(90.0f * unitX, 77.0f * unitY, 110.0f * unitX, 55.0f * unitY, 110.0f * unitX, 37.5f * unitY);
        heartPath.cubicTo(110.0f * unitX, 37.5f * unitY, 110.0f * unitX, 0.0f * unitY, 80.0f * unitX, 0.0f * unitY);
        heartPath.cubicTo(65.0f * unitX, unitY * 0.0f, 55.0f * unitX, 12.0f * unitY, 55.0f * unitX, 15.0f * unitY);
        heartPath.close();
        // The star's outer radius is half the larger side and its inner radius a quarter. Outer
        // points are 72 degrees (2π/5) apart, and each inner point sits 36 degrees (π/5) past its
        // outer point. For 640 × 480 this gives 320 and 160 about (320, 240).
        float max = Math.max(viewWidth, viewHeight);
        float innerRadius = max / 4.0f;
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;
        starPath.reset();
        starPath.moveTo((float) (centerX + max / 2.0f * Math.cos(0.0d)), (float) (centerY + max / 2.0f * Math.sin(0.0d)));
        starPath.lineTo((float) (centerX + innerRadius * Math.cos(0.6283185307179586d)), (float) (centerY + innerRadius * Math.sin(0.6283185307179586d)));
        for (int i = 1; i < 5; i++) {
            double angle = 1.2566370614359172d * i;
            starPath.lineTo((float) (centerX + max / 2.0f * Math.cos(angle)), (float) (centerY + max / 2.0f * Math.sin(angle)));
            starPath.lineTo((float) (centerX + innerRadius * Math.cos(angle + 0.6283185307179586d)), (float) (centerY + innerRadius * Math.sin(angle + 0.6283185307179586d)));
        }
        starPath.close();
        // Each of these shapes is stretched separately along x and y to fill the view, so its
        // proportions follow the view rather than the resource.
        ShapeResource kiss = ShapeLoader.load(context, R.raw.emoji_u1f48b);
        Matrix matrix = new Matrix();
        matrix.setScale(((float) viewWidth) * 1.0f / ((float) kiss.width), ((float) viewHeight) * 1.0f / ((float) kiss.height));
        kiss.path.transform(matrix, kissPath);
        ShapeResource snow = ShapeLoader.load(context, R.raw.snow1);
        Matrix matrix2 = new Matrix();

        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) snow.width), ((float) viewHeight) * 1.0f / ((float) snow.height));
        snow.path.transform(matrix2, snowPath1);
        ShapeResource snow2 = ShapeLoader.load(context, R.raw.snow2);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) snow2.width), ((float) viewHeight) * 1.0f / ((float) snow2.height));
        // Scaling is applied before the 15 degree turn about the view center.
        matrix2.postRotate(15.0f, (float) (viewWidth / 2), (float) (viewHeight / 2));
        snow2.path.transform(matrix2, snowPath2);
        ShapeResource tree = ShapeLoader.load(context, R.raw.tree);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) tree.width), ((float) viewHeight) * 1.0f / ((float) tree.height));
        tree.path.transform(matrix2, treePath);
        ShapeResource loveAnim1 = ShapeLoader.load(context, R.raw.loveanim1);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) loveAnim1.width), ((float) viewHeight) * 1.0f / ((float) loveAnim1.height));
        heartPath1 = new Path();
        loveAnim1.path.transform(matrix2, heartPath1);
        ShapeResource loveAnim2 = ShapeLoader.load(context, R.raw.loveanim2);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) loveAnim2.width), ((float) viewHeight) * 1.0f / ((float) loveAnim2.height));
        heartPath2 = new Path();
        loveAnim2.path.transform(matrix2, heartPath2);
        ShapeResource loveAnim3 = ShapeLoader.load(context, R.raw.loveanim3);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) loveAnim3.width), ((float) viewHeight) * 1.0f / ((float) loveAnim3.height));
        heartPath3 = new Path();
        loveAnim3.path.transform(matrix2, heartPath3);
        ShapeResource loveAnim4 = ShapeLoader.load(context, R.raw.loveanim4);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) loveAnim4.width), ((float) viewHeight) * 1.0f / ((float) loveAnim4.height));
        heartPath4 = new Path();
        loveAnim4.path.transform(matrix2, heartPath4);
        ShapeResource loveAnim5 = ShapeLoader.load(context, R.raw.loveanim5);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) loveAnim5.width), ((float) viewHeight) * 1.0f / ((float) loveAnim5.height));
        heartPath5 = new Path();
        loveAnim5.path.transform(matrix2, heartPath5);
        ShapeResource love4 = ShapeLoader.load(context, R.raw.love_4);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) love4.width), ((float) viewHeight) * 1.0f / ((float) love4.height));
        lovePath4 = new Path();
        love4.path.transform(matrix2, lovePath4);
        ShapeResource love3 = ShapeLoader.load(context, R.raw.love_3);
        // A separate matrix is used here, but the stretch to the view is the same as for the other
        // shapes.
        Matrix matrix3 = new Matrix();
        matrix3.setScale(((float) viewWidth) * 1.0f / ((float) love3.width), ((float) viewHeight) * 1.0f / ((float) love3.height));
        lovePath3 = new Path();
        love3.path.transform(matrix3, lovePath3);
        ShapeResource rose = ShapeLoader.load(context, R.raw.form_rose);
        matrix2.reset();
        matrix2.setScale(((float) viewWidth) * 1.0f / ((float) rose.width), ((float) viewHeight) * 1.0f / ((float) rose.height));
        rosePath = new Path();
        rose.path.transform(matrix2, rosePath);
        // Rabbit and egg are scaled uniformly to the view width, keeping their proportions, and
        // the resulting sizes are stored for centering. A 200×300 shape at width 640 scales by 3.2
        // to 640×960.
        ShapeResource rabbit = ShapeLoader.load(context, R.raw.rabbit);
        matrix2.reset();
        float rabbitFitWidth = ((float) viewWidth) * 1.0f;
        float rabbitShapeWidth = (float) rabbit.width;
        float rabbitScale = rabbitFitWidth / rabbitShapeWidth;
        rabbitWidth = rabbitShapeWidth * rabbitScale;
        rabbitHeight = ((float) rabbit.height) * rabbitScale;
        matrix2.setScale(rabbitScale, rabbitScale, 0.0f, 0.0f);
        rabbit.path.transform(matrix2, rabbitPath);
        ShapeResource egg = ShapeLoader.load(context, R.raw.egg);
        float eggFitWidth = ((float) viewWidth) * 1.0f;
        float eggShapeWidth = (float) egg.width;
        float eggScale = eggFitWidth / eggShapeWidth;
        eggWidth = eggShapeWidth * eggScale;
        eggHeight = ((float) egg.height) * eggScale;
        matrix2.reset();
        matrix2.setScale(eggScale, eggScale, 0.0f, 0.0f);
        egg.path.transform(matrix2, eggPath);
    }

    /**
     * Picks a random entry's value for the slide's effect group, or the group's id when it
     * has no entries. slideEffects and effectGroups must already have an element at slideIndex.
     */
    public void pickEffect(int slideIndex) {
        // Entry count of the slide's group. random.nextInt needs it above 0, which the check below
        // ensures.
        int size = effectGroups.get(slideIndex).entries.size();
        if (size > 0) {
            slideEffects.set(slideIndex, effectGroups.get(slideIndex).entries.get(random.nextInt(size)).effectId);
            return;
        }
        slideEffects.set(slideIndex, effectGroups.get(slideIndex).id);
    }

    /**
     * Stores the scale and area, rebuilds the layout, and gives the text editor the same top-left
     * offset that baseMatrix uses, so overlays line up with the shown frame.
     */
    public void setScaleAndArea(float scaleFactor, float areaWidth, float areaHeight) {
        this.scaleFactor = scaleFactor;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        layoutForScale(scaleFactor);
        if (textEditor != null) {
            float startX = (this.areaWidth - (((float) baseWidth) * (this.scaleFactor / defaultScale))) / 2.0f;
            float startY = (this.areaHeight - ((this.scaleFactor / defaultScale) * ((float) baseHeight))) / 2.0f;
            textEditor.startX = startX;
            textEditor.startY = startY;
        }
    }

    /**
     * Sets the slide's effect to the entry whose direction matches transitionType. With several
     * matches the last one wins, and with none the effect stays as it was.
     */
    public void chooseEffectForSlide(TransitionType transitionType, int slideIndex) {
        for (int i = 0; i < effectGroups.get(slideIndex).entries.size(); i++) {
            if (effectGroups.get(slideIndex).entries.get(i).direction == transitionType) {
                slideEffects.set(slideIndex, effectGroups.get(slideIndex).entries.get(i).effectId);
            }
        }
    }

    /**
     * Clears selected on every slide.
     */
    public void resetSlideFlags() {
        for (int i = 0; i < slides.size(); i++) {
            slides.get(i).selected = false;
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap without drawing it. Any other drawable is drawn into a
     * new ARGB_4444 bitmap of its intrinsic size, or 1 × 1 when it reports no positive size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns false while slides remain after currentSlideIndex. At the last slide it stops
     * playback and returns true, and callers then return the frame they have. Preview posts the
     * host callback and the flag change to the main looper so they run on the UI thread; final
     * rendering clears playing at once.
     */
    public final boolean advanceTransition(boolean isFinalFrame) {
        if (currentSlideIndex < getSlideCount() - 1) {
            return false;
        }
        if (!isFinalFrame) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivityVideoSlideshow) SlideshowRenderer.this.context).onPlaybackFinished();
                    SlideshowRenderer.this.playing = false;
                }
            });
        } else {
            playing = false;
        }
        return true;
    }

    /**
     * One show per slide plus one transition between each pair. For example, 5 slides with 50 and
     * 25 frames give 250 + 100 = 350.
     */
    public int getTotalFrames() {
        return ((showFrames * getSlideCount()) + (transitionFrames * (getSlideCount() - 1))) * 1;
    }

    /**
     * The same frame count in seconds, e.g. 350 × 40 ms = 14.0 s.
     */
    public float getTotalDurationSec() {
        return ((((float) (((showFrames * getSlideCount()) + (transitionFrames * (getSlideCount() - 1))) * 1)) * ((float) frameIntervalMs))) / 1000.0f;
    }

    /**
     * slideEffects must hold an entry at currentSlideIndex.
     */
    public final void loadCurrentEffect() {
        effectType = slideEffects.get(currentSlideIndex);
    }

    public int getSlideCount() {
        return slides.size();
    }

    /**
     * nextInt already returns a value below size. An empty visibleGroups list throws
     * IllegalArgumentException.
     */
    public TransitionGroup pickRandomGroup() {
        int index = this.random.nextInt(this.visibleGroups.size());
        if (index >= this.visibleGroups.size()) {
            index = this.visibleGroups.size() - 1;
        }
        return this.visibleGroups.get(index);
    }

    /**
     * Builds the per-effect state that drawEffectFrame reads for the current effectType. Work that
     * needs slideBitmap or nextBitmap is skipped while they are null.
     */
    public final void prepareEffectPaints() {
        effectPrepared = true;
        // Effect 28 refills all 100 column, row pairs and paints the current slide. Its cells can
        // then be replaced one at a time.
        if (effectType == 28) {
            cells.clear();
            for (int column = 0; column < 10; column++) {
                for (int row = 0; row < 10; row++) {
                    ArrayList<Integer> cell = new ArrayList<>();
                    cell.add(Integer.valueOf(column));
                    cell.add(Integer.valueOf(row));
                    cells.add(cell);
                }
            }
            Bitmap current = slideBitmap;
            if (current != null) {
                canvas.drawBitmap(current, new Matrix(), null);
            }
        } else if (effectType == 11 || effectType == 12) {
            if (nextBitmap != null && slideBitmap != null) {
                slideStrips.clear();
                nextStrips.clear();
                // Strip width is truncated, e.g. 640 / 10 = 64. Strip i copies x from 64·i to
                // 64·(i+1) into its own bitmap.
                int stripWidth = (int) (((float) viewWidth) * 1.0f / 10.0f);
                int stripHeight = viewHeight;
                for (int strip = 0; strip < 10; strip++) {
                    Bitmap.Config config = slideBitmap.getConfig();
                    if (config == null) {
                        config = Bitmap.Config.ARGB_4444;
                    }
                    try {
                        Bitmap slideStrip = Bitmap.createBitmap(stripWidth, stripHeight, config);
                        Rect source = new Rect(strip * stripWidth, 0, (strip + 1) * stripWidth, stripHeight);
                        Rect target = new Rect(0, 0, stripWidth, stripHeight);
                        new Canvas(slideStrip).drawBitmap(slideBitmap, source, target, null);
                        slideStrips.add(slideStrip);
                        Bitmap.Config nextConfig = nextBitmap.getConfig();
                        if (nextConfig == null) {
                            nextConfig = Bitmap.Config.ARGB_4444;
                        }
                        Bitmap nextStrip = Bitmap.createBitmap(stripWidth, stripHeight, nextConfig);
                        new Canvas(nextStrip).drawBitmap(nextBitmap, source, target, null);
                        nextStrips.add(nextStrip);
                    } catch (OutOfMemoryError e) {
                        ((MainActivityVideoSlideshow) context).onOutOfMemory();
                        // Out of memory stops at the strip reached. The draw loop for effects 11
                        // and 12 checks both list sizes before using a strip.
                        return;
                    }
                }
            }
        } else if (effectType == 29 || effectType == 30) {
            // Effects 29 and 30 cut strips only from the current slide and give each one a random
            // delay.
            Bitmap current = slideBitmap;
            if (current != null) {
                slideStrips.clear();
                stripDelays.clear();
                int stripWidth = (int) (((float) viewWidth) * 1.0f / 10.0f);
                int stripHeight = viewHeight;
                for (int strip = 0; strip < 10; strip++) {
                    Bitmap slideStrip = Bitmap.createBitmap(stripWidth, stripHeight, current.getConfig());
                    new Canvas(slideStrip).drawBitmap(current, new Rect(strip * stripWidth, 0, (strip + 1) * stripWidth, stripHeight), new Rect(0, 0, stripWidth, stripHeight), null);
                    slideStrips.add(slideStrip);
                    stripDelays.add(Float.valueOf(random.nextFloat() * 0.33f));
                }
            }
        } else if (effectType != 31 && effectType != 33 && effectType != 37 && effectType != 39 && effectType != 41 && effectType != 42 && effectType != 40 && effectType != 46 && effectType != 45 && effectType != 48 && effectType != 49 && effectType != 50 && effectType != 52 && effectType != 51) {
            if (effectType == 25) {
                paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else if (effectType == 32) {
                Bitmap current = slideBitmap;
                if (current != null) {
                    paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint1.setShader(new BitmapShader(current, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                }
            } else if (effectType == 34) {
                Bitmap current = slideBitmap;
                if (current != null) {
                    paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint1.setShader(new BitmapShader(current, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    linePaint.setColor(Color.GRAY);
                    linePaint.setStrokeWidth(4.0f);
                    thinLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    thinLinePaint.setColor(Color.GRAY);
                    thinLinePaint.setStrokeWidth(2.0f);
                }
            }
        } else {
            // Mask effects fill a circle or path with the next slide through this shader. paint2
            // starts fresh so its alpha can fade the next slide in.
            Bitmap next = nextBitmap;
            if (next != null) {
                paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint1.setShader(new BitmapShader(next, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    // slot: 0 = current slide, 1 = next slide, 2 = slide after the next one
    public synchronized void loadSlideAsync(final int slideIndex, final int slot, final boolean keepPosition) {
        // Marks the slot as loading (401), then fetches the slide on a new thread and stores the
        // fitted bitmap in the slot as 402, unless a reset or a newer request for the slot came
        // meanwhile. A second request for a slot already at 401 returns at once. A slot at 402 is
        // loaded again if asked.
        System.currentTimeMillis();
        if (slot == 0) {
            if (loadStateA == 401) {
                return;
            }
            loadStateA = 401;
        } else if (slot == 1) {
            if (loadStateB == 401) {
                return;
            }
            loadStateB = 401;
        } else if (slot == 2) {
            if (loadStateC == 401) {
                return;
            }
            loadStateC = 401;
        }
        // The request number taken under the lock lets the loader thread tell later whether a
        // newer request for this slot has replaced it.
        final int requestNumber = ++slotRequests[slot];

        // Unless keepPosition is set, requestedSlideIndex becomes the requested index. Requesting slots
        // 0, 1 and 2 in turn with requestedSlideIndex + 1 therefore walks 0, 1, 2, and requestedSlideIndex + 1
        // is always the next slide not yet requested.
        if (!keepPosition) {
            requestedSlideIndex = slideIndex;
            slotSlides[slot] = slideIndex;
        }

        // A loader thread starts only for an index inside slides while the context is present and
        // its activity is not finishing.
        if (slideIndex < getSlideCount() && context != null && !((Activity) context).isFinishing()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder<Bitmap> request;

                    // Type 1 is center-cropped to the view size and type 2 fitted inside it. Other
                    // types use the crop, with the request enlarged by the crop's zoom.
                    if (SlideshowRenderer.this.slides.get(slideIndex).type == 1) {
                        request = Glide.with(SlideshowRenderer.this.context).asBitmap().load(SlideshowRenderer.this.slides.get(slideIndex).path).apply(new RequestOptions().override(SlideshowRenderer.this.viewWidth, SlideshowRenderer.this.viewHeight).centerCrop());
                    } else if (SlideshowRenderer.this.slides.get(slideIndex).type == 2) {
                        request = Glide.with(SlideshowRenderer.this.context).asBitmap().load(SlideshowRenderer.this.slides.get(slideIndex).path).apply(new RequestOptions().override(SlideshowRenderer.this.viewWidth, SlideshowRenderer.this.viewHeight).fitCenter());
                    } else {
                        PhotoCrop filter = SlideshowRenderer.this.slides.get(slideIndex).crop;
                        // Zoom is the larger ratio of full size to crop span. For example, width
                        // 1000 over a span of 500 gives 2 and height 800 over 800 gives 1, so a
                        // 640 × 480 view requests 1280 × 960.
                        float max = Math.max((((float) filter.width) * 1.0f) / (filter.points[2] - filter.points[0]), (((float) filter.height) * 1.0f) / (filter.points[1] - filter.points[5]));
                        request = Glide.with(SlideshowRenderer.this.context).asBitmap().load(SlideshowRenderer.this.slides.get(slideIndex).path).apply(new RequestOptions().override((int) (((float) SlideshowRenderer.this.viewWidth) * max), (int) (max * ((float) SlideshowRenderer.this.viewHeight))).fitCenter());
                    }
                    FutureTarget<Bitmap> requestFuture = request.submit();
                    try {
                        Bitmap bitmap;
                        try {
                            // get blocks only this loader thread until Glide delivers the bitmap.
                            // Meanwhile renderFrame keeps returning null or the previous frame.
                            bitmap = requestFuture.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            Log.d("TAG1", "ExecutionException");
                            // A photo that cannot be loaded becomes a blank slide, so its slot
                            // still turns 402 and rendering goes on.
                            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(backgroundColor);
                        }
                        // The check and the store run under the renderer lock that resetState also
                        // holds, so a reset cannot interleave with storing a result.
                        synchronized (SlideshowRenderer.this) {
                            if (requestNumber == slotRequests[slot] && (slot == 0 ? loadStateA : slot == 1 ? loadStateB : loadStateC) == 401) {
                                if (slot == 0) {
                                    // fitBitmap runs inside the lock, so the slot receives the
                                    // bitmap already sized to the view.
                                    slideBitmap = fitBitmap(bitmap, slideIndex);
                                    loadStateA = 402;
                                    if (!keepPosition) {
                                        SlideshowRenderer.this.getSlideCount();
                                    }
                                } else if (slot != 1) {
                                    if (slot == 2) {
                                        afterNextBitmap = fitBitmap(bitmap, slideIndex);
                                        loadStateC = 402;
                                    }
                                } else {
                                    nextBitmap = fitBitmap(bitmap, slideIndex);
                                    loadStateB = 402;
                                    if (!keepPosition) {
                                        SlideshowRenderer.this.getSlideCount();
                                    }
                                }
                            }
                        }
                        // The fitted slot bitmap is a new bitmap from fitBitmap, so Glide's
                        // request is cleared here.
                        Glide.with(SlideshowRenderer.this.context).clear(requestFuture);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.d("TAG1", "InterruptedException");
                    }
                }
            }).start();
        }
    }

    /**
     * Flip transition for a whole slide or one strip. Progress t = step × interval / duration runs
     * from 0 to 1. In the first half src narrows about its center while its edges skew; in the
     * second half dst widens back from zero. reverse mirrors the skew direction, and offsetX,
     * offsetY place strips.
     */
    public final void drawSlidePair(int step, Bitmap srcBitmap, Bitmap dstBitmap, float offsetX, float offsetY, boolean reverse) {
        // Example: 1000 ms, 40 ms per frame, step 5 gives t = 0.2, scaleX 0.4 and angle 0.05.
        float t = frameIntervalMs * (float) step / transitionDurationMs;
        float scaleX = 2.0f * t;
        float angle = t / 4.0f;

        if (!reverse) {
            if (step * frameIntervalMs >= transitionDurationMs / 2) {
                // At step 20 (t = 0.8) p = 0.6 and q = 0.05. That matches the width and skew of
                // step 5, so the flip is symmetric about the middle.
                float p = scaleX - 1.0f;
                float q = 0.25f - angle;
                primaryMatrix.setPolyToPoly(new float[]{0.0f, 0.0f, 0.0f, srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getWidth(), 0.0f}, 0, new float[]{0.0f, -(q * srcBitmap.getHeight()), 0.0f, (1.0f + q) * srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight() * (1.0f - q), srcBitmap.getWidth(), q * srcBitmap.getHeight()}, 0, 4);
                primaryMatrix.postScale(p, 1.0f, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
            } else {
                // At t = 0.2, p = 0.6. With height 480, the left edge spans 24 to 456 while the
                // right edge spans −24 to 504.
                float p = 1.0f - scaleX;
                primaryMatrix.setPolyToPoly(new float[]{0.0f, 0.0f, 0.0f, srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getWidth(), 0.0f}, 0, new float[]{0.0f, angle * srcBitmap.getHeight(), 0.0f, (1.0f - angle) * srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight() * (1.0f + angle), srcBitmap.getWidth(), -(angle * srcBitmap.getHeight())}, 0, 4);
                primaryMatrix.postScale(p, 1.0f, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
            }
        } else {
            if (step * frameIntervalMs >= transitionDurationMs / 2) {
                float p = scaleX - 1.0f;
                float q = 0.25f - angle;
                primaryMatrix.setPolyToPoly(new float[]{0.0f, 0.0f, 0.0f, srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getWidth(), 0.0f}, 0, new float[]{0.0f, q * srcBitmap.getHeight(), 0.0f, (1.0f - q) * srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight() * (1.0f + q), srcBitmap.getWidth(), -(q * srcBitmap.getHeight())}, 0, 4);
                primaryMatrix.postScale(p, 1.0f, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
            } else {
                float p = 1.0f - scaleX;
                primaryMatrix.setPolyToPoly(new float[]{0.0f, 0.0f, 0.0f, srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getWidth(), 0.0f}, 0, new float[]{0.0f, -(angle * srcBitmap.getHeight()), 0.0f, (1.0f + angle) * srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight() * (1.0f - angle), srcBitmap.getWidth(), angle * srcBitmap.getHeight()}, 0, 4);
                primaryMatrix.postScale(p, 1.0f, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
            }
        }

        primaryMatrix.postTranslate(offsetX, offsetY);

        // Uses the same half-way test as the matrix choice above, so each half draws the bitmap
        // its matrix was built for.
        if (step * frameIntervalMs < transitionDurationMs / 2) {
            canvas.drawBitmap(srcBitmap, primaryMatrix, null);
        } else {
            canvas.drawBitmap(dstBitmap, primaryMatrix, null);
        }
    }

    /**
     * Sets the base size for a mode: 4 is 640 square, 5 is 640 × 480, 6 is 480 × 640, 7 is 768 ×
     * 432 and 8 is 432 × 768. Any other mode changes only sizeMode. The new size takes effect at
     * the next layoutForScale.
     */
    public void setAspectMode(int mode) {
        sizeMode = mode;
        switch (mode) {
            case 4:
                baseWidth = 640;
                baseHeight = 640;
                return;
            case 5:
                baseWidth = 640;
                baseHeight = 480;
                return;
            case 6:
                baseWidth = 480;
                baseHeight = 640;
                return;
            case 7:
                baseWidth = 768;
                baseHeight = 432;
                return;
            case 8:
                baseWidth = 432;
                baseHeight = 768;
                return;
        }
    }

    /**
     * Takes tenths of a second and rounds down to whole frames. For example, 10 gives 1000 ms = 25
     * frames; 7 gives 700 / 40 = 17.5, so 17 frames and 680 ms.
     */
    public void setTransitionDuration(int tenths) {
        transitionDurationMs = (tenths * 1000) / 10;
        transitionFrames = (int) ((float) transitionDurationMs / frameIntervalMs);
        transitionDurationMs = transitionFrames * frameIntervalMs;
    }

    /**
     * Same rounding for the show, e.g. 20 tenths gives 2000 ms = 50 frames.
     */
    public void setShowDuration(int tenths) {
        showDurationMs = (tenths * 1000) / 10;
        showFrames = (int) ((float) showDurationMs / frameIntervalMs);
        showDurationMs = showFrames * frameIntervalMs;
    }

    /**
     * Rewinds to slide 0 and starts loading it. playing is left false, so preview
     * renderFrame shows the raw first slide, once loaded, until the flag is set.
     */
    public void resetPlayback() {
        resetState(false);
        playing = false;
        if (slideBitmap == null && loadStateA == 400) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SlideshowRenderer.this.loadSlideAsync(SlideshowRenderer.this.requestedSlideIndex, 0, false);
                }
            }).start();
        }
        resultBitmap = null;
    }

    /**
     * Drops all slot bitmaps and the composed frame and marks every slot unloaded. The next
     * renderFrame with a load pending then requests slides 0, 1 and 2 again. force true clears
     * playing and false sets it. textOverlayBitmap and effectPrepared are kept.
     */
    public synchronized void resetState(boolean force) {
        // Restarts the phase clock, so preview steps count from the reset.
        lastTransitionTime = System.currentTimeMillis();
        currentSlideIndex = 0;
        transitionState = SlideStage.SHOW;
        if (!force) {
            playing = true;
        } else {
            playing = false;
        }
        slideBitmap = null;
        nextBitmap = null;
        afterNextBitmap = null;
        resultBitmap = null;
        canvas = null;
        slideStrips.clear();
        nextStrips.clear();
        loadStateA = 400;
        loadStateB = 400;
        loadStateC = 400;
        requestedSlideIndex = 0;
        lastDrawnStep = 0;
    }

    /**
     * Paints step effectStep of the current phase onto resultBitmap. A show only makes sure
     * resultBitmap exists, so the slide shown stays whatever was last drawn. A transition needs
     * both slot bitmaps and branches on effectType. Most effects turn the step into progress t =
     * step × interval / duration, from 0 to 1 over the transition.
     */
    public final void drawEffectFrame(int effectStep) {
        if (transitionState == SlideStage.SHOW) {
            if (resultBitmap == null) {
                Bitmap bitmap = slideBitmap;
                if (bitmap != null) {
                    resultBitmap = bitmap.copy(bitmap.getConfig(), true);
                    canvas = new Canvas(resultBitmap);
                }
            }
            return;
        }

        // A transition with no frame yet starts from a copy of the next slide.
        if (resultBitmap == null) {
            Bitmap next = nextBitmap;
            if (next == null) {
                return;
            }
            resultBitmap = next.copy(next.getConfig(), true);
            canvas = new Canvas(resultBitmap);
        }

        if (canvas == null) {
            canvas = new Canvas(resultBitmap);
        }

        // Every transition effect below needs both slides; without them the frame is left
        // unchanged.
        if (nextBitmap == null || slideBitmap == null) {
            return;
        }

        primaryMatrix.reset();
        float step = effectStep;

        // Effects up to 4 keep the next slide still and slide the current one off over it: 2 to
        // the right, 1 left, 3 down, 4 up. Others in this range leave it in place. For example,
        // 640 wide over 1000 ms, step 10 moves 640 / 1000 × 40 × 10 = 256 px.
        if (effectType <= 4) {
            if (canvas != null && nextBitmap != null) {
                canvas.drawBitmap(nextBitmap, primaryMatrix, null);
            }
            if (effectType == 2) {
                primaryMatrix.setTranslate((((float) viewWidth) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep), 0.0f);
            } else if (effectType == 1) {
                primaryMatrix.setTranslate((-((float) viewWidth) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep), 0.0f);
            } else if (effectType == 3) {
                primaryMatrix.setTranslate(0.0f, (((float) viewHeight) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep));
            } else if (effectType == 4) {
                primaryMatrix.setTranslate(0.0f, (-((float) viewHeight) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep));
            }
            if (canvas != null && slideBitmap != null) {
                canvas.drawBitmap(slideBitmap, primaryMatrix, null);
            }
        } else if (effectType > 8) {
            // Effects 9 and 10 flip the whole slide, after a background fill to clear the margins
            // the squeezed slide leaves.
            if (effectType <= 10) {
                canvas.drawColor(backgroundColor);
                if (effectType == 9) {
                    drawSlidePair(effectStep, slideBitmap, nextBitmap, 0.0f, 0.0f, false);
                } else if (effectType == 10) {
                    drawSlidePair(effectStep, slideBitmap, nextBitmap, 0.0f, 0.0f, true);
                }
            } else if (effectType <= 12) {
                canvas.drawColor(backgroundColor);
                int stripWidth;
                // Effects 11 and 12 flip each strip in place. The strips come from
                // prepareEffectPaints, so they exist only once it has run for this effect.
                if (effectType == 11) {
                    stripWidth = (int) ((((float) viewWidth) * 1.0f) / 10.0f);
                    for (int j = 0; j < 10; j++) {
                        if (j < slideStrips.size() && j < nextStrips.size() && slideStrips.get(j) != null && nextStrips.get(j) != null) {
                            drawSlidePair(effectStep, slideStrips.get(j), nextStrips.get(j), (float) (stripWidth * j), 0.0f, false);
                        }
                    }
                } else if (effectType == 12) {
                    stripWidth = (int) ((((float) viewWidth) * 1.0f) / 10.0f);
                    for (int j = 0; j < 10; j++) {
                        if (j < slideStrips.size() && j < nextStrips.size()) {
                            drawSlidePair(effectStep, slideStrips.get(j), nextStrips.get(j), (float) (stripWidth * j), 0.0f, true);
                        }
                    }
                }
            } else if (effectType > 16) {
                if (effectType <= 20) {
                    canvas.drawColor(backgroundColor);
                    // Effects 17 to 20 squeeze the current slide out toward one side while the
                    // next unfolds from the other. At t = 0.5, q = 1/6, the current slide is 1 − r
                    // = 0.4 wide and the next is s = 0.4 wide.
                    if (effectType == 17) {
                        float t = frameIntervalMs * step / transitionDurationMs;
                        float q = t / 3.0f;
                        float r = 6.0f * t / 5.0f;
                        // s is negative before t = 1/6 and reaches 1 at t = 1. The next slide is
                        // drawn only after 1/6, so it never appears mirrored.
                        float s = (t - 0.16666667f) * 1.2f;
                        primaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, ((float) viewHeight) * q, 0.0f, (1.0f - q) * ((float) viewHeight), (float) viewWidth, (float) viewHeight, (float) viewWidth, 0.0f}, 0, 4);
                        primaryMatrix.postScale(1.0f - r, 1.0f, (float) viewWidth, (float) (viewHeight / 2));
                        primaryMatrix.postTranslate(-((float) viewWidth) / transitionDurationMs * frameIntervalMs * step, 0.0f);
                        secondaryMatrix.reset();
                        secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, 0.0f, (float) viewHeight, (float) viewWidth, (0.66f + q) * ((float) viewHeight), (float) viewWidth, (0.33f - q) * ((float) viewHeight)}, 0, 4);
                        secondaryMatrix.postScale(s, 1.0f, 0.0f, (float) (viewHeight / 2));
                        secondaryMatrix.postTranslate(-((float) viewWidth) / transitionDurationMs * frameIntervalMs * step + ((float) viewWidth), 0.0f);
                    } else if (effectType == 18) {
                        float t = frameIntervalMs * step / transitionDurationMs;
                        float q = t / 3.0f;
                        float r = 6.0f * t / 5.0f;
                        float s = (t - 0.16666667f) * 1.2f;
                        primaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, 0.0f, (float) viewHeight, (float) viewWidth, (1.0f - q) * ((float) viewHeight), (float) viewWidth, ((float) viewHeight) * q}, 0, 4);
                        primaryMatrix.postScale(1.0f - r, 1.0f, 0.0f, (float) (viewHeight / 2));
                        primaryMatrix.postTranslate(((float) viewWidth) / transitionDurationMs * frameIntervalMs * step, 0.0f);
                        secondaryMatrix.reset();
                        secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, (0.33f - q) * ((float) viewHeight), 0.0f, (q + 0.66f) * ((float) viewHeight), (float) viewWidth, (float) viewHeight, (float) viewWidth, 0.0f}, 0, 4);
                        secondaryMatrix.postScale(s, 1.0f, (float) viewWidth, (float) (viewHeight / 2));
                        secondaryMatrix.postTranslate(((float) viewWidth) / transitionDurationMs * frameIntervalMs * step - ((float) viewWidth), 0.0f);
                    } else if (effectType == 20) {
                        float t = frameIntervalMs * step / transitionDurationMs;
                        float q = t / 3.0f;
                        float r = 6.0f * t / 5.0f;
                        float s = (t - 0.16666667f) * 1.2f;
                        primaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, ((float) viewWidth) * q, (float) viewHeight, (1.0f - q) * ((float) viewWidth), (float) viewHeight, (float) viewWidth, 0.0f}, 0, 4);
                        primaryMatrix.postScale(1.0f, 1.0f - r, (float) (viewWidth / 2), 0.0f);
                        primaryMatrix.postTranslate(0.0f, ((float) viewHeight) / transitionDurationMs * frameIntervalMs * step);
                        secondaryMatrix.reset();
                        secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{(0.33f - q) * ((float) viewWidth), 0.0f, 0.0f, (float) viewHeight, (float) viewWidth, (float) viewHeight, (q + 0.66f) * ((float) viewWidth), 0.0f}, 0, 4);
                        secondaryMatrix.postScale(1.0f, s, (float) (viewWidth / 2), (float) viewHeight);
                        secondaryMatrix.postTranslate(0.0f, ((float) viewHeight) / transitionDurationMs * frameIntervalMs * step - ((float) viewHeight));
                    } else if (effectType == 19) {
                        float t = frameIntervalMs * step / transitionDurationMs;
                        float q = t / 3.0f;
                        float r = 6.0f * t / 5.0f;
                        float s = (t - 0.16666667f) * 1.2f;
                        primaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{((float) viewWidth) * q, 0.0f, 0.0f, (float) viewHeight, (float) viewWidth, (float) viewHeight, (1.0f - q) * ((float) viewWidth), 0.0f}, 0, 4);
                        primaryMatrix.postScale(1.0f, 1.0f - r, (float) (viewWidth / 2), (float) viewHeight);
                        primaryMatrix.postTranslate(0.0f, -((float) viewHeight) / transitionDurationMs * frameIntervalMs * step);
                        secondaryMatrix.reset();
                        secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, (0.33f - q) * ((float) viewWidth), (float) viewHeight, (q + 0.66f) * ((float) viewWidth), (float) viewHeight, (float) viewWidth, 0.0f}, 0, 4);
                        secondaryMatrix.postScale(1.0f, s, (float) (viewWidth / 2), 0.0f);
                        secondaryMatrix.postTranslate(0.0f, -((float) viewHeight) / transitionDurationMs * frameIntervalMs * step + ((float) viewHeight));
                    }
                    // Integer ms: with 1000 ms the cut-off is 833, so at 40 ms per frame step 21
                    // (840 ms) no longer draws the current slide. r reaches 1 at t = 5/6, where
                    // the slide has already shrunk to zero width.
                    if (frameIntervalMs * effectStep < (transitionDurationMs * 5) / 6) {
                        if (canvas != null && slideBitmap != null) {
                            canvas.drawBitmap(slideBitmap, primaryMatrix, null);
                        }
                    }
                    if (frameIntervalMs * effectStep > transitionDurationMs / 6) {
                        if (canvas != null && nextBitmap != null) {
                            canvas.drawBitmap(nextBitmap, secondaryMatrix, null);
                        }
                    }
                } else if (effectType > 22) {
                    if (effectType <= 24) {
                        // Effects 23 and 24 zoom and turn both slides together. Scale falls from 1
                        // to 0.5 over the first half, then rises from 0.5 back to 1. Rotation and
                        // offset run out, then back in.
                        secondaryMatrix.reset();
                        canvas.drawColor(backgroundColor);
                        if (effectType == 24) {
                            if (effectStep * frameIntervalMs >= transitionDurationMs / 2) {
                                float t = frameIntervalMs * 1.0f * step / transitionDurationMs;
                                zoomScale = t;
                                primaryMatrix.postScale(t, t, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postScale(zoomScale, zoomScale, viewWidth / 2, viewHeight / 2);
                                // At t = 0.75 for effect 24: scale 0.75, the current slide turned
                                // −12.5 and the next −14 degrees, both moved right by 0.0625 of
                                // the width.
                                primaryMatrix.postRotate(50.0f * frameIntervalMs * step / transitionDurationMs - 50.0f, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postRotate(frameIntervalMs * 56.0f * step / transitionDurationMs - 56.0f, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postTranslate((0.25f - frameIntervalMs * 1.0f * step / transitionDurationMs / 4.0f) * ((float) viewWidth), (0.62f / transitionDurationMs * frameIntervalMs * step - 0.62f) * (viewHeight * 1.0f));
                                primaryMatrix.postTranslate((0.25f - frameIntervalMs * 1.0f * step / transitionDurationMs / 4.0f) * ((float) viewWidth), (0.62f - 0.62f / transitionDurationMs * frameIntervalMs * step) * (viewHeight * 1.0f));
                            } else {
                                float t = 1.0f - frameIntervalMs * 1.0f * step / transitionDurationMs;
                                zoomScale = t;
                                primaryMatrix.postScale(t, t, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postScale(zoomScale, zoomScale, viewWidth / 2, viewHeight / 2);
                                primaryMatrix.postRotate(-50.0f * frameIntervalMs * step / transitionDurationMs, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postRotate(frameIntervalMs * -56.0f * step / transitionDurationMs, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postTranslate(((float) viewWidth) / transitionDurationMs * frameIntervalMs * step / 4.0f, viewHeight * -0.62f / transitionDurationMs * frameIntervalMs * step);
                                primaryMatrix.postTranslate(((float) viewWidth) / transitionDurationMs * frameIntervalMs * step / 4.0f, viewHeight * 0.62f / transitionDurationMs * frameIntervalMs * step);
                            }
                        } else if (effectType == 23) {
                            if (effectStep * frameIntervalMs >= transitionDurationMs / 2) {
                                float t = frameIntervalMs * 1.0f * step / transitionDurationMs;
                                zoomScale = t;
                                primaryMatrix.postScale(t, t, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postScale(zoomScale, zoomScale, viewWidth / 2, viewHeight / 2);
                                primaryMatrix.postRotate(50.0f - 50.0f * frameIntervalMs * step / transitionDurationMs, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postRotate(56.0f - frameIntervalMs * 56.0f * step / transitionDurationMs, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postTranslate((0.25f - frameIntervalMs * 1.0f * step / transitionDurationMs / 4.0f) * (-(float) viewWidth), (0.62f / transitionDurationMs * frameIntervalMs * step - 0.62f) * (viewHeight * 1.0f));
                                primaryMatrix.postTranslate((0.25f - frameIntervalMs * 1.0f * step / transitionDurationMs / 4.0f) * (-(float) viewWidth), (0.62f - 0.62f / transitionDurationMs * frameIntervalMs * step) * (viewHeight * 1.0f));
                            } else {
                                float t = 1.0f - frameIntervalMs * 1.0f * step / transitionDurationMs;
                                zoomScale = t;
                                primaryMatrix.postScale(t, t, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postScale(zoomScale, zoomScale, viewWidth / 2, viewHeight / 2);
                                primaryMatrix.postRotate(50.0f * frameIntervalMs * step / transitionDurationMs, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postRotate(frameIntervalMs * 56.0f * step / transitionDurationMs, viewWidth / 2, viewHeight / 2);
                                secondaryMatrix.postTranslate(-((float) viewWidth) / transitionDurationMs * frameIntervalMs * step / 4.0f, viewHeight * -0.62f / transitionDurationMs * frameIntervalMs * step);
                                primaryMatrix.postTranslate(-((float) viewWidth) / transitionDurationMs * frameIntervalMs * step / 4.0f, viewHeight * 0.62f / transitionDurationMs * frameIntervalMs * step);
                            }
                        }
                        // In the first half the current slide is drawn on top of the next; in the
                        // second half the next is drawn on top.
                        if (frameIntervalMs * effectStep < transitionDurationMs / 2) {
                            if (canvas != null && nextBitmap != null) {
                                canvas.drawBitmap(nextBitmap, secondaryMatrix, null);
                                if (canvas != null && slideBitmap != null) {
                                    canvas.drawBitmap(slideBitmap, primaryMatrix, null);
                                }
                            }
                        } else {
                            if (canvas != null && slideBitmap != null) {
                                canvas.drawBitmap(slideBitmap, primaryMatrix, null);
                            }
                            if (canvas != null && nextBitmap != null) {
                                canvas.drawBitmap(nextBitmap, secondaryMatrix, null);
                            }
                        }
                    } else if (effectType == 25) {
                        // Cross-fade: at step 12 of a 1000 ms, 40 ms transition the alpha is 40 ×
                        // 255 × 12 / 1000 = 122, so the next slide draws at 122 and the old one at
                        // 133.
                        int alpha = (int) (frameIntervalMs * 255.0f * step / transitionDurationMs);
                        paint1.setAlpha(alpha);
                        paint2.setAlpha(255 - alpha);
                        if (canvas != null && nextBitmap != null) {
                            canvas.drawBitmap(nextBitmap, identityMatrix, paint1);
                        }
                        if (canvas != null && slideBitmap != null) {
                            canvas.drawBitmap(slideBitmap, primaryMatrix, paint2);
                        }
                    } else if (effectType == 26) {
                        // The current slide is shown through a radial mask whose radius grows from
                        // 40 to halfDiagonal + 40, drawn over the next slide. If building the shaders
                        // throws, this slide falls back to type 31.
                        float radius = (int) (halfDiagonal * frameIntervalMs * step / transitionDurationMs + 40.0f);
                        try {
                            Shader radialGradient = new RadialGradient(viewWidth / 2, viewHeight / 2, radius, new int[]{16777215, 16777215, Color.WHITE}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
                            Shader bitmapShader = new BitmapShader(slideBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            paint1.setShader(new ComposeShader(radialGradient, bitmapShader, PorterDuff.Mode.SRC_IN));
                            if (canvas != null && nextBitmap != null) {
                                canvas.drawBitmap(nextBitmap, primaryMatrix, null);
                            }
                            if (canvas != null && paint1 != null) {
                                canvas.drawRect(0.0f, 0.0f, (float) viewWidth, (float) viewHeight, paint1);
                            }
                        } catch (Exception e) {
                            // Fall back to the circle reveal effect
                            slideEffects.set(currentSlideIndex, 31);
                            effectType = 31;
                            // prepareEffectPaints for 31 rebuilds paint1 with the next slide as
                            // shader, so the circle drawn below matches effect 31's frame.
                            prepareEffectPaints();
                            if (canvas != null && slideBitmap != null) {
                                canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            }
                            canvas.drawCircle((float) (viewWidth / 2), (float) (viewHeight / 2), radius, paint1);
                            return;
                        }
                    } else if (effectType == 27) {
                        float width = viewWidth;
                        // The edge moves from the right border at t = 0 to a quarter width left of
                        // the left border at t = 1. For example, 640 wide at t = 0.5 gives (1 −
                        // 0.625) × 640 = 240.
                        float edge = (int) ((1.0f - frameIntervalMs * 5.0f * step / transitionDurationMs / 4.0f) * width);
                        LinearGradient gradient = new LinearGradient(edge, 0.0f, width * 0.25f + edge, 0.0f, Color.WHITE, 16777215, Shader.TileMode.CLAMP);
                        paint1.setShader(new ComposeShader(gradient, new BitmapShader(slideBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_IN));
                        if (canvas != null && nextBitmap != null) {
                            canvas.drawBitmap(nextBitmap, identityMatrix, null);
                            if (canvas != null && paint1 != null) {
                                canvas.drawRect(0.0f, 0.0f, (float) viewWidth, (float) viewHeight, paint1);
                            }
                        }
                    } else if (effectType == 28) {
                        // Only a new step reveals cells. Revealed cells stay on resultBitmap,
                        // since this effect draws no full background.
                        if (lastDrawnStep < effectStep) {
                            // Target revealed count minus cells already revealed. For example,
                            // step 10 of 1000 ms at 40 ms targets 40, and with 70 cells left 40 −
                            // 30 = 10 are drawn now.
                            int cellCount = (int) Math.floor(step * 100.0f / transitionDurationMs * frameIntervalMs - (100 - cells.size()));
                            int cellWidth = viewWidth / 10;
                            int cellHeight = viewHeight / 10;
                            for (int i = 0; i < cellCount && cells.size() != 0; i++) {
                                int cellIndex = random.nextInt(cells.size());
                                List<Integer> cell = cells.get(cellIndex);
                                Rect rect = new Rect(cell.get(0) * cellWidth, cell.get(1) * cellHeight, (cell.get(0) + 1) * cellWidth, (cell.get(1) + 1) * cellHeight);
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, rect, rect, null);
                                }
                                cells.remove(cellIndex);
                            }
                        }
                    } else if (effectType <= 30) {
                        // Effects 29 and 30 draw the next slide as the base, then move the current
                        // slide's strips off it. 29 sends them down and 30 up, each starting after
                        // its own delay.
                        canvas.drawBitmap(nextBitmap, primaryMatrix, null);
                        if (effectType == 29) {
                            for (int strip = 0; strip < slideStrips.size(); strip++) {
                                // Strips travel 4/3 of the height over the transition. The most
                                // delayed strip (0.33) still covers 4/3 − 0.33 = 1.0 height, so
                                // every strip leaves the view. Clamping at 0 keeps a strip still
                                // until its delay has passed.
                                int h = (int) (viewHeight * 4.0f * frameIntervalMs * step / transitionDurationMs / 3.0f - stripDelays.get(strip).floatValue() * viewHeight);
                                if (h < 0) {
                                    h = 0;
                                }
                                primaryMatrix.setTranslate(((float) strip) * 1.0f * ((float) viewWidth) / 10.0f, (float) h);
                                canvas.drawBitmap(slideStrips.get(strip), primaryMatrix, null);
                            }
                        } else if (effectType == 30) {
                            for (int strip = 0; strip < slideStrips.size(); strip++) {
                                float shift = viewHeight * -4.0f * frameIntervalMs * step / transitionDurationMs / 3.0f;
                                // Mirror of effect 29: the offset grows negative, and clamping at
                                // 0 holds each strip until its delay passes.
                                int h = (int) (stripDelays.get(strip).floatValue() * viewHeight + shift);
                                if (h > 0) {
                                    h = 0;
                                }
                                primaryMatrix.setTranslate(((float) strip) * 1.0f * ((float) viewWidth) / 10.0f, (float) h);
                                canvas.drawBitmap(slideStrips.get(strip), primaryMatrix, null);
                            }
                        }
                    } else if (effectType == 31) {
                        if (canvas != null && slideBitmap != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                        }
                        // A circle of the next slide grows from radius 10 to halfDiagonal + 10, which
                        // reaches the corners.
                        canvas.drawCircle((float) (viewWidth / 2), (float) (viewHeight / 2), (float) ((int) (halfDiagonal * frameIntervalMs * step / transitionDurationMs + 10.0f)), paint1);
                    } else if (effectType == 32) {
                        if (canvas != null && nextBitmap != null) {
                            canvas.drawBitmap(nextBitmap, identityMatrix, null);
                        }
                        // The current slide shrinks inside a circle from halfDiagonal + 10 down to
                        // 10, over the next slide.
                        float radius = (int) ((1.0f - frameIntervalMs * 1.0f * step / transitionDurationMs) * halfDiagonal + 10.0f);
                        if (canvas != null && paint1 != null) {
                            canvas.drawCircle((float) (viewWidth / 2), (float) (viewHeight / 2), radius, paint1);
                        }
                    } else if (effectType == 33) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            // The base path is copied each frame because transform changes a path
                            // in place. heartPath and the other base paths must keep their
                            // view-sized geometry.
                            transformedPath.reset();
                            transformedPath.addPath(heartPath);
                            // The heart grows from 0.01 to 1.66 times its view-sized outline about
                            // the center, filled with the next slide.
                            transitionScale = frameIntervalMs * 1.65f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 34) {
                        // Page curl
                        transitionScale = frameIntervalMs * 3.0f * step / transitionDurationMs;
                        PointF topLeft = new PointF(0.0f, 0.0f);
                        PointF topRight = new PointF((float) viewWidth, 0.0f);
                        PointF bottomLeft = new PointF(0.0f, (float) viewHeight);
                        // With 1000 ms at 40 ms per frame, the first stage ends at 333 ms, so step
                        // 8 (320 ms) is in it and step 9 is not.
                        if (frameIntervalMs * effectStep < transitionDurationMs * 1.0f / 3.0f) {
                            PointF rightFold = new PointF((float) viewWidth, (1.0f - transitionScale) * viewHeight);
                            PointF bottomFold = new PointF((1.0f - transitionScale * 0.3f) * viewWidth, (float) viewHeight);
                            double foldAngle = 0.514f;
                            PointF bottomTip = new PointF(bottomFold.x - (viewWidth - bottomFold.x) * 0.95f * (float) Math.cos(foldAngle), bottomFold.y - (viewWidth - bottomFold.x) * 0.95f * (float) Math.sin(foldAngle));
                            transformedPath.reset();
                            transformedPath.moveTo(topLeft.x, topLeft.y);
                            transformedPath.lineTo(topRight.x, topRight.y);
                            transformedPath.lineTo(rightFold.x, rightFold.y);
                            transformedPath.lineTo(bottomFold.x, bottomFold.y);
                            transformedPath.lineTo(bottomLeft.x, bottomLeft.y);
                            transformedPath.close();
                            clipPath.reset();
                            clipPath.moveTo(bottomFold.x, bottomFold.y);
                            clipPath.lineTo(bottomTip.x, bottomTip.y);
                            clipPath.lineTo(rightFold.x, rightFold.y);
                            clipPath.close();
                            if (canvas != null && nextBitmap != null && paint1 != null) {
                                canvas.drawBitmap(nextBitmap, identityMatrix, null);
                                if (canvas != null) {
                                    // paint1 shows the current slide only inside the unfolded
                                    // polygon, over the next slide. The flap then gets a
                                    // white-to-gray gradient.
                                    canvas.drawPath(transformedPath, paint1);
                                }
                                float curl = transitionScale / 6.67f * viewWidth;
                                paint2.setShader(new LinearGradient(bottomFold.x - curl, bottomFold.y - curl * (float) Math.tan(foldAngle), bottomFold.x, bottomFold.y, Color.WHITE, Color.GRAY, Shader.TileMode.CLAMP));
                                if (canvas != null) {
                                    canvas.drawPath(clipPath, paint2);
                                }
                            }
                        } else {
                            // In the later stage, scale 1 to 3 moves the top fold from the right
                            // edge to the left edge, with the bottom fold 0.3 of the width further
                            // left.
                            PointF topFold = new PointF(((float) viewWidth) - (transitionScale - 1.0f) * ((float) viewWidth) * 0.5f, 0.0f);
                            PointF bottomFold = new PointF(viewWidth * -0.3f + topFold.x, (float) viewHeight);
                            double foldAngle = 0.514f;
                            PointF bottomTip = new PointF(bottomFold.x - (viewWidth - bottomFold.x) * 0.95f * (float) Math.cos(foldAngle), bottomFold.y - (viewWidth - bottomFold.x) * 0.95f * (float) Math.sin(foldAngle));
                            double topFoldAngle = 0.414f;
                            PointF topTip = new PointF(topFold.x - (viewWidth - topFold.x) * 0.95f * (float) Math.cos(topFoldAngle), topFold.y - (viewWidth - topFold.x) * 0.95f * (float) Math.sin(topFoldAngle));
                            transformedPath.reset();
                            transformedPath.moveTo(topLeft.x, topLeft.y);
                            transformedPath.lineTo(topFold.x, topFold.y);
                            transformedPath.lineTo(bottomFold.x, bottomFold.y);
                            transformedPath.lineTo(bottomLeft.x, bottomLeft.y);
                            transformedPath.close();
                            clipPath.reset();
                            clipPath.moveTo(bottomFold.x, bottomFold.y);
                            clipPath.lineTo(bottomTip.x, bottomTip.y);
                            clipPath.lineTo(topTip.x, topTip.y);
                            clipPath.lineTo(topFold.x, topFold.y);
                            clipPath.close();
                            if (canvas != null && nextBitmap != null) {
                                canvas.drawBitmap(nextBitmap, identityMatrix, null);
                                if (canvas != null && paint1 != null && transformedPath != null) {
                                    canvas.drawPath(transformedPath, paint1);
                                }
                                paint2.setShader(new LinearGradient(bottomFold.x - viewWidth * 0.15f, bottomFold.y - viewWidth * 0.15f * (float) Math.tan(foldAngle), bottomFold.x, bottomFold.y, Color.WHITE, Color.GRAY, Shader.TileMode.CLAMP));
                                if (canvas != null) {
                                    canvas.drawPath(clipPath, paint2);
                                }
                            }
                        }
                    } else if (effectType == 37) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            transformedPath.reset();
                            transformedPath.addPath(starPath);
                            // The star grows from 0.01 to 2.41 times its size about the center,
                            // filled with the next slide.
                            transitionScale = frameIntervalMs * 2.4f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 39) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            transformedPath.reset();
                            transformedPath.addPath(kissPath);
                            // The shape grows from 0.01 to 2.01 times its size about the center.
                            transitionScale = frameIntervalMs * 2.0f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 41) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            // From the midpoint the whole next slide fades in through paint2, e.g.
                            // alpha (1.5 − 1) × 255 = 127 at t = 0.75, reaching 255 at the end.
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs > 0.5f) {
                                paint2.setAlpha((int) ((frameIntervalMs * 2.0f * step / transitionDurationMs - 1.0f) * 255.0f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            transformedPath.addPath(snowPath1);
                            transitionScale = frameIntervalMs * 2.0f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 42) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs > 0.5f) {
                                paint2.setAlpha((int) ((frameIntervalMs * 2.0f * step / transitionDurationMs - 1.0f) * 255.0f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            transformedPath.addPath(snowPath2);
                            transitionScale = frameIntervalMs * 2.0f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 52) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs > 0.5f) {
                                paint2.setAlpha((int) ((frameIntervalMs * 2.0f * step / transitionDurationMs - 1.0f) * 255.0f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            transformedPath.addPath(rabbitPath);
                            transitionScale = frameIntervalMs * 1.5f * step / transitionDurationMs + 0.01f;
                            // primaryMatrix is identity after the reset at the start of the
                            // transition branch. The rabbit scales about its own center, then
                            // moves so its box is centered in the view.
                            primaryMatrix.postScale(transitionScale, transitionScale, rabbitWidth / 2.0f, rabbitHeight / 2.0f);
                            primaryMatrix.postTranslate((((float) viewWidth) - rabbitWidth) / 2.0f, (((float) viewHeight) - rabbitHeight) / 2.0f);
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 51) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs > 0.5f) {
                                paint2.setAlpha((int) ((frameIntervalMs * 2.0f * step / transitionDurationMs - 1.0f) * 255.0f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            transformedPath.addPath(eggPath);
                            transitionScale = frameIntervalMs * 2.0f * step / transitionDurationMs + 0.01f;
                            // Same centering as the rabbit, using the egg's scaled size.
                            primaryMatrix.postScale(transitionScale, transitionScale, eggWidth / 2.0f, eggHeight / 2.0f);
                            primaryMatrix.postTranslate((((float) viewWidth) - eggWidth) / 2.0f, (((float) viewHeight) - eggHeight) / 2.0f);
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 40) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            transformedPath.reset();
                            transformedPath.addPath(treePath);
                            transitionScale = frameIntervalMs * 2.0f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 49) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            // The heart grows until t = 0.75, and after that the next slide fades
                            // in at (t − 0.75) × 1020, full at t = 1.
                            float t = frameIntervalMs * 1.0f * step / transitionDurationMs;
                            if (t > 0.75f) {
                                paint2.setAlpha((int) ((t - 0.75f) * 255.0f * 4.0f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            // Cycle through the five heart frames, two steps each
                            int heartFrame = effectStep / 2 % 5;
                            if (heartFrame == 0) {
                                transformedPath.addPath(heartPath1);
                            } else if (heartFrame == 1) {
                                transformedPath.addPath(heartPath2);
                            }
                            if (heartFrame == 2) {
                                transformedPath.addPath(heartPath3);
                            }
                            if (heartFrame == 3) {
                                transformedPath.addPath(heartPath4);
                            }
                            if (heartFrame == 4) {
                                transformedPath.addPath(heartPath5);
                            }
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs < 0.75f) {
                                transitionScale = frameIntervalMs * 1.3333334f * step / transitionDurationMs + 0.01f;
                            } else {
                                transitionScale = 1.0f;
                            }
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else if (effectType == 50) {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs > 0.85f) {
                                paint2.setAlpha((int) ((frameIntervalMs * 1.0f * step / transitionDurationMs - 0.85f) * 255.0f / 0.15f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            transformedPath.addPath(heartPath);
                            // Scale reaches 1.05 at t = 0.15 (7 × 0.15) and drops to 0.95 by 0.3.
                            // It holds until 0.45, climbs to 1.025 by 0.6, eases to exactly 1.0 by
                            // 0.75 (1.025 − 0.15 / 6) and holds there. The next slide fades in
                            // over the last 15%.
                            float t = frameIntervalMs * 1.0f * step / transitionDurationMs;
                            // Heartbeat: grow, shrink, pulse, settle
                            if (t < 0.15f) {
                                transitionScale = frameIntervalMs * 7.0f * step / transitionDurationMs;
                            } else if (t < 0.3f) {
                                transitionScale = 1.05f - ((t - 0.15f) / 1.5f);
                            } else if (t < 0.45f) {
                                transitionScale = 0.95f;
                            } else if (t < 0.6f) {
                                transitionScale = ((t - 0.45f) / 2.0f) + 0.95f;
                            } else if (!(t < 0.75f)) {
                                transitionScale = 1.0f;
                            } else {
                                transitionScale = 1.025f - ((t - 0.6f) / 6.0f);
                            }
                            Log.d("TAG1", "koeffX " + transitionScale);
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    } else {
                        if (canvas != null && slideBitmap != null && paint1 != null) {
                            canvas.drawBitmap(slideBitmap, identityMatrix, null);
                            if (frameIntervalMs * 1.0f * step / transitionDurationMs > 0.5f) {
                                paint2.setAlpha((int) ((frameIntervalMs * 2.0f * step / transitionDurationMs - 1.0f) * 255.0f));
                                if (canvas != null && nextBitmap != null) {
                                    canvas.drawBitmap(nextBitmap, identityMatrix, paint2);
                                }
                            }
                            transformedPath.reset();
                            // Only 46, 45 and 48 add a path here. Any other id reaching this
                            // branch draws the slide and the fade with an empty mask.
                            if (effectType == 46) {
                                transformedPath.addPath(lovePath4);
                            } else if (effectType == 45) {
                                transformedPath.addPath(lovePath3);
                            } else if (effectType == 48) {
                                transformedPath.addPath(rosePath);
                            }
                            transitionScale = frameIntervalMs * 2.0f * step / transitionDurationMs + 0.01f;
                            primaryMatrix.setScale(transitionScale, transitionScale, (float) (viewWidth / 2), (float) (viewHeight / 2));
                            transformedPath.transform(primaryMatrix);
                            if (canvas != null) {
                                canvas.drawPath(transformedPath, paint1);
                            }
                        }
                    }
                } else {
                    secondaryMatrix.reset();
                    canvas.drawColor(backgroundColor);
                    // Effects 21 and 22 run in three phases that hand values on through fields, so
                    // their steps must be drawn in order. The first quarter tilts the current
                    // slide back. The middle half slides both tilted slides across. The last
                    // quarter flattens the next slide to full size.
                    if (effectType == 21) {
                        if (frameIntervalMs * effectStep < transitionDurationMs / 4) {
                            // At t = 0.25 the squeeze reaches 5 × 0.25 / 9 ≈ 0.139 and the width
                            // fraction 4 × 0.25 / 6 ≈ 0.167, the values the middle phase uses.
                            secondaryScale = 5.0f * step * frameIntervalMs / transitionDurationMs / 9.0f;
                            transitionScale = step * 4.0f * frameIntervalMs / transitionDurationMs / 6.0f;
                            float left = transitionScale * viewWidth;
                            float[] dst = {left, ((float) viewHeight) * secondaryScale, left, (1.0f - secondaryScale) * ((float) viewHeight), (float) viewWidth, (float) viewHeight, (float) viewWidth, 0.0f};
                            primaryMatrix.setPolyToPoly(baseCorners, 0, dst, 0, 4);
                        } else if (frameIntervalMs * effectStep >= (transitionDurationMs * 3) / 4) {
                            float p = transitionScale;
                            float lastQuarter = frameIntervalMs * 1.0f * step / transitionDurationMs - 0.75f;
                            float q = secondaryScale - secondaryScale * 4.0f * lastQuarter;
                            // q eases the squeeze to 0 and r eases the zoom from the last stored
                            // value to 1 by t = 1. zoomScale here still holds the middle phase's
                            // value times 1.45.
                            float r = (1.0f - zoomScale) * 4.0f * lastQuarter + zoomScale;
                            float left = (p - p * 4.0f * lastQuarter) * viewWidth;
                            secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{left, ((float) viewHeight) * q, left, (1.0f - q) * ((float) viewHeight), (float) viewWidth, (float) viewHeight, (float) viewWidth, 0.0f}, 0, 4);
                            secondaryMatrix.postScale(r, r, 0.0f, (float) (viewHeight / 2));
                        } else {
                            float width = viewWidth;
                            // The shift runs from 0 at t = 0.25 to the full width at t = 0.75.
                            float shift = (frameIntervalMs * 2.0f * step / transitionDurationMs - 0.5f) * width;
                            secondaryScale = 0.1388889f;
                            transitionScale = 0.16666667f;
                            float left = 0.16666667f * width;
                            float[] dst = {left, ((float) viewHeight) * 0.1388889f, left, (1.0f - 0.1388889f) * ((float) viewHeight), width, (float) viewHeight, width, 0.0f};
                            primaryMatrix.setPolyToPoly(baseCorners, 0, dst, 0, 4);
                            // Current-slide zoom falls from 1.0 at t = 0.25 to 0.668 at t = 0.75.
                            // The next slide uses that value times 1.45, about 0.969 at the end.
                            zoomScale = 1.166f - frameIntervalMs * 0.664f * step / transitionDurationMs;
                            primaryMatrix.postScale(zoomScale, zoomScale, (float) viewWidth, (float) (viewHeight / 2));
                            secondaryMatrix.setPolyToPoly(baseCorners, 0, dst, 0, 4);
                            zoomScale *= 1.45f;
                            secondaryMatrix.postScale(zoomScale, zoomScale, 0.0f, (float) (viewHeight / 2));
                            primaryMatrix.postTranslate(-shift, 0.0f);
                            secondaryMatrix.postTranslate(-shift + ((float) viewWidth), 0.0f);
                        }
                    } else if (effectType == 22) {
                        if (frameIntervalMs * effectStep < transitionDurationMs / 4) {
                            secondaryScale = 5.0f * step * frameIntervalMs / transitionDurationMs / 9.0f;
                            transitionScale = step * 4.0f * frameIntervalMs / transitionDurationMs / 6.0f;
                            float right = (1.0f - transitionScale) * viewWidth;
                            primaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, 0.0f, (float) viewHeight, right, (1.0f - secondaryScale) * ((float) viewHeight), right, secondaryScale * ((float) viewHeight)}, 0, 4);
                        } else if (frameIntervalMs * effectStep >= (transitionDurationMs * 3) / 4) {
                            float p = transitionScale;
                            float lastQuarter = frameIntervalMs * 1.0f * step / transitionDurationMs - 0.75f;
                            float q = secondaryScale - secondaryScale * 4.0f * lastQuarter;
                            float r = (1.0f - zoomScale) * 4.0f * lastQuarter + zoomScale;
                            float right = viewWidth * (1.0f - (p - p * 4.0f * lastQuarter));
                            secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, 0.0f, (float) viewHeight, right, (1.0f - q) * ((float) viewHeight), right, q * ((float) viewHeight)}, 0, 4);
                            secondaryMatrix.postScale(r, r, (float) viewWidth, (float) (viewHeight / 2));
                        } else {
                            float width = viewWidth;
                            float shift = (frameIntervalMs * 2.0f * step / transitionDurationMs - 0.5f) * width;
                            float right = (1.0f - transitionScale) * width;
                            float[] dst = {0.0f, 0.0f, 0.0f, (float) viewHeight, right, (1.0f - secondaryScale) * ((float) viewHeight), right, secondaryScale * ((float) viewHeight)};
                            primaryMatrix.setPolyToPoly(baseCorners, 0, dst, 0, 4);
                            zoomScale = 1.166f - frameIntervalMs * 0.664f * step / transitionDurationMs;
                            primaryMatrix.postScale(zoomScale, zoomScale, 0.0f, (float) (viewHeight / 2));
                            secondaryMatrix.setPolyToPoly(baseCorners, 0, dst, 0, 4);
                            zoomScale *= 1.45f;
                            secondaryMatrix.postScale(zoomScale, zoomScale, (float) viewWidth, (float) (viewHeight / 2));
                            primaryMatrix.postTranslate(shift, 0.0f);
                            secondaryMatrix.postTranslate(shift - viewWidth, 0.0f);
                        }
                    }
                    // The next slide appears after the first quarter, and the current slide
                    // disappears at the last quarter.
                    if (frameIntervalMs * effectStep > transitionDurationMs / 4) {
                        if (canvas != null && nextBitmap != null) {
                            canvas.drawBitmap(nextBitmap, secondaryMatrix, null);
                        }
                    }
                    if (frameIntervalMs * effectStep < (transitionDurationMs * 3) / 4) {
                        if (canvas != null && slideBitmap != null) {
                            canvas.drawBitmap(slideBitmap, primaryMatrix, null);
                        }
                    }
                }
            } else {
                canvas.drawColor(backgroundColor);
                // Effect 13 squeezes the current slide toward the left while the next slide
                // unfolds from the right. Each slide's width follows t, e.g. 0.7 and 0.3 at t =
                // 0.3.
                if (effectType == 13) {
                    float t = frameIntervalMs * step / transitionDurationMs;
                    float q = t / 3.0f;
                    primaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, ((float) viewHeight) * q, 0.0f, (1.0f - q) * ((float) viewHeight), (float) viewWidth, (float) viewHeight, (float) viewWidth, 0.0f}, 0, 4);
                    primaryMatrix.postScale(1.0f - t, 1.0f, (float) viewWidth, (float) (viewHeight / 2));
                    primaryMatrix.postTranslate(-((float) viewWidth) / transitionDurationMs * frameIntervalMs * step, 0.0f);
                    secondaryMatrix.reset();
                    secondaryMatrix.setPolyToPoly(baseCorners, 0, new float[]{0.0f, 0.0f, 0.0f, (float) viewHeight, (float) viewWidth, (0.66f + q) * ((float) viewHeight), (float) viewWidth, (0.33f - q) * ((float) viewHeight)}, 0, 4);
                    secondaryMatrix.postScale(t, 1.0f, 0.0f, (float) (viewHeight / 2));
                    secondaryMatrix.postTranslate(-((float) viewWidth) / transitionDurationMs * frameIntervalMs * step + ((float) viewWidth), 0.0f);
                }
                if (canvas != null && slideBitmap != null) {
                    canvas.drawBitmap(slideBitmap, primaryMatrix, null);
                    if (canvas != null && nextBitmap != null) {
                        canvas.drawBitmap(nextBitmap, secondaryMatrix, null);
                    }
                }
            }
        } else {
            secondaryMatrix.reset();

            // Effects 5 to 8 push both slides together: the current slide leaves as the next one
            // follows it in, 6 to the right, 5 left, 7 down, 8 up. For example, 640 wide at step
            // 10 of 25 puts the current slide at 256 and the next at −384.
            if (effectType == 6) {
                secondaryMatrix.setTranslate((((float) viewWidth) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep) - ((float) viewWidth), 0.0f);
                primaryMatrix.setTranslate((((float) viewWidth) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep), 0.0f);
            } else if (effectType == 5) {
                secondaryMatrix.setTranslate((-((float) viewWidth) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep) + ((float) viewWidth), 0.0f);
                primaryMatrix.setTranslate((-((float) viewWidth) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep), 0.0f);
            } else if (effectType == 7) {
                secondaryMatrix.setTranslate(0.0f, (((float) viewHeight) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep) - ((float) viewHeight));
                primaryMatrix.setTranslate(0.0f, (((float) viewHeight) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep));
            } else if (effectType == 8) {
                secondaryMatrix.setTranslate(0.0f, (-((float) viewHeight) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep) + ((float) viewHeight));
                primaryMatrix.setTranslate(0.0f, (-((float) viewHeight) / ((float) transitionDurationMs)) * ((float) frameIntervalMs) * ((float) effectStep));
            }

            if (canvas != null && nextBitmap != null) {
                canvas.drawBitmap(nextBitmap, secondaryMatrix, null);
            }

            if (canvas != null && slideBitmap != null) {
                canvas.drawBitmap(slideBitmap, primaryMatrix, null);
            }
        }

        // renderFrame compares later preview steps against this value, and effect 28 reveals cells
        // only for steps past it.
        lastDrawnStep = effectStep;
    }
}
