/*
 * Shows one native ad in a placeholder frame once ad consent allows it. onCreate starts a consent
 * request and also checks right away whether ads may be requested. Both that check and the consent
 * callback lead to initializeAds, whose atomic flag lets the Mobile Ads SDK be initialized only
 * once per activity instance. When initialization completes, loadNativeAd sends one request, and a
 * loaded ad is inflated into a NativeAdView, filled by populateNativeAd and swapped into the
 * frame. The shown ad is kept in the nativeAd field so it is destroyed when replaced or when the
 * activity is destroyed.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.FormError;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("SetTextI18n")
public class MainActivity extends AppCompatActivity {

    /**
     * False until the first initializeAds call; getAndSet reads and sets in one atomic step, so
     * whichever of onCreate and the consent callback comes second returns without initializing
     * again.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    private AdsConsentManager consentManager;
    /**
     * The ad currently shown, owned by this activity and destroyed when a newer ad replaces it or
     * in onDestroy.
     */
    private NativeAd nativeAd;

    private void initializeAds() {
        if (adsInitialized.getAndSet(true)) return;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The ad request is made only from here, after the SDK reports that initialization
                // is complete.
                loadNativeAd();
            }
        });
    }

    /**
     * A form error is only logged; ads still start if canRequestAds() is true afterwards, so an
     * error does not block ads that are already allowed.
     */
    private void handleConsentResult(FormError formError) {
        if (formError != null) {
            Log.w("aaaaaaaaaaaaaaaaaa", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }

        if (consentManager.canRequestAds()) {
            initializeAds();
        }
    }

    /**
     * Precondition: the inflated layout holds a MediaView with id ad_media. The media view is
     * registered and given its content before setNativeAd binds the ad to the view.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        nativeAdView.setNativeAd(nativeAd);
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives while the activity is going away is discarded
                        boolean isDestroyed = false;
                        // isDestroyed() exists from API 17 on; below that, only isFinishing and
                        // isChangingConfigurations are checked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = isDestroyed();
                        }
                        // A discarded ad is destroyed here because it never reaches the field, so
                        // onDestroy would not release it.
                        if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before the field is overwritten, which
                        // keeps at most one live ad.
                        if (MainActivity.this.nativeAd != null) {
                            MainActivity.this.nativeAd.destroy();
                        }
                        MainActivity.this.nativeAd = nativeAd;
                        // Inflating with attachToRoot false, then calling removeAllViews before
                        // addView, leaves exactly one ad view in the placeholder.
                        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView =
                                (NativeAdView) getLayoutInflater().inflate(2131493013, frameLayout, false);
                        populateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // Failures are only logged and nothing retries, so the
                                        // placeholder keeps whatever it showed before.
                                        Log.e("aaaaaaaaaaaaaaaaaa", String.format(Locale.getDefault(),
                                                "domain: %s, code: %d, message: %s",
                                                loadAdError.getDomain(),
                                                loadAdError.getCode(),
                                                loadAdError.getMessage()));
                                    }
                                })
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492964);
        MainActivity activity = this;

        consentManager = AdsConsentManager.getInstance(getApplicationContext());
        consentManager.requestConsentInfo(this, 
            (formError) -> activity.handleConsentResult(formError));

        // This is checked right after the consent request starts, so ads can begin without waiting
        // for the callback when requests are already allowed; the flag in initializeAds stops a
        // second start.
        if (consentManager.canRequestAds()) {
            initializeAds();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last shown ad; ads discarded on arrival were already destroyed in
        // onNativeAdLoaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
