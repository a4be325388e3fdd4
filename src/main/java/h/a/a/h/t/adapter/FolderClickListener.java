package h.a.a.h.t.adapter;

import android.view.View;

import studio.media.effects.features.imagepicker.model.FolderItem;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderItem folder;

    public FolderClickListener(FolderAdapter folderAdapter, FolderItem folderItem) {
        this.adapter = folderAdapter;
        this.folder = folderItem;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.folderListener != null) {
            adapter.selectedFolder = folder;
        }
        adapter.folderListener.onFolderSelected(folder);
        adapter.notifyDataSetChanged();
    }
}
