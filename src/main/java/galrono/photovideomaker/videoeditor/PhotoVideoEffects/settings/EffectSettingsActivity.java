/*
 * Settings screen for two integer preferences kept in the private "app_preference" file: a
 * cropping mode (1, 2 or 3) and an audio codec (10, 11 or 12). onCreate reads each value, checks
 * the matching radio button, and only then installs a listener that maps the chosen button back to
 * an int and saves it at once, so there is nothing left to save on exit. On a validated network it
 * also initializes ads and calls loadNativeAd, whose loaded listener keeps the latest ad in
 * nativeAd and shows it through populateNativeAdView; onDestroy destroys that ad. The static
 * getters and savers take any Activity, so other screens can read the same settings.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.slideshow.editor.effects.ads.VideoLifecycleListener;
import com.google.android.gms.ads.MobileAds;
import d.y.t;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import e.c.b.b.e.a.al2;
import e.c.b.b.e.a.d5;
import e.c.b.b.e.a.dk2;
import e.c.b.b.e.a.kn2;
import e.c.b.b.e.a.l5;
import e.c.b.b.e.a.nn2;
import e.c.b.b.e.a.o2;
import e.c.b.b.e.a.ol2;
import e.c.b.b.e.a.pk2;
import e.c.b.b.e.a.vj2;
import e.c.b.b.e.a.vk2;
import e.c.b.b.e.a.xa;

import java.util.ArrayList;
import java.util.List;

import galrono.photovideomaker.videoeditor.R;

public class EffectSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        int cropping = EffectSettingsActivity.getCroppingSetting(this);

        // load ads only on a validated network connection
        try {
            // Any exception thrown in this block, including one from loadNativeAd, is swallowed,
            // so the radio groups below are still set up.
            RelativeLayout relLayoutAds = this.findViewById(R.id.relAds);
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // The network counts as connected only when capabilities exist and include validation;
            // a null capabilities object counts as offline.
            boolean isConnected = activeNetwork != null && activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            if (isConnected) {
                List<String> testDeviceIds = new ArrayList<String>();
                MobileAds.setRequestConfiguration(new RequestConfiguration(1, -1, null, testDeviceIds, null));
                MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
                    }
                });
                loadNativeAd();
            } else {
                // Setting the layout params height to 0 hides the ad area; no requestLayout is
                // needed because this runs in onCreate before the first layout pass.
                relLayoutAds.getLayoutParams().height = 0;
            }
        }catch (Exception e){}
        // init cropping radio group
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radioGroupType);
        // Stored values 1, 3 and 2 check the crop, handy crop and not-crop buttons, and any other
        // value leaves the group unchecked. The check happens before the listener is set, so this
        // initial selection does not write the preference back.
        switch (cropping) {
            case 1:
                radioGroup.check(R.id.setting_crop);
                break;
            case 3:
                radioGroup.check(R.id.setting_handy_crop);
                break;
            case 2:
                radioGroup.check(R.id.setting_not_crop);
                break;
        }
        // add listener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Starts at 3, so a checked id that matches none of the three buttons, such as -1
                // when the group is cleared, saves the handy crop value.
                int newSetting = 3;
                if (checkedId == R.id.setting_crop) {
                    newSetting = 1;
                } else if (checkedId == R.id.setting_not_crop) {
                    newSetting = 2;
                } else if (checkedId == R.id.setting_handy_crop) {
                    newSetting = 3;
                }

                saveCroppingSetting(EffectSettingsActivity.this, newSetting);
            }
        });

        // init audio codec radio group
        int codec = EffectSettingsActivity.getAudioCodec(this);
        RadioGroup codecRadioGroup = (RadioGroup) this.findViewById(R.id
                                                                            .radioGroupCodec);
        // On a fresh install getAudioCodec returns its default of 11, so codec_aac is checked even
        // though the listener maps codec_default to 10; a stored value other than 10, 11 or 12
        // leaves no button checked.
        switch (codec) {
            case 10:
                codecRadioGroup.check(R.id.codec_default);
                break;
            case 12:
                codecRadioGroup.check(R.id.codec_mp3);
                break;
            case 11:
                codecRadioGroup.check(R.id.codec_aac);
                break;
        }
        // add listener
        codecRadioGroup.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Starts at 10, so codec_default and any unmatched id both save 10.
                int newSetting = 10;
                if (checkedId == R.id.codec_aac) {
                    newSetting = 11;
                } else if (checkedId == R.id.codec_mp3) {
                    newSetting = 12;
                }

                saveAudioCodec(EffectSettingsActivity.this, newSetting);
            }
        });
    }



    /**
     * Holds the most recently loaded ad. The previous ad gets destroy() before being replaced, and the
     * current one gets destroy() in onDestroy.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Builds the request step by step on loaderBuilder: the loaded listener, native ad options
     * with muted video, and an AdListener are each attached, then an AdLoader is built from it and
     * the request is sent. A RemoteException at any step is passed to t.E2 or t.B2 with a message,
     * and the remaining steps still run.
     */
    public final void loadNativeAd() {
        String adUnitId = getResources().getString(R.string.ads_native);
        t.o(this, "context cannot be null");
        pk2 clientApi = al2.j.b;
        xa adapterCreator = new xa();
        AdLoader adLoader = null;
        // The builder is tied to this activity and to the ad unit id read from
        // R.string.ads_native.
        ol2 loaderBuilder = (ol2) new vk2(clientApi, this, adUnitId, adapterCreator).b(this, false);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // This may run for every loaded ad, so the earlier ad is passed to destroy() before the
                // field is overwritten.
                if (nativeAd != null) nativeAd.destroy();

                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // A fresh ad view is inflated with no parent for each loaded ad and is attached
                // only after it has been populated.
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_188, null);
                populateNativeAdView(nativeAd, nativeAdView);

                VideoController videoController = nativeAd.getVideoController();

                if (videoController.hasVideoContent()) {
                    videoController.setVideoLifecycleCallbacks(new VideoLifecycleListener(EffectSettingsActivity.this));
                }

                // Clearing the placeholder first leaves exactly one ad view in it when a later ad
                // replaces an earlier one.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        };
        try {
            loaderBuilder.d7(new l5(loadedListener));
        } catch (RemoteException e) {
            t.E2("Failed to add google native ad listener", e);
        }

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.startMuted = true;
        VideoOptions videoOptions = videoOptionsBuilder.build();

        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        adOptionsBuilder.videoOptions = videoOptions;
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = adOptionsBuilder.build();
        try {
            loaderBuilder.A3(new o2(adOptions));
        } catch (RemoteException e) {
            t.E2("Failed to specify native ad options", e);
        }

        // onAdFailedToLoad does nothing, so a failed load leaves the placeholder as it was and no
        // retry follows.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        };
        try {
            loaderBuilder.m6(new vj2(adListener));
        } catch (RemoteException e) {
            t.E2("Failed to set AdListener.", e);
        }
        try {
            adLoader = new AdLoader(this, loaderBuilder.n7());
        } catch (RemoteException e) {
            t.B2("Failed to build AdLoader.", e);
        }

        nn2 requestBuilder = new nn2();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        kn2 request = new kn2(requestBuilder);
        try {
            adLoader.loader.a7(dk2.a(adLoader.context, request));
        } catch (RemoteException e) {
            t.B2("Failed to load ad.", e);
        }
    }

    /**
     * Registers each asset view with the ad view, then fills them in. A missing body, call to
     * action, star rating or advertiser is hidden with INVISIBLE and keeps its space, while a
     * missing icon uses GONE and gives its space up. Assets that are present are set VISIBLE
     * explicitly.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The cast requires nativeAd to be a d5; its field c decides whether an icon is shown, and
        // c.b supplies the drawable.
        d5 nativeAdImpl = (d5) nativeAd;
        if (nativeAdImpl.c == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAdImpl.c.b);
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // getStarRating returns a boxed Double, so null means there is no rating; otherwise the
        // value is narrowed to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns 11 when no codec has been saved, which is the value the AAC button maps to.
     */
    public static int getAudioCodec(Activity activity) {
        SharedPreferences sharedPreference = activity.getSharedPreferences("app_preference", Context
                .MODE_PRIVATE);
        return sharedPreference.getInt("audio_codec", 11);
    }

    /**
     * Returns 3, the handy crop value, when nothing has been saved.
     */
    public static int getCroppingSetting(Activity activity) {
        SharedPreferences sharedPreference = activity.getSharedPreferences("app_preference", Context
                .MODE_PRIVATE);
        return sharedPreference.getInt("setting_cropping", 3);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getAudioCodec already sees the new value.
     */
    public static void saveAudioCodec(Activity activity, int newSetting) {
        SharedPreferences.Editor sharedPreferenceSetting = activity.getSharedPreferences("app_preference", Context.MODE_PRIVATE).edit();
        sharedPreferenceSetting.putInt("audio_codec", newSetting);
        sharedPreferenceSetting.apply();
    }

    /**
     * Uses the same file and the same write behaviour as saveAudioCodec, under the key
     * setting_cropping.
     */
    public static void saveCroppingSetting(Activity context, int cropSetting) {
        SharedPreferences.Editor sharedPreferenceSetting = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE).edit();
        sharedPreferenceSetting.putInt("setting_cropping", cropSetting);
        sharedPreferenceSetting.apply();
    }

    /**
     * Only btnReady is handled, and it just finishes, since every radio change was already saved
     * when it happened.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReady:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from destroy() is ignored, so super.onDestroy() is always reached.
        try {
            if (nativeAd != null) nativeAd.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
