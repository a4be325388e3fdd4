/*
 * Manages the editor's audio: it records a microphone take to a .3gp temp file and plays one of
 * four music sources through a single MediaPlayer. mode selects the source, and duration caches
 * that source's length in milliseconds, where -1 means not yet measured; getDurationSeconds fills
 * the cache, and each successful play start refreshes it. startRecording prepares the
 * MediaRecorder, and stopRecording finalizes the take, registers it in the media store and
 * switches mode to RECORD. The player, recorder, output file and visualizer are shared fields that
 * the methods read and replace in place.
 */
package h.a.a.h.recording;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.core.MediaConstants;
import app.core.MediaConstants.MusicSource;
import h.a.a.h.ui.MessageUtils;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.audio.EffectVisualizerView;
import galrono.photovideomaker.videoeditor.R;

public class VoiceRecorder {
    /**
     * Passed to setLooping on each start, so a change applies from the next play call, not to a
     * player already running.
     */
    public boolean loopMusic = true;
    public Context context;
    public int duration = -1;
    public Handler handler;
    public MediaPlayer mPlayer = null;
    public MediaRecorder mediaRecorder;
    public MusicSource mode = MediaConstants.MusicSource.DEFAULT;
    public File outputFile = null;
    /**
     * AmplitudeSampler keeps sampling while this is true, and stopRecording uses it to decide
     * whether there is anything to stop; stopRecording clears it.
     */
    public boolean recording = false;
    /**
     * Absolute paths of the temp files made by startRecording, in creation order; this class only
     * appends to it.
     */
    public ArrayList<String> tempFiles = new ArrayList<>();
    /**
     * Source path for OWN_USER_SELECT; a null or empty path means that mode has nothing to play or
     * measure.
     */
    public String userMusicPath = null;
    /**
     * Source for USER_SELECT; while null, that mode plays nothing and duration is not measured.
     */
    public Uri userSelectedSongUri = null;
    public EffectVisualizerView visualizer;

    /**
     * context must be an Activity for stopRecording, which casts it to look up the visualizer
     * view.
     */
    public VoiceRecorder(Context activity) {
        this.context = activity;
    }

    /**
     * Removes outputFile from disk if it exists, but leaves the field pointing at that path and
     * its tempFiles entry in place.
     */
    public void deleteTempFile() {
        File file = this.outputFile;
        if (file != null && file.exists()) {
            Log.d("TAG", "file was deleted " + this.outputFile.getAbsolutePath());
            this.outputFile.delete();
        }
    }

    /**
     * Returns true once the recorder is prepared for start(); it does not begin capturing. It
     * shows an alert and returns false when there is no microphone, the temp file cannot be
     * created, or prepare throws IllegalStateException. An IOException from prepare goes to the
     * caller.
     */
    public boolean startRecording() throws IOException {
        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.microphone")) {
            MessageUtils.showAlert(this.context, this.context.getString(R.string.no_microphone));
            return false;
        }
        // Source, then format, then encoder and output file: MediaRecorder requires this order in
        // its configuration state.
        this.mediaRecorder = new MediaRecorder();
        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // An existing outputFile is reused, so a new take overwrites the previous one at the same
        // path.
        if (this.outputFile == null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            try {
                deleteTempFile();
                // .3gp as setOutputFormat(THREE_GPP) writes it: the export's loop copies the take into a file of this type.
                this.outputFile = File.createTempFile("mysound", ".3gp", externalStorageDirectory);
                this.tempFiles.add(this.outputFile.getAbsolutePath());
            } catch (IOException e) {
                // The recorder is released on each failure path before returning, so no native
                // recorder stays allocated.
                this.mediaRecorder.release();
                MessageUtils.showAlert(this.context, "sdcard access error");
                return false;
            }
        }
        this.mediaRecorder.setOutputFile(this.outputFile.getAbsolutePath());
        try {
            this.mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            this.mediaRecorder.release();
            MessageUtils.showAlert(this.context, this.context.getString(R.string.recording_try_later));
            Log.d("TAG1", "error " + e.getMessage());
            return false;
        }
    }

    /**
     * On success the take becomes the current music: it is added to the media store, mode becomes
     * RECORD and duration is reset to -1, so the next getDurationSeconds measures the new file.
     */
    public boolean stopRecording() {
        if (!this.recording) {
            return true;
        }
        try {
            // The visualizer is looked up again on each call and its samples are cleared before
            // the recorder stops. If the activity has no such view, the clear throws and the catch
            // branch returns false.
            this.visualizer = (EffectVisualizerView) ((Activity) this.context).findViewById(R.id.visualizer);

            this.visualizer.amplitudes.clear();
            // stop finalizes the output file and must come before release, which frees the
            // recorder.
            this.mediaRecorder.stop();
            this.mediaRecorder.release();
            addToMediaStore();
            this.mode = MediaConstants.MusicSource.RECORD;
            this.duration = -1;
            this.recording = false;

            return true;
        } catch (Exception e) {
            // After any failure, such as a stop right after the start, the recorder is released,
            // recording ends and false is returned.
            this.mediaRecorder.release();
            this.recording = false;
            return false;
        }
    }

    /**
     * Returns the cached duration in seconds. When duration is -1 it first opens the current
     * source in a new player, which then stays in mPlayer. If the source cannot be opened, or
     * USER_SELECT has no uri, or OWN_USER_SELECT has an empty path, duration stays -1 and the
     * result is -0.001. Example: 95500 ms gives 95.5.
     */
    public float getDurationSeconds() {
        String selectedFileToPick;
        if (this.duration == -1) {
            MusicSource musicSource = this.mode;
            if (musicSource == MusicSource.DEFAULT) {
                stopPlayer();
                this.mPlayer = MediaPlayer.create(this.context, R.raw.defalut_music_app);
                this.duration = this.mPlayer.getDuration();
            } else if (musicSource == MusicSource.RECORD) {
                stopPlayer();
                selectedFileToPick = this.outputFile.getAbsolutePath();
                if (selectedFileToPick != null && selectedFileToPick.length() > 0) {
                    this.mPlayer = new MediaPlayer();
                    try {
                        this.mPlayer.setDataSource(selectedFileToPick);
                        this.mPlayer.prepare();
                        this.duration = this.mPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (musicSource == MusicSource.OWN_USER_SELECT) {
                stopPlayer();
                selectedFileToPick = this.userMusicPath;
                if (selectedFileToPick != null && selectedFileToPick.length() > 0) {
                    this.mPlayer = new MediaPlayer();
                    try {
                        this.mPlayer.setDataSource(this.userMusicPath);
                        this.mPlayer.prepare();
                        this.duration = this.mPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (musicSource == MusicSource.USER_SELECT) {
                stopPlayer();
                if (this.userSelectedSongUri != null) {
                    this.mPlayer = new MediaPlayer();
                    try {
                        this.mPlayer.setDataSource(this.context, this.userSelectedSongUri);
                        this.mPlayer.prepare();
                        this.duration = this.mPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (((float) this.duration) * 1.0f) / 1000.0f;
    }

    /**
     * Starts the source chosen by mode at position milliseconds, looping when
     * loopMusic is set. RECORD with no outputFile plays nothing. USER_SELECT with no
     * uri stops the player and plays nothing.
     */
    public void play(int position) {
        MusicSource musicSource = this.mode;
        if (musicSource == MusicSource.DEFAULT) {
            playDefault(position);
        } else if (musicSource == MusicSource.RECORD && this.outputFile != null) {
            playFile(this.outputFile.getAbsolutePath(), position);
        } else if (musicSource == MusicSource.USER_SELECT) {
            Uri uri = this.userSelectedSongUri;
            stopPlayer();
            if (uri != null) {
                this.mPlayer = new MediaPlayer();
                try {
                    this.mPlayer.setDataSource(this.context, uri);
                    this.mPlayer.prepare();
                    this.duration = this.mPlayer.getDuration();
                    // seekTo comes after prepare because a player can only seek once prepared;
                    // position is in milliseconds.
                    this.mPlayer.seekTo(position);
                    this.mPlayer.setLooping(this.loopMusic);
                    this.mPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }
        } else if (musicSource == MusicSource.OWN_USER_SELECT) {
            // A null userMusicPath only stops the current player, through playFile.
            playFile(this.userMusicPath, position);
        }
    }

    /**
     * MediaPlayer.create returns a player that is already prepared, so seekTo and start can follow
     * with no prepare call.
     */
    public void playDefault(int position) {
        stopPlayer();
        this.mPlayer = MediaPlayer.create(this.context, R.raw.defalut_music_app);
        this.duration = this.mPlayer.getDuration();
        this.mPlayer.seekTo(position);
        this.mPlayer.setLooping(this.loopMusic);
        this.mPlayer.start();
    }

    /**
     * Always stops the current player first. A null path leaves mPlayer null; after an IOException
     * the new, unstarted player stays in mPlayer and duration keeps its previous value.
     */
    public void playFile(String path, int position) {
        stopPlayer();
        if (path != null) {
            this.mPlayer = new MediaPlayer();
            try {
                this.mPlayer.setDataSource(path);
                this.mPlayer.prepare();
                this.duration = this.mPlayer.getDuration();
                this.mPlayer.seekTo(position);
                this.mPlayer.setLooping(this.loopMusic);
                this.mPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases mPlayer and sets it to null; a player that cannot be stopped is still
     * released.
     */
    public void stopPlayer() {
        // The local copy lets the catch branch release the same player even when stop throws.
        MediaPlayer mediaPlayer = this.mPlayer;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                this.mPlayer.release();
                this.mPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                this.mPlayer = null;
            }
        }
    }

    /**
     * Puts mPlayer back into the idle state without releasing it or clearing the field; duration
     * is left unchanged.
     */
    public void resetPlayer() {
        MediaPlayer mediaPlayer = this.mPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Inserts a row for outputFile into the external audio table, with "audio" prefixed to the
     * file name as the title, the insert time in whole seconds and the 3gpp MIME type. It then
     * broadcasts a media scan request for the returned uri. Example: 12345 ms gives date_added 12.
     */
    public final void addToMediaStore() {
        Uri insert;
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues(4);
        contentValues.put("title", "audio" + this.outputFile.getName());
        contentValues.put("date_added", Integer.valueOf((int) (currentTimeMillis / 1000)));
        contentValues.put("mime_type", "audio/3gpp");
        contentValues.put("_data", this.outputFile.getAbsolutePath());
        insert = this.context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
        this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", insert));
    }

    /**
     * Pauses the player where it is; play(position) starts it again.
     */
    public void pause() {
        if (this.mPlayer != null && this.mPlayer.isPlaying()) {
            this.mPlayer.pause();
        }
    }

    /**
     * Frees the player and the recorder when the editor closes.
     */
    public void release() {
        // The player goes first, then the recorder; the recorder field is set to null, so a second
        // call releases nothing more.
        stopPlayer();
        if (this.mediaRecorder != null) {
            this.mediaRecorder.release();
            this.mediaRecorder = null;
        }
    }
}
