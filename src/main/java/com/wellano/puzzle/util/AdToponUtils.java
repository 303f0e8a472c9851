/*
 * Wraps the TopOn (anythink) SDK for three ad kinds, each built with context and shown in
 * activity, with from used only to tag log lines. Splash and interstitial ads are shown as soon as
 * they load, and then the caller's listener hears the outcome. The banner reports nothing back and
 * only removes its own view on failure.
 */
package com.wellano.puzzle.util;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

/**
 * Loads TopOn (anythink) splash, interstitial and banner ads and forwards the outcomes.
 */
public class AdToponUtils {

    private static final String TAG = "AdToponUtils";

    /**
     * Used to construct the ad objects; activity is where splash and interstitial are shown. The
     * two may be the same activity.
     */
    private Activity context;
    private Activity activity;
    private String from;

    public AdToponUtils(Activity context, Activity activity, String from) {
        this.context = context;
        this.activity = activity;
        this.from = from;
    }

    /**
     * A loaded ad is shown in the container; no ad reports onNoAdError.
     */
    public void showSplashAd(String codeId, String position, FrameLayout container, String adSetting, StartListener listener) {
        // A new ATSplashAd per call; the listener is attached before loadAd so no callback is
        // missed.
        ATSplashAd splashAd = new ATSplashAd(context, codeId);
        splashAd.setAdListener(new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, from + " splash loaded " + codeId + " position " + position);
                // show runs before the listener hears of the load, so the caller's onAdLoaded sees
                // an ad already on screen.
                splashAd.show(activity, container);
                listener.onAdLoaded(splashAd);
            }

            @Override
            public void onNoAdError(AdError error) {
                Log.e(TAG, from + " splash " + codeId + ": " + error.getFullErrorInfo());
                listener.onNoAdError(splashAd);
            }
        });
        splashAd.loadAd();
    }

    public void showATInterstitialAd(String codeId, String position, InterstitialListener listener) {
        ATInterstitial interstitial = new ATInterstitial(context, codeId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(TAG, from + " interstitial loaded " + codeId + " position " + position);
                interstitial.show(activity);
                listener.onAdLoaded(interstitial);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                Log.e(TAG, from + " interstitial " + codeId + ": " + error.getFullErrorInfo());
                listener.onNoAdError(interstitial);
            }
        });
        interstitial.load();
    }

    /**
     * The banner view goes into the container and is taken out again when no ad comes.
     */
    public void showBanner(String codeId, FrameLayout container) {
        ATBannerView bannerView = new ATBannerView(context);
        bannerView.setPlacementId(codeId);
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.d(TAG, from + " banner loaded " + codeId);
            }

            @Override
            public void onBannerFailed(AdError error) {
                Log.e(TAG, from + " banner " + codeId + ": " + error.getFullErrorInfo());
                container.removeView(bannerView);
            }
        });
        // Clears anything earlier in the container, so repeated calls leave one banner; a failure
        // removes only this banner view.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.loadAd();
    }

    public interface StartListener {
        void onAdLoaded(ATSplashAd splashAd);

        void onNoAdError(ATSplashAd splashAd);

        void onAdLoadTimeout(ATSplashAd splashAd);

        void onAdDismiss(ATSplashAd splashAd);
    }

    /**
     * Receives the outcome of showATInterstitialAd: loaded (and already shown) or failed.
     */
    public interface InterstitialListener {
        void onAdLoaded(ATInterstitial interstitial);

        void onNoAdError(ATInterstitial interstitial);
    }
}
