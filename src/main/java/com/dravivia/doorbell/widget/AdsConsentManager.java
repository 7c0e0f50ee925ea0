/*
 * Runs the Google User Messaging Platform consent step and then loads an AdMob native ad. init
 * stores the activity, ad unit id and callback in fields, then requestConsentInfo updates consent
 * info and, on success, shows the consent form when one is required. A failed update and a
 * finished form both report to the same ConsentCallback, which init wires to onInitResult. That
 * method looks only at its boolean flag to choose between the success path and an error report.
 * The success path marks consent as given, signals onReady and loads a native ad. loadNativeAd
 * reads the fields set by init, so init must run first.
 */
package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.content.Context;

import com.dravivia.doorbell.DoorbellApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.base.Logger;

/**
 * Manages the consent flow for AdMob in this app.
 */
public class AdsConsentManager {
    /**
     * Single shared instance; only the Context from the first getInstance call is used, and later
     * calls ignore theirs.
     */
    private static AdsConsentManager instance = null;
    private final ConsentInformation consentInformation;

    private AdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    // Activity reference
    Activity activity = null;
    /**
     * Set by init; loadNativeAd builds its AdLoader from activity and adUnitId, and
     * onConsentSuccess reports to adCallback.
     */
    AdCallback adCallback;
    public String adUnitId;
    public String logTag = ">>>*HMS";

    /**
     * Interface for a callback to be invoked after a consent action.
     */
    public interface ConsentCallback {
        // invoke consent result
        void onResult(FormError formError);
    }

    /**
     * Receives the outcome of init: onReady and then onNativeAdLoaded on success, onError when the
     * flag is false or the ad fails to load.
     */
    public interface AdCallback {
        void onReady();
        void onError(String errorMessage);

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** Singleton. */
    public static AdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return this.consentInformation.canRequestAds();
    }


    /**
     * Called when the consent info update fails; passes the error on through the same onResult
     * that the form path uses.
     */
    private static void notifyUpdateError(ConsentCallback callback, FormError formError) {
        // notify form error
        callback.onResult(formError);
    }

    private static void notifyFormError(ConsentCallback callback, FormError formError) {
        // notify form error
        callback.onResult(formError);
    }

    private static void loadConsentForm(Activity activity, ConsentCallback callback) {
        // UMP shows the form only when it is required; the listener runs after the form is
        // dismissed, or at once when no form is needed, with a null error when nothing failed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                formError -> {
                    // On DismissListener
                    notifyFormError(callback, formError);
                });
    }

    /**
     * The flag alone picks the outcome: errors are only logged, so a true flag leads to consent
     * success even after a failed form. init passes its hasDeepLink argument here.
     */
    private void onInitResult(boolean nativeAd, AdCallback adCallback, FormError formError) {
        if (formError != null) {
            Logger.error(logTag, String.format("%s: %s",
                    formError.getErrorCode(), formError.getMessage()));
        }
        if (nativeAd) {
            this.onConsentSuccess(adCallback);
        } else {
            if (adCallback != null) adCallback.onError("初始化失败");
        }
    }

    public void requestConsentInfo(Activity activity, ConsentCallback callback) {

        // For testing purposes, you can force a DebugGeography of EEA or NOT_EEA.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        // Success continues to the consent form; failure goes straight to the callback with the
        // update error.
        this.consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () ->loadConsentForm(activity,callback),
                formError -> notifyUpdateError(callback, formError));
    }

    /**
     * Needs activity and adUnitId from init. Each loaded ad goes to onNativeAdLoaded and each load
     * failure to onError, but only when adCallback is non-null.
     */
    public void loadNativeAd(AdCallback adCallback) {
        AdLoader.Builder builder = new AdLoader.Builder(activity,
                adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (adCallback != null) adCallback.onNativeAdLoaded(nativeAd);
            }
        });

        // Video in the native ad begins muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (adCallback != null) adCallback.onError(adError.getMessage());
            }
        })
                .build();

        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * Stores the fields before the consent request so that onConsentSuccess and loadNativeAd can
     * use them when the callback arrives.
     */
    public void init(Activity activity, String adUnitId, AdCallback adCallback, boolean hasDeepLink) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adCallback = adCallback;
        // init
        this.requestConsentInfo(activity,  formError -> onInitResult(hasDeepLink, adCallback,formError));
    }

    public void onConsentSuccess(AdCallback adCallback) {
        // Uses the adCallback field set by init rather than the parameter; onReady fires before
        // the native ad request starts.
        DoorbellApplication.adsConsentGiven = true;
        if (this.adCallback != null) {
            this.adCallback.onReady();
            this.loadNativeAd(this.adCallback);
        }
    }
}
