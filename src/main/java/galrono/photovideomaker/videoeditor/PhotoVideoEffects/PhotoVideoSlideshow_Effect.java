/*
 * The effects editor screen. It owns a SlideshowRenderer whose parallel lists hold the photos, one
 * transition group per photo and the chosen effect index, plus a text overlay manager and a
 * VoiceRecorder that plays or records the soundtrack, and it hands the renderer to a surface view
 * that draws the frames. startPlayback, togglePlayback, pauseSlideshow and seekToSlide keep
 * renderer, text timing and music at the same point. Export runs on a worker thread through
 * SlideshowExporter, with generating set and a wake lock held from startExport until showStatus.
 * Other code reaches the running editor through the static activityInstance.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.MobileAds;

import app.core.OutOfMemoryAlertTask;
import app.core.EffectEventHandler;
import app.core.EffectMenuController;
import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.MusicSource;
import app.core.MediaConstants.TextEditMode;
import app.core.MediaConstants.SlideStage;
import app.core.ThemeConfig;
import app.core.SaveVideoClickListener;
import model.photo.PhotoItem;
import app.effects.adapters.EffectHost;
import app.slideshow.export.SlideshowExporter;
import app.slideshow.render2.FrameRenderThread;
import app.slideshow.render2.SlideshowRenderer;
import app.storage.EffectRepository;
import app.textoverlay.ClearInputListener;
import app.textoverlay.DismissListener;
import app.textoverlay.OutlineTextView;
import app.textoverlay.TextOverlay;
import app.textoverlay.TextOverlayManager;
import h.a.a.h.model.EffectTransitionGroup;
import h.a.a.h.recording.AmplitudeSampler;
import h.a.a.h.recording.VoiceRecorder;
import h.a.a.h.ui.MessageUtils;
import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.PickerConfig;
import studio.media.effects.features.imagepicker.picker.PickerOption;
import studio.media.effects.features.imagepicker.picker.ReturnMode;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.audio.EffectVisualizerView;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.movieframe.EffectFrameSurfaceView;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.save.EffectPreviewActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;

/**
 * The effects editor: photos play as a slideshow of transitions on the frame surface, with text,
 * music, voice-over, themes and export. Its menus are driven by EffectMenuController.
 */
public class PhotoVideoSlideshow_Effect extends AppCompatActivity implements EffectHost {
    /**
     * Set in onCreate and read by the static prepareLocalFramesIfRequired; onDestroy clears it
     * only while it still points at this instance, so a newer instance keeps its handle.
     */
    public static PhotoVideoSlideshow_Effect activityInstance;
    /**
     * The theme catalogue shown in the PROPS list, one ThemeConfig per theme.
     */
    public static ArrayList<Object> effectList = new ArrayList<>();
    public VoiceRecorder audioRecorder;
    public AdView adView;
    public TextOverlayManager textManager;
    public SlideshowRenderer frameGenerator;
    /**
     * Paths returned by the document picker; only the first becomes the music.
     */
    public ArrayList<String> selectedFiles = new ArrayList<>();
    public EffectFrameSurfaceView frameView = null;
    public EffectMenuController menuController;
    /**
     * Time of the last handled out-of-memory report, used to ignore repeats within 1000 ms.
     */
    public long lastOutOfMemoryTime = 0;
    /**
     * True from startExport until showStatus.
     */
    public boolean generating = false;
    /**
     * Created and acquired in startExport, released and set to null in showStatus.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Written on the export thread and read on the UI thread by showStatus to open the player.
     */
    public String outputPath;
    public ThemeConfig theme;

    static {
        // Three theme entries: name is an android.resource URI of the icon, path is the suffix
        // that applyTheme copies into THEME_SUFFIX, label is the string resource id written as
        // text. prepareLocalFramesIfRequired picks the frame colour by position in this list, so
        // the order counts.
        String[] names = {".theme6", ".theme_gold", ".theme_blue"};
        int[] labels = {R.string.theme_white, R.string.theme_gold, R.string.theme_blue};
        int[] icons = {R.drawable.ic_theme_white, R.drawable.ic_theme_gold, R.drawable.ic_theme_blue};
        for (int i = 0; i < names.length; i++) {
            ThemeConfig config = new ThemeConfig();
            config.name = "android.resource://galrono.photovideomaker.videoeditor/" + icons[i];
            config.path = names[i];
            config.label = String.valueOf(labels[i]);
            effectList.add(config);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and fullscreen must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effect_main);
        MobileAds.initialize(this, new EffectEventHandler(this));
        adView = findViewById(R.id.adView);
        adView.loadAd(new com.google.android.gms.ads.AdRequest(new com.google.android.gms.ads.AdRequest.Builder()));
        activityInstance = this;
        // The first theme in the list is the starting one.
        applyTheme((ThemeConfig) effectList.get(0));
        audioRecorder = new VoiceRecorder(this);
        textManager = new TextOverlayManager(this);
        // Order counts: the text manager is handed to the renderer, and the renderer must exist
        // before updateViewport, which reads its aspect size.
        frameGenerator = new SlideshowRenderer(this, textManager);
        menuController = new EffectMenuController(this);
        frameView = (EffectFrameSurfaceView) findViewById(R.id.frame_surface);
        frameView.setFrameGenerator(frameGenerator);
        // Runs after setFrameGenerator; the render thread may not exist yet, which updateViewport
        // checks for.
        updateViewport();
        // The editor opens on its main menu, then goes straight to picking photos.
        menuController.openSubmenu(EditorProperty.MAIN, null);
        // Request code 2 with a limit other than 1 opens the picker in multiple-selection mode.
        addPhotos(2, 100);
    }

    /**
     * The preview area is the display less two property rows, the photo strip and the banner. The
     * frames are scaled to fit it, letterboxed on the other axis.
     */
    public void updateViewport() {
        float dstWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Portrait keeps back three row heights and the banner, other orientations give one row
        // back: a 1920 px tall display with 100 px rows and a 150 px banner leaves 1920 - 300 -
        // 150 = 1470 px.
        float dstHeight = Resources.getSystem().getDisplayMetrics().heightPixels - (getResources().getDimension(R.dimen.effect_row_height) * 3) - getResources().getDimension(R.dimen.effect_ad_height);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            dstHeight += getResources().getDimension(R.dimen.effect_row_height);
        }
        // Fit scale for the frame: a 1080x1470 area with 1080x1080 frames gives min(1.0, 1.36) =
        // 1.0.
        float scale = Math.min(dstWidth / frameGenerator.aspectWidth, dstHeight / frameGenerator.aspectHeight);
        frameGenerator.setViewport(scale, dstWidth, dstHeight);
        frameView.zoom = scale;
        frameView.viewWidth = dstWidth;
        frameView.viewHeight = dstHeight;
        FrameRenderThread renderThread = frameView.renderThread;
        if (renderThread != null) {
            // The running render thread is given the same area and scale as the renderer and
            // surface view.
            renderThread.setViewport(dstWidth, dstHeight, scale);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonAddText) {
            // Playback stops while the user types; the input opens empty for a new box.
            pauseSlideshow();
            textManager.editMode = TextEditMode.INPUT_NEW_TEXT;
            textManager.showInputText(this, "");
        } else if (id == R.id.buttonEditTextClear) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_cleartext)
                    .setPositiveButton(R.string.menu_clear, new ClearInputListener(textManager, this))
                    .setNegativeButton(R.string.menu_cancel, new DismissListener(textManager))
                    .show();
        } else if (id == R.id.buttonEditTextCopy || id == R.id.buttonEditTextCut) {
            // Copy keeps the selection and cut removes it; either way the returned text goes to
            // the clipboard, skipped if the clipboard service is missing.
            String text = id == R.id.buttonEditTextCopy ? textManager.copySelectedText(this) : textManager.cutSelectedText(this);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text from movie maker", text));
            }
        } else if (id == R.id.buttonEditTextFromBuffer) {
            // Any failure, such as no clip on the clipboard, is swallowed and nothing is pasted;
            // an item without text is skipped.
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                CharSequence pasted = clipboard.getPrimaryClip().getItemAt(0).getText();
                if (pasted != null) {
                    textManager.pasteText(this, pasted);
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.buttonEditTextReady) {
            RelativeLayout workSpace = (RelativeLayout) findViewById(R.id.workSpaceForText);
            Editable text = ((EditText) findViewById(R.id.inputText)).getText();
            // When editing, the text goes to the active overlay. In new-text mode an empty input
            // adds nothing; each new box starts 50 px lower per existing box.
            if (textManager.editMode != TextEditMode.INPUT_NEW_TEXT) {
                if (textManager.activeOverlay != null) {
                    textManager.activeOverlay.updateText(text);
                }
            } else if (text.length() > 0) {
                // The y grows by 50 px per existing box: lastY 200 with two boxes already present
                // places the new one at 300.
                TextOverlay overlay = new TextOverlay(this, textManager.lastX, textManager.lastY + textManager.overlays.size() * 50, workSpace);
                overlay.updateText(text);
                textManager.overlays.add(overlay);
                workSpace.addView(overlay.container);
                overlay.activate();
                // The text menu's list shows the new box.
                RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view_text_times_and_prop);
                if (list != null) {
                    list.getAdapter().notifyDataSetChanged();
                }
            }
            // Hiding the keyboard fails quietly when no view has focus; the input area is closed
            // either way.
            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
            ((EditText) findViewById(R.id.inputText)).clearFocus();
            ((LinearLayout) findViewById(R.id.inputTextSpace)).setVisibility(View.GONE);
        }
    }

    public void onClickMenu(View v) {
        // Only the generate button is handled here; the save choice goes to SaveVideoClickListener
        // and cancel just closes the dialog.
        if (v.getId() == R.id.generate) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_save_video)
                    .setPositiveButton(R.string.prop_save, new SaveVideoClickListener(this))
                    .setNegativeButton(R.string.menu_cancel, null)
                    .show();
        }
    }

    public void onClickButton(View v) {
        menuController.onClickButton(v);
    }

    /**
     * Opens the image picker: a limit of 1 picks a single photo, any other value several.
     */
    public void addPhotos(int requestCode, int limit) {
        // A fresh config on each call, with an empty selection, so earlier picks are not carried
        // over.
        PickerConfig config = new PickerConfig();
        config.selectedImages = new ArrayList<>();
        config.pickerOption = PickerOption.DEFAULT;
        config.imageLoader = new ThumbnailLoader();
        config.folderMode = true;
        config.folderTitle = "Folder";
        config.imageTitle = "Select Images";
        config.showCamera = false;
        config.includeVideo = false;
        config.theme = R.style.ImagePickerTheme;
        if (limit == 1) {
            // Single mode returns as soon as a photo is picked, the rule AppHelpers.returnsOnPick
            // gives for ReturnMode.ALL.
            config.mode = 1;
            config.limit = 1;
            config.returnMode = ReturnMode.ALL;
        } else {
            // Any limit other than 1 allows up to 999 photos and waits for the user to finish; the
            // limit value itself is used only for this check.
            config.mode = 2;
            config.limit = 999;
            config.returnMode = ReturnMode.NONE;
        }
        Intent intent = new Intent(this, EffectImagePickerActivity.class);
        intent.putExtra(PickerConfig.class.getSimpleName(), config);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the opening multi-photo pick, code 3 adds a single photo.
        if (requestCode == 2 || requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                List<MediaItem> images = data.getParcelableArrayListExtra("selectedImages");
                if (images == null || images.size() == 0) {
                    return;
                }
                // Request code 3 adds only the first pick. Every new photo gets a random
                // transition group and one of its effects, so the lists stay parallel.
                int count = requestCode == 3 ? 1 : images.size();
                for (int i = 0; i < count; i++) {
                    // The photo, its random transition group, effect index 0, and selectEffect on
                    // the index just added, so items, effectGroups and selectedEffects grow
                    // together.
                    frameGenerator.items.add(new PhotoItem(images.get(i).path, false));
                    frameGenerator.effectGroups.add(new EffectTransitionGroup(frameGenerator.getRandomItem()));
                    frameGenerator.selectedEffects.add(0);
                    frameGenerator.selectEffect(frameGenerator.selectedEffects.size() - 1);
                }
                if (requestCode == 3) {
                    // After adding one photo only the grid is refreshed; playback and cropping are
                    // left alone.
                    if (menuController.photoGridAdapter != null) {
                        menuController.photoGridAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Crop setting 1 or 2 is applied to every photo through index -1; other settings
                // leave the crops as they are.
                int cropMode = EffectSettingsActivity.getCroppingSetting(this);
                if (cropMode == 1 || cropMode == 2) {
                    cropPhoto(-1, cropMode);
                }
                // The show restarts from its first photo with the music.
                startPlayback(true);
            }
        } else if (requestCode == 125) {
            // Both music paths stop the player, store the path, switch to OWN_USER_SELECT, set
            // duration to -1 and replay from the start in the same way.
            if (resultCode == RESULT_OK && GlobalAppData.instance != null && GlobalAppData.instance.selectedMusic != null) {
                MessageUtils.showSnackbar(findViewById(R.id.parentContainer), getString(R.string.select_user_music));
                audioRecorder.stopPlayer();
                audioRecorder.userMusicPath = GlobalAppData.instance.selectedMusic.path;
                audioRecorder.mode = MusicSource.OWN_USER_SELECT;
                audioRecorder.duration = -1;
                startPlayback(true);
            }
        } else if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null) {
            // The file picker for the user's own music: only the first path is used.
            selectedFiles = new ArrayList<>(data.getStringArrayListExtra("SELECTED_DOCS"));
            if (selectedFiles.size() > 0) {
                MessageUtils.showSnackbar(findViewById(R.id.parentContainer), getString(R.string.select_user_music));
                audioRecorder.stopPlayer();
                audioRecorder.userMusicPath = selectedFiles.get(0);
                audioRecorder.mode = MusicSource.OWN_USER_SELECT;
                audioRecorder.duration = -1;
                startPlayback(true);
            }
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Playback stops whenever the screen leaves the foreground; onResume does not restart it.
        pauseSlideshow();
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
        // Teardown: playback stops, the surface stops drawing, then the recorder and the player
        // are stopped.
        pauseSlideshow();
        frameView.setRunning(false);
        audioRecorder.stopRecording();
        audioRecorder.stopPlayer();
        if (adView != null) {
            adView.destroy();
        }
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    public boolean isOnMainThread() {
        // True only on the thread of the main looper, the UI thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void onOutOfMemory() {
        // Reports within 1000 ms of the last one are ignored, so a burst gives one dialog.
        if (System.currentTimeMillis() - lastOutOfMemoryTime < 1000) {
            return;
        }
        lastOutOfMemoryTime = System.currentTimeMillis();
        String title = getString(R.string.title_outofmemory);
        String message = getString(R.string.message_outofmemory);
        if (generating) {
            // The export ends as failed and its temporary files are removed.
            showStatus("", "", false);
            title = getString(R.string.title_saving_outofmemory);
            message = getString(R.string.message_saving_outofmemory);
            SlideshowExporter.cleanTempFiles(this);
        } else {
            pauseSlideshow();
        }
        // Called from render, loader and export threads; the dialog is always shown on the UI
        // thread.
        if (isOnMainThread()) {
            showOutOfMemoryAlert(title, message);
        } else {
            runOnUiThread(new OutOfMemoryAlertTask(this, title, message));
        }
    }

    /**
     * Shows an alert with the title over the message.
     */
    public void showOutOfMemoryAlert(String title, String message) {
        RelativeLayout savingScreen = (RelativeLayout) findViewById(R.id.savingScreen);
        // During an export the saving screen is left for showStatus to hide; otherwise it is
        // hidden here.
        if (savingScreen != null && !generating) {
            savingScreen.setVisibility(View.GONE);
        }
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.RED);
        titleView.setPadding(20, 30, 20, 30);
        titleView.setTextSize(20F);
        // No dialog is shown once the activity is finishing, as its window is going away.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setCustomTitle(titleView).setMessage(message).setPositiveButton("OK", null).show();
        }
    }

    /**
     * The preview reached the end of the show: the button offers play again.
     */
    public void onTransitionDone() {
        textManager.paused = false;
        // At the end of the show the music stops too.
        audioRecorder.stopPlayer();
        ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.effect_play);
    }

    public void startPlayback(boolean reset) {
        // At least one photo is needed to play.
        if (frameGenerator.getItemCount() < 1) {
            MessageUtils.showAlert(this, getString(R.string.message_choose_photo));
            return;
        }
        // The show restarts at its first photo; text timing starts at 0 and, when reset is true,
        // the music does too. Recording passes false so the music is left alone.
        frameGenerator.resetState(false);
        textManager.pause(0);
        if (reset) {
            audioRecorder.play(0);
        }
        ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.effect_pause);
    }

    public void pauseSlideshow() {
        // Toggles only while the renderer is playing, so it only ever pauses.
        if (frameGenerator != null && frameGenerator.playing) {
            togglePlayback();
        }
    }

    public void togglePlayback() {
        // Starting always goes through startPlayback(true), so playback restarts from the first
        // photo and the music's start rather than resuming.
        if (!frameGenerator.playing) {
            startPlayback(true);
            return;
        }
        frameGenerator.playing = false;
        textManager.paused = false;
        // Text boxes are hidden while the show is stopped.
        for (TextOverlay overlay : textManager.overlays) {
            overlay.setVisible(false);
        }
        audioRecorder.stopPlayer();
        // Reached from other threads through pauseSlideshow, for example from onOutOfMemory, so
        // the button icon is only changed on the UI thread.
        if (isOnMainThread()) {
            ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.effect_play);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.effect_play);
                }
            });
        }
    }

    /**
     * Plays the transition from photo page into the next one; the last photo has none.
     */
    public void seekToSlide(int page) {
        // A transition needs two photos.
        if (frameGenerator.getItemCount() < 2) {
            MessageUtils.showAlert(this, getString(R.string.message_choose_photo));
            return;
        }
        // With 4 photos, pages 0 to 2 play; page 3, the last, does nothing.
        if (page >= frameGenerator.getItemCount() - 1) {
            return;
        }
        SlideshowRenderer renderer = frameGenerator;
        renderer.resetState(false);
        renderer.currentItem = page;
        renderer.itemIndex = page;
        // loadEffectType runs while itemIndex is still page; itemIndex is advanced by one
        // afterwards.
        renderer.loadEffectType();
        renderer.itemIndex++;
        renderer.stage = SlideStage.TRANSITION;
        renderer.effectPrepared = false;
        renderer.paintMain = new Paint(Paint.ANTI_ALIAS_FLAG);
        renderer.paintSecondary = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The transition out of photo page starts after page transitions and page + 1 shows; text
        // and music seek to the same point.
        int position = renderer.transitionDuration * page + renderer.displayDuration * (page + 1);
        // With 2500 ms shows and 1000 ms transitions, page 2 starts at 1000 × 2 + 2500 × 3 = 9500
        // ms.
        textManager.pause(position);
        audioRecorder.play(position);
        ((ImageView) findViewById(R.id.btnPlayOrPause)).setImageResource(R.drawable.effect_pause);
    }

    /**
     * Marks every photo as selected (transitions for all photos).
     */
    public void selectAllPhotos() {
        for (PhotoItem item : frameGenerator.items) {
            item.selected = true;
        }
    }

    /**
     * After photos were removed: the transition lists are rebuilt to match and the preview
     * restarts.
     */
    public void notifyPhotosChanged() {
        SlideshowRenderer renderer = frameGenerator;
        // Entries are trimmed from the end until both lists are as long as items; lists shorter
        // than items are not extended here.
        while (renderer.effectGroups.size() > renderer.items.size()) {
            renderer.effectGroups.remove(renderer.effectGroups.size() - 1);
            renderer.selectedEffects.remove(renderer.selectedEffects.size() - 1);
        }
        for (int i = 0; i < renderer.effectGroups.size(); i++) {
            // selectEffect runs again for every remaining index before the show restarts.
            renderer.selectEffect(i);
        }
        renderer.restartSlideshow();
    }

    public void cropPhoto(int index, int mode) {
        // -1 applies the mode to every photo; any mode other than 3 drops the hand-made crop.
        for (int i = 0; i < frameGenerator.items.size(); i++) {
            if (index == -1 || index == i) {
                // cropPhoto(-1, 2) gives every photo mode 2 and drops its crop; cropPhoto(4, 3)
                // changes only photo 4 and keeps its crop.
                frameGenerator.items.get(i).setCropMode(mode);
                if (mode != 3) {
                    frameGenerator.items.get(i).crop = null;
                }
            }
        }
    }

    public void startRecording() {
        try {
            if (!audioRecorder.startRecording()) {
                // When the recorder cannot be prepared, stopRecording(false, ...) skips stopping
                // it and just returns to the record menu.
                stopRecording(false, true);
                return;
            }
            // The recorder starts 500 ms after it is prepared.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        audioRecorder.mediaRecorder.start();
                        // recording is set only after start succeeds; a failure clears it and
                        // returns to the record menu.
                        audioRecorder.recording = true;
                    } catch (Exception e) {
                        MessageUtils.showAlert(PhotoVideoSlideshow_Effect.this, getString(R.string.recording_try_later));
                        audioRecorder.recording = false;
                        stopRecording(false, true);
                        return;
                    }
                    // The visualizer menu must be open before its view is looked up for the
                    // recorder.
                    menuController.openSubmenu(EditorProperty.VISUALIZATION, null);
                    audioRecorder.visualizer = (EffectVisualizerView) findViewById(R.id.visualizer);
                    audioRecorder.handler = new Handler();
                    audioRecorder.handler.post(new AmplitudeSampler(audioRecorder));
                    // false restarts the show without restarting the player, so the slides run
                    // under the new recording.
                    startPlayback(false);
                }
            }, 500);
        } catch (IOException e) {
            // A preparation error is only printed; the screen stays as it was.
            e.printStackTrace();
        }
    }

    public void stopRecording(boolean stop, boolean showReason) {
        // With stop true, a failed stop leaves the recording menu open and, when showReason is
        // set, tells the user to try later.
        if (stop && !audioRecorder.stopRecording()) {
            if (showReason) {
                MessageUtils.showAlert(this, getString(R.string.recording_try_later));
            }
            return;
        }
        menuController.openSubmenu(EditorProperty.RECORD_MUSIC, null);
        Button listenButton = (Button) findViewById(R.id.buttonListenRecord);
        if (listenButton != null) {
            // Listening is possible only once a recorded file exists.
            listenButton.setEnabled(audioRecorder.outputFile != null);
        }
    }

    public int getPropertyValue(EditorProperty propId) {
        if (propId == EditorProperty.TIME_FOR_PHOTO) {
            // tenths of a second, rounded: 2.5 s is 62 frames of 40 ms, 2480 ms
            return Math.round(frameGenerator.displayDuration / 100f);
        }
        if (propId == EditorProperty.TIME_OF_TRANSITION) {
            // Same rounding to tenths of a second as the photo time.
            return Math.round(frameGenerator.transitionDuration / 100f);
        }
        if (propId == EditorProperty.RATE) {
            // The ratio property reads the renderer's aspect mode index.
            return frameGenerator.aspectMode;
        }
        if (propId == EditorProperty.BCK_COLOR_TRANSITION) {
            // The transition background colour is returned as stored.
            return frameGenerator.backgroundColor;
        }
        // Text properties read as 0 when no text box is active.
        TextOverlay overlay = textManager.activeOverlay;
        if (overlay == null) {
            return 0;
        }
        OutlineTextView textView = overlay.textView;
        if (propId == EditorProperty.TEXTSIZE) {
            return textView.textSize;
        } else if (propId == EditorProperty.TEXT_TRANSPARENCY) {
            return textView.fillAlpha;
        } else if (propId == EditorProperty.COLOR_FILLING) {
            return textView.fillColor;
        } else if (propId == EditorProperty.BCK_COLOR) {
            return textView.backgroundColor;
        } else if (propId == EditorProperty.BCK_TRANSPARENCY) {
            return textView.alpha;
        } else if (propId == EditorProperty.ALIGN) {
            return textView.alignment;
        } else if (propId == EditorProperty.SHADOW_COLOR) {
            return textView.shadowColor;
        } else if (propId == EditorProperty.SHADOW_SIZE) {
            return textView.shadowRadius;
        } else if (propId == EditorProperty.SHADOW_SHIFT) {
            return textView.shadowOffset;
        } else if (propId == EditorProperty.STROKE_COLOR) {
            return textView.outlineColor;
        } else if (propId == EditorProperty.STROKE_TRANSPARENCY) {
            return textView.outlineAlpha;
        } else if (propId == EditorProperty.STROKE_SIZE) {
            return textView.strokeWidth;
        }
        return 0;
    }

    public void setPropertyValue(EditorProperty propId, int propValue) {
        if (propId == EditorProperty.TIME_FOR_PHOTO) {
            // The slider value goes to the renderer unchanged; the renderer's setter owns the
            // units.
            frameGenerator.setDisplayDuration(propValue);
            return;
        }
        if (propId == EditorProperty.TIME_OF_TRANSITION) {
            frameGenerator.setTransitionDuration(propValue);
            return;
        }
        if (propId == EditorProperty.BCK_COLOR_TRANSITION) {
            frameGenerator.backgroundColor = propValue;
            return;
        }
        if (propId == EditorProperty.RATE) {
            // A new ratio pauses playback, recomputes the preview and restarts the show.
            frameGenerator.setAspectRatio(propValue);
            pauseSlideshow();
            updateViewport();
            frameGenerator.restartSlideshow();
            return;
        }
        TextOverlay overlay = textManager.activeOverlay;
        if (overlay == null) {
            return;
        }
        OutlineTextView textView = overlay.textView;
        if (propId == EditorProperty.TEXTSIZE) {
            textView.textSize = propValue;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, propValue);
        } else if (propId == EditorProperty.COLOR_FILLING) {
            // The new colour keeps the current fill alpha in the top byte: red 0xFF0000 with
            // fillAlpha 0x80 gives 0x80FF0000.
            textView.fillColor = (propValue & 0xFFFFFF) | (textView.fillAlpha << 24);
            textView.setTextColor(textView.fillColor);
        } else if (propId == EditorProperty.TEXT_TRANSPARENCY) {
            textView.fillAlpha = propValue;
            // The alpha replaces the top byte and keeps the colour: 128 on 0xFFFFFFFF gives
            // 0x80FFFFFF.
            textView.fillColor = (textView.fillColor & 0xFFFFFF) | (propValue << 24);
            textView.setTextColor(textView.fillColor);
        } else if (propId == EditorProperty.BCK_COLOR) {
            // 100 is the "no background" choice.
            textView.setWithBck(propValue != 100);
            if (propValue != 100) {
                // Same shape as the fill colour, with the background's own alpha in the top byte.
                textView.backgroundColor = (propValue & 0xFFFFFF) | (textView.alpha << 24);
                textView.paint.setColor(textView.backgroundColor);
            }
        } else if (propId == EditorProperty.BCK_TRANSPARENCY) {
            textView.alpha = propValue;
            textView.backgroundColor = (textView.backgroundColor & 0xFFFFFF) | (propValue << 24);
            textView.paint.setColor(textView.backgroundColor);
            // Changing the background transparency turns the background on, even after the
            // no-background choice.
            textView.setWithBck(true);
        } else if (propId == EditorProperty.ALIGN) {
            textView.alignment = propValue;
            // propValue is used as an index into gravityOptions.
            textView.setGravity(OutlineTextView.gravityOptions[propValue]);
        } else if (propId == EditorProperty.SHADOW_COLOR) {
            textView.shadowColor = propValue;
            textView.applyShadow();
        } else if (propId == EditorProperty.SHADOW_SIZE) {
            textView.shadowRadius = propValue;
            textView.applyShadow();
        } else if (propId == EditorProperty.SHADOW_SHIFT) {
            textView.shadowOffset = propValue;
            textView.applyShadow();
        } else if (propId == EditorProperty.STROKE_COLOR) {
            // Stroke colour and alpha are only stored here; they take effect when the text layouts
            // are rebuilt.
            textView.outlineColor = (propValue & 0xFFFFFF) | (textView.outlineAlpha << 24);
        } else if (propId == EditorProperty.STROKE_TRANSPARENCY) {
            textView.outlineAlpha = propValue;
            textView.outlineColor = (textView.outlineColor & 0xFFFFFF) | (propValue << 24);
        } else if (propId == EditorProperty.STROKE_SIZE) {
            textView.strokeWidth = propValue;
        }
        // The export redraws the text from new layouts.
        textView.outlineLayout = null;
        textView.textLayout = null;
        // The preview redraws at once with the new values.
        textView.invalidate();
    }

    /**
     * Formats seconds as m:ss.
     */
    public String formatTime(float seconds) {
        if (seconds <= 0) {
            return "0:00";
        }
        // The whole length is rounded first, so 59.6 s shows 1:00, not 0:60.
        int total = Math.round(seconds);
        int minutes = total / 60;
        int rest = total % 60;
        // 125.4 s rounds to 125, which is 2 minutes and 5 seconds, shown as 2:05.
        return minutes + ":" + (rest < 10 ? "0" : "") + rest;
    }

    /**
     * Picks the theme whose frame is laid over the exported video.
     */
    public void applyTheme(ThemeConfig theme) {
        this.theme = theme;
        // THEME_SUFFIX is static, so the last applyTheme call decides the frame folder for the
        // whole app.
        ThemeConfig.THEME_SUFFIX = theme.path;
    }

    /**
     * Makes sure the selected theme's frame image exists in the work folder at the frame size, as
     * the export's overlay pass reads it from THEME_SUFFIX/image/d0.png.
     */
    public static void prepareLocalFramesIfRequired() {
        // Static so the export thread can call it; it works through activityInstance and does
        // nothing without a live editor or a theme.
        PhotoVideoSlideshow_Effect activity = activityInstance;
        if (activity == null || activity.theme == null) {
            return;
        }
        int width = activity.frameGenerator.aspectWidth;
        int height = activity.frameGenerator.aspectHeight;
        File file = new File(EffectRepository.getOutputDir(activity) + "/" + ThemeConfig.THEME_SUFFIX + "/image/d0.png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the stored image's size is read; no pixels are decoded.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable file leaves width 0, so a new frame is drawn.
            options.outWidth = 0;
        }
        // A frame of the current export size is reused; after a ratio change the size differs and
        // the frame is redrawn.
        if (options.outWidth == width && options.outHeight == height) {
            return;
        }
        file.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is one twentieth of the shorter side, e.g. 54 px for 1080x1920; the stroke
        // is centred on the bitmap's edge, so half of it falls outside.
        paint.setStrokeWidth(Math.min(width, height) / 20f);
        int index = effectList.indexOf(activity.theme);
        // The theme's position in effectList picks the colour: positions 1 and 2 get their own
        // colours, any other position, -1 included, gets white.
        paint.setColor(index == 1 ? 0xFFFFC107 : index == 2 ? 0xFF2196F3 : Color.WHITE);
        new Canvas(frame).drawRect(0, 0, width, height, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is only logged; the export goes on without a fresh frame.
            Log.d("TAG1", "theme frame " + e.getMessage());
        }
    }

    /**
     * Starts the export: at least two photos, the CPU kept awake, the saving screen shown, and
     * the frames rendered and encoded on a worker thread.
     */
    public void startExport() {
        if (frameGenerator.getItemCount() < 2) {
            MessageUtils.showAlert(this, getString(R.string.message_choose_photo));
            return;
        }
        // Glide's memory cache is emptied to free memory before rendering.
        Glide.get(this).clearMemory();
        // Layouts are dropped so the export builds them again, as after a property change.
        for (TextOverlay overlay : textManager.overlays) {
            overlay.textView.outlineLayout = null;
            overlay.textView.textLayout = null;
        }
        pauseSlideshow();
        // The preview surface stops drawing for the length of the export.
        frameView.setRunning(false);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            // Without a power service no wake lock is taken; showStatus copes with a null lock.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":generate video");
            wakeLock.acquire();
        }
        findViewById(R.id.savingScreen).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textOnSavingScreen)).setText(getString(R.string.saving123));
        // Progress starts at 0 and is posted to the UI thread.
        updateProgress(0);
        generating = true;
        // Music settings are read on the UI thread before the worker starts.
        final boolean loop = audioRecorder.loopMusic;
        // No music gives a duration of 0 s.
        final float musicSeconds = audioRecorder.mode == MusicSource.WITHOUT ? 0 : audioRecorder.getDurationSeconds();
        final int codec = EffectSettingsActivity.getAudioCodec(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SlideshowExporter exporter = new SlideshowExporter(PhotoVideoSlideshow_Effect.this, frameGenerator);
                // outputPath is set on the worker, before rendering, for showStatus to open.
                outputPath = EffectRepository.getOutputDir(PhotoVideoSlideshow_Effect.this) + "/" + exporter.outputName;
                // Old temporary files are cleared before new ones are written.
                SlideshowExporter.cleanTempFiles(PhotoVideoSlideshow_Effect.this);
                exporter.musicPath = musicPath();
                exporter.loopMusic = loop;
                exporter.frameDuration = musicSeconds;
                exporter.audioCodec = codec;
                exporter.width = frameGenerator.aspectWidth;
                exporter.height = frameGenerator.aspectHeight;
                exporter.totalImages = frameGenerator.getTotalFrames();
                exporter.startTimeSeconds = System.currentTimeMillis() / 1000L;
                // The theme frame image is made ready before rendering starts, on this worker
                // thread.
                prepareLocalFramesIfRequired();
                // The renderer is reset with true for export, where preview playback passes false.
                frameGenerator.resetState(true);
                exporter.renderImages();
            }
        }).start();
    }

    /**
     * The soundtrack file for the export, null without music; the default music is copied out of
     * the raw resource first.
     */
    public String musicPath() {
        MusicSource mode = audioRecorder.mode;
        // Without music, recorded voice, own file and chosen song are checked in turn; any other
        // source falls through to the built-in music.
        if (mode == MusicSource.WITHOUT) {
            return null;
        } else if (mode == MusicSource.RECORD) {
            // A recording source with no recorded file gives no soundtrack.
            return audioRecorder.outputFile == null ? null : audioRecorder.outputFile.getAbsolutePath();
        } else if (mode == MusicSource.OWN_USER_SELECT) {
            return audioRecorder.userMusicPath;
        } else if (mode == MusicSource.USER_SELECT) {
            return audioRecorder.userSelectedSongUri == null ? null : audioRecorder.userSelectedSongUri.getPath();
        }
        // The built-in music is copied to the same media.mp3 on every call, overwriting the
        // previous copy.
        String path = EffectRepository.getOutputDir(this) + "/media.mp3";
        try (InputStream in = getResources().openRawResource(R.raw.defalut_music_app);
             FileOutputStream out = new FileOutputStream(path)) {
            byte[] buff = new byte[4096];
            int read;
            // Copies in 4096-byte blocks until read returns -1 at the end of the resource.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the copy failed.
        return path;
    }

    /**
     * Export progress 0..100, from any thread.
     */
    public void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
                ProgressBar bar = (ProgressBar) findViewById(R.id.progressSaving);
                if (bar != null) {
                    bar.setProgress(progress);
                }
            }
        });
    }

    /**
     * End of the export: the wake lock is released and the preview comes back; a finished video
     * opens in the player.
     */
    public void showStatus(String message, String path, final boolean ok) {
        // Called from the export and out-of-memory paths on any thread: the wake lock and the flag
        // are handled here, the views on the UI thread.
        Log.d("TAG1", message + " " + path);
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        generating = false;
        runOnUiThread(new Runnable() {
            public void run() {
                findViewById(R.id.savingScreen).setVisibility(View.GONE);
                frameGenerator.restartSlideshow();
                // A failed export, or one ending while the activity finishes, only brings the
                // preview back.
                if (ok && !isFinishing()) {
                    Intent intent = new Intent(PhotoVideoSlideshow_Effect.this, EffectPreviewActivity.class);
                    intent.putExtra("pathVideo", outputPath);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back button first closes the colour panel and open submenus, then asks to leave.
        if (!generating && (menuController.colorPanelVisible || menuController.menuStack.size() > 0)) {
            // A throwaway view carrying the back button's id is passed to the menu controller as
            // if that button were pressed.
            View back = new View(this);
            back.setId(R.id.buttonBack);
            menuController.onClickButton(back);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // During an export the dialog offers only cancel, so the editor cannot be left from here.
        if (generating) {
            builder.setMessage(R.string.attention_exit);
        } else {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts: granted, 126 starts recording and 128 starts the export; a
        // denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 126) {
                startRecording();
            } else if (requestCode == 128) {
                startExport();
            }
        }
    }
}
