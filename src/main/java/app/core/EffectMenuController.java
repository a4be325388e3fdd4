/*
 * Runs the bottom editing menu of a slideshow effect screen, turning taps, seek-bar moves,
 * colour-picker changes and list picks into property writes and view changes on the host activity.
 * onClickButton is the entry point for taps. Most branches push a property onto menuStack and call
 * openSubmenu, which inflates that submenu's rows and wires its adapters; Back pops the stack and
 * reopens the new top entry, or the main menu when the stack is empty. applyValue and the single
 * seek bar always write to whichever property is on top of menuStack, so a value control edits the
 * right property only while its menu is the top entry. Seek-bar progress is offset by the minimum
 * stored in minValues, which each seek-bar setup refills.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rarepebble.colorpicker.ColorPickerView;

import e.c.b.b.e.a.AppHelpers;

import app.effects.adapters.ColorAdapter;
import app.effects.adapters.FontAdapter;
import app.effects.adapters.ItemDragCallback;
import app.effects.adapters.ItemSwipeCallback;
import app.effects.adapters.PhotoAdapter;
import app.effects.adapters.GridPhotoAdapter;
import app.effects.adapters.TextPropAdapter;
import app.effects.adapters.ThemeAdapter;
import app.effects.adapters.TransitionAdapter;

import app.textoverlay.TextOverlay;
import app.slideshow.render2.SlideshowRenderer;

import h.a.a.h.fonts.FontInfo;
import h.a.a.h.fonts.FontLoader;
import h.a.a.h.model.EffectTransitionGroup;
import model.photo.PhotoItem;
import model.photo.PhotoCrop;
import slideshow.editor.panel.photo.crop.CropLimits;
import h.a.a.h.ui.MessageUtils;

import java.io.File;
import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.R;
import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.movieframe.EffectFrameSurfaceView;
import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.photo.cropper.CropImageView;

/**
 * Serves as listener for the single property seek bar and as observer of the colour picker, so one
 * instance is registered with both and routes both through applyValue.
 */
public class EffectMenuController implements SeekBar.OnSeekBarChangeListener, com.rarepebble.colorpicker.ColorObserver {
    /**
     * Value of the edited property when the picker panel was last opened; Cancel writes it back.
     * Starts as opaque black in ARGB.
     */
    public int pickedColor = 0xFF000000;
    /**
     * Navigation stack of open submenus. The last entry is the property that currentMenu,
     * currentValue and applyValue use; an empty stack means the main menu.
     */
    public ArrayList<MediaConstants.EditorProperty> menuStack = new ArrayList<>();
    /**
     * -1 means transitions apply to every effect group; any other value is the one effect-group
     * index that applyTransition writes.
     */
    public int selectedIndex = -1;
    public ItemTouchHelper gridTouchHelper = null;
    public ItemTouchHelper dragTouchHelper = null;
    /**
     * Properties driven by the two time seek bars, in order: index 0 belongs to firstSeekListener,
     * index 1 to secondSeekListener.
     */
    public ArrayList<MediaConstants.EditorProperty> timeProperties = new ArrayList<>();
    public PhotoAdapter dragPhotosAdapter = null;
    public GridPhotoAdapter photoGridAdapter = null;
    public TransitionAdapter transitionAdapter = null;
    /**
     * Upper limits of the active seek bars, parallel to minValues; index 0 is the single property
     * seek bar or the first time seek bar.
     */
    public ArrayList<Integer> maxValues = new ArrayList<>();
    /**
     * Lower limits of the active seek bars; progress p on the bar at index i means the value
     * minValues[i] + p.
     */
    public ArrayList<Integer> minValues = new ArrayList<>();
    public View anchorView = null;
    /**
     * Reset to 0 whenever a horizontal list submenu opens; nothing in this class reads it.
     */
    public int pageIndex = 0;
    /**
     * The flagAll value last passed to showPhotoDragList.
     */
    public boolean allPhotosShown = false;

    /**
     * Activity that owns every view looked up here, the renderer (frameGenerator), the audio
     * recorder and the property store.
     */
    public PhotoVideoSlideshow_Effect host;

    public EffectMenuController(PhotoVideoSlideshow_Effect host) {
        this.host = host;
    }

    @Override
    public void updateColor(com.rarepebble.colorpicker.ObservableColor color) {
        // The value is read from the picker view itself rather than from the passed colour.
        // Because this runs on every picker change, colours are applied live while the panel is
        // open.
        ColorPickerView colorPickerView = (ColorPickerView) host.findViewById(R.id.colorPicker);
        int newColor = colorPickerView.getColor();
        applyValue(newColor);
    }

    /**
     * Dispatches a tap by view id. Submenu buttons push onto menuStack before calling openSubmenu,
     * so the new menu is on top when its controls read currentValue.
     */
    public void onClickButton(final View v) {
        switch (v.getId()) {
            // Minus only moves the bar: setProgress fires onProgressChanged, which applies
            // minValues[0] + progress. For example, with min 10 and value 20 the bar goes to 9 and
            // the listener writes 19.
            case R.id.seekBar_minus:
                // An empty minValues means no seek bar has been set up yet, so the button does
                // nothing.
                if (minValues.size() != 0) {
                    int value = currentValue();
                    // Stops at the stored minimum and shows a toast instead of stepping below it.
                    if (value <= minValues.get(0)) {
                        Toast.makeText(host, R.string.is_min, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SeekBar seekBar = (SeekBar) host.findViewById(R.id.seekBar);
                    seekBar.setProgress(value - 1 - minValues.get(0));
                }
                break;
            // Plus steps one up. With min 10 and value 20, the bar moves to progress 11 and 21 is
            // written, once by the listener and once by applyValue below.
            case R.id.seekBar_plus:
                if (minValues.size() != 0) {
                    int value = currentValue();
                    if (value >= maxValues.get(0)) {
                        Toast.makeText(host, R.string.is_max, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int newValue = value + 1;
                    SeekBar seekBar = (SeekBar) host.findViewById(R.id.seekBar);
                    seekBar.setProgress(newValue - minValues.get(0));
                    applyValue(newValue);
                }
                break;
            // Playback is paused before the photo grid replaces the preview.
            case R.id.buttonPhoto:
                host.pauseSlideshow();
                menuStack.add(MediaConstants.EditorProperty.PHOTO);
                openSubmenu(MediaConstants.EditorProperty.PHOTO, v);
                break;
            case R.id.buttonDeletePhoto:
                // A selection is required; with none, an alert is shown and no dialog is opened.
                if (photoGridAdapter.getSelectedItem() == null) {
                    MessageUtils.showAlert(host, host.getString(R.string.message_choose_photo));
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setMessage(R.string.confirm_delete_photo);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GridPhotoAdapter adapter = photoGridAdapter;
                        int index = adapter.selectedPosition;
                        // The index is checked again when OK is pressed, so -1 (no selection) or
                        // an index past the end removes nothing.
                        if (index >= 0 && index < adapter.items.size()) {
                            adapter.items.remove(index);
                            adapter.notifyDataSetChanged();
                            ((PhotoVideoSlideshow_Effect) adapter.host).notifyPhotosChanged();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.buttonAddPhoto:
                host.addPhotos(3, 1);
                break;
            case R.id.buttonTime: {
                menuStack.add(MediaConstants.EditorProperty.TIME);
                openSubmenu(MediaConstants.EditorProperty.TIME, v);
                break;
            }
            // Tapping the preview surface toggles playback just like the play/pause button.
            case R.id.frame_surface:
            case R.id.btnPlayOrPause:
                host.togglePlayback();
                break;
            case R.id.btnAllPhotos: {
                if (photoGridAdapter != null) {
                    // Returns the grid to the no-selection value -1 and redraws it.
                    photoGridAdapter.selectedPosition = -1;
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.buttonTransition: {
                // Resets to all-photos mode before the drag list opens with flagAll true, which
                // also selects all photos on the host, so a transition pick applies to every
                // effect group until one photo is chosen.
                selectedIndex = -1;
                menuStack.add(MediaConstants.EditorProperty.TRANSITION);
                showPhotoDragList(host.frameGenerator.items, true);
                openSubmenu(MediaConstants.EditorProperty.TRANSITION, v);
                break;
            }
            case R.id.buttonAllPhotos:
                selectedIndex = -1;
                host.selectAllPhotos();
                // dragPhotosAdapter must already exist here; it is created by showPhotoDragList.
                dragPhotosAdapter.notifyDataSetChanged();
                // The direction buttons are hidden again, and the background-colour button shown,
                // so nothing from a single-photo selection remains visible.
                hideTransitionButtons();
                break;
            case R.id.buttonBckColorTransition: {
                // Pushed only when not already on top, so repeated taps don't stack duplicates
                // that Back would have to pop one by one.
                if (currentMenu() != MediaConstants.EditorProperty.BCK_COLOR_TRANSITION) {
                    menuStack.add(MediaConstants.EditorProperty.BCK_COLOR_TRANSITION);
                }
                showColorPicker();
                break;
            }
            case R.id.buttonAlignLeft:
                // Alignment codes written to the top property: left 0, center 1, right 2.
                applyValue(0);
                break;
            case R.id.buttonAlignRight:
                applyValue(2);
                break;
            case R.id.buttonAlignCenter:
                applyValue(1);
                break;
            case R.id.buttonTextAlign: {
                menuStack.add(MediaConstants.EditorProperty.ALIGN);
                openSubmenu(MediaConstants.EditorProperty.ALIGN, v);
                break;
            }
            case R.id.buttonTextFont: {
                menuStack.add(MediaConstants.EditorProperty.FONT);
                openSubmenu(MediaConstants.EditorProperty.FONT, v);
                break;
            }
            case R.id.buttonTextTransparency: {
                menuStack.add(MediaConstants.EditorProperty.TEXT_TRANSPARENCY);
                openSubmenu(MediaConstants.EditorProperty.TEXT_TRANSPARENCY, v);
                break;
            }
            case R.id.buttonTextSize: {
                menuStack.add(MediaConstants.EditorProperty.TEXTSIZE);
                openSubmenu(MediaConstants.EditorProperty.TEXTSIZE, v);
                break;
            }
            case R.id.buttonTextColor: {
                menuStack.add(MediaConstants.EditorProperty.COLOR_FILLING);
                openSubmenu(MediaConstants.EditorProperty.COLOR_FILLING, v);
                break;
            }
            case R.id.buttonTextShadow: {
                menuStack.add(MediaConstants.EditorProperty.SHADOW);
                openSubmenu(MediaConstants.EditorProperty.SHADOW, v);
                break;
            }
            case R.id.buttonTextStroke: {
                menuStack.add(MediaConstants.EditorProperty.STROKE);
                openSubmenu(MediaConstants.EditorProperty.STROKE, v);
                break;
            }
            case R.id.buttonText: {
                menuStack.add(MediaConstants.EditorProperty.TEXT);
                openSubmenu(MediaConstants.EditorProperty.TEXT, v);
                break;
            }
            case R.id.buttonColorCancel: {
                // Restores the value saved by showColorPicker, undoing the colours the picker
                // applied live; Ready below keeps them.
                applyValue(pickedColor);
                closeColorPanel();
                break;
            }
            case R.id.buttonColorReady:
                closeColorPanel();
                break;
            case R.id.buttonBack: {
                // An open colour panel is closed first and the stack is left alone, so Back leaves
                // the colour panel before it leaves the submenu.
                if (colorPanelVisible) {
                    closeColorPanel();
                    break;
                }

                // Each menu's cleanup runs before the generic pop below, while currentMenu still
                // names the menu being left.
                if (currentMenu() == MediaConstants.EditorProperty.MUSIC) {
                    // The music player is reset only when the renderer is not playing.
                    if (!host.frameGenerator.playing) {
                        host.audioRecorder.resetPlayer();
                    }
                }
                else if (currentMenu() == MediaConstants.EditorProperty.BCK_COLOR_TRANSITION) {
                    closeColorPanel();
                }
                else if (currentMenu() == MediaConstants.EditorProperty.RECORD_MUSIC) {
                    // Recording is stopped and the player reset before the record menu is popped.
                    host.stopRecording(true,false);
                    host.audioRecorder.resetPlayer();
                }
                else if (currentMenu() == MediaConstants.EditorProperty.TRANSITION ||
                        currentMenu() == MediaConstants.EditorProperty.TEXT ||
                        currentMenu() == MediaConstants.EditorProperty.TIME) {
                    // TEXT and TIME cleared dragPhotosAdapter and replaced the photosRecycle row,
                    // so this rebuilds the drag list. For TRANSITION the adapter still exists, so
                    // this only turns off all-photos mode and resets the renderer's transition
                    // flags.
                    showPhotoDragList(host.frameGenerator.items, false);
                }
                else if (currentMenu() == MediaConstants.EditorProperty.PHOTO) {
                    // Undoes the view swap that openSubmenu(PHOTO) made: the grid is hidden and
                    // the drag list and preview come back.
                    host.findViewById(R.id.photosRecycle).setVisibility(View.VISIBLE);
                    host.findViewById(R.id.all_photo_layout).setVisibility(View.GONE);
                    host.findViewById(R.id.frame_surface).setVisibility(View.VISIBLE);
                    if (dragPhotosAdapter != null)
                        dragPhotosAdapter.notifyDataSetChanged();
                }
                else if (currentMenu() == MediaConstants.EditorProperty.HANDYCROP) {
                    // Leaving the manual crop only hides its overlay; nothing is written to the
                    // photo.
                    host.findViewById(R.id.handyCropPhotoView).setVisibility(View.GONE);
                }
                else if (currentMenu() == MediaConstants.EditorProperty.RATIO_PROP) {
                    // Pops RATIO_PROP and redraws the photo rows directly instead of reopening
                    // PHOTO, which would rebuild the grid and pause the preview again. The break
                    // skips the generic pop, so PHOTO stays on top.
                    menuStack.remove(menuStack.size() - 1);
                    setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_photo_params_row1);
                    setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_photo_params_row2);
                    // Shows the ratio just chosen on the ratio button of the restored row.
                    updateRatioButtonText();
                    break;
                }
                // Generic pop. For example, [TEXT, TEXTSIZE] becomes [TEXT] and TEXT reopens. A
                // null anchor keeps the anchorView already stored.
                if (menuStack.size() > 0) {
                    menuStack.remove(menuStack.size() - 1);
                }
                MediaConstants.EditorProperty prev = MediaConstants.EditorProperty.MAIN;
                if (menuStack.size() > 0) {
                    prev = menuStack.get(menuStack.size() - 1);
                }
                openSubmenu(prev, null);
            }
            break;
            case R.id.buttonShadowSize: {
                // Sub-properties replace the top entry instead of pushing. [TEXT, SHADOW] becomes
                // [TEXT, SHADOW_SIZE], so one Back returns straight to TEXT.
                replaceTopMenu(MediaConstants.EditorProperty.SHADOW_SIZE);
                openSubmenu(MediaConstants.EditorProperty.SHADOW_SIZE, v);
                break;
            }
            case R.id.buttonShadowShift: {
                replaceTopMenu(MediaConstants.EditorProperty.SHADOW_SHIFT);
                openSubmenu(MediaConstants.EditorProperty.SHADOW_SHIFT, v);
                break;
            }
            case R.id.buttonStrokeSize: {
                replaceTopMenu(MediaConstants.EditorProperty.STROKE_SIZE);
                openSubmenu(MediaConstants.EditorProperty.STROKE_SIZE, v);
                break;
            }
            case R.id.buttonStrokeTransparency: {
                replaceTopMenu(MediaConstants.EditorProperty.STROKE_TRANSPARENCY);
                openSubmenu(MediaConstants.EditorProperty.STROKE_TRANSPARENCY, v);
                break;
            }
            case R.id.buttonBckTransparency: {
                replaceTopMenu(MediaConstants.EditorProperty.BCK_TRANSPARENCY);
                openSubmenu(MediaConstants.EditorProperty.BCK_TRANSPARENCY, v);
                break;
            }
            case R.id.buttonBck: {
                // Pushes nothing itself: openSubmenu(BCK) pushes BCK_COLOR and opens it, so the
                // background tab starts on its colour list.
                openSubmenu(MediaConstants.EditorProperty.BCK, v);
                break;
            }
            case R.id.buttonBckColor: {
                replaceTopMenu(MediaConstants.EditorProperty.BCK_COLOR);
                openSubmenu(MediaConstants.EditorProperty.BCK_COLOR, v);
                break;
            }
            case R.id.buttonShadowColor: {
                replaceTopMenu(MediaConstants.EditorProperty.SHADOW_COLOR);
                openSubmenu(MediaConstants.EditorProperty.SHADOW_COLOR, v);
                break;
            }
            case R.id.buttonStrokeColor: {
                replaceTopMenu(MediaConstants.EditorProperty.STROKE_COLOR);
                openSubmenu(MediaConstants.EditorProperty.STROKE_COLOR, v);
                break;
            }
            case R.id.buttonProperties: {

                menuStack.add(MediaConstants.EditorProperty.PROPS);
                openSubmenu(MediaConstants.EditorProperty.PROPS, v);
                break;
            }
            // These two pass -1, the same value the grid's selectedPosition holds when nothing is picked. The
            // buttons below pass the grid's current selection.
            case R.id.buttonPropCropPhoto:
                if (photoGridAdapter != null) {
                    host.cropPhoto(-1, 1);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonPropDoNotCropPhoto:
                if (photoGridAdapter != null) {
                    host.cropPhoto(-1, 2);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonCropPhoto:
                if (photoGridAdapter != null) {
                    // Passes the grid's current selection, which is -1 when no photo is picked.
                    host.cropPhoto(photoGridAdapter.selectedPosition, 1);
                    photoGridAdapter.notifyDataSetChanged();

                }
                break;
            case R.id.buttonDoNotCropPhoto:
                if (photoGridAdapter != null) {
                    host.cropPhoto(photoGridAdapter.selectedPosition, 2);
                    photoGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.buttonHandyCropPhoto: {
                // Needs the grid and a selected photo. The crop overlay is shown and reset, then
                // the photo is loaded asynchronously, capped at 1000x1000.
                if (photoGridAdapter == null) return;
                PhotoItem selectedItem = photoGridAdapter.getSelectedItem();
                if (selectedItem == null) {
                    MessageUtils.showAlert(host, host.getString(R.string.message_choose_photo));
                    return;
                }
                host.findViewById(R.id.handyCropPhotoView).setVisibility(View.VISIBLE);
                final CropImageView cropImageView = (CropImageView) host.findViewById(R.id.cropImageViewMain);
                cropImageView.reset();
                cropImageView.cropOverlay.setInitialCropWindowRect(null);
                Glide.with(host).load(Uri.fromFile(new File(selectedItem.path)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).apply(
                        new RequestOptions().override(1000, 1000)
                ).into(new SimpleTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {

                    @Override
                    public void onResourceReady(Object drawable, Transition transition) {
                        Drawable dr = (Drawable) drawable;
                        Log.d("TAG3", "onResourceReady");
                        cropImageView.setImageBitmap(SlideshowRenderer.drawableToBitmap(dr));
                        cropImageView.setAutoZoomEnabled(false);
                        // Uses the same aspect codes as the rate buttons: 4 is 1:1, 5 is 4:3, 6 is
                        // 3:4, 7 is 16:9 and 8 is 9:16. Any other code leaves the ratio unchanged.
                        int cropType = host.frameGenerator.aspectMode;
                        if (cropType == 4) {
                            cropImageView.setAspectRatio(1, 1);
                        } else if (cropType == 5) {
                            cropImageView.setAspectRatio(4, 3);
                        } else if (cropType == 6) {
                            cropImageView.setAspectRatio(3, 4);
                        } else if (cropType == 8) {
                            cropImageView.setAspectRatio(9, 16);
                        } else if (cropType == 7) {
                            cropImageView.setAspectRatio(16, 9);
                        }
                        // Caps the crop window at 600 by 450.
                        CropLimits cropLimits = cropImageView.cropOverlay.limits;
                        cropLimits.maxWidth = 600;
                        cropLimits.maxHeight = 450;
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load is only logged; the overlay stays open with the reset crop
                        // view.
                        Log.d("TAG3", "onLoadFailed");
                    }
                });
                // Pushed right away, so the crop buttons appear while the image is still loading.
                menuStack.add(MediaConstants.EditorProperty.HANDYCROP);
                openSubmenu(MediaConstants.EditorProperty.HANDYCROP, v);
                break;
            }
            case R.id.buttonReadyHandyCrop: {
                // The grid's selection picks the renderer item that receives the crop rectangle;
                // only the upper bound is checked.
                int index = photoGridAdapter.selectedPosition;
                PhotoCrop cropParams = ((CropImageView) host.findViewById(R.id.cropImageViewMain)).getCroppedParams();
                SlideshowRenderer renderer = host.frameGenerator;
                if (index < renderer.items.size()) {
                    renderer.items.get(index).setCropMode(3);
                    renderer.items.get(index).crop = cropParams;
                }
                // Hides the overlay, restores the photo parameter rows and pops HANDYCROP without
                // reopening PHOTO, so the existing grid adapter is kept and just redrawn.
                host.findViewById(R.id.handyCropPhotoView).setVisibility(View.GONE);
                setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_photo_params_row1);
                setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_photo_params_row2);
                if (menuStack.size() > 0)
                    menuStack.remove(menuStack.size() - 1);
                photoGridAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.buttonRotateCCW:
            case R.id.buttonRotateCCW2: {
                CropImageView effectCropImageView = (CropImageView) host.findViewById(R.id.cropImageViewMain);
                if (effectCropImageView != null) {
                    // Counter-clockwise passes 90 and clockwise passes -90. The null checks cover
                    // layouts that don't contain the crop view.
                    effectCropImageView.rotateImage(90);
                }
                break;
            }
            case R.id.buttonRotateCW:
            case R.id.buttonRotateCW2: {
                CropImageView effectCropImageView = (CropImageView) host.findViewById(R.id.cropImageViewMain);
                if (effectCropImageView != null) {
                    effectCropImageView.rotateImage(-90);
                }
                break;
            }
            case R.id.buttonMovePhotoToLeft: {
                if (photoGridAdapter == null) return;
                if (photoGridAdapter.getSelectedItem() == null) {
                    MessageUtils.showAlert(host, host.getString(R.string.message_choose_photo));
                    return;
                }
                int index = photoGridAdapter.selectedPosition;
                // Passes the raw neighbouring index; for the first tile that is -1.
                photoGridAdapter.moveItem(index, index - 1);
                break;
            }
            case R.id.buttonMovePhotoToRight: {
                if (photoGridAdapter == null) return;
                if (photoGridAdapter.getSelectedItem() == null) {
                    MessageUtils.showAlert(host, host.getString(R.string.message_choose_photo));
                    return;
                }
                int index = photoGridAdapter.selectedPosition;
                photoGridAdapter.moveItem(index, index + 1);
                break;
            }
            case R.id.buttonMusic: {

                menuStack.add(MediaConstants.EditorProperty.MUSIC);
                openSubmenu(MediaConstants.EditorProperty.MUSIC, v);
                break;
            }
            case R.id.buttonSelectMusic: {
                // Paused first so the slideshow doesn't keep playing behind the music screen; the
                // result comes back to the host's onActivityResult with request code 125.
                host.pauseSlideshow();
                try {
                    host.startActivityForResult(new Intent(host, MusicSelectionActivity.class), 125);
                } catch (Exception e) {
                    // fall back to the file picker with a single audio file
                    host.selectedFiles = new ArrayList<>();
                    droidninja.filepicker.FilePickerBuilder pickerBuilder = new droidninja.filepicker.FilePickerBuilder();
                    // The fallback allows one file, starts from a fresh empty preselection list
                    // held by the host, and offers audio extensions only.
                    pickerBuilder.setMaxCount(1);
                    pickerBuilder.options.putStringArrayList("SELECTED_PHOTOS", host.selectedFiles);
                    pickerBuilder.addFileSupport("Audio", MediaConstants.AUDIO_EXTENSIONS);
                    droidninja.filepicker.PickerManager.h = false;
                    droidninja.filepicker.PickerManager.i = false;
                    pickerBuilder.pickFile(host);
                }
                break;
            }
            case R.id.buttonYourColor: {
                // Marked visible before the picker opens, so the next Back closes the panel first.
                colorPanelVisible = true;
                showColorPicker();
                break;
            }
            case R.id.buttonRecordMusic: {
                // The player is reset before the record menu opens.
                host.audioRecorder.resetPlayer();
                menuStack.add(MediaConstants.EditorProperty.RECORD_MUSIC);
                openSubmenu(MediaConstants.EditorProperty.RECORD_MUSIC, v);
                // These buttons exist only after openSubmenu has inflated the record rows. Listen
                // is disabled while no recording file exists, New is enabled, and Stop stays
                // disabled until recording starts.
                if (host.audioRecorder.outputFile == null) {
                    Button listenButton = (Button) host.findViewById(R.id.buttonListenRecord);
                    if (listenButton != null) {
                        listenButton.setEnabled(false);
                    }
                }
                Button newRecordButton = (Button) host.findViewById(R.id.buttonNewRecord);
                if (newRecordButton != null) {
                    newRecordButton.setEnabled(true);
                }
                Button stopButton = (Button) host.findViewById(R.id.buttonStopRecord);
                if (stopButton != null) {
                    stopButton.setEnabled(false);
                }
                break;
            }
            case R.id.buttonListenRecord: {
                if (host.audioRecorder.outputFile != null) {
                    // Plays the last recording from position 0.
                    host.audioRecorder.playFile(host.audioRecorder.outputFile.getAbsolutePath(), 0);
                }
                break;
            }
            case R.id.buttonStopRecord: {
                host.stopRecording(true,true);
                break;
            }
            case R.id.buttonNewRecord: {
                // Runtime permission applies from API 23.
                // Recording starts only when already granted. Otherwise only the request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(host, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(host, new String[]{"android.permission.RECORD_AUDIO"}, 126);
                } else {
                    host.startRecording();
                }
                break;
            }
            case R.id.aboutMusic: {
                MessageUtils.showAlert(host, "My music");
                break;
            }
            case R.id.checkBoxRepeatMusic:
            case R.id.imgRepeatMusic: {
                // The checkbox and the image both toggle the same flag. The checkbox is then
                // synced, and the labels are refreshed so the music time follows the video length
                // while looping.
                host.audioRecorder.loopMusic = !host.audioRecorder.loopMusic;
                CheckBox cb = (CheckBox) host.findViewById(R.id.checkBoxRepeatMusic);
                if (cb != null) {
                    cb.setChecked(host.audioRecorder.loopMusic);
                }
                updateTimeLabels();
                break;
            }
            case R.id.buttonWithoutMusic: {
                host.audioRecorder.resetPlayer();
                // Stops the current player and sets the music source to none.
                host.audioRecorder.mode = MediaConstants.MusicSource.WITHOUT;
                MessageUtils.showSnackbar(host.findViewById(R.id.parentContainer), host.getString(R.string.select_without_music));
                break;
            }
            case R.id.buttonDefaultMusic: {
                host.audioRecorder.resetPlayer();
                // The stored duration is set to -1 and the default track is started from 0.
                host.audioRecorder.duration = -1;
                host.audioRecorder.mode = MediaConstants.MusicSource.DEFAULT;
                host.audioRecorder.playDefault(0);
                MessageUtils.showSnackbar(host.findViewById(R.id.parentContainer), host.getString(R.string.select_default_music));
                break;
            }
            case R.id.buttonRatioCrop: {
                menuStack.add(MediaConstants.EditorProperty.RATIO_PROP);
                openSubmenu(MediaConstants.EditorProperty.RATIO_PROP, v);
                break;
            }
            case R.id.buttonRate1To1:
                // Rate codes: 1:1 is 4, 3:4 is 6, 4:3 is 5, 9:16 is 8 and 16:9 is 7. The value
                // goes straight to RATE, whatever is on top of the stack.
                setEffectValue(MediaConstants.EditorProperty.RATE, 4);
                break;
            case R.id.buttonRate3To4:
                setEffectValue(MediaConstants.EditorProperty.RATE, 6);
                break;
            case R.id.buttonRate4To3:
                setEffectValue(MediaConstants.EditorProperty.RATE, 5);
                break;
            case R.id.buttonRate9To16:
                setEffectValue(MediaConstants.EditorProperty.RATE, 8);
                break;
            case R.id.buttonRate16To9:
                setEffectValue(MediaConstants.EditorProperty.RATE, 7);
                break;
            case R.id.buttonCropRate1To1:
                // The crop variants also hand the code to the grid adapter so its tiles redraw
                // with it.
                setCropRate(4);
                break;
            case R.id.buttonCropRate3To4:
                setCropRate(6);
                break;
            case R.id.buttonCropRate4To3:
                setCropRate(5);
                break;
            case R.id.buttonCropRate9To16:
                setCropRate(8);
                break;
            case R.id.buttonCropRate16To9: {
                Log.e("RATE_16_9", "RATE_16_9");
                setCropRate(7);
                break;
            }

            case R.id.buttonTransitionUp:
                // Each direction button adds, removes or replaces its transition in
                // selectedTransitions.
                applyTransition(MediaConstants.TransitionType.TO_TOP);
                break;
            case R.id.buttonTransitionDown:
                applyTransition(MediaConstants.TransitionType.TO_BOTTOM);
                break;
            case R.id.buttonTransitionLeft:
                applyTransition(MediaConstants.TransitionType.TO_LEFT);
                break;
            case R.id.buttonTransitioRight:
                applyTransition(MediaConstants.TransitionType.TO_RIGHT);
                break;
            case R.id.buttonTransitionAppear:
                applyTransition(MediaConstants.TransitionType.APPEAR);
                break;
            case R.id.buttonTransitionDisAppear:
                applyTransition(MediaConstants.TransitionType.DISAPPEAR);
                break;

        }//end switch
    }



    /**
     * Has two paths. If the drag adapter exists, only the mode and button visibility change and
     * the list is refreshed. Otherwise the row is inflated and a new adapter with drag support is
     * built. flagAll true shows the All button and selects every photo on the host; false hides it
     * and resets the renderer's transition flags.
     */
    public void showPhotoDragList(ArrayList<PhotoItem> photosList, boolean flagAll) {
        if (dragPhotosAdapter != null) {
            allPhotosShown = flagAll;
            Button button = (Button) host.findViewById(R.id.buttonAllPhotos);
            if (!flagAll) {
                if (button != null) button.setVisibility(View.GONE);
                host.frameGenerator.resetTransitionFlags();
            } else {
                if (button != null) button.setVisibility(View.VISIBLE);
                host.selectAllPhotos();
            }
            dragPhotosAdapter.notifyDataSetChanged();
            return;
        }
        // Inflation comes first, because the All button and the list are looked up inside the new
        // row.
        setLayoutInRow(R.id.photosRecycle, R.layout.effect_submenu_drag_photos);

        allPhotosShown = flagAll;
        Button button = (Button) host.findViewById(R.id.buttonAllPhotos);
        if (!flagAll) {
            button.setVisibility(View.GONE);
            host.frameGenerator.resetTransitionFlags();
        } else {
            button.setVisibility(View.VISIBLE);
            host.selectAllPhotos();
        }
        RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.horizontal_recycler_view_photos);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList frames = null;
        // Effect groups are passed with the photos; they stay null when the host has no renderer.
        if (host.frameGenerator != null) {
            frames = host.frameGenerator.effectGroups;
        }
        dragPhotosAdapter = new PhotoAdapter(host, photosList, frames, host);
        ItemDragCallback dragCallback = new ItemDragCallback(dragPhotosAdapter);
        dragTouchHelper = new ItemTouchHelper(dragCallback);
        // The touch helper is attached and the adapter set on the same list, so drag gestures go
        // to ItemDragCallback for this adapter.
        dragTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(dragPhotosAdapter);
    }





    /**
     * Swaps the top entry for a sibling sub-property; does nothing on an empty stack.
     */
    public void replaceTopMenu(MediaConstants.EditorProperty prop) {
        if (menuStack.size() > 0) {
            menuStack.set(menuStack.size() - 1, prop);
        }
    }

    /**
     * Writes RATE and keeps the grid's cropType equal to it, so the tiles match the chosen ratio.
     */
    public void setCropRate(int rate) {
        setEffectValue(MediaConstants.EditorProperty.RATE, rate);
        if (photoGridAdapter != null) {
            photoGridAdapter.cropType = rate;
            photoGridAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps a rate code to its label (4 is 1:1, 6 is 3:4, 5 is 4:3, 7 is 16:9, 8 is 9:16). Any
     * other code leaves the text as it is, and nothing happens when the photo rows aren't
     * inflated.
     */
    public void updateRatioButtonText() {
        Button btnRatio = (Button) host.findViewById(R.id.buttonRatioCrop);
        if (btnRatio != null) {
            int value = host.getPropertyValue(MediaConstants.EditorProperty.RATE);
            int strID;
            if (value == 4) strID = R.string.rate_1_1;
            else if (value == 6) strID = R.string.rate_3_4;
            else if (value == 5) strID = R.string.rate_4_3;
            else if (value == 7) {
                strID = R.string.rate_16_9;
            } else if (value == 8) strID = R.string.rate_9_16;
            else {
                return;
            }
            btnRatio.setText(strID);
        }
    }

    public MediaConstants.EditorProperty currentMenu() {
        // Null on an empty stack; currentValue then returns 0 and applyValue writes nothing.
        if (menuStack.size() <= 0) return null;
        return menuStack.get(menuStack.size() - 1);
    }

    /**
     * Host value of the top property, used to seed seek bars and the picker's saved colour.
     */
    public int currentValue() {
        if (currentMenu() != null) {
            return host.getPropertyValue(currentMenu());
        }
        return 0;
    }


    /**
     * Inflates the layouts for prop into the two property rows, and in some cases into
     * photosRecycle. Only the BCK branch changes menuStack; callers push before calling. A
     * non-null anchor replaces the stored one.
     */
    public void openSubmenu(MediaConstants.EditorProperty prop, View anchorView) {


        if (anchorView != null) {
            setAnchorView(anchorView);
        }
        if (prop == MediaConstants.EditorProperty.MAIN) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_main_menu_first_row);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_main_menu_second_row);
            return;
        }
        if (prop == MediaConstants.EditorProperty.PHOTO) {
            // The surface view stops drawing and the preview is swapped for the full photo grid.
            host.pauseSlideshow();
            EffectFrameSurfaceView frameView = host.frameView;
            if (frameView != null) {
                frameView.setRunning(false);
            }
            host.findViewById(R.id.frame_surface).setVisibility(View.GONE);
            host.findViewById(R.id.photosRecycle).setVisibility(View.GONE);
            host.findViewById(R.id.all_photo_layout).setVisibility(View.VISIBLE);
            host.findViewById(R.id.layoutWithPhotoButtons).setVisibility(View.VISIBLE);
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_photo_params_row1);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_photo_params_row2);
            updateRatioButtonText();

            final ArrayList<PhotoItem> frameItems = host.frameGenerator.items;
            // Columns come from the screen width less 100 px, divided by the grid item width and
            // floored; if the metrics throw, 3 is used. For example, 1080 px wide with 240 px
            // items gives 980 / 240 = 4.08, so 4 columns.
            int span = 3;
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                host.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int widthPixels = displayMetrics.widthPixels - 100;
                float stepWidth = host.getResources().getDimension(R.dimen.recycle_parent_item_width_in_grid);
                float columns = widthPixels / stepWidth;
                span = (int) Math.floor(columns);

            } catch (Exception e) {
                Log.d("TAG1", e.getMessage());
            }

            final RecyclerView gridRecyclerView = (RecyclerView) host.findViewById(R.id.grid_recycler_view_photos);
            gridRecyclerView.setHasFixedSize(true);
            gridRecyclerView.setNestedScrollingEnabled(false);
            gridRecyclerView.setLayoutManager(new GridLayoutManager(host, span));
            // A new grid adapter is built on each open and given the current RATE code as its
            // cropType, with selection enabled and swipe handling attached.
            photoGridAdapter = new GridPhotoAdapter(host, frameItems, host);
            int cropType = host.getPropertyValue(MediaConstants.EditorProperty.RATE);
            photoGridAdapter.cropType = cropType;
            photoGridAdapter.notifyDataSetChanged();
            photoGridAdapter.selectionEnabled = true;
            ItemSwipeCallback swipeCallback = new ItemSwipeCallback(photoGridAdapter);
            gridTouchHelper = new ItemTouchHelper(swipeCallback);
            gridTouchHelper.attachToRecyclerView(gridRecyclerView);
            gridRecyclerView.setAdapter(photoGridAdapter);


        } else if (prop == MediaConstants.EditorProperty.HANDYCROP) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_handy_crop_row1);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_handy_crop_row2);

        } else if (prop == MediaConstants.EditorProperty.MUSIC) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_music);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_music_second_row);
            return;
        } else if (prop == MediaConstants.EditorProperty.RECORD_MUSIC) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_record_music);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_new_record);
            return;
        } else if (prop == MediaConstants.EditorProperty.VISUALIZATION) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_visualization);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_empty_without_height);
            return;
        } else if (prop == MediaConstants.EditorProperty.TRANSITION) {
            // The direction buttons are hidden on open. Picks from the transition-group list go to
            // TransitionPickHandler with this list.
            ArrayList<EffectTransitionGroup> layers = AppHelpers.effectTransitionGroups();
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_transition);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_prop_transition);
            hideTransitionButtons();
            final RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.horizontal_recycler_view123);
            recyclerView.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
            transitionAdapter = new TransitionAdapter(layers, null, new TransitionPickHandler(this, recyclerView));
            recyclerView.setAdapter(transitionAdapter);
            return;
        } else if (prop == MediaConstants.EditorProperty.TEXT) {
            // Dropped because photosRecycle is about to hold the text row, so the next
            // showPhotoDragList call rebuilds the drag list.
            dragPhotosAdapter = null;
            setLayoutInRow(R.id.photosRecycle, R.layout.effect_submenu_text_row1);
            ArrayList<TextOverlay> textItems = host.textManager.overlays;
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_text_row2);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_empty_without_height);
            RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.recycler_view_text_times_and_prop);
            recyclerView.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.VERTICAL, false));
            // A vertical list of the host's text overlays, with TextRangeListener receiving their
            // events.
            TextPropAdapter textPropAdapter = new TextPropAdapter(textItems, new TextRangeListener(this));
            recyclerView.setAdapter(textPropAdapter);
            return;
        } else if (prop == MediaConstants.EditorProperty.TEXTPROPS) {
            // Returns the drag list to single-photo mode before the text parameter rows are shown.
            showPhotoDragList(host.frameGenerator.items, false);
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_text_params_row1);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_text_params_row2);
        } else if (prop == MediaConstants.EditorProperty.TIME) {
            // TIME replaces photosRecycle as well, so the drag adapter is dropped for the same
            // reason as in TEXT.
            dragPhotosAdapter = null;
            setLayoutInRow(R.id.photosRecycle, R.layout.effect_submenu_times);
            // Called after the times row is inflated, because the labels it fills live in that
            // row.
            updateTimeLabels();
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_time_for_one_photo);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_time_transition);
            timeProperties.clear();
            timeProperties.add(MediaConstants.EditorProperty.TIME_FOR_PHOTO);
            timeProperties.add(MediaConstants.EditorProperty.TIME_OF_TRANSITION);
            // initSeekBar appends each minimum, so after this clear index 0 belongs to time per
            // photo and index 1 to transition time. Both bars run 5 to 50; a value of 20 shows as
            // progress 15.
            minValues.clear();
            SeekBar seekBar1 = (SeekBar) host.findViewById(R.id.seekBar1);
            int value = host.getPropertyValue(MediaConstants.EditorProperty.TIME_FOR_PHOTO);
            initSeekBar(seekBar1, 5, 50, value);
            // Listeners are attached after initSeekBar has set the starting progress, so setting
            // it does not write the values back.
            seekBar1.setOnSeekBarChangeListener(firstSeekListener);
            SeekBar seekBar2 = (SeekBar) host.findViewById(R.id.seekBar2);
            value = host.getPropertyValue(MediaConstants.EditorProperty.TIME_OF_TRANSITION);
            initSeekBar(seekBar2, 5, 50, value);
            seekBar2.setOnSeekBarChangeListener(secondSeekListener);
            return;
        } else if (prop == MediaConstants.EditorProperty.COLOR_FILLING) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_back);
            // A back row plus the colour choices for text filling; taps go to the top property
            // through ColorPickHandler.
            ArrayList<Integer> colors = AppHelpers.colorChoices(host, MediaConstants.EditorProperty.COLOR_FILLING);
            showColorSubmenu(colors);

        } else if (prop == MediaConstants.EditorProperty.BCK) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_bck);
            MediaConstants.EditorProperty subProp = MediaConstants.EditorProperty.BCK_COLOR;
            // Pushes BCK_COLOR itself and opens it with the same anchor, so the background tab
            // starts on its colour list.
            menuStack.add(subProp);
            openSubmenu(subProp, anchorView);
            return;
        } else if (prop == MediaConstants.EditorProperty.BCK_COLOR) {
            ArrayList<Integer> colors = AppHelpers.colorChoices(host, MediaConstants.EditorProperty.BCK_COLOR);
            showColorSubmenu(colors);
        } else if (prop == MediaConstants.EditorProperty.ALIGN) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_back);
            // setLayoutInRow clears the row before each inflate, so the first row ends up holding
            // only the align layout.
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_align);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_empty);
            return;
        } else if (prop == MediaConstants.EditorProperty.FONT) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_back);
            ArrayList<FontInfo> fonts = new ArrayList<>();
            // Font files are collected into the list, then shown in a horizontal list handled by
            // FontPickHandler.
            FontLoader.collectFontFiles(host, fonts);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_fonts);
            pageIndex = 0;
            final RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.horizontal_recycler_view123);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            FontAdapter fontAdapter = new FontAdapter(fonts, new FontPickHandler(this, recyclerView));
            recyclerView.setAdapter(fontAdapter);
            return;
        } else if (prop == MediaConstants.EditorProperty.TEXTSIZE) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_back);
            int value = currentValue();
            // Text size runs from 10 to 150.
            setupSeekBar(10, 150, value);
            return;
        } else if ((prop == MediaConstants.EditorProperty.TEXT_TRANSPARENCY) ||
                (prop == MediaConstants.EditorProperty.BCK_TRANSPARENCY)) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_back);
            int value = currentValue();
            // Both transparencies use the full 0 to 255 range.
            setupSeekBar(0, 255, value);
            return;
        } else if (prop == MediaConstants.EditorProperty.PROPS) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_prop_row1);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_fonts);
            pageIndex = 0;
            final RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.horizontal_recycler_view123);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            // Themes come from the host's static effect list; picks go to ThemePickHandler.
            ThemeAdapter themeAdapter = new ThemeAdapter(host, PhotoVideoSlideshow_Effect.effectList, new ThemePickHandler(this, recyclerView));
            recyclerView.setAdapter(themeAdapter);
            return;
        } else if (prop == MediaConstants.EditorProperty.RATIO_PROP) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_back);
            // The back row plus the ratio buttons; Back from here is handled on its own in
            // onClickButton.
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_ratio_crop);
            return;
        } else if (prop == MediaConstants.EditorProperty.STROKE) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_stroke);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_empty);
            return;
        } else if (prop == MediaConstants.EditorProperty.STROKE_SIZE) {
            int value = currentValue();
            // Stroke size runs from 0 to 30.
            setupSeekBar(0, 30, value);
            return;
        } else if (prop == MediaConstants.EditorProperty.STROKE_COLOR) {
            ArrayList<Integer> colors = AppHelpers.colorChoices(host, MediaConstants.EditorProperty.STROKE_COLOR);
            showColorSubmenu(colors);
        } else if (prop == MediaConstants.EditorProperty.STROKE_TRANSPARENCY) {
            int value = currentValue();
            // Stroke transparency uses 0 to 255.
            setupSeekBar(0, 255, value);
            return;
        } else if (prop == MediaConstants.EditorProperty.SHADOW) {
            setLayoutInRow(R.id.firstRowOfProperties, R.layout.effect_submenu_shadow_row1);
            setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_empty);
            return;
        } else if (prop == MediaConstants.EditorProperty.SHADOW_SIZE) {

            int value = currentValue();
            // Shadow size runs from 0 to 24.
            setupSeekBar(0, 24, value);
            return;
        } else if (prop == MediaConstants.EditorProperty.SHADOW_SHIFT) {
            int value = currentValue();
            // Shadow shift runs from 3 to 20, so progress 0 means 3.
            setupSeekBar(3, 20, value);
            return;
        } else if (prop == MediaConstants.EditorProperty.SHADOW_COLOR) {
            ArrayList<Integer> colors = AppHelpers.colorChoices(host, MediaConstants.EditorProperty.SHADOW_COLOR);
            showColorSubmenu(colors);
        }
    }



    /**
     * Stores current as an offset from min, then appends the limits in call order; which index
     * belongs to which bar depends on that order.
     */
    public void initSeekBar(SeekBar seekBar, int min, int max, int current) {
        seekBar.setMax(max - min);
        seekBar.setProgress(current - min);
        minValues.add(min);
        maxValues.add(max);
    }

    /**
     * Writes to a named time property instead of the top of the stack, because TIME is on top
     * while both time bars are in use.
     */
    public SeekBar.OnSeekBarChangeListener firstSeekListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (timeProperties.size() > 0) {
                        setEffectValue(timeProperties.get(0), minValues.get(0) + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };

    /**
     * Same as firstSeekListener for the second bar, using index 1 of timeProperties and minValues.
     */
    public SeekBar.OnSeekBarChangeListener secondSeekListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (timeProperties.size() > 1) {
                        setEffectValue(timeProperties.get(1), minValues.get(1) + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };

    /**
     * Writes one named property. A change to either time property refreshes the duration labels,
     * since the total video length depends on them.
     */
    public void setEffectValue(MediaConstants.EditorProperty prop, int value) {
        host.setPropertyValue(prop, value);
        if (prop == MediaConstants.EditorProperty.TIME_FOR_PHOTO ||
                prop == MediaConstants.EditorProperty.TIME_OF_TRANSITION) {
            updateTimeLabels();
        }
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    /**
     * The row is cleared, then the layout is inflated against it without attaching and added, so
     * the layout gets the row's layout params. The row must exist in the current view tree.
     */
    public void setLayoutInRow(int rowID, int layoutID) {
        ViewGroup row = (ViewGroup) host.findViewById(rowID);
        row.removeAllViews();
        LayoutInflater inflater = host.getLayoutInflater();
        row.addView(inflater.inflate(layoutID, row, false));
    }

    //=========================================
    // Color submenu
    //=========================================
    public void showColorSubmenu(ArrayList<Integer> colors) {
        // Colour lists go in the second row; the first row is left to the caller.
        pageIndex = 0;
        setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_filling_colors);
        // Item width in pixels, handed to the tap handler as its scroll step.
        int itemWidth = (int) host.getResources().getDimension(R.dimen.recycle_item_width);
        final RecyclerView recyclerView = (RecyclerView) host.findViewById(R.id.horizontal_recycler_view123);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // A tap applies the tile's colour and scrolls the list by one tile width.
        ColorAdapter colorAdapter = new ColorAdapter(colors, new ColorPickHandler(this, recyclerView, itemWidth));
        recyclerView.setAdapter(colorAdapter);
    }

    /**
     * Writes to the top property; does nothing on an empty stack.
     */
    public void applyValue(int value) {
        MediaConstants.EditorProperty prop = currentMenu();
        if (prop != null) {
            host.setPropertyValue(prop, value);
        }
    }

    /**
     * Inflates a fresh seek bar, stores current as an offset from min, and resets both limit lists
     * to this one range. The listener is attached last, so setting the starting progress writes
     * nothing.
     */
    public void setupSeekBar(int minValue, int maxValue, int selectedValue) {
        setLayoutInRow(R.id.secondRowOfProperties, R.layout.effect_submenu_seekbar);
        SeekBar seekBar = (SeekBar) host.findViewById(R.id.seekBar);
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(selectedValue - minValue);
        minValues.clear();
        minValues.add(minValue);
        maxValues.clear();
        maxValues.add(maxValue);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = seekBar.getProgress();
        applyValue(minValues.get(0) + value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }



    /**
     * Only hides the panel; this controller stays registered with the picker, and showColorPicker
     * removes and re-adds it.
     */
    public void closeColorPanel() {
        colorPanelVisible = false;
        host.findViewById(R.id.colorPanel).setVisibility(View.GONE);
    }

    /**
     * With looping on, the music label shows the video length. For example, a 30 s video with a
     * 120 s track shows 30 s for both.
     */
    public void updateTimeLabels() {
        boolean flagRepeat = host.audioRecorder.loopMusic;
        float videoDuration = host.frameGenerator.getTotalDurationSeconds();
        TextView txtVideoTime = (TextView) host.findViewById(R.id.videoTime);
        if (txtVideoTime != null) {
            txtVideoTime.setText(host.formatTime(videoDuration));
        }
        float musicDuration = host.audioRecorder.getDurationSeconds();
        TextView txtMusicTime = (TextView) host.findViewById(R.id.musicTime);
        if (txtMusicTime != null) {
            txtMusicTime.setText(flagRepeat ? host.formatTime(videoDuration) : host.formatTime(musicDuration));
        }
        CheckBox cb = (CheckBox) host.findViewById(R.id.checkBoxRepeatMusic);
        if (cb != null) {
            cb.setChecked(flagRepeat);
        }
    }

    public void hideTransitionButtons() {
        // The Up button serves as a sign that the transition row is inflated; the other buttons
        // are assumed present with it.
        if (host.findViewById(R.id.buttonTransitionUp) != null) {
            host.findViewById(R.id.buttonTransitionUp).setVisibility(View.GONE);
            host.findViewById(R.id.buttonTransitionDown).setVisibility(View.GONE);
            host.findViewById(R.id.buttonTransitionLeft).setVisibility(View.GONE);
            host.findViewById(R.id.buttonTransitioRight).setVisibility(View.GONE);
            host.findViewById(R.id.buttonTransitionAppear).setVisibility(View.GONE);
            host.findViewById(R.id.buttonTransitionDisAppear).setVisibility(View.GONE);
            host.findViewById(R.id.buttonBckColorTransition).setVisibility(View.VISIBLE);
        }
    }



    /**
     * Maps a transition type to its button id; 0 for a type with no button.
     */
    public int transitionButtonId(MediaConstants.TransitionType type) {
        if (type == MediaConstants.TransitionType.TO_LEFT)
            return R.id.buttonTransitionLeft;
        if (type == MediaConstants.TransitionType.TO_RIGHT)
            return R.id.buttonTransitioRight;
        if (type == MediaConstants.TransitionType.TO_TOP)
            return R.id.buttonTransitionUp;
        if (type == MediaConstants.TransitionType.TO_BOTTOM)
            return R.id.buttonTransitionDown;
        if (type == MediaConstants.TransitionType.APPEAR)
            return R.id.buttonTransitionAppear;
        if (type == MediaConstants.TransitionType.DISAPPEAR)
            return R.id.buttonTransitionDisAppear;
        return 0;

    }





    // With one photo selected a single transition is kept; for all photos several can be picked
    public ArrayList<MediaConstants.TransitionType> selectedTransitions = new ArrayList<>();

    public void applyTransition(MediaConstants.TransitionType type) {
        // In single-photo mode the list holds exactly one entry at index 0: the old button gets
        // bck_active1, the new one bck_active, and the entry is replaced.
        if (selectedIndex != -1) {
            if  (selectedTransitions.size() > 0) {
                int id = transitionButtonId(selectedTransitions.get(0));
                host.findViewById(id).setBackgroundResource(R.drawable.bck_active1);
                selectedTransitions.set(0, type);
            }
            else {
                selectedTransitions.add(0, type);
            }
            int id = transitionButtonId(type);
            host.findViewById(id).setBackgroundResource(R.drawable.bck_active);
        }
        else {
            // In all-photos mode a tap toggles membership. Removing the last entry returns before
            // the renderer is touched, so at least one transition always stays selected.
            if (!selectedTransitions.contains(type)) {
                int id = transitionButtonId(type);
                host.findViewById(id).setBackgroundResource(R.drawable.bck_active);

                selectedTransitions.add(type);
                } else {
                    if (selectedTransitions.size() <= 1) {
                        return;
                    }
                    int id = transitionButtonId(type);
                    host.findViewById(id).setBackgroundResource(R.drawable.bck_active1);

                    selectedTransitions.remove(type);
                }
            }

        SlideshowRenderer renderer = host.frameGenerator;
        if (renderer.getItemCount() > 0) {
            // -1 always passes this check; a single index must be within the effect groups.
            if (selectedIndex < renderer.effectGroups.size()) {
                if (selectedIndex == -1) {
                    // every effect group gets a random one of the selected transitions
                    for (int i = 0; i < renderer.effectGroups.size(); i++) {
                        // For example, with [TO_LEFT, APPEAR] and three groups, each group gets
                        // one of the two at random.
                        renderer.setTransition(selectedTransitions.get(renderer.random.nextInt(selectedTransitions.size())), i);
                    }
                } else {
                    renderer.setTransition(selectedTransitions.get(0), selectedIndex);
                }
                // Reloads the effects after the transitions change.
                renderer.loadEffectType();
            }
        }

    }

    /**
     * Checked first by Back, so an open panel is closed before any menu is popped.
     */
    public boolean colorPanelVisible = false;
    public void showColorPicker() {
        // Saves the value the panel starts from, for Cancel.
        pickedColor = currentValue();
        host.findViewById(R.id.colorPanel).setVisibility(View.VISIBLE);
        ColorPickerView colorPickerView = (ColorPickerView) host.findViewById(R.id.colorPicker);
        // Opaque white is the picker's starting colour.
        colorPickerView.setColor(Color.WHITE);
        // Removing before adding leaves this controller registered exactly once, however often the
        // panel is opened.
        colorPickerView.observableColor.observers.remove(this);
        colorPickerView.observableColor.observers.add(this);
    }


    /**
     * The colour list's tap handler: ColorClickListener applies the colour through controller and
     * scrolls recyclerView by scrollStep toward the tapped tile.
     */
    public static class ColorPickHandler implements ColorAdapter.OnColorSelectListener {
        public final EffectMenuController controller;
        public final RecyclerView recyclerView;
        /**
         * Pixel width of one colour tile, passed in by showColorSubmenu.
         */
        public final int scrollStep;

        public ColorPickHandler(EffectMenuController controller, RecyclerView recyclerView, int scrollStep) {
            this.controller = controller;
            this.recyclerView = recyclerView;
            this.scrollStep = scrollStep;
        }
    }
}
