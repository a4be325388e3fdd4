/*
 * Preview screen for the video whose path arrives in the "pathVideo" extra: it plays the file in a
 * VideoView, shows a banner ad and lets the user share the file. The ad view's pause, resume and
 * destroy follow the activity's lifecycle, and playback is stopped when the activity is destroyed.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.save;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.slideshow.export.PreviewPlayRunnable;

import java.io.File;

import galrono.photovideomaker.videoeditor.R;

public class EffectPreviewActivity extends AppCompatActivity {
    public String videoPath;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent; the same path feeds both playback
        // and the share intent.
        videoPath = getIntent().getStringExtra("pathVideo");
        setContentView(R.layout.activity_preview);

        VideoView videoView = this.findViewById(R.id.previewVideoView);
        // Posting the runnable delays playback until the view's message queue runs it, after the
        // view has been attached.
        videoView.post(new PreviewPlayRunnable(this, videoView, videoPath));

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {

            }
        });

        adView = findViewById(R.id.adView);
        // The request is built from a builder with nothing added to it.
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest(builder);
        adView.loadAd(adRequest);
    }

    /**
     * Only the share button is handled; clicks from any other view fall through the switch and do
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonShare:
                // share the file
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // On API 24 and above a content URI from the FileProvider is shared, since a raw
                // file URI there throws FileUriExposedException, and below that a raw file URI.
                // The authority string must match the provider declared in the manifest.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(this, "galrono.photovideomaker.videoeditor.fileprovider",
                        new File(videoPath)) : Uri.fromFile(new File(videoPath)));
                shareIntent.setType("video/*");
                startActivity(Intent.createChooser(shareIntent,
                        getResources().getText(R.string.send_to)));
                break;
        }
    }

    /**
     * The ad is paused before super.onPause and resumed after super.onResume, so it only runs
     * while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // stop any playing sounds
        VideoView videoView = this.findViewById(R.id.previewVideoView);
        // stopPlayback releases the VideoView's media player before the activity goes away.
        videoView.stopPlayback();

        // destroy view
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
