/*
 * Home screen that shows its layout and, from onClick, starts one of three screens (the slideshow
 * editor, the effects editor or the settings) according to which button was pressed.
 */
package galrono.photovideomaker.videoeditor.ActivityPKG;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import galrono.photovideomaker.videoeditor.PhotoVideoAnimation.MainActivityVideoSlideshow;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings.EffectSettingsActivity;
import galrono.photovideomaker.videoeditor.R;

/**
 * Home screen: opens the editors and the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    /**
     * Picks the target screen by the clicked view's id; a view with any other id does nothing.
     * Each press starts a new activity on top of this one, so back returns here.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSlideshow:
                startActivity(new Intent(this, MainActivityVideoSlideshow.class));
                break;
            case R.id.buttonEffects:
                startActivity(new Intent(this, PhotoVideoSlideshow_Effect.class));
                break;
            case R.id.buttonSettings:
                startActivity(new Intent(this, EffectSettingsActivity.class));
                break;
        }
    }
}
