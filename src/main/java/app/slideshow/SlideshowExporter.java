/*
 * Turns a rendered slideshow into an MP4 through ffmpeg commands run by CommandRunner, starting
 * each step from the previous command's finish callback. encodeSegments renders frames in batches
 * of framesPerSegment to numbered JPEGs and encodes each batch to appendixN.mp4. It calls itself
 * on a new thread until every batch exists, then concatenates the batches into output1.mp4.
 * completeEncoding then either renames that file when there is no audio or adds the soundtrack,
 * first building a looped copy when the audio is shorter than the video. publishVideo ends both
 * successful paths by deleting temporaries, reporting completion and registering the video with
 * the media store, and every step shares the work folder, fixed names such as output1.mp4 and
 * inputs.txt, and this object's fields.
 */
package app.slideshow;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import slideshow.editor.panel.SavingMusicNotice;
import slideshow.editor.panel.ProgressUpdater;
import app.slideshow.render.SlideshowRenderer;

import command.CommandRunner;

import e.c.b.b.e.a.AppHelpers;

import listener.CommandListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;

public class SlideshowExporter {

    /**
     * Copy of the source audio made by prepareLoopAudio; publishVideo deletes it when set.
     */
    public String loopAudioPath = null;
    /**
     * Selects the audio codec in muxAudioTrack: 10 copies the stream, 11 encodes AAC, 12 encodes
     * MP3 with libmp3lame, and any other value adds no -c:a option.
     */
    public int audioMode = 10;

    /**
     * Static and overwritten by mixLoopMusic with the source's extension, so publishVideo and
     * deleteTempFiles delete whichever looped file was named last.
     */
    public static String loopMusicName = "loop_music.mp3";

    public Context context;

    public String outputName = "output.mp4";

    /**
     * Frames to render; with framesPerSegment it fixes the batch count, e.g. 150 frames at 60 per
     * batch gives ceil(2.5) = 3 batches.
     */
    public int totalFrames = 0;

    public int outputHeight = 480;

    /**
     * Seconds since the epoch; publishVideo unboxes startTime to report elapsed time, so it must
     * be set before an export finishes.
     */
    public Long startTime;
    public Long endTime;


    /**
     * Shared concat list in the work folder, rewritten both for joining segments and for looping
     * audio.
     */
    public String concatFileName = "inputs.txt";

    public SlideshowRenderer renderer = null;

    public boolean loopEnabled = true;

    /**
     * Frames per batch, and also the number of img files publishVideo removes; names stay three
     * digits wide only below 1000.
     */
    public int framesPerSegment = 60;

    public Bitmap currentBitmap = null;

    public String sourceAudioPath = null;

    public boolean fastPreset = true;


    /**
     * Batches already encoded; advanced in the encode callback and used as the index of the next
     * appendix file.
     */
    public int appendixCount = 0;

    public int outputWidth = 640;

    /**
     * Length of the source audio in seconds; 0 skips looping and goes straight to muxing.
     */
    public float audioDurationSec = 0;
    /**
     * JPEG quality from 0 to 100, passed to Bitmap.compress for every frame.
     */
    public int quality = 95;

    public SlideshowExporter(Context context, SlideshowRenderer renderer) {
        super();
        this.context = context;
        // Uses a yyyy_MM_dd_HHmmss timestamp, so exporters created in different seconds get
        // distinct file names.
        this.outputName = "Photo_Animation_" + new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(new Date()) + ".mp4";
        this.renderer = renderer;
    }

    /**
     * Joins the copies listed in inputs.txt into one audio file without re-encoding, then muxes
     * it; duration is passed on as the audio length so muxing can trim the excess.
     */
    public void mixLoopMusic(final float duration) {
        if ((context != null) && !((Activity) context).isFinishing()) {
            try {
                final String baseDir = AppHelpers.workFolder(context) + "/";
                final String concatInput = "-f concat -safe 0 -y -i " + baseDir + concatFileName + " -c:a copy ";

                // Names the result after the source's extension, e.g. song.m4a gives
                // loop_music.m4a, because -c:a copy keeps the original codec; sourceAudioPath must
                // contain a dot.
                final String command = concatInput + "-y " + baseDir + (loopMusicName = "loop_music" + sourceAudioPath.substring(sourceAudioPath.lastIndexOf(".")));

                Log.d("TAG1", "inputFilesInVideo " + command);

                CommandRunner.execute(command, 0L, new CommandListener() {
                    @Override
                    public void onFinish() {
                        // The joined file is a stream copy, so muxing copies its audio as well.
                        audioMode = 10;
                        muxAudioTrack(baseDir + loopMusicName, duration);
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
            } catch (java.lang.Exception e) {
                Log.d("TAG", "FFmpegCommandAlreadyRunningException");
            }
        }
    }

    /**
     * Copies the audio into the work folder as audioforloop plus its extension, then writes
     * inputs.txt listing that copy loopsCount times, e.g. 3 gives three identical file lines for
     * the concat demuxer.
     */
    public final void prepareLoopAudio(String inputPath, int loopsCount) {
        File input = new File(inputPath);
        loopAudioPath = AppHelpers.workFolder(context) + "/audioforloop" + inputPath.substring(inputPath.lastIndexOf("."));
        try {

            FileInputStream ins = new FileInputStream(input);

            try {
                FileOutputStream out = new FileOutputStream(new File(loopAudioPath));

                byte[] buf = new byte[1024];

                int len;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ((len = ins.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();

                ins.close();
            } catch (Throwable t) {
                ins.close();
                // Closes the input before rethrowing so a failed write does not leave it open.
                throw t;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String inputsPath = AppHelpers.workFolder(context) + "/" + concatFileName;

        File inputsFile = new File(inputsPath);
        if (!inputsFile.exists()) {
            try {
                inputsFile.createNewFile();
            } catch (Exception e) {
                Log.d("TAG1", "ERROR1 " + e.getMessage());
            }
        }
        String concatList = "";
        for (int i = 0; i < loopsCount; i++) {
            concatList = concatList.concat("file " + loopAudioPath + "\n");
        }

        try {
            Log.d("TAG1", "stringInput " + concatList);
            FileOutputStream listOut = new FileOutputStream(new File(inputsPath));
            listOut.write(concatList.getBytes());
            listOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs once output1.mp4 exists, either from ExportCompletionListener or directly when there
     * were no batches.
     */
    public void completeEncoding() {
        if ((context == null) || ((Activity) context).isFinishing()) return;

        // Without audio the joined video becomes the final file by a rename, with no further
        // ffmpeg step.
        if (sourceAudioPath == null || sourceAudioPath.length() == 0) {
            File audiolessDir = AppHelpers.workFolder(context);
            File audiolessSrc = new File(audiolessDir, "output1.mp4");
            File audiolessTgt = new File(audiolessDir, outputName);
            audiolessSrc.renameTo(audiolessTgt);
            publishVideo("");
            return;
        }

        try {
            ((MainActivityVideoSlideshow) context).runOnUiThread(new SavingMusicNotice((MainActivityVideoSlideshow) context));

            if (audioDurationSec > 0) {
                // Loops needed to cover the video, e.g. 25 s of slides over 10 s of audio gives
                // ceil(2.5) = 3.
                int loopsCount = (int) Math.ceil(renderer.getTotalDurationSec() / audioDurationSec);
                if (loopEnabled && loopsCount > 1) {
                    prepareLoopAudio(sourceAudioPath, loopsCount);
                    // The looped length (30 s in that example) exceeds the video, so muxAudioTrack
                    // adds -shortest.
                    mixLoopMusic(audioDurationSec * loopsCount);
                    return;
                }
            }
            // Audio at least as long as the video, a single loop, or looping turned off all mux
            // the source file directly.
            muxAudioTrack(sourceAudioPath, audioDurationSec);
        } catch (java.lang.Exception e) {
            Log.d("TAG", "FFmpegCommandAlreadyRunningException");
        }
    }

    /**
     * Final step for both audio and silent exports: removes temporaries, reports 100 percent and
     * the elapsed seconds to the activity, then registers outputName with the media store.
     */
    public void publishVideo(String outputPath) {
        String baseDir = AppHelpers.workFolder(context) + "/";
        for (int i = 0; i < framesPerSegment; i++) {
            // Zero-pads to three digits to match img%03d, e.g. 7 gives img007 and 42 gives img042.
            deleteFile(baseDir + "img" + ((i < 10) ? "00" : ((i < 100) ? "0" : "")) + i + ".jpeg");
        }
        for (int i = 0; i < appendixCount; i++) {
            deleteFile(baseDir + "appendix" + i + ".mp4");
        }
        if (loopAudioPath != null) {
            deleteFile(loopAudioPath);
        }
        deleteFile(baseDir + "output1.mp4");
        deleteFile(baseDir + loopMusicName);


        ((MainActivityVideoSlideshow) context).runOnUiThread(new ProgressUpdater((MainActivityVideoSlideshow) context, 100));

        endTime = System.currentTimeMillis() / 1000;

        ((MainActivityVideoSlideshow) context).finishGeneration("finish common time " + (endTime - startTime), outputPath, true);

        String path = AppHelpers.workFolder(context) + "/" + outputName;

        // Inserts a MediaStore row whose DATA column is the file path, then broadcasts a scan
        // request for the same file.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, outputName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);


    }

    /**
     * Encodes one batch per call and re-enters from the encode callback; once appendixCount
     * reaches the batch count it joins all appendix files into output1.mp4. appendixCount must
     * start at 0 and totalFrames must be set before the first call.
     */
    public void encodeSegments() {
        if ((context == null) || ((Activity) context).isFinishing()) return;

        int totalSegmentsCount = (int) Math.ceil((double) totalFrames / framesPerSegment);
        // All batches are encoded; with zero frames there is nothing to join, so completion runs
        // at once.
        if (!(appendixCount < totalSegmentsCount)) {
            if (totalSegmentsCount > 0) {

                if ((context != null) && !((Activity) context).isFinishing()) {
                    String inputsPath = AppHelpers.workFolder(context) + "/" + concatFileName;
                    File inputsFile = new File(inputsPath);
                    if (!inputsFile.exists()) {
                        try {
                            inputsFile.createNewFile();
                        } catch (Exception e) {
                            Log.d("TAG", "ERROR1 " + e.getMessage());
                        }
                    }
                    String concatList = "";
                    // Lists appendix0 up to the last batch in order so the demuxer joins them in
                    // frame order; -c copy suffices because every batch uses the same codec and
                    // size.
                    for (int i = 0; i < appendixCount; i++) {
                        concatList = concatList + "file " + AppHelpers.workFolder(context) + "/appendix" + i + ".mp4" + "\n";
                    }
                    try {
                        FileOutputStream listOut = new FileOutputStream(new File(inputsPath));
                        listOut.write(concatList.getBytes());
                        listOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String baseDir = AppHelpers.workFolder(context) + "/";
                        String command = "-f concat -safe 0 -y -i " + baseDir + concatFileName + " -c copy -y " + baseDir + "output1.mp4";


                        // ExportCompletionListener calls completeEncoding when the join ends.
                        CommandRunner.execute(command, 0L, new ExportCompletionListener(this));

                    } catch (java.lang.Exception e) {
                        Log.d("TAG", "FFmpegCommandAlreadyRunningException");
                    }
                }

            } else {
                completeEncoding();
            }
            return;
        }
        for (int i = 0; i < framesPerSegment; i++) {
            // Past the last frame in the final batch: e.g. with 150 frames, batch 2 covers frames
            // 120 to 179 and stops at i = 30. Leftover img030 to img059 from the previous batch
            // are deleted so image2 reads only the new sequence; batch 0 has no leftovers.
            if ((appendixCount * framesPerSegment) + i >= totalFrames) {
                if (appendixCount > 0) {
                    for (int j = i; j < framesPerSegment; j++) {
                        String imgName = AppHelpers.workFolder(context) + "/" + "img" + ((j < 10) ? "00" : ((j < 100) ? "0" : "")) + j + ".jpeg";
                        deleteFile(imgName);
                    }
                }
            } else {
                // Global frame index is batch start plus offset, e.g. batch 1 with i = 5 is frame
                // 65.
                currentBitmap = renderer.renderFrame(true, (appendixCount * framesPerSegment) + i);
                if (currentBitmap != null) {
                    String imgName = AppHelpers.workFolder(context) + "/" + "img" + ((i < 10) ? "00" : ((i < 100) ? "0" : "")) + i + ".jpeg";
                    try {
                        FileOutputStream out = new FileOutputStream(imgName);
                        try {
                            // Uses the same zero-padded name as the cleanup loops so the encode
                            // command's img%03d pattern finds it.
                            currentBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                e.getMessage();
                            }
                        } catch (Throwable e) {
                        }
                    } catch (java.lang.Exception e) {
                    }
                } else {
                    // retry the same frame until the renderer returns a bitmap
                    i--;
                }
            }
        }
        try {
            String baseDir = AppHelpers.workFolder(context) + "/";
            // Encodes the numbered JPEGs at the renderer's frame rate, scaled to outputWidth by
            // outputHeight with libx264, into appendix plus the current batch index.
            String encodeArgs = "-f image2 -framerate " + renderer.frameRateFps + " -i " + baseDir + "img%03d.jpeg -s " + outputWidth + "x" + outputHeight + " -vcodec libx264";
            if (fastPreset) {
                encodeArgs += " -preset veryfast";
            }
            String command = encodeArgs + " -y " + baseDir + "appendix" + appendixCount + ".mp4";

            CommandRunner.execute(command, 0L, new CommandListener() {
                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onFinish() {

                    // Counts the batch before reporting progress as batches over total plus one,
                    // e.g. 25, 50 and 75 percent for 3 batches, leaving the rest for joining and
                    // muxing.
                    appendixCount++;
                    ((MainActivityVideoSlideshow) context).runOnUiThread(
                            new ProgressUpdater((MainActivityVideoSlideshow) context, (int) ((appendixCount * 100.0f) / (totalSegmentsCount + 1)))
                    );

                    // Re-enters on a fresh thread, which renders the next batch or joins once all
                    // batches are done.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            encodeSegments();
                        }
                    }).start();
                }
            });

        } catch (java.lang.Exception e) {
            Log.d("TAG", "FFmpegCommandAlreadyRunningException");
        }
    }

    /**
     * Removes the file if present; a missing file is ignored.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Static cleanup that needs no exporter: removes img000 to img099, appendix0 to appendix999,
     * output1.mp4 and the last looped audio name, wider bounds than publishVideo's per-field
     * limits.
     */
    public static void deleteTempFiles(Context context) {
        String baseDir = AppHelpers.workFolder(context) + "/";
        for (int i = 0; i < 100; i++) {
            String imgName = baseDir + "img" + ((i < 10) ? "00" : ((i < 100) ? "0" : "")) + i + ".jpeg";
            deleteFile(imgName);
        }
        for (int i = 0; i < 1000; i++) {
            deleteFile(baseDir + "appendix" + i + ".mp4");
        }
        deleteFile(baseDir + "output1.mp4");
        deleteFile(baseDir + loopMusicName);

    }

    /**
     * Combines output1.mp4 with the given audio into outputName while copying the video stream;
     * the parameter shadows the field and is compared with the renderer's total duration.
     */
    public void muxAudioTrack(String convertedSourceAudioPath, float audioDurationSec) {

        try {
            String baseDir = AppHelpers.workFolder(context) + "/";
            ArrayList<String> outputArgs = new ArrayList();
            outputArgs.add("-i");
            outputArgs.add(baseDir + "output1.mp4");
            outputArgs.add("-i");
            outputArgs.add(convertedSourceAudioPath);
            // Audio longer than the slides is cut where the video ends; shorter audio simply stops
            // before the video does.
            if (audioDurationSec > renderer.getTotalDurationSec()) {
                outputArgs.add("-shortest");
            }
            if (fastPreset) {
                outputArgs.add("-preset:v");
                outputArgs.add("veryfast");
            }
            outputArgs.add("-strict");
            outputArgs.add("-1");
            outputArgs.add("-c:v");
            outputArgs.add("copy");
            if (audioMode == 10) {
                outputArgs.add("-c:a");
                outputArgs.add("copy");
            } else if (audioMode == 11) {
                outputArgs.add("-c:a");
                outputArgs.add("aac");
            } else if (audioMode == 12) {
                outputArgs.add("-c:a");
                outputArgs.add("libmp3lame");
            }
            outputArgs.add("-y");
            outputArgs.add(baseDir + outputName);

            String[] outputArgsArray = new String[outputArgs.size()];
            for (int i = 0; i < outputArgs.size(); i++) {
                outputArgsArray[i] = outputArgs.get(i);
            }
            // The arguments go as a list, so a path with spaces or commas reaches ffmpeg whole.
            CommandRunner.execute(outputArgsArray, 0L, new CommandListener() {
                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onFinish() {
                    // Publishes the muxed outputName and clears the temporaries.
                    publishVideo("");
                }
            });
        } catch (java.lang.Exception e) {
        }
    }
}
