package audio.trim.tools.screen;

import android.view.View;

import galrono.photovideomaker.videoeditor.ActivityPKG.MusicSelectionActivity;

/**
 * A tap on a track row: checks only that row, makes its track the selected one and loads it. The
 * activity is the row's context.
 */
public class MusicItemClickListener implements View.OnClickListener {
    public MusicSelectionActivity.MusicListAdapter adapter;
    public int position;

    public MusicItemClickListener(MusicSelectionActivity.MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MusicSelectionActivity activity = (MusicSelectionActivity) v.getContext();
        adapter.selectedItems.put(adapter.selectedIndex, false);
        adapter.selectedItems.put(position, true);
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        activity.selectedMusicItem = adapter.items.get(position);
        activity.selectedPath = activity.selectedMusicItem.path;
        activity.stopPlayback();
        MusicSelectionActivity.loadAudioFile(activity);
    }
}
