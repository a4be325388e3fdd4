/*
 * Lets the user choose an .mp3 track from the device's MediaStore, see its waveform with a start
 * and an end marker, play the selected span and save it as a trimmed clip that is handed back to
 * the caller. onCreate builds the views, then LoadMusicTask lists the tracks off the UI thread,
 * picks the first one and calls loadAudioFile, which starts two worker threads. onAudioReady
 * selects the whole track. Every position is held in waveform pixels, and updateDisplay turns
 * those pixels into scroll, playback cursor and marker placement. Touch, key and button handlers
 * only change the pixel fields and then call updateDisplay, while a 100 ms ticker copies the
 * positions into the two time labels.
 */
package galrono.photovideomaker.videoeditor.ActivityPKG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.MobileAds;

import audio.trim.tools.file.AudioFileInfo;
import audio.trim.tools.file.StorageUtils;
import media.app.data.model.MusicTrack;
import audio.trim.tools.screen.AudioLoadThread;
import audio.trim.tools.screen.AudioSaveThread;
import audio.trim.tools.screen.ErrorOkListener;
import audio.trim.tools.screen.LoadCancelListener;
import audio.trim.tools.screen.LoadProgressListener;
import audio.trim.tools.screen.MusicItemClickListener;
import audio.trim.tools.screen.SaveClickListener;
import audio.trim.tools.screen.AdsInitCallback;
import audio.trim.tools.screen.SoundFileLoadThread;
import audio.trim.tools.sound.SoundFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

import galrono.photovideomaker.videoeditor.Array.MarkerView;
import galrono.photovideomaker.videoeditor.Array.WaveformView;
import galrono.photovideomaker.videoeditor.GlobleData.GlobalAppData;
import galrono.photovideomaker.videoeditor.R;

public class MusicSelectionActivity extends Activity implements MarkerView.MarkerListener,
        WaveformView.WaveformListener {

    /**
     * Main-thread handler created in onCreate; it runs the label ticker, the delayed refresh after
     * focusing a marker and the deferred re-showing of markers.
     */
    public Handler handler;
    public boolean isPlaying;
    public SoundFile soundFile;
    public File audioFile;
    public String fileExtension;
    // view
    public WaveformView waveformView;
    public TextView startTimeField;
    public TextView endTimeField;
    public ImageButton playButton;
    public ImageButton rewindButton;
    public ImageButton forwardButton;
    /**
     * True from a marker or waveform touch start until its end or a fling; while set,
     * setScrollTarget ignores new targets and updateDisplay does not move the scroll.
     */
    public boolean dragging;
    /**
     * Reset to false in loadAudioFile; playFrom re-prepares the player on a byte range of the file
     * only while this is true.
     */
    public boolean subsetPlaybackEnabled;
    public long loadStartMs;
    public AdView adView;
    public boolean hasLoaded;
    public ProgressDialog progressDialog;
    /**
     * Measured width of the waveform, refreshed in waveformDraw; it is 0 until the first draw, so
     * scroll targets before then are not centred.
     */
    public int viewWidth;
    /**
     * Largest valid pixel position, which is the last pixel of the waveform; clampToRange and the
     * scroll limits use it.
     */
    public int maxPos;
    /**
     * startPos and endPos hold waveform pixel positions. They are set through secondsToPixels
     * and converted back to seconds and frames when saving.
     */
    public int startPos;
    public int endPos;
    /**
     * Pixel shifts that line the marker graphics up with their positions in updateDisplay;
     * initViews scales them from dp by the screen density.
     */
    public int startMarkerInset;
    public int endMarkerInset;
    public int markerTopMargin;
    public int markerBottomMargin;
    public int startMarkerLeft;
    public int endMarkerLeft;
    public boolean markerTouched;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public float density;
    /**
     * Current horizontal scroll of the waveform in pixels; updateDisplay eases it toward
     * targetOffset, and pendingOffset keeps its value from the start of a drag.
     */
    public int viewOffset;
    public int targetOffset;
    public int pendingOffset;
    /**
     * Fling speed consumed by updateDisplay, which moves the scroll by one thirtieth of it and
     * lowers it by 80 on each call until it reaches 0.
     */
    public int flingVelocity;
    public MediaPlayer mediaPlayer;
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    public boolean suppressLoad = false;
    public boolean releaseOnExit = false;
    /**
     * "record" marks that no track is chosen yet; LoadMusicTask starts a load only after the path
     * has been replaced by a real track path.
     */
    public String selectedPath = "record";
    public ArrayList<MusicTrack> musicItems;
    public MusicTrack selectedMusicItem;
    public String trackTitle;
    public String artistName;
    public Uri mediaUri;
    public float touchStartX;
    public long touchStartTime;
    public Dialog loadingDialog;
    /**
     * Bounds of the current playback in track milliseconds; updateDisplay stops playback once the
     * track time reaches playbackEndMs.
     */
    public int playbackStartMs;
    public int playbackEndMs;
    /**
     * Milliseconds to add to the player's own position to get track time: playbackStartMs when the
     * player was prepared on a byte range, otherwise 0.
     */
    public int playbackOffset;
    /**
     * Last pixel position written into each label; -1 makes the ticker rewrite the label on its
     * next run.
     */
    public int lastStartLabel;
    public int lastEndLabel;
    /**
     * When set, onDestroy deletes this file together with the MediaStore row at mediaUri.
     */
    public String tempFilePath;

    public MusicListAdapter musicAdapter;
    public RecyclerView musicList;
    public RecyclerView musicListSecondary;

    /**
     * Lists the music files on a background thread, then fills the secondary list on the UI thread
     * and starts loading the first track.
     */
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint("ShowToast")
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog was already shown in onCreate; it is dismissed here whether or not any
            // track was found.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // With no tracks, only a toast is shown, so no waveform is ever loaded and
            // selectedPath stays "record".
            if (musicItems != null && musicItems.size() > 0) {
                musicAdapter = new MusicListAdapter(musicItems);
                musicListSecondary.setLayoutManager(new LinearLayoutManager(
                        getApplicationContext(), RecyclerView.VERTICAL, false));
                musicListSecondary.setItemAnimator(new DefaultItemAnimator());
                musicListSecondary.setAdapter(musicAdapter);
                if (!selectedPath.equals("record")) {
                    MusicSelectionActivity.loadAudioFile(MusicSelectionActivity.this);
                }
            } else {
                Toast.makeText(MusicSelectionActivity.this, "No Music Found!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the UI thread; the fields written here are read in onPostExecute, which
            // runs on the UI thread after this returns.
            musicItems = queryMusicFiles(MusicSelectionActivity.this);

            if (musicItems != null && musicItems.size() > 0) {

                // Tracks come back sorted by title, so the default choice is the first title in
                // ascending order.
                selectedMusicItem = musicItems.get(0);
                selectedPath = selectedMusicItem.path;
            }
            return null;
        }
    }

    /**
     * Check-box list of tracks in which selectedItems records the ticked positions; position 0
     * starts ticked to match the track LoadMusicTask selected.
     */
    public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<MusicTrack> items;
        public SparseBooleanArray selectedItems;
        public int selectedIndex = 0;

        public MusicListAdapter(ArrayList<MusicTrack> items) {
            super();
            this.selectedItems = new SparseBooleanArray();
            this.items = items;
            this.selectedItems.put(0, true);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_list_items, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MusicViewHolder vHolder = (MusicViewHolder) holder;
            vHolder.checkBox.setText(items.get(position).name);
            // Checked state is set from selectedItems on every bind, with false as the default, so
            // a recycled holder never keeps a tick from an earlier row.
            vHolder.checkBox.setChecked(selectedItems.get(position, false));
            // A new listener is made on each bind so that it carries the position this holder now
            // shows.
            vHolder.checkBox.setOnClickListener(new MusicItemClickListener(this, position));
        }

        public class MusicViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public MusicViewHolder(View itemView) {
                super(itemView);
                this.checkBox = itemView.findViewById(R.id.list_show_music_name);
            }
        }
    }

    public View.OnClickListener forwardClickListener = new ForwardClickListener();

    public class ForwardClickListener implements View.OnClickListener {
        public void onClick(View sender) {
            if (isPlaying) {
                // While playing, jumps 5000 ms forward and never past playbackEndMs; for example,
                // a position of 12000 with an end of 15000 seeks to 15000.
                int position = 5000 + mediaPlayer.getCurrentPosition();
                if (position > playbackEndMs) {
                    position = playbackEndMs;
                }
                mediaPlayer.seekTo(position);
            } else {
                // When not playing, the button moves focus to the end marker and scrolls it to the
                // centre of the view.
                endMarker.requestFocus();
                focusMarker(endMarker);
            }
        }
    }

    public View.OnClickListener rewindClickListener = new RewindClickListener();

    public class RewindClickListener implements View.OnClickListener {

        public void onClick(View sender) {
            if (isPlaying) {
                // Jumps 5000 ms back and never before playbackStartMs; when not playing, it
                // focuses and centres the start marker instead.
                int position = mediaPlayer.getCurrentPosition() - 5000;
                if (position < playbackStartMs) {
                    position = playbackStartMs;
                }
                mediaPlayer.seekTo(position);
            } else {
                startMarker.requestFocus();
                focusMarker(startMarker);
            }
        }

    }

    public View.OnClickListener playClickListener = new PlayClickListener();

    public class PlayClickListener implements View.OnClickListener {
        public void onClick(View sender) {
            // Always plays from the selection start; if playback is already running, playFrom
            // stops it instead, so the button toggles.
            playFrom(startPos);
        }
    }

    public TextWatcher timeTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            return;
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            return;
        }

        public void afterTextChanged(Editable s) {
            // Only the focused field is parsed, so the ticker's setText on a field without focus
            // does not feed back into the positions.
            if (startTimeField.hasFocus()) {
                try {
                    // The seconds typed are turned into pixels; partial input such as an empty
                    // field or "." throws NumberFormatException and leaves startPos unchanged. The
                    // result is not clamped to maxPos or to endPos.
                    startPos = waveformView.secondsToPixels(Double.parseDouble(startTimeField.getText().toString()));
                    updateDisplay();
                } catch (final NumberFormatException e) {
                }
            }

            if (endTimeField.hasFocus()) {
                try {
                    endPos = waveformView.secondsToPixels(Double.parseDouble(endTimeField.getText().toString()));
                    updateDisplay();
                } catch (final NumberFormatException e) {
                }
            }
        }
    };

    public Runnable playbackTicker = new PlaybackTicker();

    public class PlaybackTicker implements Runnable {
        public void run() {
            // A label is rewritten only when its position has changed and the user is not editing
            // it; lastStartLabel then records what is on screen.
            if (startPos != lastStartLabel) {
                if (!startTimeField.hasFocus()) {
                    startTimeField.setText(formatTime(startPos));
                    lastStartLabel = startPos;
                }
            }
            if (endPos != lastEndLabel) {
                if (!endTimeField.hasFocus()) {
                    endTimeField.setText(formatTime(endPos));
                    lastEndLabel = endPos;
                }
            }
            // Re-posts itself, so the ticker runs every 100 ms until onDestroy removes it.
            handler.postDelayed(playbackTicker, 100);
        }
    }

    public static void playFromPosition(MusicSelectionActivity activity, int position) {
        activity.playFrom(position);
    }

    public static void onPlaybackComplete(MusicSelectionActivity activity) {
        activity.stopPlayback();
    }

    public static void refreshDisplay(MusicSelectionActivity activity) {
        activity.updateDisplay();
    }

    /**
     * Cancels the activity result and shows a dialog that cannot be dismissed without pressing OK,
     * which is handled by ErrorOkListener.
     */
    public static void handleLoadError(MusicSelectionActivity activity, CharSequence title, CharSequence message, Exception e) {
        activity.setResult(RESULT_CANCELED, new Intent());
        new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyApp_MaterialAlertDialog).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, new ErrorOkListener(activity)).setCancelable(false).show();
    }

    public final void initViews() {
        setContentView(R.layout.activity_music_selection);

        MobileAds.initialize(this, new AdsInitCallback(this));

        try {
            // With a network, the banner loads an ad; without one, its height is set to 0 so it
            // takes no space. Any failure here is ignored.
            if (GlobalAppData.isNetworkAvailable(getApplicationContext())) {
                adView = findViewById(R.id.adomb_banner);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adView = findViewById(R.id.adomb_banner);
                adView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }

        final View mSave = findViewById(R.id.txt_save_music);

        mSave.setOnClickListener(new SaveClickListener(this));

        musicList = findViewById(R.id.recylceview_music_list);
        musicListSecondary = findViewById(R.id.recyleview_music_list223);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        density = metrics.density;

        // Insets and margins in pixels; at density 2.0 the start inset is 92 and the end inset is
        // 96.
        startMarkerInset = (int) (46 * density);
        endMarkerInset = (int) (48 * density);
        markerTopMargin = (int) (10 * density);
        markerBottomMargin = (int) (10 * density);

        // start and end time fields
        startTimeField = findViewById(R.id.text_start);
        startTimeField.addTextChangedListener(timeTextWatcher);
        endTimeField = findViewById(R.id.text_end);
        endTimeField.addTextChangedListener(timeTextWatcher);

        // Playback control button
        playButton = findViewById(R.id.imgbtn_play);
        playButton.setOnClickListener(playClickListener);
        rewindButton = findViewById(R.id.imgbtn_rewind);
        rewindButton.setOnClickListener(rewindClickListener);
        forwardButton = findViewById(R.id.imgbtn_forward);
        forwardButton.setOnClickListener(forwardClickListener);
        updatePlayButton();

        waveformView = findViewById(R.id.waveformview1);
        waveformView.setListener(this);

        // maxPos stays 0 until the waveform has a sound file, so clamping pins every position to
        // 0 until then.
        maxPos = 0;
        lastStartLabel = -1;
        lastEndLabel = -1;

        // onCreate sets soundFile to null before calling this, so on that path this branch is
        // skipped and the waveform gets its file in onAudioReady.
        if (soundFile != null) {
            waveformView.setSoundFile(soundFile);
            waveformView.applyDensity(density);
            maxPos = waveformView.computeMaxPixels();
        }

        //start maker view
        startMarker = findViewById(R.id.markerview_start);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        //end maker view
        endMarker = findViewById(R.id.markerview_end);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        // First layout pass; with both positions at 0, each marker is placed at the left edge.
        updateDisplay();
    }

    /**
     * Reads the track at selectedPath and starts decoding it on two worker threads behind a
     * cancelable progress dialog.
     */
    public static void loadAudioFile(MusicSelectionActivity activity) {
        activity.audioFile = new File(activity.selectedPath);

        String path = activity.selectedPath;
        int i = path.lastIndexOf('.');
        // The extension includes the dot, so "/music/song.mp3" gives ".mp3"; the path must contain
        // a dot, because lastIndexOf returns -1 otherwise and substring(-1) throws. Paths from
        // queryMusicFiles always end in ".mp3".
        activity.fileExtension = path.substring(i, path.length());
        AudioFileInfo af = new AudioFileInfo(activity, activity.selectedPath);
        activity.trackTitle = af.title;
        activity.artistName = af.artist;
        String windowTitle = activity.trackTitle;
        // The window title becomes "title - artist" only when the artist is non-empty.
        if (activity.artistName != null && activity.artistName.length() > 0) {
            windowTitle = windowTitle + " - " + activity.artistName;
        }

        activity.setTitle(windowTitle);

        activity.loadStartMs = System.currentTimeMillis();
        activity.hasLoaded = true;

        activity.progressDialog = new ProgressDialog(activity, R.style.AlertDialogDanger);
        activity.progressDialog.setMessage("Loading...");
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setOnCancelListener(new LoadCancelListener(activity));
        activity.progressDialog.show();


        LoadProgressListener progressListener = new LoadProgressListener(activity);

        // Subset playback is turned off before the threads start, so playFrom plays from the whole
        // file unless it is enabled again.
        activity.subsetPlaybackEnabled = false;
        new AudioLoadThread(activity).start();
        new SoundFileLoadThread(activity, progressListener).start();
    }

    /**
     * Writes the span between the markers to a temp file in StorageUtils.workDir on a worker
     * thread.
     */
    public static void saveClip(MusicSelectionActivity activity) {
        // Playback is stopped first so the player is not running while the clip is cut.
        if (activity.isPlaying) {
            activity.stopPlayback();
        }

        final String extension = activity.fileExtension;

        StorageUtils.workDir.mkdirs();

        final File outFile = new File(StorageUtils.workDir, "temp" + extension);
        // Any earlier temp file with the same extension is deleted, so each save replaces the last
        // one.
        if (outFile.exists()) {
            StorageUtils.deleteFile(outFile);
        }

        final String outPath = outFile.getAbsolutePath();
        if (outPath == null) {
            activity.showError(new Exception(), R.string.no_unique_filename);
            return;
        }

        // Pixel positions go to seconds and then to frames. The duration is rounded to whole
        // seconds: a start of 2.3 s and an end of 9.9 s give 7.6 + 0.5, which truncates to 8.
        int startFrame = activity.waveformView.secondsToFrames(activity.waveformView.pixelsToSeconds(activity.startPos));
        int endFrame = activity.waveformView.secondsToFrames(activity.waveformView.pixelsToSeconds(activity.endPos));
        int duration = (int) (activity.waveformView.pixelsToSeconds(activity.endPos) - activity.waveformView.pixelsToSeconds(activity.startPos) + 0.5);

        activity.progressDialog = new ProgressDialog(activity, R.style.AlertDialogDanger);
        activity.progressDialog.setMessage("Saving...");
        activity.progressDialog.setIndeterminate(true);
        // The save dialog cannot be cancelled, and it is shown before the thread starts.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        AudioSaveThread thread = new AudioSaveThread(activity, outPath, startFrame, endFrame, duration, "temp");
        thread.start();
    }


    /**
     * Clamps the scroll target so the view centre never passes maxPos and the offset is never
     * negative. With maxPos 1000 and viewWidth 400 the target is at most 800. The negative check
     * runs last, so when maxPos is under half the view width the target ends at 0. Ignored while
     * a drag is in progress.
     */
    public final void setScrollTarget(int val) {
        if (!dragging) {
            targetOffset = val;
            if (targetOffset + viewWidth / 2 > maxPos)
                targetOffset = maxPos - viewWidth / 2;
            if (targetOffset < 0)
                targetOffset = 0;
        }
    }

    /**
     * Clamps a pixel value to 0..maxPos; with maxPos 500, -3 becomes 0 and 620 becomes 500. It is
     * also used on scroll offsets during a drag.
     */
    public final int clampToRange(int val) {
        if (val < 0)
            return 0;
        if (val > maxPos)
            return maxPos;
        return val;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        // State is reset before initViews because initViews reads soundFile, and the handler must
        // exist before it because updateDisplay may post to it.
        tempFilePath = null;
        mediaUri = null;
        mediaPlayer = null;
        isPlaying = false;
        soundFile = null;
        markerTouched = false;

        handler = new Handler();
        initViews();

        // Music Loading Indicator
        loadingDialog = new Dialog(this, R.style.AlertDialogDanger);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.cutcut_progressview);
        TextView titleText = (TextView) loadingDialog.findViewById(R.id.title);
        titleText.setText("Loading music...");
        loadingDialog.show();

        new LoadMusicTask().execute();

        handler.postDelayed(playbackTicker, 100);
    }

    /**
     * Scrolls so that the given marker sits at the view centre, then refreshes after 100 ms; it is
     * used by the rewind and forward buttons when playback is stopped.
     */
    public void focusMarker(MarkerView mMarker) {

        markerTouched = false;

        if (mMarker == startMarker) {
            setScrollTarget(startPos - (viewWidth / 2));
        } else {
            setScrollTarget(endPos - (viewWidth / 2));
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                refreshDisplay(MusicSelectionActivity.this);
            }
        }, 100);
    }

    public final void scrollToStart() {
        setScrollTarget(startPos - (viewWidth / 2));
        updateDisplay();
    }

    public final void scrollToEnd() {
        setScrollTarget(endPos - (viewWidth / 2));
        updateDisplay();
    }

    /**
     * Shows the decoded soundFile: the waveform, and a selection of the whole track.
     */
    public final void onAudioReady() {
        // The waveform's pixel scale is set from the sound file and the density before maxPos is
        // read, so the clamping that follows uses the real track length.
        waveformView.setSoundFile(soundFile);
        waveformView.applyDensity(density);
        maxPos = waveformView.computeMaxPixels();
        lastStartLabel = -1;
        lastEndLabel = -1;
        viewOffset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        // The selection starts as the whole track, from pixel 0 to maxPos, with scroll and fling
        // reset.
        startPos = waveformView.secondsToPixels(0.0);
        endPos = maxPos;
        updateDisplay();
    }

    // MarkerView.MarkerListener: dragging a marker moves its end of the selection.
    public void markerTouchStart(MarkerView marker, float x) {
        dragging = true;
        touchStartX = x;
        // Both positions are saved at touch start so each move applies the total delta from the
        // start of the touch, not a step-by-step change.
        startMarkerLeft = startPos;
        endMarkerLeft = endPos;
    }

    public void markerTouchMove(MarkerView marker, float x) {
        int delta = (int) (x - touchStartX);
        if (marker == startMarker) {
            // The start marker cannot pass the end marker: with a saved start of 200, a delta of
            // 150 and endPos 300, the result is min(350, 300) = 300.
            startPos = Math.min(clampToRange(startMarkerLeft + delta), endPos);
        } else {
            endPos = Math.max(clampToRange(endMarkerLeft + delta), startPos);
        }
        updateDisplay();
    }

    public void markerTouchEnd(MarkerView marker) {
        // After release, the moved marker is scrolled to the centre of the view.
        dragging = false;
        if (marker == startMarker) {
            scrollToStart();
        } else {
            scrollToEnd();
        }
    }

    /**
     * One-pixel nudges, such as from a key press on a marker. Moving the start left or the end
     * right only needs clampToRange, while the other two moves are also held by the opposite
     * marker.
     */
    public void markerLeft(MarkerView marker) {
        if (marker == startMarker) {
            startPos = clampToRange(startPos - 1);
            scrollToStart();
        } else {
            endPos = Math.max(clampToRange(endPos - 1), startPos);
            scrollToEnd();
        }
    }

    public void markerRight(MarkerView marker) {
        if (marker == startMarker) {
            startPos = Math.min(clampToRange(startPos + 1), endPos);
            scrollToStart();
        } else {
            endPos = clampToRange(endPos + 1);
            scrollToEnd();
        }
    }

    // WaveformView.WaveformListener: dragging scrolls, a fling keeps scrolling, a tap plays or seeks.
    public void waveformTouchStart(float x) {
        // Saves the scroll at touch start, stops any fling and records the time so that
        // waveformTouchEnd can tell a tap from a drag.
        dragging = true;
        touchStartX = x;
        pendingOffset = viewOffset;
        flingVelocity = 0;
        touchStartTime = System.currentTimeMillis();
    }

    public void waveformTouchMove(float x) {
        // Dragging left, which lowers x, raises the offset. This clamp allows offsets up to
        // maxPos, while setScrollTarget and the fling path stop once the view centre reaches
        // maxPos.
        viewOffset = clampToRange((int) (pendingOffset + (touchStartX - x)));
        updateDisplay();
    }

    public void waveformTouchEnd() {
        dragging = false;
        targetOffset = viewOffset;
        // A touch shorter than 300 ms counts as a tap at pixel touch x plus offset. While playing,
        // a tap inside the playback range seeks there, with playbackOffset subtracted to get
        // player time, and a tap outside it stops playback. When stopped, a tap plays from the
        // tapped pixel.
        if (System.currentTimeMillis() - touchStartTime < 300) {
            int tapped = (int) (touchStartX + viewOffset);
            if (isPlaying) {
                int ms = waveformView.pixelsToMillisecs(tapped);
                if (ms >= playbackStartMs && ms < playbackEndMs) {
                    mediaPlayer.seekTo(ms - playbackOffset);
                } else {
                    stopPlayback();
                }
            } else {
                playFromPosition(this, tapped);
            }
        }
    }

    public void waveformFling(float velocityX) {
        dragging = false;
        targetOffset = viewOffset;
        // The sign is flipped so that a leftward swipe, which has negative velocity, scrolls
        // toward later audio.
        flingVelocity = (int) -velocityX;
        updateDisplay();
    }

    public void waveformDraw() {
        // updateDisplay ends by invalidating the waveform; this callback keeps calling it while
        // the scroll is still easing toward its target, playback runs or a fling is active.
        viewWidth = waveformView.getMeasuredWidth();
        if (targetOffset != viewOffset || isPlaying || flingVelocity != 0) {
            updateDisplay();
        }
    }

    public final void showError(Exception e, int message) {
        // The exception is not shown; only the message resource and a generic error title reach
        // the dialog, and the result is set to cancelled.
        CharSequence message1 = getResources().getText(message);
        CharSequence title2 = getResources().getText(R.string.title_error);
        setResult(RESULT_CANCELED, new Intent());

        new AlertDialog.Builder(this, R.style.ThemeOverlay_MyApp_MaterialAlertDialog)
                .setTitle(title2)
                .setMessage(message1)
                .setPositiveButton(R.string.ok, new ErrorOkListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Synchronized with playFrom and stopPlayback. While playing, player time plus playbackOffset
     * gives track time, which places the cursor, sets the scroll target so the cursor is centred
     * and stops playback at playbackEndMs.
     */
    public final synchronized void updateDisplay() {
        if (isPlaying) {
            int now = mediaPlayer.getCurrentPosition() + playbackOffset;
            int frames = waveformView.millisecsToPixels(now);
            waveformView.setPlayback(frames);
            setScrollTarget(frames - (viewWidth / 2));
            if (now >= playbackEndMs) {
                stopPlayback();
            }
        }

        if (!dragging) {
            if (flingVelocity != 0) {
                // Fling step: a velocity of 400 moves 13, 10, 8, 5 and then 2 pixels over five
                // calls as it falls by 80 each time, 38 pixels in all, and then reaches 0.
                int step = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }

                viewOffset += step;
                // A fling ends early when the view centre reaches maxPos or the offset reaches 0.
                if (viewOffset + viewWidth / 2 > maxPos) {
                    viewOffset = maxPos - viewWidth / 2;
                    flingVelocity = 0;
                }
                if (viewOffset < 0) {
                    viewOffset = 0;
                    flingVelocity = 0;
                }
                targetOffset = viewOffset;
            } else {
                // Easing: a gap over 10 pixels closes by a tenth per call, so 250 moves 25, and a
                // smaller gap moves 1 pixel, so the scroll settles exactly on the target.
                int offsetDelta = targetOffset - viewOffset;
                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;
                viewOffset += offsetDelta;
            }
        }

        // The selection and offset are written into the view's fields, and invalidate makes it
        // redraw with them.
        waveformView.selectionStart = (startPos);
        waveformView.selectionEnd = (endPos);
        waveformView.offset = (viewOffset);
        waveformView.invalidate();

        startMarker.setContentDescription(
                getResources().getText(R.string.start_marker) + " " +
                        formatTime(startPos));
        endMarker.setContentDescription(
                getResources().getText(R.string.end_marker) + " " +
                        formatTime(endPos));

        // The start marker is drawn at startPos less the scroll and the inset. Once it is entirely
        // off the left edge it is hidden with alpha 0 and parked at x 0, and when it is back in
        // view its alpha is restored through a handler post.
        int startX = startPos - viewOffset - startMarkerInset;
        if (startX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!startMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startMarkerVisible = true;
                        startMarker.setAlpha(255);
                    }
                }, 0);
            }
        }

        // The end marker's right edge is aligned to endPos and then shifted right by
        // endMarkerInset.
        int endX = endPos - viewOffset - endMarker.getWidth() + endMarkerInset;
        // The same hiding rule as for the start marker, checked on the end marker's own width.
        if (endX + endMarker.getWidth() < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
            endX = 0;
        } else {
            if (!endMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        endMarkerVisible = true;
                        endMarker.setAlpha(255);
                    }
                }, 0);
            }
        }

        // The start marker sits near the top of the waveform and the end marker near its bottom,
        // each offset by its margin.
        startMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        startX, markerTopMargin));

        endMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        endX, waveformView.getMeasuredHeight()
                        - endMarker.getHeight() - markerBottomMargin));

    }

    /**
     * Shows a pause icon while playing and a play icon otherwise, with matching accessibility
     * text.
     */
    public final void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(R.string.stop));
        } else {
            playButton.setImageResource(android.R.drawable.ic_media_play);
            playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    public final synchronized void stopPlayback() {
        // pause is used rather than stop, which keeps the player prepared so that playFrom can
        // seek and start it again; setPlayback(-1) removes the cursor.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        waveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();
    }

    /**
     * Toggles playback; when stopped, it does nothing if there is no player or if from is -1.
     */
    public final synchronized void playFrom(int from) {
        if (isPlaying) {
            stopPlayback();
            return;
        } else {
            if (mediaPlayer == null)
                return;

            if (from == -1)
                return;

            try {
                playbackStartMs = waveformView.pixelsToMillisecs(from);
                // The end depends on where playback starts. With a selection of 100..400, from 50
                // plays to 100, from 450 plays to maxPos and from 200 plays to 400.
                if (from < startPos) {
                    playbackEndMs = waveformView.pixelsToMillisecs(startPos);
                } else if (from > endPos) {
                    playbackEndMs = waveformView.pixelsToMillisecs(maxPos);
                } else {
                    playbackEndMs = waveformView.pixelsToMillisecs(endPos);
                }
                playbackOffset = 0;

                // Byte offsets of the range in the file. When subset playback is on and both
                // offsets are valid, the player is prepared on just those bytes, so its time 0 is
                // playbackStartMs. If that fails, the whole file is prepared with an offset of 0.
                int startByte = soundFile.getByteOffset(
                        waveformView.secondsToFrames(0.001 * playbackStartMs));
                int endByte = soundFile.getByteOffset(
                        waveformView.secondsToFrames(0.001 * playbackEndMs));
                if (subsetPlaybackEnabled &&
                        startByte >= 0 &&
                        endByte >= 0) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        FileInputStream subsetInputStream = new FileInputStream(audioFile.getAbsolutePath());
                        FileDescriptor subsetFd = subsetInputStream.getFD();
                        mediaPlayer.setDataSource(subsetFd, startByte, endByte - startByte);
                        mediaPlayer.prepare();
                        playbackOffset = playbackStartMs;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        playbackOffset = 0;
                    }
                }

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public synchronized void onCompletion(MediaPlayer player) {
                        onPlaybackComplete(MusicSelectionActivity.this);
                    }
                });
                isPlaying = true;

                // With an offset of 0, the player holds the whole file and must seek to the
                // absolute start time.
                if (playbackOffset == 0) {
                    mediaPlayer.seekTo(playbackStartMs);
                }
                mediaPlayer.start();
                updateDisplay();
                updatePlayButton();
            } catch (Exception e) {
                showError(e, R.string.play_error);
                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Backing out reports a cancelled result to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if (releaseOnExit) {
            mediaPlayer.release();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Converts pixels to seconds with two decimals, rounded: 3.456 s gives "3.46", 3.004 s gives
     * "3.00" and 3.996 s rounds the fraction to 100 and carries to "4.00". It returns "" until the
     * waveform is initialized.
     */
    public final String formatTime(int pixels) {
        if (waveformView != null && waveformView.initialized) {
            double time = waveformView.pixelsToSeconds(pixels);
            int whole = (int) time;
            int frac = (int) (100 * (time - whole) + 0.5);

            if (frac >= 100) {
                whole++;
                frac -= 100;
                if (frac < 10) {
                    frac *= 10;
                }
            }

            if (frac < 10)
                return whole + ".0" + frac;
            else
                return whole + "." + frac;
        } else {
            return "";
        }
    }

    /**
     * Stops the label ticker, stops and releases the player and, when a temp file was recorded,
     * deletes both the file and its MediaStore entry. Errors during cleanup are ignored.
     */
    @Override
    public void onDestroy() {
        // The ticker is removed first so it does not post again, and ad and player cleanup errors
        // are ignored.
        handler.removeCallbacks(playbackTicker);

        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
        }

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            if (tempFilePath != null) {
                try {
                    File f = new File(tempFilePath);
                    boolean suc = f.delete();

                    if (!suc) {
                        showError(new Exception(), R.string.delete_tmp_error_massage);
                    }
                    getContentResolver().delete(mediaUri, null, null);
                } catch (Exception e) {
                    showError(e, R.string.delete_tmp_error_massage);
                }
            }

        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // Space toggles playback from the selection start; any other key goes to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_SPACE)
            return super.onKeyDown(keyCode, msg);

        playFrom(startPos);
        return true;
    }

    /**
     * Registers the saved clip in MediaStore, places it in GlobalAppData and finishes the activity
     * with RESULT_OK.
     */
    public static void publishAudioFile(MusicSelectionActivity activity, CharSequence title, String outPath,
                                        File outFile, int duration) {
        // A file of 512 bytes or less is deleted and an error is shown, and the activity stays
        // open.
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_error)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .show();
            return;
        }

        long fileSize = outFile.length();
        // The artist column is filled from a string resource, not from the source track.
        final String artist = (String) activity.getResources().getText(R.string.movie_title);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values);
        Intent intent = new Intent();
        intent.setData(uri);
        // A later setResult call replaces this one, so the caller receives returnIntent and not
        // the intent carrying the MediaStore uri.
        activity.setResult(RESULT_OK, intent);

        // The selected track's path is changed to the clip's path before the track is published
        // through the GlobalAppData singleton.
        activity.selectedMusicItem.path = outPath;
        GlobalAppData.instance.selectedMusic = activity.selectedMusicItem;

        Intent returnIntent = new Intent();
        returnIntent.putExtra("imgUrl", "path");
        activity.setResult(RESULT_OK, returnIntent);
        activity.finish();
    }


    /**
     * Queries external audio with IS_MUSIC set, sorted by title ascending, and returns only
     * entries whose path ends with ".mp3". The check is case-sensitive, so ".MP3" is skipped.
     */
    public static ArrayList queryMusicFiles(MusicSelectionActivity activity) {
        ArrayList<MusicTrack> musicArray = new ArrayList<>();

        final String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        ContentResolver contentResolver = activity.getContentResolver();
        final Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        int idCol = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int titleCol = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int displayNamePos = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
        final int pathCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int durationCol = cursor.getColumnIndex("duration");

        while (cursor.moveToNext()) {
            MusicTrack item = null;
            String path = cursor.getString(pathCol);
            // Rows with an empty or null path are skipped.
            boolean emptyPath = TextUtils.isEmpty(path);
            boolean isMp3;
            if (!emptyPath) {
                isMp3 = path.endsWith(".mp3");
            } else {
                isMp3 = false;
            }
            // only .mp3 files are listed
            if (isMp3) {
                item = new MusicTrack();
                long id = cursor.getLong(idCol);
                String title = cursor.getString(titleCol);
                item.path = path;
                long trackDuration = cursor.getLong(durationCol);
                item.name = cursor.getString(displayNamePos);
                musicArray.add(item);
            }
        }
        // The cursor is closed after the loop; an exception inside the loop would skip this close.
        cursor.close();
        return musicArray;
    }

    @Override
    public void onPause() {

        // Keeps the banner in step with the activity lifecycle; failures are ignored.
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {
        }

        super.onResume();
    }

}
