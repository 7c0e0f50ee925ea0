/*
 * Splash screen that decides whether to show an app-open ad before moving on. onResume runs once
 * per instance: it reads push extras from a MAIN intent, then goes straight on for a "ring" action
 * or else reads the ad settings from app config. With display mode 1 it shows a cached ad if there
 * is one. Otherwise it starts a timeout countdown, requests consent, initializes Mobile Ads on a
 * worker thread and loads an ad. goToNextScreen is the single exit, guarded by hasNavigated so it
 * runs at most once. It can be reached from the countdown, the skip button, a load failure or the
 * close callback.
 */
package com.dravivia.doorbell.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.FormError;

import app.databinding.ActivitySplashBinding;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.base.ActivityStack;
import app.base.BaseActivity;
import app.base.Logger;
import app.base.PrefsUtil;

public class SplashAsdActivity extends BaseActivity {
    private ActivitySplashBinding binding;
    private AdsConsentManager consentManager;
    /**
     * handleIntent ignores intents carrying this action.
     */
    private final String handledAction="android.intent.action.MAIN.handled";
    private String sessionId = "";
    private String udid = "";
    private String action = "";
    private long actionTime = 0;
    private final String logTag = "JJJJJJ5";

    private final AtomicBoolean adLoadingFlag = new AtomicBoolean(false);
    private final AtomicBoolean formCompletedFlag = new AtomicBoolean(false);
    /**
     * Default of 5000 ms; android_loading_time is given in seconds, so 3 becomes 3000 ms.
     */
    private long timeoutMillis = 5000;
    private CountDownTimer countDownTimer = null;
    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Nulling the field makes repeated calls no-ops.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        Logger.debug(logTag, "倒计时开始");
        // Ticks every 1000 ms only log; onFinish moves on unless a load callback has cancelled the
        // timer first.
        countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.debug(logTag, "倒计时onTick");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                Logger.debug(logTag, "倒计时onFinish");
                goToNextScreen();
            }
        }.start();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only a plain MAIN intent is read; any other action leaves udid, action and actionTime at
        // their empty defaults.
        if (handledAction.equals(intent.getAction())) {
            return;
        } else {
            if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
                return;
            }
            Bundle bundle = intent.getExtras();
            // udid and action must both be present as strings; otherwise nothing is stored.
            if (bundle != null && bundle.getString("udid") != null && bundle.getString("action") != null) {
                Logger.debug("kkkkkkkkkk", "handleIntent进入：" + bundle.toString());
                udid = bundle.getString("udid");
                action = bundle.getString("action");
                actionTime=0;
                try {
                    // Bundle.getLong returns 0 rather than throwing when the value is stored as a
                    // String, so the parse in the finally block is what reads a string time.
                    actionTime = bundle.getLong("time");
                } catch (Exception e) {
                    try {
                        actionTime = Long.parseLong(bundle.getString("time"));
                    } catch (Exception ex) {

                    }
                } finally {
                    // "time" may also arrive as a string
                    if (actionTime == 0) {
                        try {
                            actionTime = Long.parseLong(bundle.getString("time"));
                        } catch (Exception ex) {

                        }
                    }
                }
                // Stored on the application so that later screens can read the push action and
                // time.
                DoorbellApplication.pushAction = action;
                DoorbellApplication.pushActionTime = actionTime;
            }
        }


    }
    int adDisplayMode = 0;
    int homeBackMode = 0;
    int hotIntervalSeconds = 0;//最少的时间间隔
    int displayIntervalSeconds = 0;//广告最少的显示时间间隔

    boolean shouldShowAd=false;
    /**
     * Measured in seconds and compared against lastAdShowTime.
     */
    long hotLoadingInterval = 1;//从后台回来广告显示时间间隔
    /**
     * The whole "ad" block shares one try, so a bad value stops the reading of later keys; keys
     * read before it keep their new values and the rest keep their defaults.
     */
    private void loadAdConfig(boolean isFromSettingsBack) {
        Logger.debug("kkkkkkk", "initView进入——" + isFromSettingsBack);
        try {
            JSONObject jsonObject = DoorbellApplication.getAppConfig(this);
            if (jsonObject != null && jsonObject.has("ad")) {
                JSONObject ad = jsonObject.getJSONObject("ad");
                if (ad.has("display")) {
                    adDisplayMode = ad.getInt("display");
                }
                if (ad.has("unit")) {
                    adUnitId = ad.getString("unit");
                }
                if (ad.has("home_back")) {
                    homeBackMode = ad.getInt("home_back");
                }
                if (ad.has("display_interval")) {
                    displayIntervalSeconds = ad.getInt("display_interval");
                }
                if (ad.has("hot_interval")) {
                    hotIntervalSeconds = ad.getInt("hot_interval");
                }
                if (ad.has("android_loading_time")) {
                    timeoutMillis = ad.getLong("android_loading_time") * 1000;
                }
                if (ad.has("hot_loading_interval")) {
                    hotLoadingInterval = ad.getLong("hot_loading_interval");
                }
            }
        } catch (Exception e) {

        }

        // The call in onResume passes false, so this branch applies only to callers that pass
        // true.
        if (isFromSettingsBack && homeBackMode == 0) {
            //设置回来如果设置不展示不显示开屏广告
            goToNextScreen();
            return;
        }
        shouldShowAd = true;
        // Both sides are whole seconds; with the default interval of 1, an ad shown earlier in the
        // same second (difference 0 < 1) suppresses another ad and navigates at once.
        if (System.currentTimeMillis() / 1000 - DoorbellApplication.lastAdShowTime<hotLoadingInterval){
            shouldShowAd = false;
            goToNextScreen();
            return;
        }
        //判断是否展示广告
        if ( adDisplayMode== 1) {
            // The callback checks the field itself, and onStop nulls that field, so an ad closed
            // after onStop does not navigate.
            adCloseCallback = new AdCloseCallback() {
                @Override
                public void onClosed() {
                    if (adCloseCallback != null) {
                        goToNextScreen();
                    }
                }
            };
            // A cached ad is shown directly, skipping the countdown, consent and SDK setup.
            if (null != DoorbellApplication.cachedAppOpenAd) {
                appOpenAd = DoorbellApplication.cachedAppOpenAd;
                DoorbellApplication.lastAdShowTime = System.currentTimeMillis() / 1000;
                //缓存中可以展示就展示
                showAppOpenAd();
                return;
            }
            startCountDown();
            //初识化UMP,获取隐私协议
            consentManager = AdsConsentManager.getInstance(getApplicationContext());
            consentManager.requestConsentInfo(this,formError -> onConsentFormResult(formError));
        } else {
            goToNextScreen();
        }
    }

    private void onConsentFormResult(FormError formError) {
        try {
            // A non-null formError does nothing here, so the countdown remains the way out in that
            // case.
            if (formError == null && consentManager != null) {
                formCompletedFlag.set(true);
                if (consentManager.canRequestAds()) {
                    startSdkInitThread();
                }else {
                    goToNextScreen();
                }
            }
        } catch (Exception e) {

        }

    }

    private void startSdkInitThread() {
        // initialize runs on a worker, and onSdkInitialized is then posted to the UI thread
        // without waiting for the initialization callback.
        new Thread(() -> initMobileAds()).start();
    }

    private void initMobileAds() {
        MobileAds.initialize(this, initializationStatus -> onSdkInitStatus(initializationStatus));
        runOnUiThread(() -> onSdkInitialized());
    }

    private static void onSdkInitStatus(InitializationStatus status) {

    }

    private void onSdkInitialized() {
        loadAppOpenAd();
    }

    public AppOpenAd appOpenAd = null;
    private boolean isAdLoading = false;

    private void loadAppOpenAd() {
        Logger.info(logTag, "onAdLoading.");
        // Prevents a second load while one is in flight or while a fresh ad is already held.
        if (isAdLoading || isAdAvailable()) {
            return;
        }
        isAdLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Logger.info(logTag, "onAdLoaded");
                appOpenAd = ad;
                isAdLoading = false;
                // Recorded for isAdFresh; an ad older than four hours counts as unavailable.
                adLoadedTime = new Date().getTime();
                cancelCountDown();
                // If the countdown or the skip button already navigated, the loaded ad is kept but
                // not shown.
                if (hasNavigated) {
                    return;
                }
                showAdIfReady();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isAdLoading = false;
                cancelCountDown();
                goToNextScreen();
            }
        });
    }

    private boolean isAdShowing = false;


    private void showAppOpenAd() {
        if (null != appOpenAd) {
            // Dismissal and show failure both clear the ad and the showing flag before closing, so
            // the next showAdIfReady is not blocked.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isAdShowing = false;
                    if (adCloseCallback != null) {
                        adCloseCallback.onClosed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isAdShowing = false;
                    if (adCloseCallback != null) {
                        adCloseCallback.onClosed();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            isAdShowing = true;
            appOpenAd.show(this);
        }
    }

    private void showAdIfReady() {
        if (isAdShowing) {
            return;
        }
        if (isAdAvailable()) {
            DoorbellApplication.lastAdShowTime = System.currentTimeMillis() / 1000;
            showAppOpenAd();
        } else {
            // With no usable ad the screen moves on through the close callback, and a reload
            // starts only if consent still allows ads.
            adCloseCallback.onClosed();
            if (consentManager.canRequestAds()) {
                loadAppOpenAd();
            }
        }
    }


    private boolean isAdFresh(long hours) {
        // For example, 4 hours is 4 × 3600000 = 14400000 ms since adLoadedTime.
        return new Date().getTime() - adLoadedTime < (hours * 3600000L);
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(4);
    }

    public interface AdCloseCallback {
        void onClosed();
    }

    private long adLoadedTime;

    private AdCloseCallback adCloseCallback;

    private boolean hasNavigated = false;

    private void goToNextScreen() {
        if (hasNavigated) {
            return;
        }
        // Set before the delay, so a second caller during the 500 ms wait returns at once.
        hasNavigated = true;
        cancelCountDown();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                sessionId = PrefsUtil.getString(SplashAsdActivity.this, "session_id", "");
                if (TextUtils.isEmpty(sessionId)) {
                    // With no stored session id the activity stack is cleared and StartActivity
                    // opens; otherwise Devices opens with the push extras and homeBack mode.
                    ActivityStack.getInstance().finishAll();
                    Intent intent = new Intent(SplashAsdActivity.this, StartActivity.class);
                    //淡入淡出的切换效果
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashAsdActivity.this, Devices.class);
                    intent.putExtra("udid", udid);
                    intent.putExtra("action", action);
                    intent.putExtra("actionTime", actionTime);
                    intent.putExtra("homeBack",homeBackMode);
                    //淡入淡出的切换效果
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    startActivity(intent);
                    finish();
                }
            }
        }, 500);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(flags);
            //需要设置这个才能设置颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.skipButton.setOnClickListener(view -> goToNextScreen());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            consentManager = null;
            appOpenAd = null;
        } catch (Exception ex) {

        }
    }


    boolean hasHandledIntent = false;
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("kkkkkkk","onResume——"+hasHandledIntent);
        // The flag keeps intent handling and ad setup from running again on later resumes, such as
        // after an ad closes.
        if (!hasHandledIntent){
            hasHandledIntent=true;
            handleIntent(getIntent());
            // "ring" is matched case-insensitively using the ROOT locale.
            if (!action.isEmpty() && action.toLowerCase(Locale.ROOT).equals("ring")) {
                //门铃
                Logger.debug("kkkkkkk","ring直接进入——");
                goToNextScreen();
            } else {
                loadAdConfig(false);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping drops the close callback and the countdown, so neither can navigate afterwards;
        // the ad settings are saved only when the ad path was taken.
        adCloseCallback = null;
        cancelCountDown();
        if (shouldShowAd) {
            saveAdConfig(homeBackMode, adUnitId);
        }
    }
}
