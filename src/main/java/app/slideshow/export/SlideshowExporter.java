/*
 * Turns rendered slideshow frames into an MP4 through a chain of asynchronous FFmpeg runs, each
 * started from the previous run's completion callback. renderImages writes frames as numbered
 * JPEGs in batches, encodes each batch to an appendix clip and re-enters itself until every batch
 * exists, then concatenates the clips into output1.mp4. composeVideo burns the theme overlay onto
 * that file; with music, RenderStepCallback, addMusic and muxAudio add the audio track, and both
 * chains end in finishExport. The output directory, the shared concat list file, appendixCount and
 * the static musicFileName carry state between the steps, so the steps depend on running in this
 * order.
 */
package app.slideshow.export;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.core.ThemeConfig;

import app.slideshow.render2.SlideshowRenderer;

import app.storage.EffectRepository;

import ffmpeg.FFmpegRunner;

import callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;

public class SlideshowExporter {
    /**
     * Static and rewritten by addMusic with the music file's extension, so finishExport and
     * cleanTempFiles delete whichever name was set last, even across instances.
     */
    public static String musicFileName = "loop_music.mp3";

    public SlideshowRenderer renderer;
    /**
     * One file name serves two lists: renderImages writes the appendix clips into it for the video
     * concat, and createLoopInput later overwrites it with the repeated audio copies.
     */
    public String concatListName;
    public Context context;
    public String musicPath;
    public boolean loopMusic;
    public String loopAudioPath;
    /**
     * Selects the -c:a option in muxAudio: 10 copies the stream, 11 encodes AAC and 12 encodes MP3
     * with libmp3lame; addMusic resets it to 10.
     */
    public int audioCodec;
    /**
     * Must be set before finishExport runs, because finishExport unboxes it to report the elapsed
     * seconds.
     */
    public Long startTimeSeconds;
    public Long endTimeSeconds;
    public Bitmap currentBitmap;
    /**
     * Counts the appendix clips encoded so far and doubles as the index of the next batch; it is
     * advanced in each encode callback.
     */
    public int appendixCount;
    /**
     * Used as the length in seconds of one play of the music by RenderStepCallback and muxAudio;
     * the default zero skips looping.
     */
    public float frameDuration;
    public boolean fastPreset;
    public String outputName;
    public int totalImages;
    /**
     * imagesPerSegment sets how many frames go into each JPEG batch and appendix clip; width and
     * height set the encoded frame size.
     */
    public int width, height, imagesPerSegment;
    public SlideshowExporter(Context context, SlideshowRenderer renderer) {
        this.loopAudioPath = null;
        this.audioCodec = 10;
        this.currentBitmap = null;
        this.appendixCount = 0;
        this.frameDuration = 0.0f;
        this.fastPreset = true;
        String pattern = "yyyy_MM_dd_HHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The seconds-resolution timestamp in yyyy_MM_dd_HHmmss form keeps names distinct across
        // exports started in different seconds.
        this.outputName = "Photo_Effect_" + simpleDateFormat.format(new Date()) + ".mp4";
        this.renderer = null;
        this.totalImages = 0;
        this.width = 640;
        this.height = 480;
        this.concatListName = "inputs.txt";
        this.loopMusic = true;
        this.imagesPerSegment = 60;
        this.musicPath = null;
        this.context = context;
        this.renderer = renderer;
    }

    /**
     * Concatenates the repeated audio list written by createLoopInput into one loop_music file by
     * stream copy, then muxes it with the video over durationSeconds.
     */
    public void addMusic(final float durationSeconds) {
        // When the activity is gone it returns without starting FFmpeg, so no later step of the
        // chain runs.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
            final String outDir = EffectRepository.getOutputDir(context) + "/";

            // -safe 0 lets the concat list hold the absolute paths that createLoopInput writes.
            String concatCommand = "-f concat -safe 0 -y -i "+ outDir +concatListName+ " -c:a copy ";
            // Keeps the source extension so the copied stream stays in a matching container.
            // musicPath must contain a dot, or substring throws and the catch below ends the
            // export as failed.
            musicFileName = "loop_music" + musicPath.substring(musicPath.lastIndexOf("."));
            String newCommand = concatCommand + "-y " + outDir + musicFileName;

            Log.d("TAG1", "inputFilesInVideo " + newCommand);
            Log.e("Command", newCommand.toString());
            ProgressCallback cb = new ProgressCallback() {
                @Override
                public void onProgress(float percentage) {}
                @Override
                public void onStart() {}

                @Override
                public void onFinish() {
                    // Stream copy fits here because the looped file holds the original encoded
                    // audio unchanged.
                    audioCodec = 10;
                    muxAudio(outDir + musicFileName, durationSeconds);
                    Log.e("addMusic", "addOverlayEffect");
                }
            };
            FFmpegRunner.execute(newCommand, 0, cb);
        } catch (Exception e) {
            Log.d("TAG", "FFmpegCommandAlreadyRunningException");
            ((PhotoVideoSlideshow_Effect) context).showStatus(e.toString(), "", false);
        }
    }

    /**
     * Copies the music to audioforloop with the same extension, then writes the concat list with
     * that copy named numberOfLoops times; 3 loops, for example, give three identical file lines.
     * Copy errors are printed, and the list is still written.
     */
    public final void createLoopInput(String filePath, int numberOfLoops) {
        File sourceFile = new File(filePath);
        loopAudioPath = EffectRepository.getOutputDir(context) + "/audioforloop" + filePath.substring(filePath.lastIndexOf("."));
        try {
            File destinationFile = new File(loopAudioPath);
            FileInputStream sourceReader = new FileInputStream(sourceFile);
            try (FileOutputStream destinationWriter = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = sourceReader.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    destinationWriter.write(buffer, 0, read);
                }
            } finally {
                sourceReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String musicListFilePath = EffectRepository.getOutputDir(context) + "/" + concatListName;
        File musicListFile = new File(musicListFilePath);

        if (!musicListFile.exists()) {
            try {
                musicListFile.createNewFile();
            } catch (Exception e) {
                Log.d("TAG1", "ERROR1 " + e.getMessage());
            }
        }
        String inputFilesList = "";
        // Because each line repeats the same copy, the concat demuxer plays it numberOfLoops times
        // back to back.
        for (int i = 0; i < numberOfLoops; i++) {
            inputFilesList = inputFilesList.concat("file " + loopAudioPath + "\n");
        }
        try {
            Log.d("TAG1", "stringInput " + inputFilesList);
            FileOutputStream out = new FileOutputStream(new File(musicListFilePath));
            out.write(inputFilesList.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step on every path: removes temporaries, reports 100 and registers the output. path is
     * passed to showStatus.
     */
    public void finishExport(String path) {

        // Sweeps the batch images from img000 up to imagesPerSegment-1 and every appendix clip
        // counted so far, using the same three-digit names the encoder read through img%03d.
        final String dir = EffectRepository.getOutputDir(context) + "/";
        for (int i = 0; i < imagesPerSegment; i++) {
            String name = "img" + (i < 10 ? "00" : (i < 100) ? "0" : "") + i;
            deleteFile(dir + name + ".jpeg");
        }

        for (int i = 0; i < appendixCount; i++)
            deleteFile(dir + "appendix" + i + ".mp4");

        // This is null when createLoopInput never ran, as on the no-music and no-loop paths.
        if (loopAudioPath != null)
            deleteFile(loopAudioPath);

        // These are intermediates of the concat, music and compose steps; deleteFile skips a name
        // that does not exist.
        deleteFile(dir + "output1.mp4");
        deleteFile(dir + musicFileName);

        deleteFile(dir + "output_effect.mp4");

        ((PhotoVideoSlideshow_Effect) context).updateProgress(100);

        // Elapsed whole seconds since startTimeSeconds: values of 1000 and 1075 report 75.
        endTimeSeconds = System.currentTimeMillis() / 1000;

        ((PhotoVideoSlideshow_Effect) context).showStatus("finish common time "+(endTimeSeconds-startTimeSeconds),path,true);

        // The final file is kept; composeVideo's no-music branch or muxAudio writes it.
        String outPath = EffectRepository.getOutputDir(context)+"/"+outputName;

        // Register the exported video in the media store
        ContentValues values = new ContentValues(3);
        // _data carries the absolute path, the older MediaStore column for a file's location.
        values.put("title", outputName);
        values.put("mime_type", "video/mp4");
        values.put("_data", outPath);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // The scan broadcast also asks the media scanner to index the file.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(new File(outPath));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Burns the theme overlay onto output1.mp4. Both branches build the same encode command and
     * differ in output and follow-up: with music the result is output_effect.mp4, which muxAudio
     * reads after RenderStepCallback; without music the result goes straight to the final name,
     * and ProgressFinishCallback finishes.
     */
    public void composeVideo() {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // An empty string counts as no music, the same as null.
        if (musicPath != null && musicPath.length() != 0) {
            Log.e("Music", "Music");
            final String dir = EffectRepository.getOutputDir(context) + "/";

            StringBuilder composeCommand = new StringBuilder();

            StringBuilder path = new StringBuilder(dir).append("output1.mp4");

            // The probed value is divided by 1E6 below to give seconds, so 12500000 becomes 12.5
            // for -t.
            long duration = FFmpegRunner.probeDuration(path.toString());

            float durationSeconds = duration / 1E6F;

            Log.e("durationsssss", ""+durationSeconds);

            // d%d.png is an image sequence d0, d1 and so on under the theme folder; -loop 1
            // repeats it endlessly, so -t with the probed length stops the output with the video.
            String overlayInput = dir + ThemeConfig.THEME_SUFFIX + "/image/d%d.png";

            String output = dir + "output_effect.mp4";

            // fastPreset trades output size for encode speed through the x264 veryfast preset.
            if (fastPreset) {
                composeCommand.append("-i ")
                        .append(path.toString())
                        .append( " -loop 1 -i " + overlayInput + " -filter_complex overlay=0:0 -c:v libx264 -t "+durationSeconds);
                composeCommand.append(" -pix_fmt yuv420p -preset:v veryfast -y ").append(output);
            } else {
                composeCommand.append("-i ")
                        .append(path.toString())
                        .append( " -loop 1 -i " + overlayInput + " -filter_complex overlay=0:0 -c:v libx264 -t "+durationSeconds);
                composeCommand.append(" -pix_fmt yuv420p -y ").append(output);
            }

            String command = composeCommand.toString();

            // Moves on to the audio step once this encode ends.
            ProgressCallback cb = new RenderStepCallback(this);

            FFmpegRunner.execute(command, duration, cb);

        } else {
            EffectRepository.getOutputDir(context);

            Log.e("No Music", "No Music");
            final String dir = EffectRepository.getOutputDir(context) + "/";
            StringBuilder composeCommand = new StringBuilder();

            String path = dir + "output1.mp4";

            long duration = FFmpegRunner.probeDuration(path);

            float durationSeconds = duration / 1E6F;

            String overlayInput = dir + ThemeConfig.THEME_SUFFIX + "/image/d%d.png";

            // No audio step follows, so the overlay encode writes the final output file directly.
            String output = dir + outputName;

            if (fastPreset) {
                composeCommand.append("-i ")
                .append(path)
                        .append( " -loop 1 -i " + overlayInput + " -filter_complex overlay=0:0 -c:v libx264 -t "+durationSeconds);
                composeCommand.append(" -pix_fmt yuv420p -preset:v veryfast -y ").append(output);
            } else {
                composeCommand.append("-i ")
                .append(path)
                        .append( " -loop 1 -i " + overlayInput + " -filter_complex overlay=0:0 -c:v libx264 -t "+durationSeconds);
                composeCommand.append(" -pix_fmt yuv420p -y ").append(output);
            }


            String command = composeCommand.toString();

            // Leads straight to finishExport when the encode is done.
            ProgressCallback cb = new ProgressFinishCallback(this);

            FFmpegRunner.execute(command, duration, cb);
        }
    }

    /**
     * Renders and encodes one batch per call and re-enters itself from the encode callback until
     * appendixCount reaches the segment count; the final call concatenates the clips and starts
     * composeVideo.
     */
    public void renderImages() {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Ceiling division: 150 images at 60 per batch give 3 segments of 60, 60 and 30 frames.
        int segments = (int) Math.ceil(this.totalImages / (double) imagesPerSegment);
        if (appendixCount >= segments) {

            // With no images there is nothing to concatenate, so it goes straight to composeVideo
            // without writing output1.mp4.
            if (segments > 0) {
                if (context == null || ((Activity) context).isFinishing()) {
                    return;
                }
                String filePath = EffectRepository.getOutputDir(context) + "/" + concatListName;
                File concatFile = new File(filePath);
                if (!concatFile.exists()) {
                    try {
                        concatFile.createNewFile();
                    } catch (Exception e) {
                        Log.d("TAG", "ERROR1 " + e.getMessage());
                    }
                }
                // Lists appendix0 through appendix(appendixCount-1) in order, which becomes the
                // playback order of the joined video.
                String inputFilesList = "";
                for (int i = 0; i < appendixCount; i++) {
                    inputFilesList = inputFilesList.concat("file " + EffectRepository.getOutputDir(context) + "/appendix" + i + ".mp4\n");
                }
                try {
                    FileOutputStream out = new FileOutputStream(new File(filePath));
                    out.write(inputFilesList.getBytes());
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    final String outDir = EffectRepository.getOutputDir(context) + "/";

                    // -c copy joins the clips without re-encoding, which works because every clip
                    // comes from the same encode command.
                    String command = "-f concat -safe 0 -y -i "+ outDir +concatListName+ " -c copy " + "-y " + outDir + "output1.mp4";

                    FFmpegRunner.execute(command, 0, new ComposeCallback(this));
                } catch (Exception e) {
                    Log.d("TAG", "FFmpegCommandAlreadyRunningException");
                }

            } else {
                composeVideo();
            }

        }
        else {
            // i counts frames within the current batch and names the JPEG, while frameIndex is the
            // frame's position in the whole slideshow; at 60 per batch, batch 2 maps i=5 to frame
            // 125.
            int i = 0;
            while (true) {
                int frameIndex = appendixCount * imagesPerSegment + i;
                if (frameIndex >= totalImages) {
                    // Last, shorter segment: remove the images left over from the previous segment
                    if (appendixCount > 0) {
                        // Deleting from i upward ends the numbered sequence right after the last
                        // new frame, so the encoder does not pick up old frames; the first batch
                        // skips this.
                        for (; i < imagesPerSegment; i++) {
                            String name = "img" + (i < 10 ? "00" : (i < 100) ? "0" : "") + i;
                            deleteFile(EffectRepository.getOutputDir(context) + "/" + name + ".jpeg");
                        }
                    }
                } else {
                    currentBitmap = renderer.renderFrame(true, frameIndex);
                    if (currentBitmap == null) {
                        // the same frame is rendered again
                        continue;
                    }
                    // Three-digit padding: i=7 gives img007 and i=42 gives img042, matching the
                    // img%03d input pattern.
                    String name = "img" + (i < 10 ? "00" : (i < 100) ? "0" : "") + i;
                    File file = new File(EffectRepository.getOutputDir(context) + "/" + name + ".jpeg");
                    boolean written = false;
                    try {
                        FileOutputStream fos = new FileOutputStream(file.getPath());
                        try {
                            // Quality is 95 of 100; compress returns false when it could not
                            // write, which leads to the failure below.
                            written = currentBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                e.getMessage();
                            }
                        } catch (Exception e) {
                        } catch (Throwable th) {
                        }
                    } catch (Exception e) {
                    }
                    // A frame that was not written ends the export as failed, instead of encoding
                    // the segment with a missing frame or a stale one from the previous segment.
                    if (!written) {
                        ((PhotoVideoSlideshow_Effect) context).showStatus("frame " + name + " not written", "", false);
                        return;
                    }
                    // i advances only after a written frame: a full batch falls through to the
                    // encode, and a partial one keeps rendering.
                    i++;
                    if (i < imagesPerSegment) {
                        continue;
                    }
                }
                // Reached when the batch is full or the slideshow's frames run out; it encodes
                // this batch's JPEGs into appendix<appendixCount>.mp4 at the renderer's frame rate
                // and at width x height.
                try {
                    final String dir = EffectRepository.getOutputDir(context) + "/";
                    String encodeCommand = "-f image2 -framerate " + renderer.frameRate + " -i " + dir + "img%03d.jpeg -s " + width + "x" + height + " -vcodec libx264";
                    if (fastPreset) {
                        encodeCommand = encodeCommand + " -preset veryfast";
                    }
                    String newCommand = encodeCommand + " -y " + dir + "appendix" + appendixCount + ".mp4";
                    ProgressCallback cb = new ProgressCallback() {
                        @Override
                        public void onProgress(float percentage) {}
                        @Override
                        public void onStart() {}

                        @Override
                        public void onFinish() {
                            // The count advances only after FFmpeg finishes, so the next call
                            // renders the following batch.
                            appendixCount++;
                            // The segment phase fills the lower half of the bar: with 3 segments,
                            // finishing the first gives 100/4 = 25, halved to 12, and the third
                            // gives 75, halved to 37.
                            int progress = (int) (appendixCount * 100F / (segments + 1) * 50F / 100F);
                            ((PhotoVideoSlideshow_Effect) context).updateProgress(progress);

                            // The next call runs on a new thread rather than inside the callback,
                            // so the next batch's rendering does not nest in FFmpeg's callback
                            // stack.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    renderImages();
                                }
                            }).start();

                        }
                    };
                    FFmpegRunner.execute(newCommand, 0,  cb);
                    // Returns at once; the encode callback drives the next step.
                    return;
                } catch (Exception e) {
                    Log.d("TAG", "FFmpegCommandAlreadyRunningException");
                    return;
                }
            }
        }
    }

    /**
     * Missing files are skipped.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Static sweep that needs only a Context: it clears img000 to img099, appendix0 to
     * appendix999, output1.mp4 and the current musicFileName, independent of any exporter's
     * counters.
     */
    public static void cleanTempFiles(Context context) {
        final String dir = EffectRepository.getOutputDir(context) + "/";
        for (int i = 0; i < 100; i++) {
            String name = "img" + (i < 10 ? "00" : (i < 100) ? "0" : "") + i;
            deleteFile(dir + name + ".jpeg");
        }
        for (int i = 0; i < 1000; i++)
            deleteFile(dir + "appendix" + i + ".mp4");

        deleteFile(dir + "output1.mp4");
        deleteFile(dir + musicFileName);
    }

    /**
     * Combines output_effect.mp4 with the given audio under the final output name, then runs
     * finishExport.
     */
    public void muxAudio(String audioPath, float duration) {
        ArrayList<String> command;
        try {
            String dir = EffectRepository.getOutputDir(context) + "/";
            command = new ArrayList<String>();
            command.add("-i");
            command.add(dir + "output_effect.mp4");
            command.add("-i");
            command.add(audioPath);
            // When the audio lasts longer than the slideshow, -shortest ends the output with the
            // video; 30 s of looped audio over 25 s of slides stops at about 25 s.
            if (duration > renderer.getTotalDurationSeconds()) {
                command.add("-shortest");
            }
            if (fastPreset) {
                command.add("-preset:v");
                command.add("veryfast");
            }
            command.add("-strict");
            command.add("-1");
            // The video was already encoded by composeVideo, so it is copied.
            command.add("-c:v");
            command.add("copy");
            // Any other audioCodec value adds no -c:a option, leaving the encoder choice to
            // ffmpeg.
            if (audioCodec == 10) {
                command.add("-c:a");
                command.add("copy");
            } else if (audioCodec == 11) {
                command.add("-c:a");
                command.add("aac");
            } else if (audioCodec == 12) {
                command.add("-c:a");
                command.add("libmp3lame");
            }
            command.add("-y");
            command.add(dir + outputName);

            String[] arguments = new String[command.size()];
            for (int i = 0; i < command.size(); i++) {
                arguments[i] = command.get(i);
            }

            // The arguments go as a list, so a path with spaces or commas reaches ffmpeg whole.
            command = new ArrayList<String>();



            ProgressCallback cb = new ProgressCallback() {
                @Override
                public void onProgress(float percentage) {}
                @Override
                public void onStart() {}

                @Override
                public void onFinish() {
                    finishExport("");
                }
            };
            FFmpegRunner.execute(arguments, 0, cb);

        } catch (Exception e) {
        }
    }


}
