/*
 * Runs the MediaStore folder scan on a fresh background thread and hands the result to the picker
 * activity on its UI thread. Each loadImages call starts its own thread and nothing cancels it, so
 * repeated calls each deliver a showFolders.
 */
package studio.media.effects.features.imagepicker.picker;

import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features.EffectImagePickerActivity;
import studio.media.effects.features.imagepicker.listeners.ImagePicker;
import studio.media.effects.features.imagepicker.model.FolderItem;
import studio.media.effects.features.imagepicker.picker.loader.MediaFolderLoader;

/**
 * Loads the device's images for the picker screen (view) off the main thread; ImageClickListener
 * reads the screen's state through it.
 */
public class ImagePickerPresenter implements ImagePicker {
    public final EffectImagePickerActivity view;

    public ImagePickerPresenter(EffectImagePickerActivity view) {
        this.view = view;
    }

    public void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query walks the whole image table, which is why it runs here off the main
                // thread.
                final ArrayList<FolderItem> folders = MediaFolderLoader.loadFolders(view);
                // showFolders touches views, so the result is posted back to the UI thread.
                view.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showFolders(folders);
                    }
                });
            }
        }).start();
    }
}
