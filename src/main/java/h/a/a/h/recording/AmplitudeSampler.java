/*
 * Polls the recorder's microphone level and feeds it to the visualizer's sample list about every
 * 40 ms. Each run appends the current maximum amplitude, trims the list to the view width, redraws
 * the view and reposts itself on the recorder's handler. The loop ends on the first run that finds
 * recording false or the visualizer null, since that run posts nothing further.
 */
package h.a.a.h.recording;

import java.util.List;

import galrono.photovideomaker.videoeditor.PhotoVideoEffects.audio.EffectVisualizerView;

public class AmplitudeSampler implements Runnable {
    public final VoiceRecorder recorder;

    public AmplitudeSampler(VoiceRecorder voiceRecorder) {
        this.recorder = voiceRecorder;
    }

    @Override
    public void run() {
        VoiceRecorder voiceRecorder = this.recorder;
        if (voiceRecorder.recording) {
            int amplitude = voiceRecorder.mediaRecorder.getMaxAmplitude();
            EffectVisualizerView visualizer = this.recorder.visualizer;
            if (visualizer != null) {
                List<Float> amplitudes = visualizer.amplitudes;
                if (amplitudes != null) {
                    amplitudes.add(Float.valueOf((float) amplitude));
                    // drop the oldest sample once the samples fill the view
                    if (visualizer.amplitudes.size() * 1 >= visualizer.viewWidth) {
                        // Once full, the list stays one below the width: with viewWidth 300,
                        // adding the 300th sample removes one, leaving 299.
                        visualizer.amplitudes.remove(0);
                    }
                }
                this.recorder.visualizer.invalidate();
                this.recorder.handler.postDelayed(this, 40);
            }
        }
    }
}
