package app.slideshow.render2;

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

import app.core.MediaConstants;
import h.a.a.h.model.EffectTransitionGroup;
import model.photo.PhotoItem;
import model.photo.PhotoCrop;
import app.textoverlay.OutlineTextView;
import app.textoverlay.TextOverlay;
import app.textoverlay.TextOverlayManager;
import app.slideshow.video.editor.shape.ShapeLoader;
import app.slideshow.video.editor.shape.model.ShapeResource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import e.c.b.b.e.a.AppHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.R;

public class SlideshowRenderer {
    /**
     * Draws into frameBitmap; it is rebuilt every time frameBitmap is replaced and set to null by
     * resetState, so drawing code checks it or recreates it first.
     */
    public Canvas canvas;
    /**
     * Draws into overlayBitmap, and is used only on the realtime path of renderFrame to paint text
     * overlays.
     */
    public Canvas overlayCanvas;
    /**
     * Size of the preview view, set by setViewport; it centres the frame in baseMatrix and gives
     * the overlay manager its offsets.
     */
    public float viewHeight;
    public float viewWidth;
    /**
     * Five heart frames that effect 49 cycles through two frames at a time; they stay null until
     * updateLayout builds them.
     */
    public Path loveAnimPath1 = null;
    public Path loveAnimPath2 = null;
    public Path loveAnimPath3 = null;
    public Path loveAnimPath4 = null;
    public Path loveAnimPath5 = null;
    /**
     * Outgoing picture of the current transition, filled by loader slot 0 and, from the second
     * transition on, replaced by a copy of secondBitmap when the stage switches.
     */
    public Bitmap firstBitmap = null;
    /**
     * Incoming picture, filled by loader slot 1 and later replaced by a copy of nextBitmap.
     */
    public Bitmap secondBitmap = null;
    /**
     * Composed output frame, created lazily as a copy of the first or second picture; every effect
     * draws into it through canvas.
     */
    public Bitmap frameBitmap = null;
    /**
     * Copy of frameBitmap with text overlays painted on; renderFrame returns it in realtime
     * whenever any overlay is active.
     */
    public Bitmap overlayBitmap = null;
    /**
     * Prefetched picture from loader slot 2, copied into secondBitmap when the following
     * transition starts.
     */
    public Bitmap nextBitmap = null;
    public Path love3Path = null;
    /**
     * Egg outline for effect 51, scaled uniformly to the output width so eggWidth and eggHeight
     * can centre it.
     */
    public Path eggPath = new Path();
    /**
     * Ten vertical strips of the outgoing picture, cut by prepareEffectPaints for effects 11, 12,
     * 29 and 30.
     */
    public ArrayList<Bitmap> slicesA = new ArrayList<>();
    /**
     * Matching strips of the incoming picture, cut only for effects 11 and 12.
     */
    public ArrayList<Bitmap> slicesB = new ArrayList<>();
    /**
     * Start delay per strip for effects 29 and 30, a random fraction from 0 up to 0.33 used
     * against the frame height.
     */
    public ArrayList<Float> sliceOffsets = new ArrayList<>();
    /**
     * Heart outline rebuilt by updateLayout; effects 33 and 50 scale a copy of it about the frame
     * centre.
     */
    public Path heartPath = new Path();
    /**
     * Item position last requested for each of slots 0 to 2; only loads that are not detached
     * write it.
     */
    public int[] itemSlots = new int[3];
    /**
     * Scale carried from one frame to the next by effects 21 to 24; the last quarter of effects 21
     * and 22 starts from the value their middle phase left here.
     */
    public float zoomScale = 1.0F;
    /**
     * Current scale or progress of the running effect; during the first quarter of effects 21 and
     * 22 it also stores the horizontal inset, and effectProgressSecondary the vertical inset,
     * which later phases read back.
     */
    public float effectProgress = 0.0F;
    public float effectProgressSecondary = 0.0F;
    public Path kissPath = new Path();
    /**
     * Cells of a 10 by 10 grid not yet revealed by effect 28; each entry holds a column and a row,
     * and a cell is removed once drawn.
     */
    public ArrayList<ArrayList<Integer>> gridCells = new ArrayList<>();
    public Path love4Path = null;
    /**
     * Outline of the turned-over corner drawn by effect 34, rebuilt on each frame of that effect.
     */
    public Path flapPath = new Path();
    /**
     * Fill colour behind letterboxed pictures, blank pictures from failed loads and several
     * effects.
     */
    public int backgroundColor = Color.BLACK;
    /**
     * Id of the transition effect being drawn; loadEffectType sets it from selectedEffects, and
     * drawFrame and prepareEffectPaints branch on it.
     */
    public int effectType = 0;
    /**
     * Becomes half the frame diagonal once updateLayout runs, so a circle of this radius about the
     * centre covers the whole frame; effects 26, 31 and 32 grow or shrink their circles to it.
     */
    public float maxRadius = 400.0F;
    /**
     * Scratch path that each shape effect resets and refills before drawing.
     */
    public Path clipPath = new Path();
    public Matrix identityMatrix = new Matrix();
    /**
     * Frames per second; 25 gives frameDurationMs = 1000 / 25 = 40 in the constructor.
     */
    public int frameRate = 25;
    /**
     * Stage length in frames, derived from displayDuration by setDisplayDuration; transitionFrames
     * below comes from setTransitionDuration the same way.
     */
    public int displayFrames = 0;
    public int transitionFrames = 0;
    /**
     * Frame height in pixels; with outputWidth it is set by updateLayout as the aspect size times
     * the scale.
     */
    public int outputHeight = 0;
    /**
     * Index into selectedEffects of the current transition; it grows at each switch to TRANSITION
     * but never past items.size() - 1, and tryFinish compares it with the last item.
     */
    public int itemIndex = 0;
    /**
     * Position last passed to a non-detached loadItemBitmap; the next prefetch asks for
     * currentItem + 1.
     */
    public int currentItem = 0;
    /**
     * Transforms for the outgoing picture (matrixA) and the incoming one (matrixB); drawFrame
     * resets matrixA at the start of every composed transition frame.
     */
    public Matrix matrixA = new Matrix();
    public Matrix matrixB = new Matrix();
    /**
     * Paints rebuilt by prepareEffectPaints for the chosen effect; paintMain usually carries a
     * BitmapShader of one picture, so filling a path with it shows that picture through the shape.
     */
    public Paint paintMain = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint paintSecondary = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Grey stroke paints that prepareEffectPaints sets up for effect 34.
     */
    public Paint paintGuideA = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint paintGuideB = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pictures in play order; every position given to loadItemBitmap and fitBitmap indexes this
     * list.
     */
    public ArrayList<PhotoItem> items = new ArrayList<>();
    /**
     * Last transition frame drawn; preview redraws within a stage only when the elapsed frame
     * number passes it, and effect 28 reveals cells only on frames after it.
     */
    public int lastFrameIndex = 0;
    /**
     * Base frame size chosen by setAspectRatio, before scaling to the output size.
     */
    public int aspectHeight = 0;
    public int aspectWidth = 0;
    /**
     * Current phase: SHOW holds a picture still and TRANSITION runs an effect; renderFrame toggles
     * it whenever the phase's length is used up.
     */
    public MediaConstants.SlideStage stage = MediaConstants.SlideStage.SHOW;
    /**
     * True while a preview runs; when it is false and the call is not realtime, renderFrame
     * returns the last frame without advancing.
     */
    public boolean playing = false;
    // slot states: 400 = empty, 401 = loading, 402 = loaded
    public int slotStateA = 400;
    public int slotStateB = 400;
    public int slotStateC = 400;
    /**
     * One effect id per transition, indexed by itemIndex; selectEffect and setTransition write it,
     * so it must hold an entry for every transition before playing.
     */
    public ArrayList<Integer> selectedEffects = new ArrayList<>();
    /**
     * Transition length in ms, rounded by setTransitionDuration to a whole number of frames.
     */
    public int transitionDuration = 0;
    /**
     * Display length in ms, rounded to whole frames the same way.
     */
    public int displayDuration = 0;
    /**
     * Length of one frame in ms; it divides almost every progress value, so it has to be set
     * before the duration setters run.
     */
    public int frameDurationMs = 0;
    /**
     * Maps output pixels to view pixels: uniform scale by currentScale / baseScale, then centring
     * in the view; renderFrame reads its scale and translation to bring text overlays into output
     * coordinates.
     */
    public Matrix baseMatrix = new Matrix();
    /**
     * Groups of effect choices, one per transition index; selectEffect and setTransition pick an
     * effect id from group i.
     */
    public ArrayList<EffectTransitionGroup> effectGroups = new ArrayList<>();
    public int outputWidth = 0;
    public Path rabbitPath = new Path();
    /**
     * Shared source for effect choice, strip delays and the order of grid cells.
     */
    public Random random = new Random();
    public Path rosePath = null;
    /**
     * Size of the scaled egg outline in output pixels, used by drawFrame to centre it; 1.0 until
     * updateLayout runs, as are the rabbit sizes below.
     */
    public float eggWidth = 1.0F;
    public float eggHeight = 1.0F;
    public float rabbitWidth = 1.0F;
    public float rabbitHeight = 1.0F;
    public Path snowPath1 = new Path();
    public Path snowPath2 = new Path();
    public Path starPath = new Path();
    /**
     * Wall-clock time in ms when the current stage began; preview measures its progress from it.
     */
    public long stageStartTime = 0L;
    public Path treePath = new Path();
    /**
     * Corners of the output frame as x, y pairs in the order top-left, bottom-left, bottom-right,
     * top-right; the polyToPoly effects map these corners to their distorted targets.
     */
    public float[] sourcePoints;
    /**
     * Set once prepareEffectPaints has run, so renderFrame prepares paints itself on its first
     * composed frame.
     */
    public boolean effectPrepared = false;
    /**
     * Frame number given by the realtime caller; overlays are timed at mainFrame ×
     * frameDurationMs.
     */
    public int mainFrame = 0;
    /**
     * Together with baseScale it gives the output-to-view ratio currentScale / baseScale used by
     * baseMatrix and setViewport.
     */
    public float currentScale = 1.0F;
    public float baseScale = 1.0F;
    public int aspectMode = 0;
    public Context context;
    /**
     * Source of the text overlays drawn in realtime and shown or hidden by updateAnimations.
     */
    public TextOverlayManager overlayManager;
    /**
     * Every effect group returned by effectTransitionGroups except the first one with id 35.
     */
    public ArrayList<EffectTransitionGroup> allItems;
    /**
     * Only the groups whose visible flag is set; getRandomItem draws from this list.
     */
    public ArrayList<EffectTransitionGroup> visibleItems;

    /**
     * frameDurationMs is set before the duration setters because both divide by it: 1000 / 25 = 40
     * ms, so 10 tenths give 1000 ms and 25 transition frames, and 20 tenths give 2000 ms and 50
     * display frames. setAspectRatio(4) picks a 480 × 480 base size, but the output size stays 0
     * until updateLayout runs.
     */
    public SlideshowRenderer(Context context, TextOverlayManager manager) {
        System.currentTimeMillis();
        // outputWidth and outputHeight are still 0 here; updateLayout later writes the
        // size-dependent corner entries.
        sourcePoints = new float[]{0, 0, 0, outputHeight, outputWidth, outputHeight, outputWidth, 0};
        this.context = context;
        overlayManager = manager;
        frameDurationMs = (int) (1000.0F / frameRate);
        setTransitionDuration(10);
        setDisplayDuration(20);
        setAspectRatio(4);
        allItems = AppHelpers.effectTransitionGroups();
        // Only the first item with id 35 is removed. The break is needed because removing
        // inside a for-each would make the next iteration throw ConcurrentModificationException.
        for (EffectTransitionGroup layerState : allItems) {
            if (layerState.id == 35) {
                allItems.remove(layerState);
                break;
            }
        }
        // visibleItems keeps only the visible items, taken from a separate list.
        ArrayList<EffectTransitionGroup> groups = AppHelpers.effectTransitionGroups();
        ArrayList<EffectTransitionGroup> visible = new ArrayList<>();
        for (EffectTransitionGroup layerState : groups) {
            if (layerState.visible) {
                visible.add(layerState);
            }
        }
        visibleItems = visible;
    }

    /**
     * Acts only while the overlay manager is paused: each overlay is tested at the current time
     * minus pausedDuration, and its container is shown or hidden to match, with setVisible called
     * only when the visibility has to change.
     */
    public void updateAnimations() {
        TextOverlayManager manager = this.overlayManager;
        if (manager.paused) {
            for (TextOverlay overlay : manager.overlays) {
                long frameTimeMs = System.currentTimeMillis() - manager.pausedDuration;
                if (overlay.isActiveAt(frameTimeMs)) {
                    if (overlay.container.getVisibility() == View.VISIBLE)
                        continue;
                    overlay.setVisible(true);
                } else {
                    if (overlay.container.getVisibility() != View.VISIBLE)
                        continue;
                    overlay.setVisible(false);
                }
            }
        }
    }

    /**
     * Returns the frame to display or encode, or null when it is not ready yet. Preview
     * (inRealtime false) measures progress from stageStartTime in ms and returns frameBitmap;
     * realtime counts realFrame from the start of the show and may return overlayBitmap instead.
     * Each call starts missing loads, makes sure frameBitmap exists, works out the frame index
     * within the current stage, switches stage when it is used up and then draws. A null lets a
     * realtime caller ask for the same frame again once the loader threads finish.
     */
    public Bitmap renderFrame(boolean inRealtime, int realFrame) {
        MediaConstants.SlideStage transition = MediaConstants.SlideStage.TRANSITION;
        MediaConstants.SlideStage show = MediaConstants.SlideStage.SHOW;
        // A stopped preview does no work and shows the last composed frame, or the first picture
        // before any frame exists.
        if (!playing && !inRealtime) {
            if (frameBitmap != null) {
                return frameBitmap;
            }
            if (firstBitmap != null) {
                return firstBitmap;
            }
            return null;
        }
        PhotoVideoSlideshow_Effect.prepareLocalFramesIfRequired();

        // Checking the slot state as well as the bitmap keeps a load already in flight from being
        // started twice; slot 1 asks for currentItem + 1 after the slot 0 call has set
        // currentItem.
        if (firstBitmap == null && slotStateA == 400) {
            loadItemBitmap(currentItem, 0, false);
        }
        if (secondBitmap == null && slotStateB == 400) {
            loadItemBitmap(currentItem + 1, 1, false);
        }
        // Nothing can be drawn without the first picture; with more than one item the incoming
        // picture is needed too, while a single item needs only the first.
        if (firstBitmap == null) {
            return null;
        }
        if (items.size() > 1 && secondBitmap == null) {
            return null;
        }

        // While the prefetch of the next picture is outstanding the renderer holds still; until it
        // is in, nextBitmap is still the picture shifted in last. Preview returns the last composed
        // frame (null before the first one), and realtime returns null so the caller can retry the
        // same frame.
        if ((nextBitmap == null && (currentItem < getItemCount() - 1)) || slotStateC == 401) {
            // A new prefetch starts only when slot 2 is empty; while it is at 401 the renderer
            // just waits.
            if (slotStateC == 400) {
                loadItemBitmap(currentItem + 1, 2, false);
            }
            if (!inRealtime)
                return frameBitmap;

            return null;
        }

        // The output buffer starts as a mutable copy of the first picture. A null config falls
        // back to ARGB_4444, and when memory runs out the hosting activity is told and this frame
        // is skipped.
        if (frameBitmap == null) {
            Bitmap.Config bitmapConfig = firstBitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_4444;
            }
            try {
                frameBitmap = firstBitmap.copy(bitmapConfig, true);
            } catch (OutOfMemoryError e) {
                ((PhotoVideoSlideshow_Effect) context).onOutOfMemory();
            }

            if (frameBitmap == null) {
                return null;
            }
            canvas = new Canvas(frameBitmap);
        }

        // Paints and slices for the first transition are prepared here once; later transitions
        // prepare theirs when the stage switches.
        if (!effectPrepared) {
            prepareEffectPaints();
        }

        int frameIndexForMotion;

        // realFrame counts from the start of the whole show and every item after the first adds
        // displayFrames + transitionFrames; frames before displayFrames belong to the first show
        // and are used as they are. With 50 and 25: frame 60 at itemIndex 1 gives 60 - 0 - 50 =
        // 10, ten frames into the first transition; frame 80 gives 30, past 25, so 5 frames into
        // the second show; frame 130 at itemIndex 2 gives 130 - 75 - 50 = 5 into the second
        // transition.
        if (inRealtime) {
            this.mainFrame = realFrame;

            frameIndexForMotion = realFrame;

            if (realFrame >= displayFrames) {
                frameIndexForMotion = realFrame - ((displayFrames + transitionFrames) * (itemIndex - 1)) - displayFrames;
                if (frameIndexForMotion > transitionFrames) {
                    frameIndexForMotion = frameIndexForMotion - transitionFrames;
                }
            }
        } else {
            // Preview takes the frame number from elapsed wall-clock time: with 40 ms frames, 1030
            // ms elapsed gives frame 25.
            frameIndexForMotion = (int) Math.floor((System.currentTimeMillis() - stageStartTime) / frameDurationMs);
        }
        // Realtime ends a stage by frame count, preview by elapsed ms against displayDuration or
        // transitionDuration.
        boolean frameTimeExceeded = false;
        if (inRealtime) {
            if (stage == show) {
                if (frameIndexForMotion >= displayFrames) {
                    frameTimeExceeded = true;
                }
            } else if (stage == transition) {
                if (frameIndexForMotion >= transitionFrames) {
                    frameTimeExceeded = true;
                }
            }
        } else {
            if (stage == show && (System.currentTimeMillis() - stageStartTime) >= displayDuration) {
                frameTimeExceeded = true;
            } else if (stage == transition && (System.currentTimeMillis() - stageStartTime) >= transitionDuration) {
                frameTimeExceeded = true;
            }
        }
        if (frameTimeExceeded) {
            // With a single item there is no transition: tryFinish returns true at itemIndex 0 and
            // the first picture is returned.
            if (getItemCount() == 1) {
                if (tryFinish(inRealtime)) return frameBitmap;
            }
            // The stage that just ended gets its final frame: a SHOW stage draws nothing new,
            // while a TRANSITION end paints the incoming picture whole and records
            // transitionDuration / frameDurationMs, 25 with the defaults, as the last frame.
            if (stage == show) {
                drawFrame(displayDuration / (frameDurationMs));
            } else {
                canvas.drawBitmap(secondBitmap, new Matrix(), null);
                lastFrameIndex = transitionDuration / frameDurationMs;
            }

            // Stages alternate SHOW, TRANSITION, SHOW and so on.
            if (stage == transition) {
                stage = show;
            } else {
                stage = transition;
            }

            // Entering a transition. The first one uses the bitmaps of slots 0 and 1 as loaded;
            // each later one copies secondBitmap into firstBitmap and nextBitmap into
            // secondBitmap, so a loader that later assigns a new nextBitmap does not touch the
            // pictures being drawn. Slot 2 goes back to 400 only after a successful copy, which
            // allows the prefetch below.
            if (stage == transition) {
                if (itemIndex > 0) {
                    if (secondBitmap != null) {
                        try {
                            firstBitmap = secondBitmap.copy(secondBitmap.getConfig(), true);
                        } catch (OutOfMemoryError e) {
                            ((PhotoVideoSlideshow_Effect) context).onOutOfMemory();
                            return null;
                        }
                    }
                    if (nextBitmap != null) {
                        try {
                            secondBitmap = nextBitmap.copy(nextBitmap.getConfig(), true);
                            slotStateC = 400;
                        } catch (OutOfMemoryError outOfMemoryError) {
                            ((PhotoVideoSlideshow_Effect) context).onOutOfMemory();
                            return null;
                        }
                    }
                }
                // The effect is read before itemIndex moves on, and paints are prepared after the
                // shift because slicing and shaders use the new first and second pictures.
                loadEffectType();
                prepareEffectPaints();
                // itemIndex stops at the last item, which is the condition tryFinish checks.
                if (itemIndex < items.size() - 1) {
                    itemIndex++;
                }
            } else {
                // Entering SHOW: at the last item the show ends here and the last composed frame
                // is returned.
                if (tryFinish(inRealtime)) return frameBitmap;
            }

            // Prefetch the picture after currentItem so it is ready for the next transition.
            if (slotStateC == 400 && currentItem < getItemCount() - 1) {
                loadItemBitmap(currentItem + 1, 2, false);
            }
            // Restart the stage clock and draw frame 0 of the new stage; at the start of a
            // transition this also resets lastFrameIndex to 0.
            stageStartTime = System.currentTimeMillis();
            drawFrame(0);
        } else {
            // Within a stage, preview redraws only when the elapsed frame number has moved past
            // the last one drawn, so calls less than a frame apart reuse frameBitmap; realtime
            // draws on every call.
            if (inRealtime || frameIndexForMotion > lastFrameIndex) {
                drawFrame(frameIndexForMotion);
            }
        }

        // Overlays are painted only in realtime; preview returns the bare frame.
        if (!inRealtime) {
            return frameBitmap;
        }

        // Overlay time is mainFrame × frameDurationMs, so frame 100 at 40 ms is 4000 ms;
        // needsOverlay turns true once any overlay is active at that time.
        TextOverlayManager manager = overlayManager;
        boolean needsOverlay = false;
        long timeMs = frameDurationMs * this.mainFrame;

        for (TextOverlay overlay : manager.overlays) {
            if (needsOverlay || overlay.isActiveAt(timeMs)) {
                needsOverlay = true;
            }
        }

        if (!needsOverlay) {
            return frameBitmap;
        }

        // overlayBitmap starts as a copy of the frame; on later frames the fresh frame is drawn
        // over it, which wipes the previous text.
        if (overlayBitmap == null) {
            overlayBitmap = frameBitmap.copy(frameBitmap.getConfig(), true);
            overlayCanvas = new Canvas(overlayBitmap);
        } else {
            if (overlayCanvas == null) {
                overlayCanvas = new Canvas(overlayBitmap);
            }
            // identityMatrix is left at identity by this class, so the frame is copied pixel for pixel.
            overlayCanvas.drawBitmap(frameBitmap, identityMatrix, null);
        }

        // View coordinates become output coordinates by removing the baseMatrix translation
        // (values 2 and 5) and dividing by its x scale (value 0), which serves both axes because
        // baseMatrix scales uniformly. frameScaleRatio turns view text size into output size:
        // overlay scale 1 at a view scale of 2 gives 0.5, so 40 px text becomes 20 px.
        // centerOffsetX and the matching vertical term correct for the text view being scaled
        // about its centre.
        for (TextOverlay overlay : manager.overlays) {
            if (overlay.isActiveAt(timeMs)) {
                float[] matrixValues = new float[9];
                baseMatrix.getValues(matrixValues);
                float xScale = matrixValues[0];
                float frameScaleRatio = overlay.scale * 1.0F / matrixValues[4];
                float yTranslate = matrixValues[5];
                float centerOffsetX = (overlay.textView.getWidth() - overlay.textView.getWidth() * overlay.scale) / 2.0F;
                OutlineTextView textView = overlay.textView;
                float leftMargin = (overlay.container.getTranslationX() + (int) overlay.effect.getResources()
                        .getDimension(R.dimen.margin_textview) - matrixValues[2] + centerOffsetX) / xScale * 1.0F;
                float topOffset = overlay.container.getTranslationY() + (int) overlay.effect.getResources()
                        .getDimension(R.dimen.margin_textview) - yTranslate;
                float topMargin = ((overlay.textView.getHeight() - overlay.textView.getHeight() * overlay.scale) / 2.0F
                        + topOffset) / xScale * 1.0F;
                float scaledWidth = overlay.textView.getWidth() * frameScaleRatio;
                float scaledHeight = overlay.textView.getHeight() * frameScaleRatio;
                float rotation = overlay.container.getRotation();

                // The canvas moves to the centre of the box, rotates by the container's rotation
                // and moves back to the box's top-left, so the text turns about its centre; the
                // box is 5 px wider than the scaled text view.
                overlayCanvas.save();
                float boxWidth = scaledWidth + 5.0F;
                overlayCanvas.translate(boxWidth / 2.0F + leftMargin, scaledHeight / 2.0F + topMargin);
                overlayCanvas.rotate(rotation);
                overlayCanvas.translate(-boxWidth / 2.0F, -scaledHeight / 2.0F);
                // textView.paint fills the box behind the text when the view has a background.
                if (textView.withBackground) {
                    overlayCanvas.drawRect(0.0F, 0.0F, boxWidth, scaledHeight, textView.paint);
                }
                // The fill layout is built only while outlineLayout is null and is reused on later
                // frames, so its size comes from the frameScaleRatio at the time it was built.
                if (textView.outlineLayout == null) {
                    TextPaint textPaint = new TextPaint();
                    textPaint.set(textView.getPaint());
                    textPaint.setTextSize(textView.getTextSize() * frameScaleRatio);
                    textPaint.setColor(textView.fillColor);
                    int shadowRadius = textView.shadowRadius;
                    if (shadowRadius > 0) {
                        float shadowOffset = textView.shadowOffset * frameScaleRatio;
                        textPaint.setShadowLayer(shadowRadius * frameScaleRatio, shadowOffset, shadowOffset, textView.shadowColor);
                    }
                    // alignment 0 maps to ALIGN_NORMAL, 2 to ALIGN_OPPOSITE and any other value to
                    // centre.
                    Layout.Alignment textAlignment = Layout.Alignment.ALIGN_CENTER;
                    if (textView.alignment == 0) {
                        textAlignment = Layout.Alignment.ALIGN_NORMAL;
                    } else if (textView.alignment == 2) {
                        textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                    }

                    // When the layout cannot be built, the saved canvas state is restored before
                    // this overlay is skipped, so saves and restores stay paired.
                    try {
                        textView.outlineLayout = new StaticLayout(textView.getText(), textPaint, (int) boxWidth, textAlignment, 1.0F, 0.0F, true);
                    } catch (Exception e) {
                        overlayCanvas.restore();
                        continue;
                    }
                }

                StaticLayout fillLayout = textView.outlineLayout;
                if (fillLayout != null) {
                    fillLayout.draw(overlayCanvas);
                }

                // The outline is a second layout with STROKE style, drawn after the fill so it
                // sits on top; its shadow is cleared so the shadow comes only from the fill pass.
                // It is cached in textLayout the same way as the fill.
                if (textView.strokeWidth > 0 && textView.textLayout == null) {
                    TextPaint textPaint = new TextPaint();
                    textPaint.set(textView.getPaint());
                    textPaint.setTextSize(textView.getTextSize() * frameScaleRatio);
                    Layout.Alignment textAlignment = Layout.Alignment.ALIGN_CENTER;
                    if (textView.alignment == 0) {
                        textAlignment = Layout.Alignment.ALIGN_NORMAL;
                    } else if (textView.alignment == 2) {
                        textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                    }
                    if (textView.shadowRadius > 0) {
                        textPaint.clearShadowLayer();
                    }
                    textPaint.setStyle(Paint.Style.STROKE);
                    textPaint.setStrokeWidth(textView.strokeWidth * frameScaleRatio);
                    textPaint.setColor(textView.outlineColor);
                    try {
                        textView.textLayout = new StaticLayout(textView.getText(), textPaint, (int) boxWidth, textAlignment, 1.0F, 0.0F, true);
                    } catch (Exception e) {
                        overlayCanvas.restore();
                        continue;
                    }
                }
                StaticLayout strokeLayout = textView.textLayout;
                if (strokeLayout != null) {
                    strokeLayout.draw(overlayCanvas);
                }

                // Restoring undoes this overlay's translate and rotate before the next overlay is
                // placed.
                try {
                    overlayCanvas.restore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned in place of frameBitmap whenever any overlay is active at this frame.
        return overlayBitmap;
    }

    /**
     * Produces an outputWidth × outputHeight picture for item position on the background colour. Returns
     * null after notifying the activity when memory runs out.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int position) {
        // With a crop, the cropped picture is scaled to fit inside the frame and centred on the
        // background: a 960 × 640 result in a 480 × 480 frame gives scale min(0.5, 0.75) = 0.5,
        // size 480 × 320 and a top offset of 80.
        PhotoCrop filter = this.items.get(position).crop;
        if (filter != null) {
            try {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_4444;
                }
                Bitmap fitted = Bitmap.createBitmap(this.outputWidth, this.outputHeight, config);
                Canvas canvas = new Canvas(fitted);
                canvas.drawColor(this.backgroundColor);
                Bitmap filtered = filter.apply(bitmap, bitmap.getWidth(), bitmap.getHeight());
                float scale = Math.min(((float) this.outputWidth) * 1.0f / ((float) filtered.getWidth()), ((float) this.outputHeight) * 1.0f / ((float) filtered.getHeight()));
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((((float) this.outputWidth) - (scale * 1.0f * ((float) filtered.getWidth()))) / 2f, (((float) this.outputHeight) - (scale * 1.0f * ((float) filtered.getHeight()))) / 2f);
                canvas.drawBitmap(filtered, matrix, null);
                return fitted;
            } catch (OutOfMemoryError e) {
                ((PhotoVideoSlideshow_Effect) this.context).onOutOfMemory();
                return null;
            }
        } else {
            // A picture already at output size is copied, so the caller receives a bitmap separate
            // from the one passed in.
            if (bitmap.getWidth() == this.outputWidth && bitmap.getHeight() == this.outputHeight) {
                try {
                    Bitmap.Config config = bitmap.getConfig();
                    if (config == null) {
                        config = Bitmap.Config.ARGB_4444;
                    }
                    return bitmap.copy(config, true);
                } catch (OutOfMemoryError e) {
                    ((PhotoVideoSlideshow_Effect) this.context).onOutOfMemory();
                    return null;
                }
            } else {
                // Otherwise the picture is centred without scaling, with integer division for the
                // offset: a 500 × 400 picture in 480 × 480 lands at (-10, 40), losing 10 columns
                // on each side and leaving 40-pixel bands above and below.
                try {
                    Bitmap.Config config = bitmap.getConfig();
                    if (config == null) {
                        config = Bitmap.Config.ARGB_4444;
                    }
                    Bitmap centred = Bitmap.createBitmap(this.outputWidth, this.outputHeight, config);
                    new Canvas(centred).drawColor(this.backgroundColor);
                    Matrix matrix = new Matrix();
                    matrix.preTranslate((float) ((centred.getWidth() - bitmap.getWidth()) / 2), (float) ((centred.getHeight() - bitmap.getHeight()) / 2));
                    new Canvas(centred).drawBitmap(bitmap, matrix, null);
                    return centred;
                } catch (OutOfMemoryError e) {
                    ((PhotoVideoSlideshow_Effect) this.context).onOutOfMemory();
                    return null;
                }
            }
        }
    }

    /**
     * Derives every size-dependent value from the aspect size and newScale: output size,
     * baseMatrix, maxRadius, the frame corners and all clip shapes. It reloads every shape
     * resource through ShapeLoader on each call, and it must run before frames are rendered
     * because the loaders and fitBitmap size pictures by outputWidth and outputHeight.
     */
    public void updateLayout(float newScale) {
        this.outputWidth = (int) (aspectWidth * newScale);
        this.outputHeight = (int) (aspectHeight * newScale);

        // baseMatrix scales the aspect-sized frame by currentScale / baseScale and centres it in
        // the view; a 480-wide frame at ratio 2 in a 1080-wide view gets an x offset of (1080 -
        // 960) / 2 = 60.
        baseMatrix.reset();
        baseMatrix.postScale(currentScale / baseScale, currentScale / baseScale);

        baseMatrix.postTranslate((viewWidth - aspectWidth * (currentScale / baseScale)) / 2.0f,
                (viewHeight - (currentScale / baseScale) * aspectHeight) / 2.0f);
        // For 480 × 480 the diagonal is about 678.8, so maxRadius is about 339.4.
        maxRadius = (float) (Math.sqrt((double) ((outputHeight * outputHeight) + (this.outputWidth * this.outputWidth))) / 2.0d);
        // Indices 3 to 6 are the corner coordinates that depend on the output size.
        sourcePoints[3] = outputHeight;
        sourcePoints[4] = outputWidth;
        sourcePoints[5] = outputHeight;
        sourcePoints[6] = outputWidth;

        // The heart outline is designed on a 110 by 95 grid and stretched to the frame, so it is
        // not scaled uniformly on non-square frames.
        float scaleX = (1.0f * ((float) this.outputWidth)) / 110.0f;
        float scaleY = (1.0f * ((float) this.outputHeight)) / 95.0f;
        heartPath.reset();
        heartPath.moveTo(55.0f * scaleX, 12.0f * scaleY);
        heartPath.cubicTo(55.0f * scaleX, 12.0f * scaleY, 50.0f * scaleX, 0.0f * scaleY, 30.0f * scaleX, 0.0f * scaleY);
        heartPath.cubicTo(0.0f * scaleX, 0.0f * scaleY, 0.0f * scaleX, 37.5f * scaleY, 0.0f * scaleX, 37.5f * scaleY);
        heartPath.cubicTo(0.0f * scaleX, 55.0f * scaleY, 20.0f * scaleX, 77.0f * scaleY, 55.0f * scaleX, 95.0f * scaleY);
        heartPath.cubicTo(90.0f * scaleX, 77.0f * scaleY, 110.0f * scaleX, 55.0f * scaleY, 110.0f * scaleX, 37.5f * scaleY);
        heartPath.cubicTo(110.0f * scaleX, 37.5f * scaleY, 110.0f * scaleX, 0.0f * scaleY, 80.0f * scaleX, 0.0f * scaleY);
        heartPath.cubicTo(65.0f * scaleX, 0.0f * scaleY, 55.0f * scaleX, 12.0f * scaleY, 55.0f * scaleX, 15.0f * scaleY);
        heartPath.close();

        // five-pointed star
        float maxDimension = (float) Math.max(this.outputWidth, this.outputHeight);
        // Five outer points at radius max / 2 on multiples of 2π/5 (72°) alternate with five inner
        // points at radius max / 4 offset by π/5 (36°), starting at angle 0 to the right of
        // centre; a 480 × 480 frame gives radii 240 and 120 about (240, 240).
        float innerRadius = maxDimension / 4.0f;
        float centerX = (float) (this.outputWidth / 2);
        float centerY = (float) (this.outputHeight / 2);
        this.starPath.reset();
        this.starPath.moveTo(((float) (((double) centerX) + (((double) (maxDimension / 2.0f)) * Math.cos(0.0d)))), ((float) (((double) centerY) + (((double) (maxDimension / 2.0f)) * Math.sin(0.0d)))));
        this.starPath.lineTo(((float) (((double) centerX) + (((double) innerRadius) * Math.cos(0.6283185307179586d)))), ((float) (((double) centerY) + (((double) innerRadius) * Math.sin(0.6283185307179586d)))));
        for (int i = 1; i < 5; i++) {
            this.starPath.lineTo(((float) (((double) centerX) + (((double) (maxDimension / 2.0f)) * Math.cos(1.2566370614359172d * ((double) i))))), ((float) (((double) centerY) + (((double) (maxDimension / 2.0f)) * Math.sin(1.2566370614359172d * ((double) i))))));
            this.starPath.lineTo(((float) (((double) centerX) + (((double) innerRadius) * Math.cos(1.2566370614359172d * ((double) i) + 0.6283185307179586d)))), ((float) (((double) centerY) + (((double) innerRadius) * Math.sin(1.2566370614359172d * ((double) i) + 0.6283185307179586d)))));
        }
        this.starPath.close();

        // Each shape below is loaded from a raw resource and stretched separately in x and y from
        // its own width and height to the whole frame, so shapes lose their proportions on frames
        // that are not square.
        ShapeResource emojiSvg = ShapeLoader.load(this.context, R.raw.emoji_u1f48b);
        Matrix emojiMatrix = new Matrix();
        emojiMatrix.setScale((this.outputWidth * 1.0f) / emojiSvg.width, (this.outputHeight * 1.0f) / emojiSvg.height);
        emojiSvg.path.transform(emojiMatrix, this.kissPath);
        ShapeResource snow1Svg = ShapeLoader.load(this.context, R.raw.snow1);
        Matrix snow1Matrix = new Matrix();
        snow1Matrix.setScale((this.outputWidth * 1.0f) / snow1Svg.width, (this.outputHeight * 1.0f) / snow1Svg.height);
        snow1Svg.path.transform(snow1Matrix, this.snowPath1);
        ShapeResource snow2Svg = ShapeLoader.load(this.context, R.raw.snow2);
        Matrix snow2Matrix = new Matrix();
        snow2Matrix.setScale((this.outputWidth * 1.0f) / snow2Svg.width, (this.outputHeight * 1.0f) / snow2Svg.height);
        // The second snow shape is also turned 15° about the frame centre after stretching.
        snow2Matrix.postRotate(15.0f, (float) (this.outputWidth / 2), (float) (this.outputHeight / 2));
        snow2Svg.path.transform(snow2Matrix, this.snowPath2);
        ShapeResource treeSvg = ShapeLoader.load(this.context, R.raw.tree);
        Matrix treeMatrix = new Matrix();
        treeMatrix.setScale((this.outputWidth * 1.0f) / treeSvg.width, (this.outputHeight * 1.0f) / treeSvg.height);
        treeSvg.path.transform(treeMatrix, this.treePath);
        ShapeResource anim1 = ShapeLoader.load(this.context, R.raw.loveanim1);
        // One matrix serves all five animation frames; reset and setScale give each its own
        // stretch from its own size.
        Matrix loveAnimMatrix = new Matrix();
        loveAnimMatrix.setScale((1.0f * ((float) this.outputWidth)) / anim1.width, this.outputHeight * 1.0f / anim1.height);
        this.loveAnimPath1 = new Path();
        anim1.path.transform(loveAnimMatrix, this.loveAnimPath1);
        ShapeResource anim2 = ShapeLoader.load(this.context, R.raw.loveanim2);
        loveAnimMatrix.reset();
        loveAnimMatrix.setScale((1.0f * ((float) this.outputWidth)) / anim2.width, this.outputHeight * 1.0f / anim2.height);
        this.loveAnimPath2 = new Path();
        anim2.path.transform(loveAnimMatrix, this.loveAnimPath2);
        ShapeResource anim3 = ShapeLoader.load(this.context, R.raw.loveanim3);
        loveAnimMatrix.reset();
        loveAnimMatrix.setScale((1.0f * ((float) this.outputWidth)) / anim3.width, this.outputHeight * 1.0f / anim3.height);
        this.loveAnimPath3 = new Path();
        anim3.path.transform(loveAnimMatrix, this.loveAnimPath3);
        ShapeResource anim4 = ShapeLoader.load(this.context, R.raw.loveanim4);
        loveAnimMatrix.reset();
        loveAnimMatrix.setScale((1.0f * ((float) this.outputWidth)) / anim4.width, this.outputHeight * 1.0f / anim4.height);
        this.loveAnimPath4 = new Path();
        anim4.path.transform(loveAnimMatrix, this.loveAnimPath4);
        ShapeResource anim5 = ShapeLoader.load(this.context, R.raw.loveanim5);
        loveAnimMatrix.reset();
        loveAnimMatrix.setScale((1.0f * ((float) this.outputWidth)) / anim5.width, this.outputHeight * 1.0f / anim5.height);
        this.loveAnimPath5 = new Path();
        anim5.path.transform(loveAnimMatrix, this.loveAnimPath5);
        ShapeResource love4 = ShapeLoader.load(this.context, R.raw.love_4);
        Matrix love4Matrix = new Matrix();
        love4Matrix.setScale((1.0f * ((float) this.outputWidth)) / love4.width, this.outputHeight * 1.0f / love4.height);
        this.love4Path = new Path();
        love4.path.transform(love4Matrix, this.love4Path);
        ShapeResource love3 = ShapeLoader.load(this.context, R.raw.love_3);
        Matrix love3Matrix = new Matrix();
        love3Matrix.setScale((1.0f * ((float) this.outputWidth)) / love3.width, this.outputHeight * 1.0f / love3.height);
        this.love3Path = new Path();
        love3.path.transform(love3Matrix, this.love3Path);
        ShapeResource rose = ShapeLoader.load(this.context, R.raw.form_rose);
        Matrix roseMatrix = new Matrix();
        roseMatrix.setScale((1.0f * ((float) this.outputWidth)) / rose.width, this.outputHeight * 1.0f / rose.height);
        this.rosePath = new Path();
        rose.path.transform(roseMatrix, this.rosePath);
        ShapeResource rabbit = ShapeLoader.load(this.context, R.raw.rabbit);
        Matrix rabbitMatrix = new Matrix();
        // The rabbit scales by width alone so it keeps its proportions: a 200 × 300 shape on a
        // 480-wide frame scales by 2.4 to 480 × 720. Pivot (0, 0) keeps its top-left at the
        // origin, and rabbitWidth and rabbitHeight let drawFrame centre it.
        float rabbitScale = (1.0f * ((float) this.outputWidth)) / ((float) rabbit.width);
        this.rabbitWidth = ((float) rabbit.width) * rabbitScale;
        this.rabbitHeight = ((float) rabbit.height) * rabbitScale;
        rabbitMatrix.setScale(rabbitScale, rabbitScale, 0.0f, 0.0f);
        rabbit.path.transform(rabbitMatrix, this.rabbitPath);
        ShapeResource eggSvg = ShapeLoader.load(this.context, R.raw.egg);
        // The egg uses the same uniform, width-based scaling as the rabbit.
        float eggScale = (1.0f * ((float) this.outputWidth)) / ((float) eggSvg.width);
        this.eggWidth = ((float) eggSvg.width) * eggScale;
        this.eggHeight = ((float) eggSvg.height) * eggScale;
        Matrix eggMatrix = new Matrix();
        eggMatrix.setScale(eggScale, eggScale, 0.0f, 0.0f);
        eggSvg.path.transform(eggMatrix, this.eggPath);
    }

    /**
     * Chooses the effect for transition i: a random entry's effectId from group i, or the group's
     * own id when it has no entries. selectedEffects must already hold index i, since set does not
     * grow the list.
     */
    public void selectEffect(int i) {
        int size = effectGroups.get(i).entries.size();
        if (size > 0) {
            selectedEffects.set(i, effectGroups.get(i).entries.get(random.nextInt(size)).effectId);
            return;
        }
        selectedEffects.set(i, effectGroups.get(i).id);
    }

    /**
     * Records the view scale and size, rebuilds the layout and gives the overlay manager the
     * frame's top-left offset in the view, using the same formula as the baseMatrix translation. A
     * 1080 × 1500 view showing a 480 × 480 frame at ratio 2.25 gives offsets 0 and (1500 - 1080) /
     * 2 = 210.
     */
    public void setViewport(float scale, float width, float height) {
        currentScale = scale;
        viewWidth = width;
        viewHeight = height;
        updateLayout(scale);
        TextOverlayManager manager = overlayManager;
        if (manager != null) {
            float marginX = (viewWidth - aspectWidth * (currentScale / baseScale)) / 2.0f;
            float marginY = (viewHeight - (currentScale / baseScale) * aspectHeight) / 2.0f;
            manager.lastX = marginX;
            manager.lastY = marginY;
        }
    }

    /**
     * Sets transition i to the entry of group i whose direction matches; the loop does not stop at
     * a match, so the last matching entry wins, and with no match the earlier choice stays.
     */
    public void setTransition(MediaConstants.TransitionType direction, int i) {
        for (int j = 0; j < effectGroups.get(i).entries.size(); j++) {
            if (effectGroups.get(i).entries.get(j).direction == direction) {
                selectedEffects.set(i, effectGroups.get(i).entries.get(j).effectId);
            }
        }
    }

    /**
     * Clears the selected flag on every item.
     */
    public void resetTransitionFlags() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, not copied. Any other drawable is drawn
     * into a new ARGB_4444 bitmap at its intrinsic size, or 1 × 1 when either intrinsic dimension
     * is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        drawable.draw(bitmapCanvas);
        return bitmap;
    }

    /**
     * Returns false while items remain after itemIndex. In preview the activity callback runs on
     * the main thread, and playing is cleared there after this call returns; in realtime
     * it is cleared at once.
     */
    public final boolean tryFinish(boolean inRealtime) {
        // With 5 items this returns false until itemIndex reaches 4.
        if (this.itemIndex < getItemCount() - 1) {
            return false;
        }
        if (!inRealtime) {
            new Handler(this.context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((PhotoVideoSlideshow_Effect) SlideshowRenderer.this.context).onTransitionDone();
                    SlideshowRenderer.this.playing = false;
                }
            });
        } else {
            this.playing = false;
        }
        return true;
    }

    /**
     * Every item shows for displayFrames and each gap between two items adds transitionFrames: 5
     * items at 50 and 25 frames give 250 + 100 = 350 frames.
     */
    public int getTotalFrames() {
        return (displayFrames * getItemCount()) + ((getItemCount() - 1) * transitionFrames);
    }

    /**
     * 350 frames at 40 ms give 14 seconds.
     */
    public float getTotalDurationSeconds() {
        return getTotalFrames() * 1f * frameDurationMs / 1000f;
    }

    /**
     * Reads the effect for the transition at itemIndex; selectedEffects must have an entry at that
     * index.
     */
    public final void loadEffectType() {
        this.effectType = this.selectedEffects.get(this.itemIndex).intValue();
    }

    public int getItemCount() {
        return items.size();
    }

    public EffectTransitionGroup getRandomItem() {
        // nextInt throws IllegalArgumentException when visibleItems is empty.
        int randomIndex = random.nextInt(visibleItems.size());
        if (randomIndex >= visibleItems.size()) {
            randomIndex = visibleItems.size() - 1;
        }

        return visibleItems.get(randomIndex);
    }

    /**
     * Builds the per-effect resources drawFrame relies on from the current firstBitmap and
     * secondBitmap, so it must run after the bitmaps for the transition are in place. Effects with
     * no branch here keep the paints left by an earlier call.
     */
    public final void prepareEffectPaints() {
        this.effectPrepared = true;

        int effectId = effectType;

        // Effect 28 refills all 100 cells and paints the outgoing picture into the frame, because
        // the grid reveal draws only newly chosen cells each frame and relies on what is already
        // on the canvas.
        if (effectId == 28) {
            gridCells.clear();
            for (int j = 0; j < 10; j++) {
                for (int k = 0; k < 10; k++) {
                    ArrayList<Integer> coords = new ArrayList<>();
                    coords.add(j);
                    coords.add(k);
                    gridCells.add(coords);
                }
            }
            if (firstBitmap != null) {
                canvas.drawBitmap(firstBitmap, new Matrix(), null);
            }

        } else if (effectId == 11 || effectId == 12) {
            Bitmap bmpA;
            Bitmap bmpB;
            if (secondBitmap != null && firstBitmap != null) {
                slicesA.clear();
                slicesB.clear();
                // Strips are outputWidth / 10 wide, rounded down, so a 485-wide frame gives
                // 48-pixel strips covering 480 columns. Each strip is copied into its own bitmap
                // so drawPanelTransition can flip it alone; when memory runs out the activity is
                // told and preparation stops with the lists partly filled.
                int sectionWidth = (int) ((1f * outputWidth) / 10f);

                for (int i = 0; i < 10; i++) {
                    Bitmap.Config cfg = firstBitmap.getConfig();
                    if (cfg == null) {
                        cfg = Bitmap.Config.ARGB_4444;
                    }
                    try {
                        bmpA = Bitmap.createBitmap(sectionWidth, outputHeight, cfg);
                        new Canvas(bmpA).drawBitmap(
                                firstBitmap,
                                new Rect(i * sectionWidth, 0, (i + 1) * sectionWidth, outputHeight),
                                new Rect(0, 0, sectionWidth, outputHeight),
                                null);
                        slicesA.add(bmpA);

                        Bitmap.Config cfgB = secondBitmap.getConfig();
                        if (cfgB == null) {
                            cfgB = Bitmap.Config.ARGB_4444;
                        }
                        bmpB = Bitmap.createBitmap(sectionWidth, outputHeight, cfgB);
                        new Canvas(bmpB).drawBitmap(
                                secondBitmap,
                                new Rect(i * sectionWidth, 0, (i + 1) * sectionWidth, outputHeight),
                                new Rect(0, 0, sectionWidth, outputHeight),
                                null);
                        slicesB.add(bmpB);

                    } catch (OutOfMemoryError e) {
                        ((PhotoVideoSlideshow_Effect) context).onOutOfMemory();
                        return;
                    }
                }
            }
        } else if (effectId == 29 || effectId == 30) {
            if (firstBitmap != null) {
                slicesA.clear();
                sliceOffsets.clear();
                int sectionWidth = (int) ((1f * this.outputWidth) / 10f);

                for (int i = 0; i < 10; i++) {
                    Bitmap sliceBmp = Bitmap.createBitmap(sectionWidth, outputHeight, firstBitmap.getConfig());
                    new Canvas(sliceBmp).drawBitmap(firstBitmap,
                            new Rect(i * sectionWidth, 0, sectionWidth * (i + 1), outputHeight),
                            new Rect(0, 0, sectionWidth, outputHeight), null);
                    slicesA.add(sliceBmp);
                    // The delay d holds a strip still until progress reaches 3d / 4, at most about
                    // 0.25, so the strips fall or rise at staggered times.
                    sliceOffsets.add((float) (random.nextFloat() * 0.33f));
                }
            }

        } else if (effectId == 31 || effectId == 33 || effectId == 37 || effectId == 39
                || effectId == 41 || effectId == 42 || effectId == 40 || effectId == 46
                || effectId == 45 || effectId == 48 || effectId == 49 || effectId == 50
                || effectId == 52 || effectId == 51) {

            // For the shape and circle reveals, paintMain carries the incoming picture as a
            // shader, so filling any path with it shows the incoming picture inside the shape at
            // its own position; paintSecondary is a fresh paint whose alpha the fade-in effects
            // set per frame.
            if (secondBitmap != null) {
                paintMain = new Paint(Paint.ANTI_ALIAS_FLAG);

                Shader secShader = new BitmapShader(secondBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paintMain.setShader(secShader);
            }
            paintSecondary = new Paint(Paint.ANTI_ALIAS_FLAG);

        } else if (effectId == 25) {
            // The cross fade needs only a plain paint; its alpha is set on every frame.
            paintMain = new Paint(Paint.ANTI_ALIAS_FLAG);

        } else if (effectId == 32) {
            // Effect 32 fills its shrinking circle with the outgoing picture.
            if (firstBitmap != null) {
                paintMain = new Paint(Paint.ANTI_ALIAS_FLAG);

                Shader shader = new BitmapShader(firstBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paintMain.setShader(shader);
            }
        } else if (effectId == 34 && firstBitmap != null) {
            // The page curl paints the still flat part of the outgoing page with this shader and
            // shades the flap with paintSecondary; the grey guide paints are set up here as well.
            paintMain = new Paint(Paint.ANTI_ALIAS_FLAG);

            Shader shader = new BitmapShader(firstBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paintMain.setShader(shader);

            paintSecondary = new Paint(Paint.ANTI_ALIAS_FLAG);

            paintGuideA = new Paint(Paint.ANTI_ALIAS_FLAG);

            paintGuideA.setColor(Color.GRAY);
            paintGuideA.setStrokeWidth(4.0f);
            paintGuideB = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintGuideB.setColor(Color.GRAY);
            paintGuideB.setStrokeWidth(2.0f);
        }
    }

    /**
     * Loads the picture at position into slot 0 (firstBitmap), 1 (secondBitmap) or 2 (nextBitmap)
     * on a new thread. The slot turns 401 at once, and a call for a slot already at 401 returns,
     * so one load per slot runs at a time. Detached loads leave currentItem and itemSlots alone.
     */
    public void loadItemBitmap(final int position, final int slot, final boolean detached) {
        System.currentTimeMillis();
        if (slot == 0) {
            if (slotStateA == 401) {
                return;
            }
            slotStateA = 401;
        } else if (slot == 1) {
            if (slotStateB == 401) {
                return;
            }
            slotStateB = 401;
        } else if (slot == 2) {
            if (slotStateC == 401) {
                return;
            }
            slotStateC = 401;
        }
        if (!detached) {
            currentItem = position;
            itemSlots[slot] = position;
        }
        // When position is not below getItemCount(), or the activity is finishing, no thread
        // starts and the slot stays at 401.
        if (position < getItemCount()) {
            Context itemContext = context;
            // The context is cast to Activity here, so it must be one.
            if (itemContext != null && !((Activity) itemContext).isFinishing()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SlideshowRenderer renderer = SlideshowRenderer.this;
                        RequestBuilder request;
                        // Type 1 is centre-cropped to the output size and type 2 fitted inside it.
                        // Any other type reads its crop: the request grows by the larger of crop
                        // width over the span points[2] - points[0] and crop height over the span
                        // points[1] - points[5], so a width of 1000 over a span of 500 asks for
                        // twice the output size.
                        if (renderer.items.get(position).type == 1) {
                            request = Glide.with(renderer.context).asBitmap().load(renderer.items.get(position).path)
                                    .apply(new RequestOptions().override(renderer.outputWidth, renderer.outputHeight).centerCrop());
                        } else if (renderer.items.get(position).type != 2) {
                            PhotoCrop filter = renderer.items.get(position).crop;
                            float filterWidth = filter.width * 1.0F;
                            float[] points = filter.points;
                            float requestScale = Math.max(filterWidth / (points[2] - points[0]), filter.height * 1.0F / (points[1] - points[5]));
                            request = Glide.with(renderer.context).asBitmap().load(renderer.items.get(position).path)
                                    .apply(new RequestOptions().override((int) (renderer.outputWidth * requestScale), (int) (requestScale * renderer.outputHeight)).fitCenter());
                        } else {
                            request = Glide.with(renderer.context).asBitmap().load(renderer.items.get(position).path)
                                    .apply(new RequestOptions().override(renderer.outputWidth, renderer.outputHeight).fitCenter());
                        }
                        // submit returns a future, and get blocks this worker thread until Glide
                        // delivers the bitmap or fails.
                        FutureTarget future = request.submit();
                        String message;
                        try {
                            // The fitted bitmap is assigned before its slot is marked 402.
                            // fitBitmap returns null when memory runs out, and the slot is still
                            // marked 402 in that case.
                            Bitmap bitmap = (Bitmap) future.get();
                            if (slot == 0) {
                                renderer.firstBitmap = renderer.fitBitmap(bitmap, position);
                                renderer.slotStateA = 402;
                                if (!detached) {
                                    renderer.getItemCount();
                                }
                            } else if (slot != 1) {
                                if (slot == 2) {
                                    renderer.nextBitmap = renderer.fitBitmap(bitmap, position);
                                    renderer.slotStateC = 402;
                                }
                            } else {
                                renderer.secondBitmap = renderer.fitBitmap(bitmap, position);
                                renderer.slotStateB = 402;
                                if (!detached) {
                                    renderer.getItemCount();
                                }
                            }
                            // fitBitmap draws or copies into a new bitmap in every branch, so the
                            // Glide target can be cleared once the slot is filled.
                            Glide.with(renderer.context).clear(future);
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            message = "InterruptedException";
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            message = "ExecutionException";
                        }
                        Log.d("TAG1", message);
                        // A picture that cannot be loaded becomes a blank one, so its slot still
                        // turns 402 and rendering goes on.
                        Bitmap blank = Bitmap.createBitmap(renderer.outputWidth, renderer.outputHeight, Bitmap.Config.ARGB_8888);
                        blank.eraseColor(renderer.backgroundColor);
                        if (slot == 0) {
                            renderer.firstBitmap = blank;
                            renderer.slotStateA = 402;
                        } else if (slot == 1) {
                            renderer.secondBitmap = blank;
                            renderer.slotStateB = 402;
                        } else if (slot == 2) {
                            renderer.nextBitmap = blank;
                            renderer.slotStateC = 402;
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Flips outgoing over to incoming about its vertical centre line and places the result at
     * (left, top). progress = frame × frameDurationMs / transitionDuration.
     */
    public final void drawPanelTransition(int frame, Bitmap outgoing, Bitmap incoming, float left, float top, boolean reversed) {
        // With default timing p = 40 × frame / 1000. scaleStep = 2p drives the horizontal squeeze,
        // and tilt = p / 4 moves the far corners up and down so the picture looks turned.
        float progress = frameDurationMs * (float) frame / transitionDuration;
        float scaleStep = 2.0f * progress;
        float tilt = progress / 4.0f;
        // Source corners of the bitmap being drawn, in the same order as sourcePoints.
        float[] srcPoints = new float[]{0.0f, 0.0f, 0.0f, (float) outgoing.getHeight(), (float) outgoing.getWidth(), (float) outgoing.getHeight(), (float) outgoing.getWidth(), 0.0f};
        if (!reversed) {
            // The horizontal scale runs 1 - 2p down to 0 at the midpoint, then 2p - 1 back up to
            // 1, while incoming replaces outgoing. The tilt is 0.125 on both sides of the midpoint,
            // so the edge stays continuous. At frame 5 of 25, p = 0.2, the scale is 0.6 and the
            // tilt 0.05. reversed swaps which side tilts.
            if (frame * frameDurationMs >= transitionDuration / 2) {
                float backTilt = 0.25f - tilt;
                matrixA.setPolyToPoly(srcPoints, 0, new float[]{0.0f, (-backTilt) * ((float) outgoing.getHeight()), 0.0f, ((backTilt + 1.0f) * ((float) outgoing.getHeight())), (float) outgoing.getWidth(), ((1.0f - backTilt) * ((float) outgoing.getHeight())), (float) outgoing.getWidth(), backTilt * ((float) outgoing.getHeight())}, 0, 4);
                matrixA.postScale(scaleStep - 1.0f, 1.0f, outgoing.getWidth() / 2, outgoing.getHeight() / 2);
            } else {
                matrixA.setPolyToPoly(srcPoints, 0, new float[]{0.0f, ((float) outgoing.getHeight()) * tilt, 0.0f, (1.0f - tilt) * ((float) outgoing.getHeight()), (float) outgoing.getWidth(), (tilt + 1.0f) * ((float) outgoing.getHeight()), (float) outgoing.getWidth(), (-tilt) * ((float) outgoing.getHeight())}, 0, 4);
                matrixA.postScale(1.0f - scaleStep, 1.0f, outgoing.getWidth() / 2, outgoing.getHeight() / 2);
            }
        } else {
            // reversed mirrors the corner offsets so the opposite edge tilts outward.
            if (frame * frameDurationMs >= transitionDuration / 2) {
                float backTilt = 0.25f - tilt;
                matrixA.setPolyToPoly(srcPoints, 0, new float[]{0.0f, ((float) outgoing.getHeight()) * backTilt, 0.0f, (1.0f - backTilt) * ((float) outgoing.getHeight()), (float) outgoing.getWidth(), (backTilt + 1.0f) * ((float) outgoing.getHeight()), (float) outgoing.getWidth(), (-backTilt) * ((float) outgoing.getHeight())}, 0, 4);
                matrixA.postScale(scaleStep - 1.0f, 1.0f, outgoing.getWidth() / 2, outgoing.getHeight() / 2);
            } else {
                matrixA.setPolyToPoly(srcPoints, 0, new float[]{0.0f, (-tilt) * ((float) outgoing.getHeight()), 0.0f, ((tilt + 1.0f) * ((float) outgoing.getHeight())), (float) outgoing.getWidth(), ((1.0f - tilt) * ((float) outgoing.getHeight())), (float) outgoing.getWidth(), tilt * ((float) outgoing.getHeight())}, 0, 4);
                matrixA.postScale(1.0f - scaleStep, 1.0f, outgoing.getWidth() / 2, outgoing.getHeight() / 2);
            }
        }
        // left and top place a strip at its own column; calls for the whole picture pass 0.
        matrixA.postTranslate(left, top);
        // transitionDuration / 2 is integer division; with 1000 ms, frame 13 (520 ms) already
        // draws the incoming picture.
        this.canvas.drawBitmap(frame * frameDurationMs < transitionDuration / 2 ? outgoing : incoming, matrixA, null);
    }

    /**
     * Sets the base frame size: mode 4 gives 480×480, 5 gives 640×480, 6 gives 480×640, 7 gives 768×432, 8 gives 432×768, and
     * any other value keeps the previous size. updateLayout must run afterwards to update the
     * output sizes.
     */
    public void setAspectRatio(int mode) {
        this.aspectMode = mode;
        switch (mode) {
            case 4:
                aspectWidth = 480;
                this.aspectHeight = 480;
                return;
            case 5:
                aspectWidth = 640;
                this.aspectHeight = 480;
                return;
            case 6:
                aspectWidth = 480;
                this.aspectHeight = 640;
                return;
            case 7:
                aspectWidth = 768;
                this.aspectHeight = 432;
                return;
            case 8:
                aspectWidth = 432;
                this.aspectHeight = 768;
                return;
        }
    }

    /**
     * Tenths of a second become ms, the frame count is rounded down and the ms recomputed from it:
     * 15 tenths give 1500 ms, 37 frames and 1480 ms with 40 ms frames.
     */
    public void setTransitionDuration(int tenths) {
        transitionDuration = ((tenths * 1000) / 10);
        transitionFrames = (int) (transitionDuration * 1f / frameDurationMs);
        transitionDuration = transitionFrames * frameDurationMs;
    }

    /**
     * Same rounding: 25 tenths give 2500 ms, 62 frames and 2480 ms.
     */
    public void setDisplayDuration(int tenths) {
        displayDuration = ((tenths * 1000) / 10);
        displayFrames = (int) (displayDuration * 1f / frameDurationMs);
        displayDuration = displayFrames * frameDurationMs;
    }

    /**
     * resetState(false) sets playing, which is then cleared here so nothing plays until
     * started. The first picture is requested from a new thread.
     */
    public void restartSlideshow() {
        // resetState drops every bitmap and sets every slot to 400, so the first picture has to be
        // requested again.
        resetState(false);
        playing = false;
        if (firstBitmap == null && slotStateA == 400) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // loadItemBitmap starts its own loader thread, so this thread only hands off
                    // the request.
                    SlideshowRenderer.this.loadItemBitmap(SlideshowRenderer.this.currentItem, 0, false);
                }
            }).start();
        }
        frameBitmap = null;
    }

    /**
     * true clears playing and false sets it. The bitmaps are dropped, not recycled, and
     * overlayBitmap is kept.
     */
    public void resetState(boolean needsTransitionPending) {
        // selectedEffects, effectType, effectPrepared, itemSlots and the size fields are left as
        // they are, so a restart replays with the same effects.
        this.stageStartTime = System.currentTimeMillis();
        itemIndex = 0;
        stage = MediaConstants.SlideStage.SHOW;

        if (needsTransitionPending)
            playing = false;
        else
            playing = true;

        firstBitmap = null;
        secondBitmap = null;
        nextBitmap = null;
        frameBitmap = null;
        canvas = null;

        slicesA.clear();
        slicesB.clear();

        // Slots go back to 400 so renderFrame starts fresh loads from item 0.
        slotStateA = 400;
        slotStateB = 400;
        slotStateC = 400;
        currentItem = 0;

        lastFrameIndex = 0;
    }

    /**
     * Composes transition frame number frame into frameBitmap; progress p = frame ×
     * frameDurationMs / transitionDuration runs from 0 at the stage start to 1 at its end. In SHOW
     * it only makes sure frameBitmap exists as a copy of the first picture, keeping the still
     * image already there. Effects are chosen by ranges of effectType; each branch draws both
     * pictures through matrixA and matrixB or fills a path with paintMain.
     */
    public final void drawFrame(int frame) {
        if (stage == MediaConstants.SlideStage.SHOW) {
            if (this.frameBitmap == null) {
                Bitmap first = this.firstBitmap;
                if (first != null) {
                    this.frameBitmap = first.copy(first.getConfig(), true);
                    this.canvas = new Canvas(this.frameBitmap);
                }
            }
            return;
        }
        if (this.frameBitmap == null) {
            Bitmap second = this.secondBitmap;
            if (second == null) {
                return;
            }
            this.frameBitmap = second.copy(second.getConfig(), true);
            this.canvas = new Canvas(this.frameBitmap);
        }
        if (this.canvas == null) {
            this.canvas = new Canvas(this.frameBitmap);
        }
        // A transition frame is composed only when both pictures are present; otherwise the frame
        // stays as it was and lastFrameIndex is not updated.
        if (this.secondBitmap != null && this.firstBitmap != null) {
            this.matrixA.reset();
            int type = this.effectType;
            if (type <= 4) {
                // the first picture slides away over the second
                if (this.canvas != null && this.secondBitmap != null) {
                    this.canvas.drawBitmap(this.secondBitmap, this.matrixA, null);
                }
                // Effect 2 moves the outgoing picture right by outputWidth × p, so 480 px, 1000 ms
                // and frame 10 give 192 px; 1 goes left, 3 down and 4 up, and effect 0 leaves
                // matrixA at identity.
                int slide = this.effectType;
                if (slide == 2) {
                    this.matrixA.setTranslate((float) this.outputWidth / this.transitionDuration * this.frameDurationMs * frame, 0.0f);
                } else if (slide == 1) {
                    this.matrixA.setTranslate(-(float) this.outputWidth / this.transitionDuration * this.frameDurationMs * frame, 0.0f);
                } else if (slide == 3) {
                    this.matrixA.setTranslate(0.0f, (float) this.outputHeight / this.transitionDuration * this.frameDurationMs * frame);
                } else if (slide == 4) {
                    this.matrixA.setTranslate(0.0f, -(float) this.outputHeight / this.transitionDuration * this.frameDurationMs * frame);
                }
                if (this.canvas != null && this.firstBitmap != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                }
            } else if (type <= 8) {
                // both pictures slide together
                this.matrixB.reset();
                // The incoming picture enters from the opposite side one frame width behind:
                // effect 6 at p = 0.4 on 480 px puts it at -288 and the outgoing picture at 192,
                // so their edges meet.
                int slide = this.effectType;
                float step = frame;
                if (slide == 6) {
                    float width = this.outputWidth;
                    this.matrixB.setTranslate(width / this.transitionDuration * this.frameDurationMs * step - width, 0.0f);
                    this.matrixA.setTranslate((float) this.outputWidth / this.transitionDuration * this.frameDurationMs * step, 0.0f);
                } else if (slide == 5) {
                    float width = this.outputWidth;
                    this.matrixB.setTranslate(-width / this.transitionDuration * this.frameDurationMs * step + width, 0.0f);
                    this.matrixA.setTranslate(-(float) this.outputWidth / this.transitionDuration * this.frameDurationMs * step, 0.0f);
                } else if (slide == 7) {
                    float height = this.outputHeight;
                    this.matrixB.setTranslate(0.0f, height / this.transitionDuration * this.frameDurationMs * step - height);
                    this.matrixA.setTranslate(0.0f, (float) this.outputHeight / this.transitionDuration * this.frameDurationMs * step);
                } else if (slide == 8) {
                    float height = this.outputHeight;
                    this.matrixB.setTranslate(0.0f, -height / this.transitionDuration * this.frameDurationMs * step + height);
                    this.matrixA.setTranslate(0.0f, -(float) this.outputHeight / this.transitionDuration * this.frameDurationMs * step);
                }
                if (this.canvas != null && this.secondBitmap != null) {
                    this.canvas.drawBitmap(this.secondBitmap, this.matrixB, null);
                }
                if (this.canvas != null && this.firstBitmap != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                }
            } else if (type <= 10) {
                // The background shows wherever the flipping picture is squeezed narrower than the
                // frame.
                this.canvas.drawColor(this.backgroundColor);
                int panel = this.effectType;
                if (panel == 9) {
                    drawPanelTransition(frame, this.firstBitmap, this.secondBitmap, 0.0f, 0.0f, false);
                } else if (panel == 10) {
                    drawPanelTransition(frame, this.firstBitmap, this.secondBitmap, 0.0f, 0.0f, true);
                }
            } else if (type <= 12) {
                this.canvas.drawColor(this.backgroundColor);
                int panel = this.effectType;
                // Each of the ten strip pairs flips in place at column k × sliceWidth.
                if (panel == 11) {
                    int sliceWidth = (int) (this.outputWidth * 1.0f / 10.0f);
                    for (int k = 0; k < 10; k++) {
                        if (k < this.slicesA.size() && k < this.slicesB.size() && this.slicesA.get(k) != null && this.slicesB.get(k) != null) {
                            drawPanelTransition(frame, this.slicesA.get(k), this.slicesB.get(k), sliceWidth * k, 0.0f, false);
                        }
                    }
                } else if (panel == 12) {
                    int sliceWidth = (int) (this.outputWidth * 1.0f / 10.0f);
                    for (int k = 0; k < 10; k++) {
                        if (k < this.slicesA.size() && k < this.slicesB.size()) {
                            drawPanelTransition(frame, this.slicesA.get(k), this.slicesB.get(k), sliceWidth * k, 0.0f, true);
                        }
                    }
                }
            } else if (type <= 16) {
                this.canvas.drawColor(this.backgroundColor);
                // Effect 13 squeezes the outgoing picture toward its right edge and slides it left
                // while the incoming one grows in from the right; both widths follow p, so the
                // seam sits at (1 - p) × width, 360 px at p = 0.25 on 480. The outgoing picture's
                // left edge also shrinks by p / 3 of the height at top and bottom.
                if (this.effectType == 13) {
                    float step = frame;
                    float progress = this.frameDurationMs * step / this.transitionDuration;
                    float inset = progress / 3.0f;
                    float width = this.outputWidth;
                    float height = this.outputHeight;
                    this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, height * inset, 0.0f, (1.0f - inset) * height, width, height, width, 0.0f}, 0, 4);
                    this.matrixA.postScale(1.0f - progress, 1.0f, this.outputWidth, this.outputHeight / 2);
                    this.matrixA.postTranslate(-(float) this.outputWidth / this.transitionDuration * this.frameDurationMs * step, 0.0f);
                    this.matrixB.reset();
                    this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, 0.0f, height, width, (0.66f + inset) * height, width, (0.33f - inset) * height}, 0, 4);
                    this.matrixB.postScale(progress, 1.0f, 0.0f, this.outputHeight / 2);
                    this.matrixB.postTranslate(-width / this.transitionDuration * this.frameDurationMs * step + width, 0.0f);
                }
                if (this.canvas != null && this.firstBitmap != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.matrixB, null);
                    }
                }
            } else if (type <= 20) {
                // cube rotation
                this.canvas.drawColor(this.backgroundColor);
                // shrink = 1.2p takes the outgoing face to zero width at p = 5/6, and grow = 1.2(p
                // - 1/6) takes the incoming face from zero at p = 1/6 to full width at p = 1; at p
                // = 0.5 they are 0.6 and 0.4. Effects 17 and 18 turn left and right, 20 and 19
                // down and up.
                int cube = this.effectType;
                float step = frame;
                float progress = this.frameDurationMs * step / this.transitionDuration;
                float inset = progress / 3.0f;
                float shrink = 6.0f * progress / 5.0f;
                float grow = (progress - 0.16666667f) * 1.2f;
                float width = this.outputWidth;
                float height = this.outputHeight;
                if (cube == 17) {
                    this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, height * inset, 0.0f, (1.0f - inset) * height, width, height, width, 0.0f}, 0, 4);
                    this.matrixA.postScale(1.0f - shrink, 1.0f, this.outputWidth, this.outputHeight / 2);
                    this.matrixA.postTranslate(-(float) this.outputWidth / this.transitionDuration * this.frameDurationMs * step, 0.0f);
                    this.matrixB.reset();
                    this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, 0.0f, height, width, (0.66f + inset) * height, width, (0.33f - inset) * height}, 0, 4);
                    this.matrixB.postScale(grow, 1.0f, 0.0f, this.outputHeight / 2);
                    this.matrixB.postTranslate(-width / this.transitionDuration * this.frameDurationMs * step + width, 0.0f);
                } else if (cube == 18) {
                    this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, 0.0f, height, width, (1.0f - inset) * height, width, height * inset}, 0, 4);
                    this.matrixA.postScale(1.0f - shrink, 1.0f, 0.0f, this.outputHeight / 2);
                    this.matrixA.postTranslate((float) this.outputWidth / this.transitionDuration * this.frameDurationMs * step, 0.0f);
                    this.matrixB.reset();
                    this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, (0.33f - inset) * height, 0.0f, (inset + 0.66f) * height, width, height, width, 0.0f}, 0, 4);
                    this.matrixB.postScale(grow, 1.0f, this.outputWidth, this.outputHeight / 2);
                    this.matrixB.postTranslate(width / this.transitionDuration * this.frameDurationMs * step - width, 0.0f);
                } else if (cube == 20) {
                    this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, width * inset, height, (1.0f - inset) * width, height, width, 0.0f}, 0, 4);
                    this.matrixA.postScale(1.0f, 1.0f - shrink, this.outputWidth / 2, 0.0f);
                    this.matrixA.postTranslate(0.0f, (float) this.outputHeight / this.transitionDuration * this.frameDurationMs * step);
                    this.matrixB.reset();
                    this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{(0.33f - inset) * width, 0.0f, 0.0f, height, width, height, (inset + 0.66f) * width, 0.0f}, 0, 4);
                    this.matrixB.postScale(1.0f, grow, this.outputWidth / 2, this.outputHeight);
                    this.matrixB.postTranslate(0.0f, height / this.transitionDuration * this.frameDurationMs * step - height);
                } else if (cube == 19) {
                    this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{width * inset, 0.0f, 0.0f, height, width, height, (1.0f - inset) * width, 0.0f}, 0, 4);
                    this.matrixA.postScale(1.0f, 1.0f - shrink, this.outputWidth / 2, this.outputHeight);
                    this.matrixA.postTranslate(0.0f, -(float) this.outputHeight / this.transitionDuration * this.frameDurationMs * step);
                    this.matrixB.reset();
                    this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, (0.33f - inset) * width, height, (inset + 0.66f) * width, height, width, 0.0f}, 0, 4);
                    this.matrixB.postScale(1.0f, grow, this.outputWidth / 2, 0.0f);
                    this.matrixB.postTranslate(0.0f, -height / this.transitionDuration * this.frameDurationMs * step + height);
                }
                // Each face is drawn only while its width is above zero: the outgoing one before
                // 5/6 of the transition, the incoming one after 1/6.
                if (this.frameDurationMs * frame < (this.transitionDuration * 5) / 6) {
                    if (this.canvas != null && this.firstBitmap != null) {
                        this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                    }
                }
                if (this.frameDurationMs * frame > this.transitionDuration / 6) {
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.matrixB, null);
                    }
                }
            } else if (type <= 22) {
                // fold out, move, unfold
                this.matrixB.reset();
                this.canvas.drawColor(this.backgroundColor);
                int fold = this.effectType;
                // Effect 21 has three phases by elapsed ms. The first quarter folds the outgoing
                // picture's left edge inward while storing horizontal and vertical insets; at p =
                // 0.25 they reach 4 × 0.25 / 6 = 0.1667 and 5 × 0.25 / 9 = 0.1389, the constants
                // the middle phase uses.
                if (fold == 21) {
                    int elapsed = frame * this.frameDurationMs;
                    if (elapsed < this.transitionDuration / 4) {
                        float step = frame;
                        float frameMs = this.frameDurationMs;
                        float total = this.transitionDuration;
                        float vertical = 5.0f * step * frameMs / total / 9.0f;
                        this.effectProgressSecondary = vertical;
                        float horizontal = this.effectProgress = step * 4.0f * frameMs / total / 6.0f;
                        float width = this.outputWidth;
                        float height = this.outputHeight;
                        float left = horizontal * width;
                        this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{left, height * vertical, left, (1.0f - vertical) * height, width, height, width, 0.0f}, 0, 4);
                    } else if (elapsed >= this.transitionDuration * 3 / 4) {
                        // Last quarter: tail runs from 0 to 0.25, and 4 × tail takes the stored
                        // insets to 0 and the stored scale to 1, so the incoming picture unfolds
                        // to fill the frame at p = 1. It depends on the values earlier frames of
                        // this transition left in the fields.
                        float horizontal = this.effectProgress;
                        float tail = this.frameDurationMs * 1.0f * frame / this.transitionDuration - 0.75f;
                        float startVertical = this.effectProgressSecondary;
                        float vertical = startVertical - startVertical * 4.0f * tail;
                        float startScale = this.zoomScale;
                        float scale = (1.0f - startScale) * 4.0f * tail + startScale;
                        float width = this.outputWidth;
                        float height = this.outputHeight;
                        float left = (horizontal - horizontal * 4.0f * tail) * width;
                        this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{left, height * vertical, left, (1.0f - vertical) * height, width, height, width, 0.0f}, 0, 4);
                        this.matrixB.postScale(scale, scale, 0.0f, this.outputHeight / 2);
                    } else {
                        // Middle half: both pictures keep the folded shape. The outgoing one is
                        // scaled by 1.166 - 0.664p, which is 1.0 at p = 0.25, and the incoming one
                        // by 1.45 times that, while both slide left by (2p - 0.5) × width, from 0
                        // at p = 0.25 to a full width at p = 0.75. At p = 0.75 the scales are
                        // 0.668 and about 0.969, the last of which zoomScale keeps.
                        float step = frame;
                        float width = this.outputWidth;
                        float shift = (this.frameDurationMs * 2.0f * step / this.transitionDuration - 0.5f) * width;
                        this.effectProgressSecondary = 0.1388889f;
                        this.effectProgress = 0.16666667f;
                        float height = this.outputHeight;
                        float left = 0.16666667f * width;
                        float[] points = new float[]{left, height * 0.1388889f, left, (1.0f - 0.1388889f) * height, width, height, width, 0.0f};
                        this.matrixA.setPolyToPoly(this.sourcePoints, 0, points, 0, 4);
                        float scale = 1.166f - this.frameDurationMs * 0.664f * step / this.transitionDuration;
                        this.zoomScale = scale;
                        this.matrixA.postScale(scale, scale, this.outputWidth, this.outputHeight / 2);
                        this.matrixB.setPolyToPoly(this.sourcePoints, 0, points, 0, 4);
                        float enlarged = this.zoomScale * 1.45f;
                        this.zoomScale = enlarged;
                        this.matrixB.postScale(enlarged, enlarged, 0.0f, this.outputHeight / 2);
                        float back = -shift;
                        this.matrixA.postTranslate(back, 0.0f);
                        this.matrixB.postTranslate(back + this.outputWidth, 0.0f);
                    }
                } else if (fold == 22) {
                    // Effect 22 mirrors 21: the fold is on the right edge and the pictures slide
                    // right, and its middle phase reads the insets stored during the first quarter
                    // rather than fixed constants.
                    int elapsed = frame * this.frameDurationMs;
                    if (elapsed < this.transitionDuration / 4) {
                        float step = frame;
                        float frameMs = this.frameDurationMs;
                        float total = this.transitionDuration;
                        float vertical = 5.0f * step * frameMs / total / 9.0f;
                        this.effectProgressSecondary = vertical;
                        float horizontal = this.effectProgress = step * 4.0f * frameMs / total / 6.0f;
                        float height = this.outputHeight;
                        float right = (1.0f - horizontal) * this.outputWidth;
                        this.matrixA.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, 0.0f, height, right, (1.0f - vertical) * height, right, vertical * height}, 0, 4);
                    } else if (elapsed >= this.transitionDuration * 3 / 4) {
                        float horizontal = this.effectProgress;
                        float tail = this.frameDurationMs * 1.0f * frame / this.transitionDuration - 0.75f;
                        float startVertical = this.effectProgressSecondary;
                        float vertical = startVertical - startVertical * 4.0f * tail;
                        float startScale = this.zoomScale;
                        float scale = (1.0f - startScale) * 4.0f * tail + startScale;
                        float height = this.outputHeight;
                        float right = this.outputWidth * (1.0f - (horizontal - horizontal * 4.0f * tail));
                        this.matrixB.setPolyToPoly(this.sourcePoints, 0, new float[]{0.0f, 0.0f, 0.0f, height, right, (1.0f - vertical) * height, right, vertical * height}, 0, 4);
                        this.matrixB.postScale(scale, scale, this.outputWidth, this.outputHeight / 2);
                    } else {
                        float step = frame;
                        float width = this.outputWidth;
                        float shift = (this.frameDurationMs * 2.0f * step / this.transitionDuration - 0.5f) * width;
                        float height = this.outputHeight;
                        float horizontal = this.effectProgress;
                        float vertical = this.effectProgressSecondary;
                        float right = (1.0f - horizontal) * width;
                        float[] points = new float[]{0.0f, 0.0f, 0.0f, height, right, (1.0f - vertical) * height, right, vertical * height};
                        this.matrixA.setPolyToPoly(this.sourcePoints, 0, points, 0, 4);
                        float scale = 1.166f - this.frameDurationMs * 0.664f * step / this.transitionDuration;
                        this.zoomScale = scale;
                        this.matrixA.postScale(scale, scale, 0.0f, this.outputHeight / 2);
                        this.matrixB.setPolyToPoly(this.sourcePoints, 0, points, 0, 4);
                        float enlarged = this.zoomScale * 1.45f;
                        this.zoomScale = enlarged;
                        this.matrixB.postScale(enlarged, enlarged, this.outputWidth, this.outputHeight / 2);
                        this.matrixA.postTranslate(shift, 0.0f);
                        this.matrixB.postTranslate(shift - this.outputWidth, 0.0f);
                    }
                }
                // The incoming picture appears after the first quarter and the outgoing one is
                // dropped in the last quarter, so in the middle both show, with the outgoing one
                // on top.
                if (this.frameDurationMs * frame > this.transitionDuration / 4) {
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.matrixB, null);
                    }
                }
                if (this.frameDurationMs * frame < this.transitionDuration * 3 / 4) {
                    if (this.canvas != null && this.firstBitmap != null) {
                        this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                    }
                }
            } else if (type <= 24) {
                // zoom and spin
                this.matrixB.reset();
                this.canvas.drawColor(this.backgroundColor);
                // For effect 24, in the first half both pictures shrink from 1 toward 0.5 while
                // turning by up to -25° (outgoing) and -28° (incoming) and moving apart vertically
                // by 0.62p of the height. The second half runs back to scale 1, angle 0 and no
                // offset; at p = 0.5 both halves give scale 0.5, -25° and offsets of 0.125 width
                // and 0.31 height. Effect 23 turns and moves the other way.
                int spin = this.effectType;
                if (spin == 24) {
                    if (frame * this.frameDurationMs >= this.transitionDuration / 2) {
                        float step = frame;
                        float scale = this.frameDurationMs * 1.0f * step / this.transitionDuration;
                        this.zoomScale = scale;
                        this.matrixA.postScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postScale(this.zoomScale, this.zoomScale, this.outputWidth / 2, this.outputHeight / 2);
                        float frameMs = this.frameDurationMs;
                        float total = this.transitionDuration;
                        this.matrixA.postRotate(50.0f * frameMs * step / total - 50.0f, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postRotate(frameMs * 56.0f * step / total - 56.0f, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postTranslate((0.25f - frameMs * 1.0f * step / total / 4.0f) * this.outputWidth,
                                (0.62f / total * frameMs * step - 0.62f) * (this.outputHeight * 1.0f));
                        this.matrixA.postTranslate((0.25f - frameMs * 1.0f * step / total / 4.0f) * this.outputWidth,
                                (0.62f - 0.62f / total * frameMs * step) * (this.outputHeight * 1.0f));
                    } else {
                        float step = frame;
                        float scale = 1.0f - this.frameDurationMs * 1.0f * step / this.transitionDuration;
                        this.zoomScale = scale;
                        this.matrixA.postScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postScale(this.zoomScale, this.zoomScale, this.outputWidth / 2, this.outputHeight / 2);
                        float frameMs = this.frameDurationMs;
                        float total = this.transitionDuration;
                        this.matrixA.postRotate(-50.0f * frameMs * step / total, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postRotate(frameMs * -56.0f * step / total, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postTranslate((float) this.outputWidth / total * frameMs * step / 4.0f,
                                this.outputHeight * -0.62f / total * frameMs * step);
                        this.matrixA.postTranslate((float) this.outputWidth / total * frameMs * step / 4.0f,
                                this.outputHeight * 0.62f / total * frameMs * step);
                    }
                } else if (spin == 23) {
                    if (frame * this.frameDurationMs >= this.transitionDuration / 2) {
                        float step = frame;
                        float scale = this.frameDurationMs * 1.0f * step / this.transitionDuration;
                        this.zoomScale = scale;
                        this.matrixA.postScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postScale(this.zoomScale, this.zoomScale, this.outputWidth / 2, this.outputHeight / 2);
                        float frameMs = this.frameDurationMs;
                        float total = this.transitionDuration;
                        this.matrixA.postRotate(50.0f - 50.0f * frameMs * step / total, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postRotate(56.0f - frameMs * 56.0f * step / total, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postTranslate((0.25f - frameMs * 1.0f * step / total / 4.0f) * (-(float) this.outputWidth),
                                (0.62f / total * frameMs * step - 0.62f) * (this.outputHeight * 1.0f));
                        this.matrixA.postTranslate((0.25f - frameMs * 1.0f * step / total / 4.0f) * (-(float) this.outputWidth),
                                (0.62f - 0.62f / total * frameMs * step) * (this.outputHeight * 1.0f));
                    } else {
                        float step = frame;
                        float scale = 1.0f - this.frameDurationMs * 1.0f * step / this.transitionDuration;
                        this.zoomScale = scale;
                        this.matrixA.postScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postScale(this.zoomScale, this.zoomScale, this.outputWidth / 2, this.outputHeight / 2);
                        float frameMs = this.frameDurationMs;
                        float total = this.transitionDuration;
                        this.matrixA.postRotate(50.0f * frameMs * step / total, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postRotate(frameMs * 56.0f * step / total, this.outputWidth / 2, this.outputHeight / 2);
                        this.matrixB.postTranslate(-(float) this.outputWidth / total * frameMs * step / 4.0f,
                                this.outputHeight * -0.62f / total * frameMs * step);
                        this.matrixA.postTranslate(-(float) this.outputWidth / total * frameMs * step / 4.0f,
                                this.outputHeight * 0.62f / total * frameMs * step);
                    }
                }
                // Before the midpoint the outgoing picture is drawn on top, after it the incoming
                // one.
                if (this.frameDurationMs * frame < this.transitionDuration / 2) {
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.matrixB, null);
                        if (this.canvas != null && this.firstBitmap != null) {
                            this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                        }
                    }
                } else {
                    if (this.canvas != null && this.firstBitmap != null) {
                        this.canvas.drawBitmap(this.firstBitmap, this.matrixA, null);
                    }
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.matrixB, null);
                    }
                }
            } else if (type == 25) {
                // cross fade
                int alpha = (int) (this.frameDurationMs * 255.0f * frame / this.transitionDuration);
                // At p = 0.4 alpha is 102: the incoming picture is drawn at 102 and the outgoing
                // one over it at 153.
                this.paintMain.setAlpha(alpha);
                this.paintSecondary.setAlpha(255 - alpha);
                if (this.canvas != null && this.secondBitmap != null) {
                    this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintMain);
                }
                if (this.canvas != null && this.firstBitmap != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.matrixA, this.paintSecondary);
                }
            } else if (type == 26) {
                // The hole radius grows from 40 px at p = 0 to maxRadius + 40 at p = 1.
                float radius = (int) (this.maxRadius * this.frameDurationMs * frame / this.transitionDuration + 40.0f);
                try {
                    // 16777215 is transparent white. SRC_IN keeps the
                    // outgoing picture only where the gradient is opaque, so a transparent hole
                    // grows from the centre and shows the incoming picture drawn below.
                    RadialGradient gradient = new RadialGradient(this.outputWidth / 2, this.outputHeight / 2, radius,
                            new int[]{16777215, 16777215, Color.WHITE}, new float[]{0.0f, 0.5f, 1.0f},
                            Shader.TileMode.CLAMP);
                    this.paintMain.setShader(new ComposeShader(gradient,
                            new BitmapShader(this.firstBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),
                            PorterDuff.Mode.SRC_IN));
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.matrixA, null);
                    }
                    if (this.canvas != null && this.paintMain != null) {
                        this.canvas.drawRect(0.0f, 0.0f, this.outputWidth, this.outputHeight, this.paintMain);
                    }
                } catch (Exception e) {
                    // fall back to the circle reveal
                    this.selectedEffects.set(this.itemIndex, 31);
                    // The switch to 31 is also written to selectedEffects, so the rest of this
                    // transition uses the circle reveal; prepareEffectPaints then gives paintMain
                    // the incoming picture's shader. The early return leaves lastFrameIndex
                    // unchanged.
                    this.effectType = 31;
                    prepareEffectPaints();
                    if (this.canvas != null && this.firstBitmap != null) {
                        this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    }
                    this.canvas.drawCircle(this.outputWidth / 2, this.outputHeight / 2, radius, this.paintMain);
                    return;
                }
            } else if (type == 27) {
                float width = this.outputWidth;
                // The gradient's left edge runs from width at p = 0 to -0.25 width at p = 1,
                // reaching 240 on a 480 frame at p = 0.4. The outgoing picture stays left of that
                // edge, fades out over the next quarter width, and the incoming picture shows to
                // the right.
                float left = (int) ((1.0f - this.frameDurationMs * 5.0f * frame / this.transitionDuration / 4.0f) * width);
                LinearGradient gradient = new LinearGradient(left, 0.0f, width * 0.25f + left, 0.0f,
                        Color.WHITE, 16777215, Shader.TileMode.CLAMP);
                this.paintMain.setShader(new ComposeShader(gradient,
                        new BitmapShader(this.firstBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),
                        PorterDuff.Mode.SRC_IN));
                if (this.canvas != null && this.secondBitmap != null) {
                    this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, null);
                    if (this.canvas != null && this.paintMain != null) {
                        this.canvas.drawRect(0.0f, 0.0f, this.outputWidth, this.outputHeight, this.paintMain);
                    }
                }
            } else if (type == 28) {
                // reveal random grid cells
                if (this.lastFrameIndex < frame) {
                    // count is the number of cells due by now minus those already revealed: at p =
                    // 0.3 with 80 cells left, 30 - 20 = 10 cells are drawn. Cells build up because
                    // the canvas is not cleared between frames, and the frame check keeps the same
                    // frame from drawing twice.
                    int count = (int) Math.floor(frame * 100.0f / this.transitionDuration * this.frameDurationMs - (100 - this.gridCells.size()));
                    int cellWidth = this.outputWidth / 10;
                    int cellHeight = this.outputHeight / 10;
                    for (int k = 0; k < count && this.gridCells.size() != 0; k++) {
                        int cellIndex = this.random.nextInt(this.gridCells.size());
                        List<Integer> cell = this.gridCells.get(cellIndex);
                        Rect rect = new Rect(cell.get(0) * cellWidth, cell.get(1) * cellHeight,
                                (cell.get(0) + 1) * cellWidth, (cell.get(1) + 1) * cellHeight);
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, rect, rect, null);
                        }
                        this.gridCells.remove(cellIndex);
                    }
                }
            } else if (type <= 30) {
                // The incoming picture goes down first with matrixA still at identity, and the
                // outgoing strips are drawn over it.
                this.canvas.drawBitmap(this.secondBitmap, this.matrixA, null);
                int slices = this.effectType;
                if (slices == 29) {
                    for (int k = 0; k < this.slicesA.size(); k++) {
                        // Effect 29 drops each strip by height × (4p / 3 - delay), held at 0 until
                        // its delay has passed: height 480, p = 0.5 and delay 0.2 give 224 px. At
                        // p = 1 every offset is at least about one height, so all strips have left
                        // the frame.
                        int offset = (int) (this.outputHeight * 4.0f * this.frameDurationMs * frame / this.transitionDuration / 3.0f
                                - this.sliceOffsets.get(k).floatValue() * this.outputHeight);
                        if (offset < 0) {
                            offset = 0;
                        }
                        this.matrixA.setTranslate(k * 1.0f * this.outputWidth / 10.0f, offset);
                        this.canvas.drawBitmap(this.slicesA.get(k), this.matrixA, null);
                    }
                } else if (slices == 30) {
                    for (int k = 0; k < this.slicesA.size(); k++) {
                        // Effect 30 lifts the strips in the same way, with offsets capped at 0
                        // from above.
                        float rise = this.outputHeight * -4.0f * this.frameDurationMs * frame / this.transitionDuration / 3.0f;
                        int offset = (int) (this.sliceOffsets.get(k).floatValue() * this.outputHeight + rise);
                        if (offset > 0) {
                            offset = 0;
                        }
                        this.matrixA.setTranslate(k * 1.0f * this.outputWidth / 10.0f, offset);
                        this.canvas.drawBitmap(this.slicesA.get(k), this.matrixA, null);
                    }
                }
            } else if (type == 31) {
                // The outgoing picture is the background and a circle of the incoming picture
                // grows from 10 px to maxRadius + 10.
                if (this.canvas != null && this.firstBitmap != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                }
                this.canvas.drawCircle(this.outputWidth / 2, this.outputHeight / 2,
                        (int) (this.maxRadius * this.frameDurationMs * frame / this.transitionDuration + 10.0f), this.paintMain);
            } else if (type == 32) {
                // The incoming picture is the background and a circle of the outgoing picture
                // shrinks from maxRadius + 10 to 10 px.
                if (this.canvas != null && this.secondBitmap != null) {
                    this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, null);
                }
                float radius = (int) ((1.0f - this.frameDurationMs * 1.0f * frame / this.transitionDuration) * this.maxRadius + 10.0f);
                if (this.canvas != null && this.paintMain != null) {
                    this.canvas.drawCircle(this.outputWidth / 2, this.outputHeight / 2, radius, this.paintMain);
                }
            } else if (type == 33) {
                // Filling the scaled heart with paintMain paints the incoming picture inside it
                // over the outgoing one.
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    this.clipPath.reset();
                    this.clipPath.addPath(this.heartPath);
                    // The heart shape grows about the centre from 0.01 to 1.66 times its size.
                    float scale = this.frameDurationMs * 1.65f * frame / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 34) {
                // page curl
                this.effectProgress = this.frameDurationMs * 3.0f * frame / this.transitionDuration;
                PointF topLeft = new PointF(0.0f, 0.0f);
                PointF topRight = new PointF(this.outputWidth, 0.0f);
                PointF bottomLeft = new PointF(0.0f, this.outputHeight);
                if (this.frameDurationMs * frame < this.transitionDuration * 1.0f / 3.0f) {
                    // First third: the fold runs from a point moving up the right edge to one
                    // moving left along the bottom; at p = 0.2 (effectProgress 0.6) they sit at
                    // 0.4 of the height and 0.82 of the width. clipPath is the still flat part of
                    // the outgoing page and flapPath the turned corner, shaded white to grey.
                    PointF foldRight = new PointF(this.outputWidth, (1.0f - this.effectProgress) * this.outputHeight);
                    PointF foldBottom = new PointF((1.0f - this.effectProgress * 0.3f) * this.outputWidth, this.outputHeight);
                    double angle = 0.514f;
                    PointF flapCorner = new PointF(foldBottom.x - (this.outputWidth - foldBottom.x) * 0.95f * (float) Math.cos(angle),
                            foldBottom.y - (this.outputWidth - foldBottom.x) * 0.95f * (float) Math.sin(angle));
                    this.clipPath.reset();
                    this.clipPath.moveTo(topLeft.x, topLeft.y);
                    this.clipPath.lineTo(topRight.x, topRight.y);
                    this.clipPath.lineTo(foldRight.x, foldRight.y);
                    this.clipPath.lineTo(foldBottom.x, foldBottom.y);
                    this.clipPath.lineTo(bottomLeft.x, bottomLeft.y);
                    this.clipPath.close();
                    this.flapPath.reset();
                    this.flapPath.moveTo(foldBottom.x, foldBottom.y);
                    this.flapPath.lineTo(flapCorner.x, flapCorner.y);
                    this.flapPath.lineTo(foldRight.x, foldRight.y);
                    this.flapPath.close();
                    if (this.canvas != null && this.secondBitmap != null && this.paintMain != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, null);
                        if (this.canvas != null) {
                            this.canvas.drawPath(this.clipPath, this.paintMain);
                        }
                        float progress = this.effectProgress;
                        this.paintSecondary.setShader(new LinearGradient(foldBottom.x - progress / 6.67f * this.outputWidth,
                                foldBottom.y - progress / 6.67f * this.outputWidth * (float) Math.tan(angle), foldBottom.x,
                                foldBottom.y, Color.WHITE, Color.GRAY, Shader.TileMode.CLAMP));
                        if (this.canvas != null) {
                            this.canvas.drawPath(this.flapPath, this.paintSecondary);
                        }
                    }
                } else {
                    // After the first third the fold line spans the full height: its top moves
                    // from the right edge at p = 1/3 to x = 0 at p = 1, its bottom stays 0.3 of
                    // the width further left, and the flap gains a fourth corner near the top.
                    float width = this.outputWidth;
                    PointF foldTop = new PointF(width - (this.effectProgress - 1.0f) * width * 0.5f, 0.0f);
                    PointF foldBottom = new PointF(this.outputWidth * -0.3f + foldTop.x, this.outputHeight);
                    double angle = 0.514f;
                    PointF flapCorner = new PointF(foldBottom.x - (this.outputWidth - foldBottom.x) * 0.95f * (float) Math.cos(angle),
                            foldBottom.y - (this.outputWidth - foldBottom.x) * 0.95f * (float) Math.sin(angle));
                    double topAngle = 0.414f;
                    PointF flapTopCorner = new PointF(foldTop.x - (this.outputWidth - foldTop.x) * 0.95f * (float) Math.cos(topAngle),
                            foldTop.y - (this.outputWidth - foldTop.x) * 0.95f * (float) Math.sin(topAngle));
                    this.clipPath.reset();
                    this.clipPath.moveTo(topLeft.x, topLeft.y);
                    this.clipPath.lineTo(foldTop.x, foldTop.y);
                    this.clipPath.lineTo(foldBottom.x, foldBottom.y);
                    this.clipPath.lineTo(bottomLeft.x, bottomLeft.y);
                    this.clipPath.close();
                    this.flapPath.reset();
                    this.flapPath.moveTo(foldBottom.x, foldBottom.y);
                    this.flapPath.lineTo(flapCorner.x, flapCorner.y);
                    this.flapPath.lineTo(flapTopCorner.x, flapTopCorner.y);
                    this.flapPath.lineTo(foldTop.x, foldTop.y);
                    this.flapPath.close();
                    if (this.canvas != null && this.secondBitmap != null) {
                        this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, null);
                        if (this.canvas != null && this.paintMain != null && this.clipPath != null) {
                            this.canvas.drawPath(this.clipPath, this.paintMain);
                        }
                        this.paintSecondary.setShader(new LinearGradient(foldBottom.x - this.outputWidth * 0.15f,
                                foldBottom.y - this.outputWidth * 0.15f * (float) Math.tan(angle), foldBottom.x,
                                foldBottom.y, Color.WHITE, Color.GRAY, Shader.TileMode.CLAMP));
                        if (this.canvas != null) {
                            this.canvas.drawPath(this.flapPath, this.paintSecondary);
                        }
                    }
                }
            } else if (type == 37) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    this.clipPath.reset();
                    this.clipPath.addPath(this.starPath);
                    // The star grows about the centre from 0.01 to 2.41 times its size.
                    float scale = this.frameDurationMs * 2.4f * frame / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 39) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    this.clipPath.reset();
                    this.clipPath.addPath(this.kissPath);
                    // This shape grows about the centre from 0.01 to 2.01 times its size.
                    float scale = this.frameDurationMs * 2.0f * frame / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 41) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    // After the midpoint the whole incoming picture fades in over the outgoing one
                    // with alpha (2p - 1) × 255, 127 at p = 0.75; the growing shape, 0.01 to 2.01
                    // times, is drawn on top of both.
                    if (frameMs * 1.0f * step / total > 0.5f) {
                        this.paintSecondary.setAlpha((int) ((frameMs * 2.0f * step / total - 1.0f) * 255.0f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    this.clipPath.addPath(this.snowPath1);
                    float scale = this.frameDurationMs * 2.0f * step / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 42) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    // Same fade and growth as effect 41, using the rotated snow shape.
                    if (frameMs * 1.0f * step / total > 0.5f) {
                        this.paintSecondary.setAlpha((int) ((frameMs * 2.0f * step / total - 1.0f) * 255.0f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    this.clipPath.addPath(this.snowPath2);
                    float scale = this.frameDurationMs * 2.0f * step / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 52) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    if (frameMs * 1.0f * step / total > 0.5f) {
                        this.paintSecondary.setAlpha((int) ((frameMs * 2.0f * step / total - 1.0f) * 255.0f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    this.clipPath.addPath(this.rabbitPath);
                    // matrixA is still at identity from the reset at the start, so these post
                    // operations scale the rabbit about its own centre, 0.01 to 1.51 times, and
                    // then move that centre to the frame centre.
                    float scale = this.frameDurationMs * 1.5f * step / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.postScale(scale, scale, this.rabbitWidth / 2.0f, this.rabbitHeight / 2.0f);
                    this.matrixA.postTranslate((this.outputWidth - this.rabbitWidth) / 2.0f, (this.outputHeight - this.rabbitHeight) / 2.0f);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 51) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    if (frameMs * 1.0f * step / total > 0.5f) {
                        this.paintSecondary.setAlpha((int) ((frameMs * 2.0f * step / total - 1.0f) * 255.0f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    this.clipPath.addPath(this.eggPath);
                    // The egg is centred the same way and grows from 0.01 to 2.01 times.
                    float scale = this.frameDurationMs * 2.0f * step / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.postScale(scale, scale, this.eggWidth / 2.0f, this.eggHeight / 2.0f);
                    this.matrixA.postTranslate((this.outputWidth - this.eggWidth) / 2.0f, (this.outputHeight - this.eggHeight) / 2.0f);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 40) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    this.clipPath.reset();
                    this.clipPath.addPath(this.treePath);
                    // The tree grows about the frame centre from 0.01 to 2.01 times.
                    float scale = this.frameDurationMs * 2.0f * frame / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 49) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    float progress = this.frameDurationMs * 1.0f * step / this.transitionDuration;
                    // The incoming picture fades in only over the last quarter, with alpha (p -
                    // 0.75) × 1020, 127 at p = 0.875.
                    if (progress > 0.75f) {
                        this.paintSecondary.setAlpha((int) ((progress - 0.75f) * 255.0f * 4.0f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    // animated heart shape changes every two frames
                    int shape = frame / 2 % 5;
                    if (shape == 0) {
                        this.clipPath.addPath(this.loveAnimPath1);
                    } else if (shape == 1) {
                        this.clipPath.addPath(this.loveAnimPath2);
                    }
                    if (shape == 2) {
                        this.clipPath.addPath(this.loveAnimPath3);
                    }
                    if (shape == 3) {
                        this.clipPath.addPath(this.loveAnimPath4);
                    }
                    if (shape == 4) {
                        this.clipPath.addPath(this.loveAnimPath5);
                    }
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    // The shape grows as 1.333p + 0.01, about 1.01 at p = 0.75, and then holds at
                    // 1.
                    if (frameMs * 1.0f * step / total < 0.75f) {
                        this.effectProgress = frameMs * 1.3333334f * step / total + 0.01f;
                    } else {
                        this.effectProgress = 1.0f;
                    }
                    this.matrixA.setScale(this.effectProgress, this.effectProgress, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else if (type == 50) {
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    // The whole incoming picture fades in over the last 15%, with alpha (p - 0.85)
                    // × 255 / 0.15 reaching 255 at p = 1.
                    if (this.frameDurationMs * 1.0f * step / this.transitionDuration > 0.85f) {
                        this.paintSecondary.setAlpha((int) ((this.frameDurationMs * 1.0f * step / this.transitionDuration - 0.85f) * 255.0f / 0.15f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    this.clipPath.addPath(this.heartPath);
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    float progress = frameMs * 1.0f * step / total;
                    // heart beat: grow, shrink, hold, grow, settle
                    if (progress < 0.15f) {
                        // The segments join: 7p reaches 1.05 at p = 0.15, falls by (p - 0.15) /
                        // 1.5 to 0.95 at 0.3, holds until 0.45, rises to 1.025 at 0.6 and settles
                        // to 1.0 at 0.75.
                        this.effectProgress = frameMs * 7.0f * step / total;
                    } else if (progress < 0.3f) {
                        this.effectProgress = 1.05f - (progress - 0.15f) / 1.5f;
                    } else if (progress < 0.45f) {
                        this.effectProgress = 0.95f;
                    } else if (progress < 0.6f) {
                        this.effectProgress = (progress - 0.45f) / 2.0f + 0.95f;
                    } else if (progress < 0.75f) {
                        this.effectProgress = 1.025f - (progress - 0.6f) / 6.0f;
                    } else {
                        this.effectProgress = 1.0f;
                    }
                    Log.d("TAG1", "koeffX " + this.effectProgress);
                    this.matrixA.setScale(this.effectProgress, this.effectProgress, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            } else {
                // Effects 45, 46 and 48 pick their shape here; any other id that reaches this
                // branch leaves clipPath empty, so only the outgoing picture and, after the
                // midpoint, the fading incoming picture appear.
                if (this.canvas != null && this.firstBitmap != null && this.paintMain != null) {
                    this.canvas.drawBitmap(this.firstBitmap, this.identityMatrix, null);
                    float step = frame;
                    float frameMs = this.frameDurationMs;
                    float total = this.transitionDuration;
                    if (frameMs * 1.0f * step / total > 0.5f) {
                        this.paintSecondary.setAlpha((int) ((frameMs * 2.0f * step / total - 1.0f) * 255.0f));
                        if (this.canvas != null && this.secondBitmap != null) {
                            this.canvas.drawBitmap(this.secondBitmap, this.identityMatrix, this.paintSecondary);
                        }
                    }
                    this.clipPath.reset();
                    int shapeType = this.effectType;
                    if (shapeType == 46) {
                        this.clipPath.addPath(this.love4Path);
                    } else if (shapeType == 45) {
                        this.clipPath.addPath(this.love3Path);
                    } else if (shapeType == 48) {
                        this.clipPath.addPath(this.rosePath);
                    }
                    float scale = this.frameDurationMs * 2.0f * step / this.transitionDuration + 0.01f;
                    this.effectProgress = scale;
                    this.matrixA.setScale(scale, scale, this.outputWidth / 2, this.outputHeight / 2);
                    this.clipPath.transform(this.matrixA);
                    if (this.canvas != null) {
                        this.canvas.drawPath(this.clipPath, this.paintMain);
                    }
                }
            }
            // Recorded after every composed transition frame; preview and effect 28 compare
            // against it.
            this.lastFrameIndex = frame;
        }
    }
}
