/*
 * Hosts the slideshow editor screen, from picking photos through the live preview to saving the
 * finished video. The picked photos fill the renderer's slide list, with a transition group and an
 * effect id kept in lists that run parallel to the slides. The preview surface draws frames from
 * that renderer. Play, pause and jump keep three things in step: the renderer, the text overlays'
 * timing and the audio controller. Property reads and writes go either to the renderer or to the
 * selected text panel. Saving sets `generating`, holds a wake lock and runs the exporter on a
 * background thread; finishGeneration undoes both and, on success, opens the preview activity.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoAnimation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;
import d.y.t;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import e.c.b.b.e.a.al2;
import e.c.b.b.e.a.d5;
import e.c.b.b.e.a.dk2;
import e.c.b.b.e.a.AppHelpers;
import e.c.b.b.e.a.kn2;
import e.c.b.b.e.a.l5;
import e.c.b.b.e.a.nn2;
import e.c.b.b.e.a.o2;
import e.c.b.b.e.a.ol2;
import e.c.b.b.e.a.pk2;
import e.c.b.b.e.a.vj2;
import e.c.b.b.e.a.vk2;
import e.c.b.b.e.a.xa;

import media.app.data.model.MusicTrack;
import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.MusicSource;
import app.core.MediaConstants.SlideStage;
import app.core.MediaConstants.TextEditMode;
import slideshow.maker.app.editor.InterstitialInitListener;
import slideshow.maker.app.editor.NativeAdInitListener;
import slideshow.maker.app.editor.NativeVideoCallbacks;
import slideshow.editor.panel.PropertiesPanel;
import slideshow.maker.app.editor.SaveDialogListener;
import h.a.a.h.recording.VoiceRecorder;
import h.a.a.h.recording.AmplitudeSampler;
import model.text.TransitionGroup;
import app.slideshow.SlideshowExporter;
import app.ui.list.MediaActionHost;
import model.photo.PhotoItem;
import studio.media.effects.features.imagepicker.picker.PickerConfig;
import studio.media.effects.features.imagepicker.picker.PickerOption;
import studio.media.effects.features.imagepicker.picker.ReturnMode;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;
import studio.media.effects.features.imagepicker.model.MediaItem;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import app.slideshow.render.FrameRenderThread;
import app.slideshow.render.SlideshowRenderer;
import app.textoverlay.DismissListener;
import app.textoverlay.ClearInputListener;
import ui.text.FontPanel;
import ui.text.OutlineTextView;
import ui.text.TextEditor;
import util.dialog.DialogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;
import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.audio.VisualizerView;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.movieframe.FrameSurfaceView;
import galrono.photovideomaker.videoeditor.R;

public class MainActivityVideoSlideshow extends AppCompatActivity implements MediaActionHost {
    /**
     * Points at the most recently created instance. onDestroy clears it only if it still points at
     * this instance, so when an older instance is destroyed it does not wipe out a newer one.
     */
    public static Context activityInstance;
    public VoiceRecorder audioManager;
    public InterstitialAd interstitialAd;
    public com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;
    public AdView adView;
    /**
     * Set from GlobalAppData.instance in onCreate. Its selectedMusic is read when request code 125
     * returns.
     */
    public GlobalAppData appData;
    public TextEditor textManager;
    public SlideshowRenderer frameGenerator;
    public String videoTitle = "Video maker";
    /**
     * Replaced with a new list each time a document-picker result arrives. Only its first path is
     * used, as the user music file.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Assigned in onCreate. Export turns its running flag off, and finishGeneration turns it back
     * on.
     */
    public FrameSurfaceView frameSurface = null;
    public PropertiesPanel menuController;
    /**
     * Wall-clock milliseconds of the last out-of-memory report that was handled. onOutOfMemory
     * uses it to ignore reports that arrive within one second of it.
     */
    public long lastOutOfMemoryTime = 0;
    /**
     * True from just before the export thread starts until finishGeneration. While set, the back
     * button cannot leave the screen and an out-of-memory report aborts the export.
     */
    public boolean generating = false;
    /**
     * Held only during export: acquired in startGenerating and released and nulled in
     * finishGeneration.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Default value only; the save dialog reloads it from the audio codec setting.
     */
    public int saveAudioCodec = 11;
    /**
     * Set by the two radio buttons in the save dialog through onClick. The dialog reads it again
     * to pre-check the matching radio, and the export thread copies it into the exporter's
     * fastPreset.
     */
    public boolean saveFaster = true;
    /**
     * Created near the end of onCreate and fed every touch event by dispatchTouchEvent.
     */
    public ScaleGestureDetector scaleDetector;
    /**
     * Written on the export thread before encoding starts. openPlayer passes this value, not its
     * own argument, to the preview activity.
     */
    public String outputPath;

    /**
     * Pinch gestures resize the selected text panel. The factor is applied to both axes, so the
     * panel keeps its proportions.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so it is multiplied into the
            // stored scale rather than assigned. For example, two events of 1.1 starting from 1.0
            // leave the scale at 1.21.
            float scale = detector.getScaleFactor();
            FontPanel focusedPanel = textManager.selectedItem;
            // With no panel selected the gesture changes nothing, but it is still reported as
            // handled.
            if (focusedPanel != null)
            {
                // The compound assignment stores the new scale in the panel and also yields it. X,
                // Y and textScale then all carry the same value.
                float newScale = focusedPanel.scale *= scale;
                focusedPanel.container.setScaleX(newScale);
                focusedPanel.container.setScaleY(focusedPanel.scale);
                focusedPanel.textScale = focusedPanel.scale;
            }
            // Returning true marks the event as handled, so the next factor is measured from this
            // event and not from the start of the pinch.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);
        // The detector only observes events, so normal dispatch still runs and child views keep
        // receiving taps and drags.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView. The value 1 is
        // Window.FEATURE_NO_TITLE, and flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_main);
        // Ads are initialised with an empty completion listener before the banner request is sent.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {}
        });
        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest(builder);
        adView.loadAd(adRequest);
        // Published here so that code holding only the static field can reach the running editor.
        activityInstance = this;
        appData = GlobalAppData.instance;
        // Locks the screen to whatever orientation it has at launch. The values are ActivityInfo
        // constants: 0 landscape, 1 portrait, 8 reverse landscape, 9 reverse portrait. Rotation is
        // the display's Surface rotation from 0 to 3.
        int orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // True when the device's natural orientation is portrait, judged from the current rotation
        // and the aspect ratio together. For example, a phone turned to rotation 1 with width
        // greater than height gives orientation 0, and at rotation 3 it gives 8.
        if (((rotation == 0 || rotation == 2) && height > width) || ((rotation == 1 || rotation == 3) && width > height)) {
            if (rotation == 0) {
                orientation = 1;
            } else if (rotation != 1) {
                if (rotation == 2) {
                    orientation = 9;
                } else if (rotation != 3) {
                    orientation = 1;
                } else {
                    orientation = 8;
                }
            } else {
                orientation = 0;
            }
        } else if (rotation == 0) {
            orientation = 0;
        } else if (rotation != 1) {
            if (rotation == 2) {
                orientation = 8;
            } else if (rotation != 3) {
                orientation = 0;
            } else {
                orientation = 9;
            }
        } else {
            orientation = 1;
        }
        // From here on the activity stays in the orientation it had at launch, which the
        // preview-size calculation below depends on.
        setRequestedOrientation(orientation);
        // Order matters: the renderer takes the text editor in its constructor, so textManager has
        // to exist first.
        audioManager = new VoiceRecorder(this);
        textManager = new TextEditor(this);
        frameGenerator = new SlideshowRenderer(this, textManager);
        menuController = new PropertiesPanel(this);
        frameSurface = (FrameSurfaceView) findViewById(R.id.frame_surface);
        // The surface gets its frames from the renderer created above.
        frameSurface.setFrameGenerator(frameGenerator);

        // The preview area is the full display height minus two property rows and the ad banner.
        // Portrait loses one more row. The same calculation is repeated in applyProperty for
        // EditorProperty.RATE, and the two copies must stay identical or the preview will change size
        // after a ratio change.
        float dstWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float dstHeight = Resources.getSystem().getDisplayMetrics().heightPixels - (getResources().getDimension(R.dimen.row_height) * 2) - getResources().getDimension(R.dimen.ad_height);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dstHeight -= getResources().getDimension(R.dimen.row_height);
        }
        float widthScale = dstWidth / frameGenerator.baseWidth;
        float heightScale = dstHeight / frameGenerator.baseHeight;
        // Uses the smaller factor so the whole frame fits both ways, letterboxed on the other
        // axis. For example, with a 1080x1920 base and a 1080x1500 area, widthScale is 1.0 and
        // heightScale is about 0.78, so 0.78 is used and the frame is height-bound.
        float scale = Math.min(widthScale, heightScale);
        // The renderer and the surface get the same scale and area. The surface stores the area's
        // width and height in its offsetX and offsetY fields.
        frameGenerator.setScaleAndArea(scale, dstWidth, dstHeight);
        frameSurface.scale = scale;
        frameSurface.offsetX = dstWidth;
        frameSurface.offsetY = dstHeight;
        // The screen opens straight into the multi-photo picker under request code 2. Because the
        // limit is not 1, the multi-select branch runs, and it leaves config.limit at 999.
        openImagePicker(2, 100);
        // Created after the layout is set. dispatchTouchEvent calls this detector on every event.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        final ArrayList<String> testDevices = new ArrayList<>();
        // Ad request configuration with an empty test-device list, set again before the
        // interstitial is prepared.
        MobileAds.setRequestConfiguration(new RequestConfiguration(1, -1, null, testDevices, null));
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {}
        });
        // The interstitial is loaded here so it can be shown right after a successful save in
        // openPlayer.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_interstial));
        // A freshly constructed interstitial is not loaded yet, so this load runs on every
        // onCreate.
        if (!interstitialAd.isLoaded()) {
            final ArrayList<String> interstitialTestDevices = new ArrayList<>();
            MobileAds.setRequestConfiguration(new RequestConfiguration(1, -1, null, interstitialTestDevices, null));
            MobileAds.initialize(this, new InterstitialInitListener(this));
            com.google.android.gms.ads.AdRequest.Builder interstitialBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            com.google.android.gms.ads.AdRequest interstitialRequest = new com.google.android.gms.ads.AdRequest(interstitialBuilder);
            interstitialAd.loadAd(interstitialRequest);
        }
    }

    /**
     * Handles the text-input buttons and the save dialog's radio buttons. The text-input cases
     * each return after acting, and ids not matched do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonAddText) {
            // This mode makes the Ready button create a new panel instead of editing the selected
            // one.
            textManager.mode = TextEditMode.INPUT_NEW_TEXT;
            textManager.showTextInput(this, "");
        } else if (id == R.id.btnSaveFaster) {
            // The radio buttons only record the choice here. The save dialog checks the matching
            // radio from this flag and the export copies it.
            saveFaster = true;
        } else if (id == R.id.btnSaveQuality) {
            saveFaster = false;
        } else {
            switch (id) {
                case R.id.buttonEditTextClear: {
                    TextEditor editor = textManager;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.message_cleartext);
                    // Clearing happens only through the confirm button's listener; the cancel
                    // button goes to DismissListener.
                    builder.setPositiveButton(R.string.menu_clear, new ClearInputListener(editor, this));
                    builder.setNegativeButton(R.string.menu_cancel, new DismissListener(editor));
                    builder.show();
                    return;
                }
                case R.id.buttonEditTextCopy: {
                    TextEditor editor = textManager;
                    // Any failure while reading the selection or writing the clipboard is
                    // swallowed, so the button then does nothing visible.
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text from movie maker", editor.copySelectedText(this));
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                case R.id.buttonEditTextCut: {
                    TextEditor editor = textManager;
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Same as copy, except the editor's cut call supplies the text, so the
                        // editor also takes it out of the input.
                        ClipData clip = ClipData.newPlainText("text from movie maker", editor.cutSelectedText(this));
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                case R.id.buttonEditTextFromBuffer: {
                    TextEditor editor = textManager;
                    // Starts as an empty string. If the clipboard service is missing, item stays
                    // null and an empty string is pasted. If there is no primary clip, the
                    // exception is swallowed and nothing is pasted.
                    CharSequence pasted = "";
                    ClipData.Item item = null;
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            item = clipboard.getPrimaryClip().getItemAt(0);
                        }
                        if (item != null) {
                            pasted = item.getText();
                        }
                        // getText can return null for a clip that holds no text, and then nothing
                        // is pasted.
                        if (pasted != null) {
                            editor.pasteText(this, pasted);
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                case R.id.buttonEditTextReady: {
                    TextEditor editor = textManager;
                    RelativeLayout workSpace = (RelativeLayout) findViewById(R.id.workSpaceForText);
                    Editable text = ((EditText) findViewById(R.id.inputText)).getText();
                    // When editing, the selected panel takes the new text even if it is empty. A
                    // new panel is created only for non-empty text.
                    if (editor.mode != TextEditMode.INPUT_NEW_TEXT) {
                        FontPanel focused = editor.selectedItem;
                        if (focused != null) {
                            focused.setText(text);
                        }
                    } else if (text.length() > 0) {
                        // Each new panel starts 50 pixels below the previous one. For example,
                        // with two panels already present it is placed at startY + 100.
                        FontPanel panel = new FontPanel(this, editor.startX, editor.startY + editor.items.size() * 50, workSpace);
                        panel.setText(text);
                        // The new panel becomes the selection and takes the current show length,
                        // so its timing covers the whole slideshow.
                        editor.selectedItem = panel;
                        panel.totalDuration = editor.totalDuration;
                        editor.items.add(panel);
                        FrameLayout container = panel.container;
                        ((RelativeLayout) findViewById(R.id.workSpaceForText)).addView(container);
                        // Backgrounds are refreshed after the new panel is added, so it is
                        // included.
                        editor.updateBackgrounds();
                    }
                    // getCurrentFocus can be null, and the resulting exception is swallowed. The
                    // input area below is closed either way.
                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    ((EditText) findViewById(R.id.inputText)).clearFocus();
                    ((LinearLayout) findViewById(R.id.inputTextSpace)).setVisibility(View.GONE);
                    return;
                }
                default:
                    return;
            }
        }
    }

    public void onClickMenu(View v) {
        // Only the generate button is handled. It opens the save dialog instead of saving at once.
        if (v.getId() == R.id.generate) {
            View dialogContent = getLayoutInflater().inflate(R.layout.custom_view_dialog_saving, null);
            // Pre-checks the radio that matches the last choice in saveFaster.
            RadioButton radio = dialogContent.findViewById(saveFaster ? R.id.btnSaveFaster : R.id.btnSaveQuality);
            radio.setChecked(true);
            // The codec is read from the settings each time the dialog opens, overriding the
            // field's default.
            saveAudioCodec = EffectSettingsActivity.getAudioCodec(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The Save button is handled by SaveDialogListener.
            builder.setPositiveButton(R.string.prop_save, new SaveDialogListener(this));
            builder.setNegativeButton(R.string.menu_cancel, null);
            builder.setView(dialogContent);
            builder.create();
            AlertDialog dialog = builder.create();
            dialog.show();
            // AlertDialog creates its buttons only when it is shown, so the colour can be set only
            // after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    /**
     * Open image picker
     */
    public void openImagePicker(int requestCode, int limit) {
        if (limit == 1) {
            // These defaults are partly overwritten below. In this branch the values that take
            // effect are: mode 1, the given limit, no camera, folder view, no video and
            // ReturnMode.ALL.
            PickerConfig config = new PickerConfig();
            config.mode = 2;
            config.limit = 999;
            config.showCamera = true;
            config.folderMode = false;
            config.selectedImages = new ArrayList<>();
            config.pickerOption = PickerOption.DEFAULT;
            config.returnMode = ReturnMode.NONE;
            config.imageLoader = new ThumbnailLoader();
            config.folderMode = true;
            config.folderTitle = "Folder";
            config.imageTitle = "Select Images";
            config.mode = 1;
            config.limit = limit;
            config.showCamera = false;
            config.includeVideo = false;
            config.returnMode = ReturnMode.ALL;
            config.theme = R.style.ImagePickerTheme;
            // Cleared before every launch, in both branches.
            AppHelpers.pickerState = null;
            boolean singleMode = config.mode == 1;
            // The check repeats the picker's rule that ALL and GALLERY_ONLY need mode 1. Checked
            // branch by branch, it cannot throw: this branch uses mode 1, and the other branch
            // keeps ReturnMode.NONE.
            if (!singleMode && (config.returnMode == ReturnMode.GALLERY_ONLY || config.returnMode == ReturnMode.ALL)) {
                throw new IllegalStateException("ReturnMode.GALLERY_ONLY and ReturnMode.ALL is only applicable in Single Mode!");
            }
            Intent intent = new Intent(this, EffectImagePickerActivity.class);
            // The configuration travels as an extra keyed by the simple name of PickerConfig.
            intent.putExtra(PickerConfig.class.getSimpleName(), config);
            startActivityForResult(intent, requestCode);
        } else {
            PickerConfig config = new PickerConfig();
            config.mode = 2;
            config.limit = 999;
            config.showCamera = true;
            config.folderMode = false;
            config.selectedImages = new ArrayList<>();
            config.pickerOption = PickerOption.DEFAULT;
            config.returnMode = ReturnMode.NONE;
            config.imageLoader = new ThumbnailLoader();
            config.folderMode = true;
            config.folderTitle = "Folder";
            config.imageTitle = "Select Images";
            // Multi mode. returnMode stays NONE, and limit keeps the 999 set above because the
            // limit argument is not applied here.
            config.mode = 2;
            config.showCamera = false;
            config.includeVideo = false;
            config.theme = R.style.ImagePickerTheme;
            AppHelpers.pickerState = null;
            boolean singleMode = config.mode == 1;
            if (!singleMode && (config.returnMode == ReturnMode.GALLERY_ONLY || config.returnMode == ReturnMode.ALL)) {
                throw new IllegalStateException("ReturnMode.GALLERY_ONLY and ReturnMode.ALL is only applicable in Single Mode!");
            }
            Intent intent = new Intent(this, EffectImagePickerActivity.class);
            intent.putExtra(PickerConfig.class.getSimpleName(), config);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Routes picker results by request code. Code 2 appends a batch of photos and rebuilds every
     * slide's effects. Code 3 appends one photo. Code 125 takes music chosen inside the app. Any
     * other code is treated as a document-picker result carrying the "SELECTED_DOCS" list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                // Assumes the extra is present whenever data is. A missing list throws at size().
                List<MediaItem> images = data.getParcelableArrayListExtra("selectedImages");
                ArrayList<String> imagesList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    imagesList.add(images.get(i).path);
                }
                SlideshowRenderer renderer = frameGenerator;
                // Photos are appended to the existing slides, not swapped in for them.
                for (int i = 0; i < imagesList.size(); i++) {
                    renderer.slides.add(new PhotoItem(imagesList.get(i), false));
                }
                imagesList.clear();
                // Groups and effect ids form lists parallel to the slides, one entry per slide.
                // They are rebuilt from scratch for every slide, including slides added earlier,
                // so all three lists have the same length.
                renderer.effectGroups.clear();
                renderer.slideEffects.clear();
                // Example: with 3 earlier slides and 2 new ones, five groups and five effect ids
                // are drawn again from scratch.
                for (int i = 0; i < renderer.getSlideCount(); i++) {
                    TransitionGroup group = renderer.pickRandomGroup();
                    renderer.effectGroups.add(group);
                    int size = group.entries.size();
                    // A group that has effects gets one of them at random; otherwise the group's
                    // own id is used.
                    if (size > 0) {
                        renderer.slideEffects.add(group.entries.get(renderer.random.nextInt(size)).effectId);
                    } else {
                        renderer.slideEffects.add(group.id);
                    }
                }
                // After the rebuild, the current effect is reloaded and every cached bitmap and
                // strip is dropped. The renderer therefore reloads its images starting at slide 0.
                renderer.loadCurrentEffect();
                renderer.slideBitmap = null;
                renderer.nextBitmap = null;
                renderer.afterNextBitmap = null;
                renderer.resultBitmap = null;
                renderer.slideStrips.clear();
                renderer.nextStrips.clear();
                // The same three load states are set to the same value in jumpToSlide when a
                // transition restarts.
                renderer.loadStateA = 400;
                renderer.loadStateB = 400;
                renderer.loadStateC = 400;
                renderer.requestedSlideIndex = 0;
                // Order: the strip shows the new slides, then text panels receive the new total
                // length, and only then does playback restart.
                menuController.showPhotoStrip(frameGenerator.slides, false);
                syncTextProperties();
                frameGenerator.resetPlayback();

                // The cropping setting decides what follows the pick. Value 3 opens the crop menu
                // over the photo grid. Values 1 and 2 apply that mode to every photo. Any other
                // value returns early and skips the Glide cache clear.
                int cropMode = EffectSettingsActivity.getCroppingSetting(this);
                if (cropMode == 3) {
                    PropertiesPanel panel = menuController;
                    // Hides the preview and the strip, records FIRST_CROP in the menu history,
                    // shows the full grid of slides and fills both property rows with ratio and
                    // crop controls.
                    panel.activity.findViewById(R.id.frame_surface).setVisibility(View.GONE);
                    panel.activity.findViewById(R.id.photosRecycle).setVisibility(View.GONE);
                    panel.menuHistory.add(EditorProperty.FIRST_CROP);
                    panel.activity.findViewById(R.id.all_photo_layout).setVisibility(View.VISIBLE);
                    panel.activity.findViewById(R.id.layoutWithPhotoButtons).setVisibility(View.GONE);
                    panel.showPhotoGrid(panel.activity.frameGenerator.slides, false);
                    panel.inflateRow(R.id.firstRowOfProperties, R.layout.submenu_ratio_first);
                    panel.inflateRow(R.id.secondRowOfProperties, R.layout.submenu_ratio_crop);
                } else {
                    if (cropMode == 1) {
                        // Index -1 applies the mode to all slides, and it also drops any crop they
                        // had, since the mode is not 3.
                        setPhotoMode(-1, 1);
                    } else if (cropMode == 2) {
                        setPhotoMode(-1, 2);
                    } else {
                        return;
                    }
                    // Glide's in-memory cache is cleared once the photo mode has been applied.
                    Glide.get(this).clearMemory();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                List<MediaItem> images = data.getParcelableArrayListExtra("selectedImages");
                ArrayList<String> imagesList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    imagesList.add(images.get(i).path);
                }
                SlideshowRenderer renderer = frameGenerator;
                // Request code 3 adds a single photo. Only the first picked path is used, and one
                // group and one effect id are appended so the parallel lists stay the same length.
                String path = imagesList.get(0);
                renderer.slides.add(new PhotoItem(path, false));
                TransitionGroup group = renderer.pickRandomGroup();
                renderer.effectGroups.add(group);
                int size = group.entries.size();
                if (size > 0) {
                    renderer.slideEffects.add(group.entries.get(renderer.random.nextInt(size)).effectId);
                } else {
                    renderer.slideEffects.add(group.id);
                }
                // The adapters are null until their list has been shown, so each one is refreshed
                // only if it exists.
                RecyclerView.Adapter adapter = menuController.photoListAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The photo menu's grid shows the same list and is refreshed too.
                if (menuController.photoGridAdapter != null) {
                    menuController.photoGridAdapter.notifyDataSetChanged();
                }
                // A new slide makes the show longer, so the text panels get the new total length.
                syncTextProperties();
            }
        } else if (requestCode == 125) {
            if (resultCode == RESULT_OK && requestCode == 125) {
                try {
                    // Any failure here, such as selectedMusic being null, is caught and printed,
                    // and playback is not restarted.
                    DialogUtils.showSnackbar(findViewById(R.id.parentContainer), getString(R.string.select_user_music));
                    MusicTrack selectedTrack = appData.selectedMusic;
                    VoiceRecorder controller = audioManager;
                    Uri audioUri = Uri.parse(selectedTrack.path);
                    // The duration is set to -1 before the source changes, the same as in the
                    // document branch below.
                    controller.duration = -1;
                    controller.mode = MusicSource.USER_SELECT;
                    controller.userSelectedSongUri = audioUri;
                    // Restarts the show and the audio from zero so the chosen track is heard with
                    // the slides.
                    startPlayback(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (resultCode == RESULT_OK && data != null) {
                // A new list each time. If the extra is missing, addAll throws.
                selectedPaths = new ArrayList<>();
                selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                if (selectedPaths.size() > 0) {
                    DialogUtils.showSnackbar(findViewById(R.id.parentContainer), getString(R.string.select_user_music));
                    VoiceRecorder controller = audioManager;
                    // Only the first document is used as the music file.
                    String path = selectedPaths.get(0);
                    controller.duration = -1;
                    controller.mode = MusicSource.OWN_USER_SELECT;
                    controller.userMusicPath = path;
                    startPlayback(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Leaving the screen stops both the renderer and the audio. Coming back does not resume
        // them; the user has to press play.
        pausePlaybackIfPlaying();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop playback, stop the surface's drawing, stop recording and the
        // player, delete the exporter's temp files and the recorder's temp files, then release the
        // recorder.
        pausePlaybackIfPlaying();
        frameSurface.setRunning(false);
        audioManager.stopRecording();
        audioManager.stopPlayer();
        SlideshowExporter.deleteTempFiles(this);
        VoiceRecorder controller = audioManager;
        for (int i = 0; i < controller.tempFiles.size(); i++) {
            SlideshowExporter.deleteFile(controller.tempFiles.get(i));
        }
        audioManager.release();
        // Both ad objects are destroyed only if they were created.
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Both branches answer the same question: Looper.isCurrentThread exists only from API 23, so
     * older devices compare Thread objects.
     */
    public boolean isOnMainThread() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return Looper.getMainLooper().isCurrentThread();
        } else {
            return (Thread.currentThread() == Looper.getMainLooper().getThread());
        }
    }

    /**
     * Can be reached from threads other than the UI thread, so each dialog is shown directly or
     * posted through runOnUiThread. Example: reports at 0 ms and 400 ms handle only the first, and
     * a report at 1200 ms is handled again.
     */
    public void onOutOfMemory() {
        if (System.currentTimeMillis() - lastOutOfMemoryTime < 1000) {
            return;
        }
        lastOutOfMemoryTime = System.currentTimeMillis();
        // During export, finishGeneration with isOK false releases the wake lock and restores the
        // preview without opening the player. The saving dialog then appears, and the partial temp
        // files are deleted.
        if (generating) {
            finishGeneration("", "", false);
            final String title = getString(R.string.title_saving_outofmemory);
            final String message = getString(R.string.message_saving_outofmemory);
            if (isOnMainThread()) {
                showMessageDialog(title, message);
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showMessageDialog(title, message);
                    }
                });
            }
            SlideshowExporter.deleteTempFiles(this);
            return;
        }
        // Outside export, the preview is only paused and a different message is shown.
        pausePlaybackIfPlaying();
        final String title = getString(R.string.title_outofmemory);
        final String message = getString(R.string.message_outofmemory);
        if (isOnMainThread()) {
            showMessageDialog(title, message);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    showMessageDialog(title, message);
                }
            });
        }
    }

    /**
     * The renderer reached the end of the show: playback stops and the icon shows play again.
     */
    public void onPlaybackFinished() {
        pausePlaybackIfPlaying();
    }

    /**
     * A photo was deleted in the grid: every slide gets a transition group and an effect again,
     * the renderer starts over and the text boxes get the new length.
     */
    public void onPhotosChanged() {
        SlideshowRenderer renderer = frameGenerator;
        renderer.effectGroups.clear();
        renderer.slideEffects.clear();
        for (int i = 0; i < renderer.getSlideCount(); i++) {
            renderer.effectGroups.add(renderer.pickRandomGroup());
            renderer.slideEffects.add(0);
            renderer.pickEffect(i);
        }
        renderer.resetPlayback();
        syncTextProperties();
    }

    /**
     * Shared by play, jump and save whenever the slide count is too low for the action.
     */
    public final void showNotEnoughPhotos() {
        DialogUtils.showAlert(this, getString(R.string.warring_not_enough_photos));
    }

    /**
     * With no slides it only warns. resetState(false) is used for the preview, while export uses
     * true. Text timing always restarts at zero, but audio restarts only when reset is true;
     * startMicRecording passes false so the music does not play during recording.
     */
    public void startPlayback(boolean reset) {
        if (frameGenerator.getSlideCount() < 1) {
            showNotEnoughPhotos();
            return;
        }
        frameGenerator.resetState(false);
        textManager.startTiming(0);
        if (reset) {
            audioManager.play(0);
        }
        ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.pause123);
    }

    public void pausePlaybackIfPlaying() {
        // Toggles only while the renderer is playing, so it only ever pauses.
        if (frameGenerator.playing) {
            togglePlayback();
        }
    }

    public void togglePlayback() {
        // When stopped, pressing play restarts from the first slide instead of resuming from where
        // it stopped.
        if (!frameGenerator.playing) {
            startPlayback(true);
            return;
        }
        frameGenerator.playing = false;
        textManager.timing = false;
        for (FontPanel item : textManager.items) {
            // Every text panel is hidden while paused.
            item.hide(true);
        }
        audioManager.pause();

        // This method can be reached from other threads through onOutOfMemory and onPause, so the
        // icon change is posted when needed.
        if (isOnMainThread()) {
            ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.play123);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.play123);
                }
            });
        }
    }

    /**
     * Jump to next slide
     */
    public void jumpToSlide(int page) {
        // The last slide has no following slide to transition into. Example: with 5 slides, page 3
        // runs the 3 to 4 transition, and page 4 returns without doing anything.
        if (page >= frameGenerator.getSlideCount() - 1) {
            return;
        }
        if (frameGenerator.getSlideCount() < 2) {
            showNotEnoughPhotos();
            return;
        }
        SlideshowRenderer renderer = frameGenerator;
        // currentSlideIndex is set to `page`, the effect for that slide is loaded, and then
        // currentSlideIndex is advanced. The transition therefore runs from `page` into `page + 1`.
        renderer.currentSlideIndex = page;
        renderer.loadCurrentEffect();
        renderer.lastTransitionTime = System.currentTimeMillis();
        renderer.currentSlideIndex++;
        renderer.transitionState = SlideStage.TRANSITION;
        renderer.playing = true;
        renderer.slideBitmap = null;
        renderer.nextBitmap = null;
        renderer.afterNextBitmap = null;
        renderer.resultBitmap = null;
        // Canvas, paints, bitmaps, strips and load states are all reset, so the renderer rebuilds
        // everything for the new position.
        renderer.canvas = null;
        renderer.slideStrips.clear();
        renderer.nextStrips.clear();
        renderer.paint1 = new Paint();
        renderer.paint2 = new Paint();
        renderer.loadStateA = 400;
        renderer.loadStateB = 400;
        renderer.loadStateC = 400;
        renderer.requestedSlideIndex = page;
        renderer.lastDrawnStep = 0;
        renderer.effectPrepared = false;
        // Start offset = the transitions before `page` plus the show time of slides 0 through
        // `page`. Example: 3000 ms shows, 1000 ms transitions, page 2 gives 2000 + 9000 = 11000
        // ms. Text and audio both jump to that same offset.
        textManager.startTiming((frameGenerator.transitionDurationMs * page) + (frameGenerator.showDurationMs * (page + 1)));
        audioManager.play((frameGenerator.transitionDurationMs * page) + (frameGenerator.showDurationMs * (page + 1)));
        ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.pause123);
    }

    /**
     * startRecording returns false when the recorder cannot be prepared, and the record menu comes
     * back. Otherwise the recorder starts after a 500 ms delay on this thread's Looper. On success
     * the visualizer menu opens, amplitude sampling is posted, and the show plays without
     * restarting the audio.
     */
    public final void startMicRecording() {
        try {
            if (!audioManager.startRecording()) {
                enableRecordButton(false, true);
                return;
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    VoiceRecorder controller = audioManager;
                    boolean ok;
                    try {
                        controller.mediaRecorder.start();
                        controller.recording = true;
                        ok = true;
                    } catch (Exception e) {
                        Context context = controller.context;
                        DialogUtils.showAlert(context, context.getString(R.string.recording_try_later));
                        Log.d("TAG1", "error " + e.getMessage());
                        controller.recording = false;
                        ok = false;
                    }
                    if (!ok) {
                        enableRecordButton(false, true);
                        return;
                    }
                    menuController.showMenu(EditorProperty.VISUALIZATION, null);
                    VoiceRecorder visualizerController = audioManager;
                    visualizerController.visualizer = (VisualizerView) ((Activity) visualizerController.context).findViewById(R.id.visualizer);
                    visualizerController.handler = new Handler();
                    visualizerController.handler.post(new AmplitudeSampler(visualizerController));
                    startPlayback(false);
                }
            }, 500);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With canRecord true, recording is stopped first, and if stopping fails the method returns,
     * showing an alert only when showReason is set. With canRecord false, the stop is skipped and
     * the record menu is shown straight away, with the listen button enabled.
     */
    public void enableRecordButton(boolean canRecord, boolean showReason) {
        if (canRecord && !audioManager.stopRecording()) {
            if (showReason) {
                DialogUtils.showAlert(this, getString(R.string.recording_try_later));
                return;
            }
            return;
        }
        menuController.showMenu(EditorProperty.RECORD_MUSIC, null);
        Button listenButton = (Button) findViewById(R.id.buttonListenRecord);
        if (listenButton != null) {
            listenButton.setEnabled(true);
        }
    }

    /**
     * Copies the renderer's total length in seconds to the editor and to every panel. It is called
     * after any change to the slides or the timing.
     */
    public void syncTextProperties() {
        float duration = frameGenerator.getTotalDurationSec();
        textManager.totalDuration = duration;
        for (FontPanel item : textManager.items) {
            item.totalDuration = duration;
        }
    }

    /**
     * Returns the current value of a property
     */
    public int getPropertyValue(EditorProperty propId) {
        if (propId == EditorProperty.TIME_FOR_PHOTO) {
            return frameGenerator.showDurationMs * 10 / 1000;
        }
        if (propId == EditorProperty.TIME_OF_TRANSITION) {
            return frameGenerator.transitionDurationMs * 10 / 1000;
        }
        if (propId == EditorProperty.RATE) {
            return frameGenerator.sizeMode;
        }
        if (propId == EditorProperty.BCK_COLOR_TRANSITION) {
            return frameGenerator.backgroundColor;
        }
        // The remaining properties belong to the selected text panel. With none selected, they all
        // read as 0.
        FontPanel textItem = textManager.selectedItem;
        if (textItem == null) {
            return 0;
        }
        if (propId == EditorProperty.ROTATETEXT) {
            // The rotation in degrees is cut to an int, so 12.7 reads as 12.
            return (int) textItem.container.getRotation();
        }
        OutlineTextView textView = textItem.textView;
        if (propId == EditorProperty.TEXTSIZE) {
            return textView.textSize;
        } else if (propId == EditorProperty.TEXT_TRANSPARENCY) {
            return textView.fillAlpha;
        } else if (propId == EditorProperty.COLOR_FILLING) {
            return textView.getCurrentTextColor();
        } else if (propId == EditorProperty.BCK_COLOR) {
            return textView.backgroundColor;
        } else if (propId == EditorProperty.BCK_TRANSPARENCY) {
            return textView.backgroundAlpha;
        } else if (propId == EditorProperty.ALIGN) {
            return textView.alignment;
        } else if (propId == EditorProperty.SHADOW_COLOR) {
            return textView.shadowColor;
        } else if (propId == EditorProperty.SHADOW_SIZE) {
            return textView.shadowRadius;
        } else if (propId == EditorProperty.SHADOW_SHIFT) {
            return textView.shadowOffset;
        } else if (propId == EditorProperty.STROKE_COLOR) {
            return textView.strokeColor;
        } else if (propId == EditorProperty.STROKE_TRANSPARENCY) {
            return textView.outlineAlpha;
        } else if (propId == EditorProperty.STROKE_SIZE) {
            return textView.strokeWidth;
        }
        // Properties not listed here, such as the motion ones, read as 0.
        return 0;
    }

    /**
     * Set property
     */
    public void applyProperty(EditorProperty propId, int propValue) {
        if (propId == EditorProperty.TIME_FOR_PHOTO) {
            // The show length changes, so the text panels get the new total length.
            frameGenerator.setShowDuration(propValue);
            syncTextProperties();
            return;
        }
        if (propId == EditorProperty.TIME_OF_TRANSITION) {
            frameGenerator.setTransitionDuration(propValue);
            syncTextProperties();
            return;
        }
        if (propId == EditorProperty.TRANSITION) {
            // TRANSITION changes nothing here.
            return;
        }
        if (propId == EditorProperty.BCK_COLOR_TRANSITION) {
            frameGenerator.backgroundColor = propValue;
            return;
        }
        if (propId == EditorProperty.RATE) {
            // A new aspect mode changes the base size, so the preview scale is worked out again
            // exactly as in onCreate. It is pushed to the render thread if one is running, and
            // playback restarts.
            frameGenerator.setAspectMode(propValue);
            pausePlaybackIfPlaying();

            float dstWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            float dstHeight = Resources.getSystem().getDisplayMetrics().heightPixels - (getResources().getDimension(R.dimen.row_height) * 2) - getResources().getDimension(R.dimen.ad_height);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                dstHeight -= getResources().getDimension(R.dimen.row_height);
            }
            float widthScale = dstWidth / frameGenerator.baseWidth;
            float heightScale = dstHeight / frameGenerator.baseHeight;
            float scale = Math.min(widthScale, heightScale);
            frameGenerator.setScaleAndArea(scale, dstWidth, dstHeight);
            frameSurface.scale = scale;
            frameSurface.offsetX = dstWidth;
            frameSurface.offsetY = dstHeight;
            // The thread is null when the surface is not running, and then only the fields above
            // are updated.
            FrameRenderThread renderThread = frameSurface.renderThread;
            if (renderThread != null) {
                renderThread.updateSize(scale, dstWidth, dstHeight);
            }
            frameGenerator.resetPlayback();
            return;
        }
        FontPanel textItem = textManager.selectedItem;
        if (textItem == null) {
            return;
        }
        if (propId == EditorProperty.ROTATETEXT) {
            textItem.container.setRotation(propValue);
            return;
        }
        if (propId == EditorProperty.TEXT_MOTION_UP) {
            // Screen Y grows downward, so "up" subtracts. Example: translationY 20 with a step of
            // 5 becomes 15.
            textItem.container.setTranslationY(textItem.container.getTranslationY() - propValue);
            return;
        }
        if (propId == EditorProperty.TEXT_MOTION_DOWN) {
            textItem.container.setTranslationY(textItem.container.getTranslationY() + propValue);
        } else if (propId == EditorProperty.TEXT_MOTION_LEFT) {
            textItem.container.setTranslationX(textItem.container.getTranslationX() - propValue);
        } else if (propId == EditorProperty.TEXT_MOTION_RIGHT) {
            textItem.container.setTranslationX(textItem.container.getTranslationX() + propValue);
        } else {
            OutlineTextView textView = textItem.textView;
            if (propId == EditorProperty.TEXTSIZE) {
                textView.textSize = propValue;
                // The size is in dp, as OutlineTextView sets it; textSize keeps the number for
                // getPropertyValue.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, propValue);
                textView.invalidate();
            } else if (propId == EditorProperty.COLOR_FILLING) {
                textView.fillColor = propValue;
                textView.textColor = ColorUtils.setAlphaComponent(propValue, textView.fillAlpha);
                textView.setTextColor(textView.textColor);
            }
            // A second chain, so a property already handled above also reaches the shared
            // invalidate below.
            if (propId == EditorProperty.TEXT_TRANSPARENCY) {
                textView.fillAlpha = propValue;
                textView.textColor = ColorUtils.setAlphaComponent(textView.fillColor, propValue);
                textView.setTextColor(textView.textColor);
            } else if (propId == EditorProperty.BCK_COLOR) {
                // A value of 100 turns the background off and makes it transparent. Any other
                // value is a colour that takes the current backgroundAlpha.
                if (propValue == 100) {
                    textView.withBackground = false;
                    textView.setBackgroundColor(0);
                } else {
                    if (!textView.withBackground) {
                        textView.withBackground = true;
                    }
                    int color = ColorUtils.setAlphaComponent(propValue, textView.backgroundAlpha);
                    textView.backgroundColor = color;
                    textView.setBackgroundColor(color);
                    textView.paint.setColor(textView.backgroundColor);
                }
            } else if (propId == EditorProperty.BCK_TRANSPARENCY) {
                if (!textView.withBackground) {
                    textView.withBackground = true;
                }
                // setAlphaComponent throws for alpha outside 0 to 255, and that exception is
                // swallowed. The alpha is still stored and the old colour is applied again.
                try {
                    textView.backgroundColor = ColorUtils.setAlphaComponent(textView.backgroundColor, propValue);
                } catch (Exception e) {
                }
                textView.backgroundAlpha = propValue;
                textView.setBackgroundColor(textView.backgroundColor);
                textView.paint.setColor(textView.backgroundColor);
            } else if (propId == EditorProperty.ALIGN) {
                textView.alignment = propValue;
                // propValue must be a valid index into gravityOptions or this throws.
                textView.setGravity(OutlineTextView.gravityOptions[propValue]);
            } else if (propId == EditorProperty.SHADOW_COLOR) {
                textView.shadowColor = propValue;
                textView.applyShadow();
            } else if (propId == EditorProperty.SHADOW_TRANSPARENCY) {
                // Only the stored shadow colour's alpha changes here; applyShadow is not called in
                // this branch.
                textView.shadowColor = ColorUtils.setAlphaComponent(textView.shadowColor, propValue);
            } else if (propId == EditorProperty.SHADOW_SIZE) {
                textView.shadowRadius = propValue;
                textView.applyShadow();
            } else if (propId == EditorProperty.SHADOW_SHIFT) {
                textView.shadowOffset = propValue;
                textView.applyShadow();
            } else if (propId == EditorProperty.STROKE_COLOR) {
                textView.strokeColor = propValue;
                // The stroke colour and its alpha are stored separately. Either branch recombines
                // them into strokeColorWithAlpha, so changing one keeps the other.
                textView.strokeColorWithAlpha = ColorUtils.setAlphaComponent(propValue, textView.outlineAlpha);
            } else if (propId == EditorProperty.STROKE_TRANSPARENCY) {
                textView.outlineAlpha = propValue;
                textView.strokeColorWithAlpha = ColorUtils.setAlphaComponent(textView.strokeColor, propValue);
            } else if (propId == EditorProperty.STROKE_SIZE) {
                textView.strokeWidth = propValue;
            }
            // Redraws the text after any property handled in either chain.
            textView.invalidate();
        }
    }

    /**
     * Show alert dialog
     */
    public void showMessageDialog(String title, String message) {
        // Any message also ends the saving state on screen: the overlay is hidden and the generate
        // button is enabled again.
        hideSavingScreen();
        Button btnGenerate = (Button) findViewById(R.id.generate);
        if (btnGenerate != null) {
            btnGenerate.setEnabled(true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.RED);
        titleView.setPadding(20, 30, 20, 30);
        titleView.setTextSize(20F);
        builder.setCustomTitle(titleView);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        // A finishing activity can no longer show a dialog, so the message is dropped in that
        // case.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Undoes the on-screen part of startGenerating: the overlay is hidden and the banner is shown
     * and resumed.
     */
    public void hideSavingScreen() {
        RelativeLayout savingScreen = (RelativeLayout) findViewById(R.id.savingScreen);
        if (savingScreen != null) {
            savingScreen.setVisibility(View.GONE);
        }
        Log.d("tag1", "showAds");
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.resume();
        }
    }

    // opens result after generation
    public void openPlayer(final String destinationFile) {
        // Restores the save UI, then opens the preview activity with outputPath. The interstitial
        // is shown only if it finished loading, and this editor is finished. Any failure is
        // printed and the editor stays open.
        hideSavingScreen();
        Button btnGenerate = (Button) findViewById(R.id.generate);
        if (btnGenerate != null) {
            btnGenerate.setEnabled(true);
        }

        Log.d(videoTitle, destinationFile);

        if (!isFinishing()) {
            try {
                Intent intent = new Intent(this, EffectPreviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pathVideo", outputPath);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks every photo as selected
     */
    public void selectAllPhotos() {
        // Sets the flag on every slide, leaving the slide order and effects as they are.
        SlideshowRenderer renderer = frameGenerator;
        for (int i = 0; i < renderer.slides.size(); i++) {
            renderer.slides.get(i).selected = true;
        }
    }

    /**
     * Index -1 applies the mode to every slide, and an index past the end is ignored. Any mode
     * other than 3 drops the stored crop. A negative index other than -1 reaches get() and throws.
     */
    public void setPhotoMode(int photoIndex, int mode) {
        SlideshowRenderer renderer = frameGenerator;
        if (photoIndex == -1) {
            for (PhotoItem item : renderer.slides) {
                item.type = mode;
                if (mode != 3) {
                    item.crop = null;
                }
            }
        } else if (photoIndex < renderer.slides.size()) {
            PhotoItem item = renderer.slides.get(photoIndex);
            item.type = mode;
            if (mode != 3) {
                item.crop = null;
            }
        }
    }

    /**
     * Needs at least two slides. It clears caches and cached text layouts, blocks a second click,
     * stops the preview surface, holds a partial wake lock and shows the saving overlay with a
     * native ad. It then renders at scale 1, pauses playback, sets `generating` and starts the
     * export thread.
     */
    public final void startGenerating() {
        if (frameGenerator.getSlideCount() < 2) {
            showNotEnoughPhotos();
            return;
        }

        // Glide's memory cache and the two cached text layouts on each text view are cleared
        // before export starts.
        Glide.get(this).clearMemory();
        for (FontPanel item : textManager.items) {
            OutlineTextView textView = item.textView;
            textView.layoutOutline = null;
            textView.layoutMain = null;
        }

        Button btnGenerate = (Button) findViewById(R.id.generate);
        if (btnGenerate != null) {
            btnGenerate.setEnabled(false); // disable second click
        }
        // The exporter uses the same renderer instance, so the preview stops drawing while it
        // works.
        frameSurface.setRunning(false);

        // A partial wake lock keeps the CPU running if the screen turns off. finishGeneration
        // releases it.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "generate video");
            wakeLock.acquire();
        }

        RelativeLayout savingScreen = (RelativeLayout) findViewById(R.id.savingScreen);
        if (savingScreen != null) {
            savingScreen.setVisibility(View.VISIBLE);
        }

        TextView screenText = (TextView) findViewById(R.id.textOnSavingScreen);
        if (screenText != null) {
            screenText.setText(getString(R.string.saving123));
        }

        LottieAnimationView loaderView = findViewById(R.id.download_loader_view);
        if (loaderView != null) {

            loaderView.setAnimation(R.raw.video_progress);
            loaderView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            loaderView.setVisibility(View.VISIBLE);
            loaderView.playAnimation();
            // A repeat count of -1 loops the animation until the overlay is hidden.
            loaderView.setRepeatCount(-1);
        }

        try {
            Log.d("tag1", "hideAds");

            if (adView != null) {
                adView.pause();
                adView.setVisibility(View.GONE);
            }
            RelativeLayout adArea = findViewById(R.id.relAds_progress);

            // Offline, the ad area collapses to zero height. Online, a native ad is requested. Any
            // exception in this block, such as a missing view, is swallowed and export still
            // starts.
            if (GlobalAppData.isNetworkAvailable(getApplicationContext()) == false) {
                adArea.getLayoutParams().height = 0;
            } else {

                final ArrayList<String> testDevices = new ArrayList<>();
                MobileAds.setRequestConfiguration(new RequestConfiguration(1, -1, null, testDevices, null));
                MobileAds.initialize(this, new NativeAdInitListener(this));
                loadNativeAd();
            }


        } catch (Exception e) {

        }
        // generate video

        SlideshowRenderer renderer = frameGenerator;
        // Export renders at full base size. finishGeneration restores scaleFactor.
        renderer.defaultScale = 1.0f;
        renderer.layoutForScale(1.0f);
        try {
            for (TransitionGroup effectGroups : frameGenerator.effectGroups) {
            }
        } catch (Exception e) {

        }
        // Playback is paused before `generating` is set, so the pause runs through the normal
        // path.
        pausePlaybackIfPlaying();
        generating = true;
        // Everything in this runnable runs off the UI thread, including the whole encode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SlideshowExporter exporter = new SlideshowExporter(MainActivityVideoSlideshow.this, frameGenerator);
                // Written here before encoding, and read later by openPlayer.
                outputPath = AppHelpers.workFolder(exporter.context) + "/" + exporter.outputName;
                /**
                 * Get music path
                 */
                String tempMusicPath = null;
                VoiceRecorder controller = audioManager;
                MusicSource musicSource = controller.mode;
                // The music source decides the path: none, the recorded file, a user file path, a
                // selected track's URI string, or, for any other source, the bundled track copied
                // to media.mp3 in the work folder.
                if (musicSource == MusicSource.WITHOUT) {
                    tempMusicPath = null;
                } else if (musicSource == MusicSource.RECORD) {
                    tempMusicPath = controller.outputFile.getAbsolutePath();
                } else if (musicSource == MusicSource.OWN_USER_SELECT) {
                    tempMusicPath = controller.userMusicPath;
                } else if (musicSource == MusicSource.USER_SELECT) {
                    Log.e("Music", "Music---->>>>> " + controller.userSelectedSongUri.toString());

                    tempMusicPath = "" + controller.userSelectedSongUri.toString();
                } else {
                    tempMusicPath = AppHelpers.workFolder(controller.context) + "/media.mp3";

                    try {
                        InputStream in = controller.context.getResources().openRawResource(R.raw.defalut_music_app);
                        FileOutputStream out = new FileOutputStream(tempMusicPath);
                        byte[] buff = new byte[1024];
                        int read;
                        try {
                            // Copies in 1024-byte chunks until read returns 0 or -1. The finally
                            // block closes both streams even if a write fails.
                            while ((read = in.read(buff)) > 0) {
                                out.write(buff, 0, read);
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Configure exporter
                 */
                float musicDurationSec = audioManager.getDurationSeconds();
                boolean fast = saveFaster;
                int audioCodec = saveAudioCodec;
                boolean loopMusic = audioManager.loopMusic;
                // Old temp files are removed before new segments are written.
                SlideshowExporter.deleteTempFiles(exporter.context);
                exporter.loopEnabled = loopMusic;
                SlideshowRenderer exportRenderer = exporter.renderer;
                // The video is encoded at the renderer's base size, not at the preview size.
                exporter.outputWidth = exportRenderer.baseWidth;
                exporter.outputHeight = exportRenderer.baseHeight;
                // Export uses resetState(true), while the preview uses false.
                exportRenderer.resetState(true);
                exporter.startTime = System.currentTimeMillis() / 1000L;
                exporter.fastPreset = fast;
                // The frame count is taken after the reset, so it reflects the full show from the
                // start.
                exporter.totalFrames = exporter.renderer.getTotalFrames();
                exporter.appendixCount = 0;
                exporter.quality = 90;
                exporter.sourceAudioPath = tempMusicPath;
                exporter.audioDurationSec = musicDurationSec;
                exporter.audioMode = audioCodec;
                // Runs the whole encode on this background thread.
                exporter.encodeSegments();
            }
        }).start();
    }

    /**
     * Can run on the export thread or from onOutOfMemory. It releases the wake lock if it is held,
     * clears `generating`, lays the renderer out again at its preview scaleFactor, restarts the
     * surface and playback, and opens the player only when isOK is true, posting to the UI thread
     * when needed.
     */
    public void finishGeneration(final String destinationFile, final String errorMsg, final boolean isOK) {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        generating = false;

        // restore original size and continue playback
        frameGenerator.layoutForScale(frameGenerator.scaleFactor);
        frameSurface.setRunning(true);
        frameGenerator.resetPlayback();
        if (isOK == false) {
            return; // no player in the case of exception
        }

        if (isOnMainThread()) {
            openPlayer(destinationFile);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    openPlayer(destinationFile);
                }
            });
        }


    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        // While exporting, the dialog has only a cancel button, so back cannot leave the screen.
        // Otherwise it asks to confirm the exit.
        if (generating) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);
            // The message is wrapped in HTML to force black text.
            Spanned message = Html.fromHtml("<font color='#000000'>" + getString(R.string.attention_exit) + "</font>");
            builder.setMessage(message);
        } else {
            builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);
            builder.setMessage(R.string.exit_in_main_menu);
            builder.setPositiveButton(R.string.menu_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        builder.setNegativeButton(R.string.menu_cancel, null);
        builder.show();
    }

    /**
     * Builds a native ad loader for the ads_native unit. When an ad arrives, it is rendered with
     * the ad_unified_275 layout into fl_adplaceholder_progress on the saving overlay. Video starts
     * muted, and a load failure leaves the placeholder unchanged.
     */
    public final void loadNativeAd() {
        String nativeAdUnitId = getResources().getString(R.string.ads_native);
        t.o(this, "context cannot be null");
        al2 adClient = al2.j;
        pk2 clientBuilder = adClient.b;
        xa adapterCreator = new xa();
        ol2 loaderBuilder = (ol2) new vk2(clientBuilder, this, nativeAdUnitId, adapterCreator).b(this, false);

        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.d7(new l5(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd loadedAd) {
                    // The previous ad is destroyed before it is replaced. onDestroy destroys
                    // whichever one is current.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = loadedAd;
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_progress);
                    frameLayout.setBackgroundColor(Color.WHITE);
                    // Every asset view is registered with the ad view before setNativeAd is called
                    // below.
                    @SuppressLint("InflateParams") UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_275, null);

                    nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
                    nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                    nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                    nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                    nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                    nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
                    nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
                    nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
                    nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

                    ((TextView) nativeAdView.getHeadlineView()).setText(loadedAd.getHeadline());

                    // Optional assets are hidden with INVISIBLE, which keeps their space in the
                    // layout.
                    if (loadedAd.getBody() == null) {
                        nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getBodyView()).setText(loadedAd.getBody());
                    }
                    if (loadedAd.getCallToAction() == null) {
                        nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) nativeAdView.getCallToActionView()).setText(loadedAd.getCallToAction());
                    }
                    d5 icon = (d5) loadedAd;
                    // Unlike the other assets, the icon view is removed with GONE when it is
                    // absent.
                    if (icon.c == null) {
                        nativeAdView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.c.b);
                        nativeAdView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (loadedAd.getPrice() == null) {
                        nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getPriceView()).setText(loadedAd.getPrice());
                    }
                    if (loadedAd.getStore() == null) {
                        nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getStoreView()).setText(loadedAd.getStore());
                    }
                    if (loadedAd.getStarRating() == null) {
                        nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) nativeAdView.getStarRatingView()).setRating(loadedAd.getStarRating().floatValue());
                        nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (loadedAd.getAdvertiser() == null) {
                        nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) nativeAdView.getAdvertiserView()).setText(loadedAd.getAdvertiser());
                        nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    // Called after all assets are filled, so the ad view tracks the populated
                    // views.
                    nativeAdView.setNativeAd(loadedAd);

                    VideoController videoController = loadedAd.getVideoController();

                    // Lifecycle callbacks are attached only when the ad carries video.
                    if (videoController.hasVideoContent()) {
                        videoController.setVideoLifecycleCallbacks(new NativeVideoCallbacks(MainActivityVideoSlideshow.this));
                    }
                    // Replaces any ad view left from an earlier load.
                    frameLayout.removeAllViews();
                    frameLayout.addView(nativeAdView);
                }
            }));
        } catch (RemoteException e) {
            t.E2("Failed to add google native ad listener", e);
        }

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Native video ads start muted.
        videoOptionsBuilder.startMuted = true;
        VideoOptions videoOptions = videoOptionsBuilder.build();
        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        adOptionsBuilder.videoOptions = videoOptions;
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = adOptionsBuilder.build();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.A3(new o2(adOptions));
        } catch (RemoteException e) {
            t.E2("Failed to specify native ad options", e);
        }

        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The failure listener is empty, so a failed load leaves the placeholder white and
            // empty.
            loaderBuilder.m6(new vj2(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }));
        } catch (RemoteException e) {
            t.E2("Failed to set AdListener.", e);
        }

        com.google.android.gms.ads.AdLoader adLoader = null;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoader = new com.google.android.gms.ads.AdLoader(this, loaderBuilder.n7());
        } catch (RemoteException e) {
            t.B2("Failed to build AdLoader.", e);
        }

        final String TEST_ID = "TEST_DEVICE_ID_PLACEHOLDER";
        final ArrayList<String> deviceList = new ArrayList<>();
        deviceList.add(TEST_ID);
        // The request carries a test-device list.
        nn2 requestConfiguration = new nn2();
        requestConfiguration.d.addAll(deviceList);
        kn2 adRequest = new kn2(requestConfiguration);

        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoader.loader.a7(dk2.a(adLoader.context, adRequest));
        } catch (RemoteException e) {
            t.B2("Failed to load ad.", e);
        }
    }

    public void onClickButton(View v) {
        // All property-menu buttons are handled by the panel controller.
        menuController.onClickButton(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 126 starts microphone recording and code 128 starts the export, each only if the
        // first result is granted. A denial or an empty result does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 126) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMicRecording();
            }
        } else if (requestCode == 128) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGenerating();
            }
        }
    }

    /**
     * Formats seconds as m:ss
     */
    public String formatTime(float seconds) {
        // Zero and negative inputs return "0:00" early.
        if (seconds <= 0) {
            return "0:00";
        }
        int minutes = Math.round(seconds) / 60;
        int rest = Math.round(seconds) % 60;
        String text = minutes + ":";
        // Seconds are padded to two digits. For example, 75.4 rounds to 75, giving minutes 1 and rest
        // 15, so "1:15"; 5 gives "0:05"; 59.6 rounds up to "1:00".
        if (rest < 10) {
            text += "0";
        }
        return text + rest;
    }
}
