/*
 * Builds the picker screen from a PickerConfig read from the launching intent: a horizontal folder
 * strip, a three-column image grid and a horizontal strip of selected images, all around one
 * PickerState that holds both adapters. onCreate applies the theme before super.onCreate, builds
 * the adapters and views, and only then asks the presenter to load images. showFolders takes the
 * loaded folder list and either opens the first folder or merges every folder into the grid.
 * Folder taps, strip taps, the title and the done button all work on the image adapter's selected
 * list, and finishPickImages returns a copy of it.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.imagepicker.features;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.R;
import h.a.a.h.t.adapter.FolderAdapter;
import h.a.a.h.t.adapter.ImageAdapter;
import h.a.a.h.t.adapter.RemoveAndRefreshRunnable;
import h.a.a.h.t.adapter.SelectedImageAdapter;
import studio.media.effects.features.imagepicker.listeners.FolderListener;
import studio.media.effects.features.imagepicker.model.FolderItem;
import studio.media.effects.features.imagepicker.model.MediaItem;
import studio.media.effects.features.imagepicker.picker.ImagePickerPresenter;
import studio.media.effects.features.imagepicker.picker.PickerConfig;
import studio.media.effects.features.imagepicker.picker.PickerImageListener;
import studio.media.effects.features.imagepicker.picker.loader.ThumbnailLoader;
import studio.media.effects.features.imagepicker.picker.state.PickerState;

/**
 * The image picker of both editors. Shows the device's image folders and the images of the chosen
 * folder (all images when folderMode is off); mode 1 keeps one image selected, mode 2 up to limit.
 * Done (or the return rule, AppHelpers.returnsOnPick) finishes with RESULT_OK and the ParcelableArrayList
 * "selectedImages" of MediaItem.
 */
public class EffectImagePickerActivity extends AppCompatActivity
        implements FolderListener, SelectedImageAdapter.SelectionListener {

    /**
     * Read in onCreate from the intent extra; onCreate reads config.theme at once, so the extra
     * must be present.
     */
    public PickerConfig config;
    public PickerState state;
    public ImagePickerPresenter presenter;
    /**
     * Stays null until a folder is opened; while it is null in folder mode, updateTitle shows
     * config.folderTitle.
     */
    public FolderItem currentFolder;
    public RecyclerView folderList;
    public RecyclerView imageGrid;
    public RecyclerView selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra key is the simple name of PickerConfig, so the caller must store the config
        // under that same key.
        config = getIntent().getParcelableExtra(PickerConfig.class.getSimpleName());
        // setTheme has to run before super.onCreate and setContentView for the views to be
        // inflated with it; a theme of 0 leaves the activity's own theme.
        if (config.theme != 0) {
            setTheme(config.theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_activity_image_picker);
        // One loader, from the config or a new ThumbnailLoader, is given to both the image adapter
        // and the folder adapter.
        ThumbnailLoader loader = config.imageLoader != null ? config.imageLoader : new ThumbnailLoader();
        presenter = new ImagePickerPresenter(this);
        state = new PickerState(this, config);
        state.adapter = new ImageAdapter(this, loader, config.selectedImages, presenter);
        state.adapter.imageListener = new PickerImageListener(this, config);
        state.folderAdapter = new FolderAdapter(this, loader, this);

        folderList = (RecyclerView) findViewById(R.id.ef_recycler_folders);
        folderList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        folderList.setAdapter(state.folderAdapter);
        // In folder mode the strip picks the grid's contents; otherwise the strip is hidden and
        // showFolders fills the grid with every image.
        folderList.setVisibility(config.folderMode ? View.VISIBLE : View.GONE);
        imageGrid = (RecyclerView) findViewById(R.id.ef_recycler_images);
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        imageGrid.setAdapter(state.adapter);
        selectedList = (RecyclerView) findViewById(R.id.ef_recycler_selected);
        selectedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        findViewById(R.id.ef_button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPickImages();
            }
        });
        // Both calls read state.adapter.selected, so they can run only after the image adapter
        // exists.
        updateTitle();
        updateSelection();
        // Loading starts last, once both adapters and all three lists are set up, because
        // showFolders writes into both adapters.
        presenter.loadImages();
    }

    /** Called by the presenter with the loaded folders; in folder mode the first one is opened. */
    public void showFolders(List<FolderItem> loaded) {
        state.folderAdapter.folders = loaded;
        if (config.folderMode) {
            // An empty list leaves the grid unchanged and currentFolder null, so with nothing
            // selected the title stays config.folderTitle.
            if (!loaded.isEmpty()) {
                // selectedFolder is set on the folder adapter here because onFolderSelected
                // changes only currentFolder, the grid and the title.
                state.folderAdapter.selectedFolder = loaded.get(0);
                onFolderSelected(loaded.get(0));
            }
        } else {
            // Images are merged in folder order; for example, folders of 3 and 2 images give a
            // grid of 5, the first folder's 3 first.
            ArrayList<MediaItem> all = new ArrayList<>();
            for (FolderItem folder : loaded) {
                all.addAll(folder.images);
            }
            state.adapter.items = all;
        }
        state.folderAdapter.notifyDataSetChanged();
        state.adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onFolderSelected(FolderItem folder) {
        currentFolder = folder;
        state.adapter.items = folder.images;
        state.adapter.notifyDataSetChanged();
        updateTitle();
    }

    /** A tap on the selected strip takes that image out of the selection. */
    @Override
    public void onSelectedImageClick(int position, MediaItem mediaItem) {
        state.adapter.runAndRefresh(new RemoveAndRefreshRunnable(state.adapter, mediaItem));
    }

    /** Title: the selection count once something is selected, else the folder or image title. */
    public void updateTitle() {
        // Any selection wins over folder names: with 2 images selected the title is ef_selected
        // formatted with 2, in either mode.
        int count = state.adapter.selected.size();
        if (count > 0) {
            setTitle(getString(R.string.ef_selected, count));
        } else if (config.folderMode && currentFolder == null) {
            setTitle(config.folderTitle);
        } else if (config.folderMode) {
            // Reached only in folder mode once currentFolder is set.
            setTitle(currentFolder.name);
        } else {
            setTitle(config.imageTitle);
        }
    }

    /** Shows the selected images in the strip (hidden while none is selected). */
    public void updateSelection() {
        // Each call builds a new strip adapter over the same selected list, so the strip shows the
        // list as it stands now.
        selectedList.setAdapter(new SelectedImageAdapter(state.adapter.selected, this));
        selectedList.setVisibility(state.adapter.selected.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void finishPickImages() {
        Intent data = new Intent();
        // The result holds a new list with the selected MediaItem objects, so later changes to the
        // adapter's list don't reach it.
        data.putParcelableArrayListExtra("selectedImages", new ArrayList<>(state.adapter.selected));
        setResult(RESULT_OK, data);
        finish();
    }
}
