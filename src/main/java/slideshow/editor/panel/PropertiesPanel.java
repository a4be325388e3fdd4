/*
 * Routes taps from the editor's property rows to the slideshow activity and rebuilds those two
 * rows for each menu. menuHistory works as a navigation stack: forward buttons push or swap its
 * top entry and call showMenu, which inflates layouts and wires up lists, seek bars or the colour
 * picker. Back runs cleanup for the current menu, pops it and redraws the entry beneath, falling
 * back to MAIN. Seek bars, colour swatches, the colour picker and fixed-value buttons all end in
 * activity.applyProperty, either for the menu on top of the stack or for a named property. Slider
 * bounds, the chosen transitions and the photo adapters live in fields that many handlers share.
 */
package slideshow.editor.panel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rarepebble.colorpicker.ColorPickerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import e.c.b.b.e.a.AppHelpers;

import app.core.MediaConstants;
import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.MusicSource;
import app.ui.list.ColorAdapter;
import app.ui.list.FontAdapter;
import app.ui.list.GridPhotoAdapter;
import app.ui.list.GridTouchCallback;
import app.ui.list.PhotoAdapter;
import app.ui.list.PhotoTouchCallback;
import slideshow.editor.panel.adapter.TransitionGroupAdapter;
import slideshow.editor.panel.adapter.TextAdapter;
import h.a.a.h.fonts.FontInfo;
import h.a.a.h.fonts.FontLoader;
import h.a.a.h.recording.VoiceRecorder;
import model.photo.PhotoCrop;
import model.photo.PhotoItem;
import slideshow.editor.panel.photo.crop.CropLimits;
import app.slideshow.render.SlideshowRenderer;
import ui.text.FontPanel;
import model.text.TransitionGroup;
import util.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.R;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.movieframe.FrameSurfaceView;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.photo.cropper.CropImageView;

/**
 * Drives the editor's two property rows. menuHistory is a stack whose top entry is the menu that
 * slider, colour and button values are applied to. The panel itself listens to the single property
 * seek bar and implements ColorObserver for the colour picker.
 */
public class PropertiesPanel implements android.widget.SeekBar.OnSeekBarChangeListener, com.rarepebble.colorpicker.ColorObserver {

    // UI references
    public MainActivityVideoSlideshow activity;
    /**
     * Set by showPhotoStrip to its showTransitions argument, so it is true while the strip is in
     * transition mode with the "all photos" button visible.
     */
    public boolean allPhotosShown = false;

    // Color picker states
    public int selectedColor = Color.BLACK;

    // Menu and selection states
    public ArrayList<EditorProperty> menuHistory = new ArrayList<>();
    /**
     * Index of the slide that transition choices apply to; -1 means every slide. With -1,
     * toggleTransition allows several transitions at once and spreads them at random; any other
     * value keeps one transition and applies it to that slide only.
     */
    public int selectedIndex = -1;

    // Touch helpers for drag-drop
    public ItemTouchHelper gridTouchHelper = null;
    public ItemTouchHelper listTouchHelper = null;

    // Time adjustment
    public ArrayList<EditorProperty> timeProps = new ArrayList<>();

    // Photo adapters
    public PhotoAdapter photoListAdapter = null;
    /**
     * Stays null until showPhotoGrid runs the first time, which is why most grid handlers check it
     * before use.
     */
    public GridPhotoAdapter photoGridAdapter = null;

    // Transition state
    public TransitionGroupAdapter transitionAdapter = null;

    // Slider value ranges
    public ArrayList<Integer> maxValues = new ArrayList<>();
    /**
     * Lower and upper bounds of the seek bars on screen, read by index. Index 0 belongs to the
     * single property bar or to the first time bar, and index 1 to the second time bar. A bar's
     * listener adds minValues at that index back onto its zero-based progress.
     */
    public ArrayList<Integer> minValues = new ArrayList<>();

    /**
     * Holds the last view passed to showMenu that was not null. Calls made from Back pass null, so
     * the view from the previous forward tap stays stored.
     */
    public View pendingView = null;
    /**
     * Reset to 0 each time a colour or font list is built; the list handlers get the panel, so
     * they can read and change it.
     */
    public int scrollPosition = 0;

    /**
     * Only stores the activity. Rows, adapters and touch helpers are created later by showMenu,
     * showPhotoStrip and showPhotoGrid.
     */
    public PropertiesPanel(MainActivityVideoSlideshow activity) {
        this.activity = activity;
    }

    /**
     * Shows color picker panel and prepares it to apply selected color to current element.
     */
    public void showColorPicker() {
        // Saves the value in force before editing, so buttonColorCancel can put it back through
        // applyValue after live picker changes have been applied.
        selectedColor = currentValue();
        activity.findViewById(R.id.colorPanel).setVisibility(View.VISIBLE);


        ColorPickerView colorPicker = activity.findViewById(R.id.colorPicker);
        colorPicker.setColor(Color.WHITE);
        // Removing before adding leaves this panel in the observer list once, however often the
        // picker is opened, so each colour change is applied once.
        colorPicker.observableColor.observers.remove(this);
        colorPicker.observableColor.observers.add(this);

    }

    /**
     * Called by the picker on every colour change. It reads the colour from the picker view rather
     * than from the envelope and applies it to the menu on top of menuHistory, so the edit goes
     * live while the panel is open.
     */
    @Override
    public void updateColor(com.rarepebble.colorpicker.ObservableColor envelope) {
        int intColor = ((com.rarepebble.colorpicker.ColorPickerView) activity.findViewById(R.id.colorPicker)).getColor();
        applyValue(intColor);
    }

    /**
     * Also fires when code calls setProgress, for example from the plus and minus buttons, and not
     * only on drags. Progress counts from zero, so the bar's minimum is added back: with a range
     * of 3 to 20, progress 12 applies 15.
     */
    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        int value = seekBar.getProgress();
        applyValue(minValues.get(0) + value);
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}


    /**
     * Handles clicks on all panel buttons and routes them to menus or actions.
     */
    public void onClickButton(View v) {
        final EditorProperty props = EditorProperty.PROPS;
        final EditorProperty backColorTransition = EditorProperty.BCK_COLOR_TRANSITION;
        final EditorProperty ratioProps = EditorProperty.RATIO_PROP;
        final EditorProperty handyCrop = EditorProperty.HANDYCROP;
        final EditorProperty menuPhoto = EditorProperty.PHOTO;
        final EditorProperty menuTime = EditorProperty.TIME;
        final EditorProperty menuText = EditorProperty.TEXT;
        final EditorProperty menuTransition = EditorProperty.TRANSITION;
        final EditorProperty recordMusic = EditorProperty.RECORD_MUSIC;
        final EditorProperty music = EditorProperty.MUSIC;
        final EditorProperty rate = EditorProperty.RATE;
        final EditorProperty backColor = EditorProperty.BCK_COLOR;
        final EditorProperty backTransparency = EditorProperty.BCK_TRANSPARENCY;

        int id = v.getId();

        // Cases that return skip the menu logic entirely. Every other case ends with break, and
        // the Back case for the ratio menu uses break early to skip the general pop.
        switch (id) {
            // Clearing the grid selection to -1 makes later grid actions such as crop or move see
            // no selected item.
            case R.id.btnAllPhotos:
                if (photoGridAdapter != null) {
                    photoGridAdapter.selectedPosition = -1;
                    photoGridAdapter.notifyDataSetChanged();
                }
                return;
            // Tapping the preview surface toggles playback in the same way as the play button
            // does.
            case R.id.btnPlayOrPause:
            case R.id.frame_surface:
                activity.togglePlayback();
                return;
            case R.id.buttonBck:
                // Show background menu
                showMenu(EditorProperty.BCK, v);
                break;
            // The sibling submenus under background, stroke and shadow swap the top entry instead
            // of pushing, so Back returns to the parent menu rather than stepping back through
            // each sibling that was opened. On an empty stack the swap does nothing.
            case R.id.buttonBckColor:
                // Show background color menu
                replaceTopMenu(backColor);
                showMenu(backColor, v);
                break;
            case R.id.buttonBckTransparency:
                // Show transparency adjustment menu
                replaceTopMenu(backTransparency);
                showMenu(backTransparency, v);
                break;
            case R.id.buttonDefaultMusic:
                // Select the default music track
                VoiceRecorder audio = activity.audioManager;
                // The player is reset before switching source so earlier audio stops; duration is
                // set to -1 and playback starts from position 0 of the default track.
                audio.resetPlayer();
                audio.duration = -1;
                audio.mode = MusicSource.DEFAULT;
                audio.playDefault(0);
                DialogUtils.showSnackbar(activity.findViewById(R.id.parentContainer),
                        activity.getString(R.string.select_default_music));
                break;
            case R.id.buttonSelectMusic:
                // Launch music picker
                activity.pausePlaybackIfPlaying();
                // The result of the music activity comes back to the activity's onActivityResult
                // under request code 125.
                try {
                    Intent intent = new Intent(activity, MusicSelectionActivity.class);
                    activity.startActivityForResult(intent, 125);
                } catch (Exception ex) {
                    // Used only if starting the music activity throws. The fallback file picker
                    // allows one file, starts with an empty selection list and accepts the audio
                    // extensions from MediaConstants.
                    activity.selectedPaths = new ArrayList<String>();
                    droidninja.filepicker.FilePickerBuilder builder = new droidninja.filepicker.FilePickerBuilder();
                    builder.setMaxCount(1);
                    builder.options.putStringArrayList("SELECTED_PHOTOS", activity.selectedPaths);
                    builder.addFileSupport("Audio", MediaConstants.AUDIO_EXTENSIONS);
                    droidninja.filepicker.PickerManager.h = false;
                    droidninja.filepicker.PickerManager.i = false;
                    builder.pickFile(activity);
                }
                break;
            case R.id.buttonWithoutMusic:
                // Play the slideshow without music
                activity.audioManager.resetPlayer();
                activity.audioManager.mode = MusicSource.WITHOUT;
                DialogUtils.showSnackbar(activity.findViewById(R.id.parentContainer),
                        activity.getString(R.string.select_without_music));
                break;
            case R.id.buttonAddPhoto:
                // Open the image picker
                activity.openImagePicker(3, 1);
                break;
            // Setting selectedIndex to -1 puts toggleTransition into all-slides mode. The
            // direction buttons are then hidden until a transition group is chosen again.
            case R.id.buttonAllPhotos:
                selectedIndex = -1;
                activity.selectAllPhotos();
                photoListAdapter.notifyDataSetChanged();
                hideTransitionButtons();
                break;
            // While the colour panel is open, Back only closes it and leaves menuHistory as it is;
            // a second Back then leaves the menu itself.
            case R.id.buttonBack:
                if (isColorPanelOpen) {
                    hideColorPanel();
                } else {
                    // Each branch undoes the screen state its menu set up, for example restoring
                    // the preview and strip that PHOTO hid, before the shared pop and redraw
                    // below.
                    if (currentMenu() == EditorProperty.FIRST_CROP) {
                        activity.findViewById(R.id.all_photo_layout).setVisibility(View.GONE);
                        activity.findViewById(R.id.frame_surface).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.photosRecycle).setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.get(activity).clearMemory();
                    } else if (currentMenu() == music) {
                        // Playback is stopped only when frameGenerator is not playing.
                        if (!activity.frameGenerator.playing) {
                            activity.audioManager.resetPlayer();
                        }
                    } else if (currentMenu() == backColorTransition) {
                        hideColorPanel();
                    } else if (currentMenu() == recordMusic) {
                        activity.enableRecordButton(true, false);
                        activity.audioManager.resetPlayer();
                    } else if (currentMenu() == menuTransition || currentMenu() == menuText || currentMenu() == menuTime) {
                        // Rebuilds or refreshes the photo strip in plain mode, clearing slide
                        // flags. For TEXT and TIME this matters because they inflated their own
                        // layouts into photosRecycle.
                        showPhotoStrip(activity.frameGenerator.slides, false);
                    } else if (currentMenu() == menuPhoto) {
                        activity.findViewById(R.id.photosRecycle).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.all_photo_layout).setVisibility(View.GONE);
                        activity.findViewById(R.id.frame_surface).setVisibility(View.VISIBLE);
                        if (photoListAdapter != null) {
                            photoListAdapter.notifyDataSetChanged();
                        }
                    } else if (currentMenu() == handyCrop) {
                        activity.findViewById(R.id.handyCropPhotoView).setVisibility(View.GONE);
                    } else if (currentMenu() == ratioProps) {
                        // Pops RATIO_PROP itself and reinflates the photo rows in place, then
                        // breaks without the general pop, so PHOTO stays on top and the grid is
                        // not rebuilt.
                        menuHistory.remove(menuHistory.size() - 1);
                        inflateRow(R.id.firstRowOfProperties, R.layout.submenu_photo_params_row1);
                        inflateRow(R.id.secondRowOfProperties, R.layout.submenu_photo_params_row2);
                        updateRatioButtonText();
                        break;
                    }
                    // With an empty stack nothing is popped and MAIN is shown; otherwise the new
                    // top entry is redrawn without a view, so pendingView keeps its last value.
                    if (menuHistory.size() > 0) menuHistory.remove(menuHistory.size() - 1);
                    EditorProperty prevMenu = menuHistory.size() > 0 ? menuHistory.get(menuHistory.size() - 1) : EditorProperty.MAIN;
                    showMenu(prevMenu, null);
                }
                break;
            // The check box and the icon share this toggle. Setting the box afterwards keeps it
            // matching loopMusic whichever of the two was tapped, and the refreshed labels then
            // show the looped music length as the video length.
            case R.id.checkBoxRepeatMusic:
            case R.id.imgRepeatMusic:
                // Toggle music repeat loop state
                VoiceRecorder repeatAudio = activity.audioManager;
                repeatAudio.loopMusic = !repeatAudio.loopMusic;
                boolean repeat = repeatAudio.loopMusic;
                CheckBox repeatBox = (CheckBox) activity.findViewById(R.id.checkBoxRepeatMusic);
                if (repeatBox != null) repeatBox.setChecked(repeat);
                updateTimeLabels();
                break;
            // Resets to all-slides mode, then shows the strip with the "all" button before the
            // transition rows are drawn.
            case R.id.buttonTransition:
                // Show transition menu
                selectedIndex = -1;
                menuHistory.add(menuTransition);
                showPhotoStrip(activity.frameGenerator.slides, true);
                showMenu(menuTransition, v);
                break;
            case R.id.buttonMusic:
                // Show menu with music actions
                menuHistory.add(music);
                showMenu(music, v);
                break;
            case R.id.buttonProperties:
                // Show menu for additional properties
                menuHistory.add(props);
                showMenu(props, v);
                break;
            // Playback is paused here, and showMenu for PHOTO pauses it again and stops the frame
            // surface before swapping the preview for the grid.
            case R.id.buttonPhoto:
                // Show menu for photo actions
                activity.pausePlaybackIfPlaying();
                menuHistory.add(menuPhoto);
                showMenu(menuPhoto, v);
                break;
            case R.id.buttonTextAlign:
                // Show alignment menu
                menuHistory.add(EditorProperty.ALIGN);
                showMenu(EditorProperty.ALIGN, v);
                break;
            // The flag is set before the picker opens so that Back and the colour buttons know to
            // close only the panel.
            case R.id.buttonYourColor:
                isColorPanelOpen = true;
                showColorPicker();
                break;
            // selectedColor was taken from the current value when the picker opened, so cancelling
            // writes that value back over any live changes.
            case R.id.buttonColorCancel:
                // Restore the previous color and close color picker
                applyValue(selectedColor);
                hideColorPanel();
                break;
            case R.id.buttonColorReady:
                // Commit color and close color picker
                hideColorPanel();
                break;
            // The check keeps the stack from getting a second BCK_COLOR_TRANSITION entry when the
            // picker is reopened, so one Back leaves this menu and hides the panel.
            case R.id.buttonBckColorTransition:
                if (currentMenu() != backColorTransition) {
                    menuHistory.add(backColorTransition);
                }
                showColorPicker();
                break;
            // All six direction buttons go through toggleTransition, which updates the highlight,
            // the selection list and the renderer together.
            case R.id.buttonTransitionAppear:
                toggleTransition(MediaConstants.TransitionType.APPEAR);
                break;
            case R.id.buttonTransitionDisAppear:
                toggleTransition(MediaConstants.TransitionType.DISAPPEAR);
                break;
            case R.id.buttonTransitionLeft:
                toggleTransition(MediaConstants.TransitionType.TO_LEFT);
                break;
            case R.id.buttonTransitionUp:
                toggleTransition(MediaConstants.TransitionType.TO_TOP);
                break;
            case R.id.buttonTransitionDown:
                toggleTransition(MediaConstants.TransitionType.TO_BOTTOM);
                break;
            case R.id.buttonTransitioRight:

                toggleTransition(MediaConstants.TransitionType.TO_RIGHT);
                break;
            case R.id.buttonAlignRight:
                // Set text alignment to right
                applyValue(2);
                break;
            case R.id.buttonAlignLeft:
                // Set text alignment to left
                applyValue(0);
                break;
            case R.id.buttonAlignCenter:
                // Set text alignment to center
                applyValue(1);
                break;
            // The four crop cases pass either the grid selection or -1 as the target and 1 or 2 as
            // the mode to setPhotoMode; the grid is then redrawn so each thumbnail shows its new
            // mode.
            case R.id.buttonCropPhoto:
                // Crop the selected photo
                if (photoGridAdapter != null) {
                    activity.setPhotoMode(photoGridAdapter.selectedPosition, 1);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonPropCropPhoto:
                // Crop all photos
                if (photoGridAdapter != null) {
                    activity.setPhotoMode(-1, 1);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonDoNotCropPhoto:
                // Keep the selected photo uncropped
                if (photoGridAdapter != null) {
                    activity.setPhotoMode(photoGridAdapter.selectedPosition, 2);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonPropDoNotCropPhoto:
                // Keep all photos uncropped
                if (photoGridAdapter != null) {
                    activity.setPhotoMode(-1, 2);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonDeletePhoto:
                // Delete single photo after confirmation
                if (photoGridAdapter.getSelectedItem() == null) {
                    DialogUtils.showAlert(activity, activity.getString(R.string.message_choose_photo));
                } else {
                    // The photo is removed only if the user confirms; with no selection an alert
                    // is shown instead and no dialog is built.
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    dialog.setMessage(R.string.confirm_delete_photo);
                    dialog.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // The position is read and checked again when OK is pressed, since the
                            // selection or list may have changed while the dialog was open. After
                            // removal the host activity is told the photo list changed.
                            GridPhotoAdapter adapter = photoGridAdapter;
                            int position = adapter.selectedPosition;
                            if (position >= 0 && position < adapter.photos.size()) {
                                adapter.photos.remove(position);
                                adapter.notifyDataSetChanged();
                                ((MainActivityVideoSlideshow) adapter.host).onPhotosChanged();
                            }
                        }
                    });
                    dialog.setNegativeButton(android.R.string.cancel, null);
                    dialog.create().show();
                }
                break;
            case R.id.buttonMovePhotoToLeft:
                // Move selected photo items position to left
                if (photoGridAdapter == null) break;
                if (photoGridAdapter.getSelectedItem() == null) {
                    DialogUtils.showAlert(activity, activity.getString(R.string.message_choose_photo));
                } else {
                    // The target index is one less or one more than the selection; the item and
                    // its neighbour are handled by the adapter's moveItem.
                    photoGridAdapter.moveItem(photoGridAdapter.selectedPosition, photoGridAdapter.selectedPosition - 1);
                }
                break;
            case R.id.buttonMovePhotoToRight:
                // Move selected photo items position to right
                if (photoGridAdapter == null) break;
                if (photoGridAdapter.getSelectedItem() == null) {
                    DialogUtils.showAlert(activity, activity.getString(R.string.message_choose_photo));
                } else {
                    photoGridAdapter.moveItem(photoGridAdapter.selectedPosition, photoGridAdapter.selectedPosition + 1);
                }
                break;
            // The ratio codes match the mapping used in updateRatioButtonText and in the hand
            // cropper: 4 is 1:1, 5 is 4:3, 6 is 3:4, 7 is 16:9 and 8 is 9:16. setRatio also
            // updates the grid's aspect mode.
            case R.id.buttonCropRate1To1:
                // Set crop ratio 1:1
                setRatio(4);
                break;
            case R.id.buttonCropRate3To4:
                // Set crop ratio 3:4
                setRatio(6);
                break;
            case R.id.buttonCropRate4To3:
                // Set crop ratio 4:3
                setRatio(5);
                break;
            case R.id.buttonCropRate16To9:
                // Set crop ratio 16:9
                Log.e("RATE_16_9", "RATE_16_9");
                setRatio(7);
                break;
            case R.id.buttonCropRate9To16:
                // Set crop ratio 9:16
                setRatio(8);
                break;
            case R.id.buttonHandyCropPhoto:
                // pick a single photo, then launch the handy cropper view
                if (photoGridAdapter == null) break;
                if (photoGridAdapter.getSelectedItem() == null) {
                    DialogUtils.showAlert(activity, activity.getString(R.string.message_choose_photo));
                } else {
                    // The cropper is shown and cleared at once, and the image is filled in later
                    // when Glide finishes. Resetting it and clearing the initial crop rectangle
                    // stops the previous photo's crop window from carrying over.
                    activity.findViewById(R.id.handyCropPhotoView).setVisibility(View.VISIBLE);
                    final CropImageView cropImageView = (CropImageView) activity.findViewById(R.id.cropImageViewMain);
                    cropImageView.reset();
                    cropImageView.cropOverlay.setInitialCropWindowRect(null);

                    // Loads the selected photo from its file path, scaled down to fit 1000 by
                    // 1000, and caches it on disk. The load is asynchronous, so the menu push
                    // below happens before onResourceReady runs.
                    com.bumptech.glide.Glide.with(activity)
                            .load(Uri.fromFile(new File(photoGridAdapter.getSelectedItem().path)))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .apply(new com.bumptech.glide.request.RequestOptions()
                                    .override(1000, 1000))
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                @Override
                                public void onLoadFailed(Drawable placeholder) {
                                    Log.d("TAG3", "onLoadFailed");
                                }

                                @Override
                                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    Log.d("TAG3", "onResourceReady");
                                    cropImageView.setImageBitmap(SlideshowRenderer.drawableToBitmap(resource));
                                    cropImageView.setAutoZoomEnabled(false);

                                    // The crop frame takes the renderer's current size mode, using
                                    // the same codes 4 to 8. For any other value the cropper keeps
                                    // its aspect ratio setting from before.
                                    final int ratio = activity.frameGenerator.sizeMode;
                                    if (ratio == 4) {
                                        cropImageView.setAspectRatio(1, 1);
                                    } else if (ratio == 5) {
                                        cropImageView.setAspectRatio(4, 3);
                                    } else if (ratio == 6) {
                                        cropImageView.setAspectRatio(3, 4);
                                    } else if (ratio == 8) {
                                        cropImageView.setAspectRatio(9, 16);
                                    } else if (ratio == 7) {
                                        cropImageView.setAspectRatio(16, 9);
                                    }
                                    // Caps the crop window's size limits at 600 by 450 on the
                                    // cropper's overlay after each image load.
                                    CropLimits limits = cropImageView.cropOverlay.limits;
                                    limits.maxWidth = 600;
                                    limits.maxHeight = 450;
                                }
                            });
                    // HANDYCROP is pushed so that Back hides the cropper view through its branch
                    // in the Back case.
                    menuHistory.add(handyCrop);
                    showMenu(handyCrop, v);
                }
                break;
            case R.id.buttonStrokeColor:
                // Menu for stroke/text outline color
                replaceTopMenu(EditorProperty.STROKE_COLOR);
                showMenu(EditorProperty.STROKE_COLOR, v);
                break;
            // Size, transparency and shift share the slider built by setupSeekBar, each with its
            // own range in showMenu.
            case R.id.buttonStrokeSize:
                replaceTopMenu(EditorProperty.STROKE_SIZE);
                showMenu(EditorProperty.STROKE_SIZE, v);
                break;
            case R.id.buttonStrokeTransparency:
                replaceTopMenu(EditorProperty.STROKE_TRANSPARENCY);
                showMenu(EditorProperty.STROKE_TRANSPARENCY, v);
                break;
            case R.id.buttonShadowColor:
                replaceTopMenu(EditorProperty.SHADOW_COLOR);
                showMenu(EditorProperty.SHADOW_COLOR, v);
                break;
            case R.id.buttonShadowSize:
                replaceTopMenu(EditorProperty.SHADOW_SIZE);
                showMenu(EditorProperty.SHADOW_SIZE, v);
                break;
            case R.id.buttonShadowShift:
                replaceTopMenu(EditorProperty.SHADOW_SHIFT);
                showMenu(EditorProperty.SHADOW_SHIFT, v);
                break;
            // Text colour, transparency, size, font, stroke and shadow push onto the stack rather
            // than replacing the top, so Back returns to the text properties menu.
            case R.id.buttonTextTransparency:
                menuHistory.add(EditorProperty.TEXT_TRANSPARENCY);
                showMenu(EditorProperty.TEXT_TRANSPARENCY, v);
                break;
            case R.id.buttonTextColor:
                menuHistory.add(EditorProperty.COLOR_FILLING);
                showMenu(EditorProperty.COLOR_FILLING, v);
                break;
            case R.id.buttonTextSize:
                // Text size
                menuHistory.add(EditorProperty.TEXTSIZE);
                showMenu(EditorProperty.TEXTSIZE, v);
                break;
            case R.id.seekBar_minus:
                // Decrease value by one step
                if (minValues.size() == 0) break;
                int value = currentValue();
                // Nothing is applied here directly. Lowering the progress fires onProgressChanged,
                // which adds the minimum back and applies the value: at value 10 with minimum 3,
                // progress becomes 6 and 9 is applied.
                if (value <= minValues.get(0)) {
                    Toast.makeText(activity, R.string.is_min, Toast.LENGTH_SHORT).show();
                } else {
                    ((android.widget.SeekBar) activity.findViewById(R.id.seekBar))
                            .setProgress(value - 1 - minValues.get(0));
                }
                break;
            case R.id.seekBar_plus:
                // Increase value by one step
                if (minValues.size() == 0) break;
                int oldValue = currentValue();
                // At the maximum a toast is shown instead. Otherwise the progress is raised by one
                // step and value + 1 is also applied directly through applyValue.
                if (oldValue >= maxValues.get(0)) {
                    Toast.makeText(activity, R.string.is_max, Toast.LENGTH_SHORT).show();
                } else {
                    ((android.widget.SeekBar) activity.findViewById(R.id.seekBar))
                            .setProgress(oldValue + 1 - minValues.get(0));
                    applyValue(oldValue + 1);
                }
                break;
            case R.id.buttonTextFont:
                menuHistory.add(EditorProperty.FONT);
                showMenu(EditorProperty.FONT, v);
                break;
            case R.id.buttonTextStroke:
                menuHistory.add(EditorProperty.STROKE);
                showMenu(EditorProperty.STROKE, v);
                break;
            case R.id.buttonText:
                menuHistory.add(menuText);
                showMenu(menuText, v);
                break;
            case R.id.buttonTextShadow:
                menuHistory.add(EditorProperty.SHADOW);
                showMenu(EditorProperty.SHADOW, v);
                break;
            case R.id.buttonTime:
                menuHistory.add(menuTime);
                showMenu(menuTime, v);
                break;
            case R.id.buttonRatioCrop:
                menuHistory.add(ratioProps);
                showMenu(ratioProps, v);
                break;
            case R.id.buttonReadyHandyCrop:
                // Apply crop parameters
                int position = photoGridAdapter.selectedPosition;
                // Reads the crop the user framed from the cropper view and stores it with crop
                // mode 3 on the slide at the grid selection, if that index is below the slide
                // count.
                final CropImageView cropImageView = (CropImageView) activity.findViewById(R.id.cropImageViewMain);
                PhotoCrop params = cropImageView.getCroppedParams();
                SlideshowRenderer renderer = activity.frameGenerator;
                if (position < renderer.slides.size()) {
                    renderer.slides.get(position).setCropMode(3);
                    renderer.slides.get(position).crop = params;
                }
                // The cropper is hidden and the photo rows are restored in place, and HANDYCROP is
                // popped here without calling showMenu, so PHOTO is back on top with the grid
                // still shown.
                activity.findViewById(R.id.handyCropPhotoView).setVisibility(View.GONE);
                inflateRow(R.id.firstRowOfProperties, R.layout.submenu_photo_params_row1);
                inflateRow(R.id.secondRowOfProperties, R.layout.submenu_photo_params_row2);
                if (menuHistory.size() > 0) menuHistory.remove(menuHistory.size() - 1);
                photoGridAdapter.notifyDataSetChanged();
                break;
            case R.id.buttonListenRecord:
                VoiceRecorder recorder = activity.audioManager;
                File recordFile = recorder.outputFile;
                // Playback starts only when a recording file exists, from position 0.
                if (recordFile != null) {
                    recorder.playFile(recordFile.getAbsolutePath(), 0);
                }
                break;
            case R.id.buttonNewRecord:
                // Ask for the microphone permission before recording
                if (Build.VERSION.SDK_INT >= 23
                        && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0) {
                    // On API 23 and later a denied microphone permission is requested first; a
                    // check result other than 0 means not granted. The answer returns to the
                    // activity under request code 126, and recording does not start here in that
                    // case.
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 126);
                } else {
                    activity.startMicRecording();
                }
                break;
            // Stopping is handed to the activity through enableRecordButton with both flags true;
            // the Back case calls it with the second flag false.
            case R.id.buttonStopRecord:
                activity.enableRecordButton(true, true);
                break;
            case R.id.aboutMusic:
                DialogUtils.showAlert(activity, "My music");
                break;
            case R.id.buttonRecordMusic:
                activity.audioManager.resetPlayer();
                menuHistory.add(recordMusic);
                showMenu(recordMusic, v);
                // With no recording yet, the listen button is disabled. Start is enabled and stop
                // is disabled until recording begins.
                if (activity.audioManager.outputFile == null) {
                    Button listenButton = (Button) activity.findViewById(R.id.buttonListenRecord);
                    if (listenButton != null) listenButton.setEnabled(false);
                }
                Button startButton = (Button) activity.findViewById(R.id.buttonNewRecord);
                if (startButton != null) startButton.setEnabled(true);
                // Stop button not active by default
                Button stopButton = (Button) activity.findViewById(R.id.buttonStopRecord);
                if (stopButton != null) stopButton.setEnabled(false);
                break;
            // Both button ids of each direction share one handler. The null check covers layouts
            // where the cropper view is not present.
            case R.id.buttonRotateCW:
            case R.id.buttonRotateCW2:
                // Rotate the crop image view
                CropImageView cwCropView = activity.findViewById(R.id.cropImageViewMain);
                if (cwCropView != null) cwCropView.rotateImage(-90);
                break;
            case R.id.buttonRotateCCW:
            case R.id.buttonRotateCCW2:
                CropImageView ccwCropView = activity.findViewById(R.id.cropImageViewMain);
                if (ccwCropView != null) ccwCropView.rotateImage(90);
                break;
            // These buttons set the ratio through applyProperty alone, without changing the grid's
            // aspect mode the way setRatio does.
            case R.id.buttonRate1To1:
                applyProperty(rate, 4);
                break;
            case R.id.buttonRate3To4:
                applyProperty(rate, 6);
                break;
            case R.id.buttonRate4To3:
                applyProperty(rate, 5);
                break;
            case R.id.buttonRate16To9:
                applyProperty(rate, 7);
                break;
            case R.id.buttonRate9To16:
                applyProperty(rate, 8);
                break;
            default:
                break;
        }
    }

    /**
     * The check on the up button skips everything when the transition rows are not inflated. It
     * hides all six direction buttons and shows the background colour transition button.
     */
    public void hideTransitionButtons() {
        if (activity.findViewById(R.id.buttonTransitionUp) != null) {
            activity.findViewById(R.id.buttonTransitionUp).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonTransitionDown).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonTransitionLeft).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonTransitioRight).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonTransitionAppear).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonTransitionDisAppear).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonBckColorTransition).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the aspect ratio and refreshes the photo grid.
     */
    public final void setRatio(int newRatio) {
        // The grid's aspectMode is updated along with the property so the thumbnails are redrawn
        // at the new ratio; without a grid only the property changes.
        applyProperty(EditorProperty.RATE, newRatio);
        if (photoGridAdapter != null) {
            photoGridAdapter.aspectMode = newRatio;
            photoGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Highlights the selected (active) transition button and sets its effect.
     */
    public final void toggleTransition(MediaConstants.TransitionType newTransition) {
        // For a single slide there is one choice: entry 0 is replaced and the old button's
        // highlight is removed. For all slides each tap adds or removes its effect, but the last
        // one cannot be removed, so the list never becomes empty in that mode.
        if (selectedIndex != -1) {
            if (selectedTransitions.size() > 0) {
                // The old button is looked up from the stored effect before entry 0 is
                // overwritten, so its background can be reset to bck_active1.
                int oldButtonId = transitionButtonId(selectedTransitions.get(0));
                activity.findViewById(oldButtonId).setBackgroundResource(R.drawable.bck_active1);
                selectedTransitions.set(0, newTransition);
            } else {
                selectedTransitions.add(0, newTransition);
            }
            int buttonId = transitionButtonId(newTransition);
            activity.findViewById(buttonId).setBackgroundResource(R.drawable.bck_active);
        } else {
            // Example in all-slides mode: with [APPEAR] selected, tapping TO_LEFT gives [APPEAR,
            // TO_LEFT]; tapping APPEAR then gives [TO_LEFT], and tapping TO_LEFT after that
            // returns early and changes nothing.
            if (!selectedTransitions.contains(newTransition)) {
                activity.findViewById(transitionButtonId(newTransition)).setBackgroundResource(R.drawable.bck_active);
                selectedTransitions.add(newTransition);
            } else {
                if (selectedTransitions.size() <= 1) return; // Don't remove last selected
                activity.findViewById(transitionButtonId(newTransition)).setBackgroundResource(R.drawable.bck_active1);
                selectedTransitions.remove(newTransition);
            }
        }
        // Apply the selection to the chosen slide, or randomly to all slides
        ArrayList<MediaConstants.TransitionType> selected = selectedTransitions;
        int photoPos = selectedIndex;
        SlideshowRenderer renderer = activity.frameGenerator;
        // Nothing is applied when there are no slides or when selectedIndex is past the end of
        // effectGroups. -1 always passes the index check.
        if (renderer.getSlideCount() > 0 && photoPos < renderer.effectGroups.size()) {
            // With -1 each effect group gets its own random pick from the selection, so with two
            // selected effects and three groups every group draws nextInt(2). For one slide, entry
            // 0 is used.
            if (photoPos == -1) {
                for (int i = 0; i < renderer.effectGroups.size(); ++i) {
                    MediaConstants.TransitionType effect = selected.get(renderer.random.nextInt(selected.size()));
                    renderer.chooseEffectForSlide(effect, i);
                }
            } else {
                renderer.chooseEffectForSlide(selected.get(0), photoPos);
            }
            // Called once after all effects are assigned, so the renderer reloads its current
            // effect a single time per tap.
            renderer.loadCurrentEffect();
        }
    }

    // Maps a transition effect to its button id
    public final int transitionButtonId(MediaConstants.TransitionType value) {
        // Used both to highlight buttons and to clear them, so each TransitionType here must match
        // the button that toggles it in onClickButton.
        if (value == MediaConstants.TransitionType.TO_LEFT) return R.id.buttonTransitionLeft;
        else if (value == MediaConstants.TransitionType.TO_RIGHT) return R.id.buttonTransitioRight;
        else if (value == MediaConstants.TransitionType.TO_TOP) return R.id.buttonTransitionUp;
        else if (value == MediaConstants.TransitionType.TO_BOTTOM) return R.id.buttonTransitionDown;
        else if (value == MediaConstants.TransitionType.APPEAR) return R.id.buttonTransitionAppear;
        else if (value == MediaConstants.TransitionType.DISAPPEAR) return R.id.buttonTransitionDisAppear;
        // Any other effect gives 0, which is not a button id.
        return 0;
    }

    /**
     * Displays a row of color choices to pick from.
     */
    public final void showColorChoices(ArrayList<Integer> colors) {
        // Each call builds a new adapter and layout manager and starts the scroll state at 0. The
        // colours always go into the second row, and the first row is left to the caller.
        scrollPosition = 0;
        inflateRow(R.id.secondRowOfProperties, R.layout.submenu_filling_colors);
        int itemWidth = (int) activity.getResources().getDimension(R.dimen.recycle_item_width);
        RecyclerView colorList = (RecyclerView) activity.findViewById(R.id.horizontal_recycler_view123);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        // The item width is handed on as the step, so the click handler can scroll the list by
        // whole items.
        ColorAdapter colorAdapter = new ColorAdapter(colors, new ScrollClickHandler(this, colorList, itemWidth));
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Replaces the top entry of the menu stack.
     */
    public final void replaceTopMenu(EditorProperty newMenu) {
        // The stack size stays the same. It differs from adding an entry in that Back then skips
        // the replaced menu.
        if (menuHistory.size() > 0) {
            menuHistory.set(menuHistory.size() - 1, newMenu);
        }
    }

    /**
     * Clears the container before adding the new row, so each container holds one row and the old
     * row's views leave the layout. Passing false as attachToRoot lets the layout parameters come
     * from the container without adding the row twice.
     */
    public final void inflateRow(int containerId, int layoutId) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        container.removeAllViews();
        View row = activity.getLayoutInflater().inflate(layoutId, container, false);
        container.addView(row);
    }

    /**
     * Returns null when the stack is empty, and callers such as currentValue and applyValue then
     * fall back to 0 or do nothing.
     */
    public EditorProperty currentMenu() {
        if (menuHistory.size() <= 0) return null;
        return menuHistory.get(menuHistory.size() - 1);
    }

    /**
     * Gives 0 when no menu is open, which is also what setupSeekBar and showColorPicker get in
     * that case.
     */
    public int currentValue() {
        int value = 0;
        if (currentMenu() != null) {
            value = activity.getPropertyValue(currentMenu());
        }
        return value;
    }

    /**
     * Only hides the panel and clears the flag; the picker stays in its observer list and the
     * applied colour is kept.
     */
    public void hideColorPanel() {
        isColorPanelOpen = false;
        activity.findViewById(R.id.colorPanel).setVisibility(View.GONE);
    }

    /**
     * The target is whatever menu is on top of menuHistory, so the stack must hold the right menu
     * before a slider, swatch or alignment button calls this.
     */
    public void applyValue(int value) {
        EditorProperty menu = currentMenu();
        if (menu != null) {
            activity.applyProperty(menu, value);
        }
    }

    /**
     * The time labels are refreshed only for the two time properties, since only those change the
     * video length shown.
     */
    public void applyProperty(EditorProperty prop, int value) {
        activity.applyProperty(prop, value);
        if (prop == EditorProperty.TIME_FOR_PHOTO || prop == EditorProperty.TIME_OF_TRANSITION)
            updateTimeLabels();
    }

    public final void setPendingView(View view) {
        pendingView = view;
    }

    // Sets up a seek bar for the range and records its bounds
    public final void initSeekBar(android.widget.SeekBar seekBar, int minTime, int maxTime, int currentTime) {
        // Appends bounds instead of replacing them, so callers clear the lists first and the call
        // order fixes the indices. Example: range 5 to 50 with value 20 gives max 45 and progress
        // 15.
        seekBar.setMax(maxTime - minTime);
        seekBar.setProgress(currentTime - minTime);
        minValues.add(minTime);
        maxValues.add(maxTime);
    }

    /**
     * Drives the first time bar: index 0 of timeProps and minValues, filled when the TIME menu is
     * built.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener1 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The size check skips the update when timeProps has not been filled.
            if (timeProps.size() > 0)
                applyProperty(timeProps.get(0), minValues.get(0) + progress);
        }
    };

    /**
     * Same as the first listener for the second time bar, using index 1 of timeProps and
     * minValues; it needs both entries, so it does nothing if only one exists.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener2 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (timeProps.size() > 1)
                applyProperty(timeProps.get(1), minValues.get(1) + progress);
        }
    };

    /**
     * Effects chosen in the transition menu. In single-slide mode only entry 0 is read; in
     * all-slides mode every entry can be picked at random.
     */
    public ArrayList<MediaConstants.TransitionType> selectedTransitions = new ArrayList<>();
    /**
     * True while the colour picker panel is shown; Back reads it to close the panel before
     * changing menus.
     */
    public boolean isColorPanelOpen = false;

    /**
     * Displays a horizontal RecyclerView ribbon of photo thumbnails.
     */
    public void showPhotoStrip(final ArrayList<PhotoItem> photos, boolean showTransitions) {
        // When the adapter already exists the strip is reused: only the button, the slide flags
        // and the list refresh change. Menus that put other layouts into photosRecycle set the
        // adapter to null so that the next call here builds the strip again.
        allPhotosShown = showTransitions;

        if (photoListAdapter != null) {
            Button allButton = (Button) activity.findViewById(R.id.buttonAllPhotos);

            if (!showTransitions) {
                if (allButton != null) allButton.setVisibility(View.GONE);
                activity.frameGenerator.resetSlideFlags();
            } else {
                if (allButton != null) allButton.setVisibility(View.VISIBLE);
                activity.selectAllPhotos();
            }
            photoListAdapter.notifyDataSetChanged();
            return;
        }

        // Building from scratch replaces whatever occupies photosRecycle with the draggable strip
        // layout before its views are looked up.
        inflateRow(R.id.photosRecycle, R.layout.submenu_drag_photos);

        Button allButton = (Button) activity.findViewById(R.id.buttonAllPhotos);
        if (!showTransitions) {
            allButton.setVisibility(View.GONE);
            activity.frameGenerator.resetSlideFlags();
        } else {
            allButton.setVisibility(View.VISIBLE);
            activity.selectAllPhotos();
        }
        RecyclerView photosRecycle = (RecyclerView) activity.findViewById(R.id.horizontal_recycler_view_photos);
        photosRecycle.setHasFixedSize(true);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        photosRecycle.setLayoutManager(horizontalManager);
        // The adapter gets the renderer's effect groups, or null when there is no renderer.
        ArrayList effectGroups = activity.frameGenerator != null ? activity.frameGenerator.effectGroups : null;
        photoListAdapter = new PhotoAdapter(activity, photos, effectGroups, activity);

        // Drag and drop for the photo strip
        listTouchHelper = new ItemTouchHelper(new PhotoTouchCallback(photoListAdapter));
        // Drag and drop is attached before the adapter is set; each rebuild creates a new helper
        // and adapter.
        listTouchHelper.attachToRecyclerView(photosRecycle);
        photosRecycle.setAdapter(photoListAdapter);
    }

    /**
     * Displays a grid of photos for property edit (column layout etc.)
     */
    public void showPhotoGrid(ArrayList<PhotoItem> photos, boolean showCropButtons) {
        // Calculate number of columns based on display width
        int columnCount;
        // Column count is the usable width divided by one item width, rounded down. Example: 1080
        // px wide minus 100 px margins is 980, and with a 300 px item that gives floor(3.27) = 3
        // columns. If any step throws, 3 is used.
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int leftRightMargins = 100;
            float itemW = activity.getResources().getDimension(R.dimen.recycle_parent_item_width_in_grid);
            int usableWidth = metrics.widthPixels - leftRightMargins;
            columnCount = (int) (Math.floor(usableWidth / itemW));
        } catch (Exception ex) {
            Log.d("TAG1", ex.getMessage());
            columnCount = 3;
        }

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_recycler_view_photos);
        grid.setHasFixedSize(true);
        grid.setNestedScrollingEnabled(false);
        // A new grid layout manager and adapter are built on every call, so the grid reflects the
        // list passed in.
        grid.setLayoutManager(new GridLayoutManager(activity, columnCount));

        photoGridAdapter = new GridPhotoAdapter(activity, photos, activity);
        // The grid starts at the current ratio code; setRatio keeps it in step after that.
        photoGridAdapter.aspectMode = activity.getPropertyValue(EditorProperty.RATE);
        photoGridAdapter.notifyDataSetChanged();
        photoGridAdapter.highlightEnabled = showCropButtons;

        // Drag and drop for the photo grid
        gridTouchHelper = new ItemTouchHelper(new GridTouchCallback(photoGridAdapter));
        gridTouchHelper.attachToRecyclerView(grid);
        grid.setAdapter(photoGridAdapter);
    }

    /**
     * Displays the menu rows and controls for the given menu type.
     */
    public void showMenu(EditorProperty menu, View view) {
        final EditorProperty transitionTime = EditorProperty.TIME_OF_TRANSITION;
        final EditorProperty photoTime = EditorProperty.TIME_FOR_PHOTO;
        final EditorProperty colorFilling = EditorProperty.COLOR_FILLING;
        final EditorProperty backColor = EditorProperty.BCK_COLOR;

        // Remember the clicked view
        if (view != null) setPendingView(view);

        if (menu == EditorProperty.MAIN) {
            inflateRow(R.id.firstRowOfProperties, R.layout.main_menu_first_row);
            inflateRow(R.id.secondRowOfProperties, R.layout.main_menu_second_row);
            return;
        }

        if (menu == EditorProperty.PHOTO) {
            // Pause video/animation and show photo editing controls
            activity.pausePlaybackIfPlaying();
            // The frame surface is stopped as well as playback being paused, since the preview is
            // hidden while the grid is shown.
            FrameSurfaceView surface = activity.frameSurface;
            if (surface != null) surface.setRunning(false);

            activity.findViewById(R.id.frame_surface).setVisibility(View.GONE);
            activity.findViewById(R.id.photosRecycle).setVisibility(View.GONE);
            activity.findViewById(R.id.all_photo_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.layoutWithPhotoButtons).setVisibility(View.VISIBLE);

            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_photo_params_row1);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_photo_params_row2);
            updateRatioButtonText();

            // The grid shows the renderer's slide list itself, so deleting or moving photos in the
            // grid changes that list.
            showPhotoGrid(activity.frameGenerator.slides, true);
            return;
        }

        // The menus from here on fall through to the end of the method; only MAIN and PHOTO return
        // early.
        if (menu == EditorProperty.HANDYCROP) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_handy_crop_row1);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_handy_crop_row2);
        } else if (menu == EditorProperty.MUSIC) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_music);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_music_second_row);
        } else if (menu == EditorProperty.RECORD_MUSIC) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_record_music);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_new_record);
        } else if (menu == EditorProperty.VISUALIZATION) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_visualization);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_empty_without_height);
        } else if (menu == EditorProperty.TRANSITION) {
            // Each visit builds a new transition adapter. Its listener gets the panel and the
            // list, and the direction buttons stay hidden until a group is picked.
            ArrayList<TransitionGroup> groups = AppHelpers.slideshowTransitionGroups();
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_transition);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_prop_transition);
            hideTransitionButtons();
            RecyclerView transitionRecycle = (RecyclerView) activity.findViewById(R.id.horizontal_recycler_view123);
            LinearLayoutManager horizontalManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            transitionRecycle.setLayoutManager(horizontalManager);
            transitionAdapter = new TransitionGroupAdapter(groups, null, new TransitionListener(this, transitionRecycle));
            transitionRecycle.setAdapter(transitionAdapter);
        } else if (menu == EditorProperty.TEXT) {
            // The text list layout takes the place of the photo strip, so the strip adapter is
            // dropped and showPhotoStrip builds it again on the way back.
            photoListAdapter = null;
            inflateRow(R.id.photosRecycle, R.layout.submenu_text_row1);
            ArrayList<FontPanel> textItems = activity.textManager.items;
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_text_row2);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_empty_without_height);
            RecyclerView textList = (RecyclerView) activity.findViewById(R.id.recycler_view_text_times_and_prop);
            LinearLayoutManager textRecycleManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            textList.setLayoutManager(textRecycleManager);
            TextAdapter textAdapter = new TextAdapter(textItems, new TextListener(this));
            textList.setAdapter(textAdapter);
        } else if (menu == EditorProperty.TEXTPROPS) {
            // Photo strip without transition selection, plus text settings
            showPhotoStrip(activity.frameGenerator.slides, false);
            // The text property rows are inflated after the plain strip is shown.
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_text_params_row1);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_text_params_row2);
        } else if (menu == EditorProperty.TIME) {
            // Adjust for both photo and animation (transition) timing

            photoListAdapter = null;
            // Times take over photosRecycle, so the strip adapter is dropped as in TEXT. The
            // labels are filled before the rows below are inflated, and they update later through
            // updateTimeLabels.
            inflateRow(R.id.photosRecycle, R.layout.submenu_times);
            updateTimeLabels();
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_time_for_one_photo);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_time_transition);
            // timeProps order must match the listeners: the photo time goes to seekBar1 and index
            // 0, and the transition time to seekBar2 and index 1.
            timeProps.clear();
            timeProps.add(photoTime);
            timeProps.add(transitionTime);
            // minValues is cleared before the two initSeekBar calls so the time bounds take
            // indices 0 and 1.
            minValues.clear();
            android.widget.SeekBar photoTimeBar = (android.widget.SeekBar) activity.findViewById(R.id.seekBar1);
            // Both time bars use 5 to 50, so 45 steps each; the listener is attached after the bar
            // is placed, so placing it does not write the value back.
            initSeekBar(photoTimeBar, 5, 50, activity.getPropertyValue(photoTime));
            photoTimeBar.setOnSeekBarChangeListener(seekBarListener1);
            android.widget.SeekBar transitionTimeBar = (android.widget.SeekBar) activity.findViewById(R.id.seekBar2);
            initSeekBar(transitionTimeBar, 5, 50, activity.getPropertyValue(transitionTime));
            transitionTimeBar.setOnSeekBarChangeListener(seekBarListener2);
        } else if (menu == colorFilling) {
            // Only the first row gets the back layout here; showColorChoices fills the second row
            // with swatches.
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_back);
            ArrayList<Integer> colors = AppHelpers.colorChoices(activity, colorFilling);
            showColorChoices(colors);
        } else if (menu == EditorProperty.BCK) {
            // The BCK menu shows its row, then pushes BCK_COLOR and shows it at once. BCK itself
            // is never pushed, so Back from the colours goes to the menu that opened BCK.
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_bck);
            menuHistory.add(backColor);
            showMenu(backColor, view);
        } else if (menu == backColor) {
            // Colors for background
            ArrayList<Integer> colors = AppHelpers.colorChoices(activity, backColor);
            showColorChoices(colors);
        } else if (menu == EditorProperty.ALIGN) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_back);
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_align);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_empty);
        } else if (menu == EditorProperty.FONT) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_back);
            // Fonts are collected into a new list on each visit, then shown in a horizontal list
            // whose handler gets the panel and the list.
            ArrayList<FontInfo> options = new ArrayList<>();
            FontLoader.collectFontFiles(activity, options);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_fonts);
            scrollPosition = 0;
            RecyclerView fontList = (RecyclerView) activity.findViewById(R.id.horizontal_recycler_view123);
            LinearLayoutManager fontManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            fontList.setLayoutManager(fontManager);
            fontManager.setSmoothScrollbarEnabled(true);
            FontAdapter fontAdapter = new FontAdapter(options, new FontScrollHandler(this, fontList));
            fontList.setAdapter(fontAdapter);
        } else if (menu == EditorProperty.TEXTSIZE) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_back);
            // Text size runs from 10 to 150, and both transparencies from 0 to 255; the slider
            // starts at the current value of the menu on top.
            setupSeekBar(10, 150, currentValue());
        } else if (menu == EditorProperty.TEXT_TRANSPARENCY || menu == EditorProperty.BCK_TRANSPARENCY) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_back);
            setupSeekBar(0, 255, currentValue());
        } else if (menu == EditorProperty.PROPS) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_prop_row1);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_prop_row2);
        } else if (menu == EditorProperty.RATIO_PROP) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_back);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_ratio_crop);
        } else if (menu == EditorProperty.STROKE) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_stroke);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_empty);
        } else if (menu == EditorProperty.STROKE_SIZE) {
            setupSeekBar(0, 30, currentValue());
        } else if (menu == EditorProperty.STROKE_COLOR) {
            ArrayList<Integer> colors = AppHelpers.colorChoices(activity, EditorProperty.STROKE_COLOR);
            showColorChoices(colors);
        } else if (menu == EditorProperty.STROKE_TRANSPARENCY) {
            setupSeekBar(0, 255, currentValue());
        } else if (menu == EditorProperty.SHADOW) {
            inflateRow(R.id.firstRowOfProperties, R.layout.submenu_shadow_row1);
            inflateRow(R.id.secondRowOfProperties, R.layout.submenu_empty);
        } else if (menu == EditorProperty.SHADOW_SIZE) {
            setupSeekBar(0, 24, currentValue());
        } else if (menu == EditorProperty.SHADOW_SHIFT) {
            // Shadow shift starts at 3, so progress 0 applies 3; stroke size and shadow size start
            // at 0.
            setupSeekBar(3, 20, currentValue());
        } else if (menu == EditorProperty.SHADOW_COLOR) {
            ArrayList<Integer> colors = AppHelpers.colorChoices(activity, EditorProperty.SHADOW_COLOR);
            showColorChoices(colors);
        }
    }

    // Setup the seekbar with range and initial value (using translation)
    public void setupSeekBar(int minValue, int maxValue, int value) {
        // The seek bar row replaces the second row. With range 10 to 150 and value 40, max becomes
        // 140 and progress 30.
        inflateRow(R.id.secondRowOfProperties, R.layout.submenu_seekbar);
        SeekBar seekbarProp = (SeekBar) activity.findViewById(R.id.seekBar);
        seekbarProp.setMax(maxValue - minValue);
        seekbarProp.setProgress(value - minValue);
        // Both lists are reduced to one entry, so index 0 belongs to this bar; bounds left over
        // from the time menu are dropped.
        minValues.clear();
        minValues.add(minValue);
        maxValues.clear();
        maxValues.add(maxValue);
        // The listener is attached last, after the progress is placed, so setting the start
        // position does not call applyValue.
        seekbarProp.setOnSeekBarChangeListener(this);
    }

    /**
     * Each label is null-checked, because these views exist only in some of the inflated layouts.
     * When looping, the music label shows the video length, since the music repeats for the whole
     * video.
     */
    public final void updateTimeLabels() {
        boolean repeat = activity.audioManager.loopMusic;
        float videoDuration = activity.frameGenerator.getTotalDurationSec();
        TextView videoTimeView = (TextView) activity.findViewById(R.id.videoTime);
        if (videoTimeView != null) {
            videoTimeView.setText(activity.formatTime(videoDuration));
        }
        float musicDuration = activity.audioManager.getDurationSeconds();
        TextView musicTimeView = (TextView) activity.findViewById(R.id.musicTime);
        if (musicTimeView != null) {
            if (repeat) {
                musicTimeView.setText(activity.formatTime(videoDuration));
            } else {
                musicTimeView.setText(activity.formatTime(musicDuration));
            }
        }
        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.checkBoxRepeatMusic);
        if (checkBox != null) checkBox.setChecked(repeat);
    }

    // Shows the current aspect ratio on the ratio button
    public final void updateRatioButtonText() {
        Button ratioBtn = (Button) activity.findViewById(R.id.buttonRatioCrop);
        if (ratioBtn != null) {
            int value = activity.getPropertyValue(EditorProperty.RATE);
            int messageId;
            // The codes are the same ones setRatio and the crop buttons use. For any other value
            // the button keeps its old text.
            if (value == 4) {
                messageId = R.string.rate_1_1;
            } else if (value == 6) {
                messageId = R.string.rate_3_4;
            } else if (value == 5) {
                messageId = R.string.rate_4_3;
            } else if (value == 7) {
                messageId = R.string.rate_16_9;
            } else if (value == 8) {
                messageId = R.string.rate_9_16;
            } else {
                return; // No match
            }
            ratioBtn.setText(messageId);
        }
    }

    /**
     * The colour list's listener: ColorClickListener applies the colour through the panel and
     * scrolls the list by step.
     */
    public static class ScrollClickHandler implements ColorAdapter.ColorListener {
        /**
         * The panel through which picked colours are applied and scroll state is kept.
         */
        public final PropertiesPanel panel;
        public final RecyclerView recycler;
        /**
         * The item width from the recycle_item_width dimension, passed in by showColorChoices.
         */
        public final int step;

        /**
         * Built once per showColorChoices call for the list it is attached to.
         */
        public ScrollClickHandler(PropertiesPanel panel, RecyclerView recycler, int step) {
            this.panel = panel;
            this.recycler = recycler;
            this.step = step;
        }
    }
}
