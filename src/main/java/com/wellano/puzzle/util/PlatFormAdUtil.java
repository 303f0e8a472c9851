/*
 * Fetches ad settings from a backend for five ad kinds (splash, interstitial, banner, native and
 * rewarded video) and then shows the ad through one of two SDK routes. Each ad method builds a
 * ReqPlatAdBean and sends it with RequestPlatAd.getAdsenseData. The response callback unwraps the
 * body, checks success and parses the returned ReqAdParamBean. Platform "toponad" goes through
 * ATSDK and AdToponUtils, and any other platform goes through AdCommonUtils.sendAdRequest. The
 * splash flow hands control to goToMainActivity from its error, empty, timeout and exception
 * paths, and the rewarded flow reports through AdListener. Two static fields keep the last splash
 * and interstitial objects so that goToMainActivity and destroy can detach their listeners.
 */
package com.wellano.puzzle.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wellano.puzzle.App;
import com.wellano.puzzle.activity.MainActivity;
import com.wellano.puzzle.base.DeviceUuidFactory;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.config.InitAdConfig;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.ad.AdCallBackListener;
import com.zsxf.framework.ad.AdCommonUtils;
import com.zsxf.framework.ad.ReqAdParamBean;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqPlatAdBean;
import com.zsxf.framework.bean.resp.RespPlatAdBean;
import com.zsxf.framework.request.RequestPlatAd;

import okhttp3.Call;

public class PlatFormAdUtil {

    /**
     * Log tag, and also the tag handed to every AdToponUtils instance made here.
     */
    private static final String TAG = "PlatFormAdUtil";

    /**
     * Loads the splash ad into adContainer and then moves on to MainActivity. Network errors,
     * empty data, SDK outcomes, the code "66" fallback and synchronous exceptions all end in
     * goToMainActivity. The activity and container are captured by the callbacks and used after
     * the request returns, so both must still be usable then.
     */
    public static void getStartAd(final Activity activity, final FrameLayout adContainer) {
        try {
            ReqPlatAdBean req = new ReqPlatAdBean();
            req.setAdType("splash");
            req.setAppId("puzzle");
            // The channel is read from the "app_channel_no" preference and defaults to "huawei"
            // when absent. The interstitial and banner requests default to "xiaomi" instead.
            req.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            req.setAppCode("1.1.5");
            req.setAdsenseCode("1105424020150419456");
            req.setToken(ResponseUtils.getUserToken());
            String deviceUuid = String.valueOf(DeviceUuidFactory.getInstance(activity).getDeviceUuid());
            // The stored "app_coid" wins as device number; when it is null or empty the device
            // UUID text is sent instead.
            String deviceNo = SPUtils.getInstance().getString("app_coid");
            if (StringUtils.isEmpty(deviceNo)) {
                deviceNo = deviceUuid;
            }
            req.setDeviceNo(deviceNo);
            // The callback runs when the request finishes. All later navigation happens from there
            // or from the SDK callbacks nested inside it.
            RequestPlatAd.getAdsenseData(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());
                    goToMainActivity(activity, adContainer);

                }

                @Override
                public void onResponse(String result, int id) {
                    // Both the success check and Gson parsing work on the unwrapped body, not on
                    // the raw server text.
                    result = ResponseBaseUtils.getRealResponse(result);
                    boolean isSuccess = ResponseUtils.isSuccess(result);
                    if (isSuccess) {
                        RespPlatAdBean retBean = new Gson().fromJson(result, RespPlatAdBean.class);
                        // A success reply without data has nothing to show, so the splash skips
                        // straight to the main screen.
                        if (retBean == null || retBean.getData() == null) {
                            goToMainActivity(activity, adContainer);
                            return;
                        }
                        ReqAdParamBean retparams = retBean.getData();
                        // These overrides replace whatever the server sent: the splash never shows
                        // a download prompt and never asks for permissions.
                        retparams.setDownloadPopup(false);
                        retparams.setReqPermission(false);
                        if (StringUtils.equalsIgnoreCase(retBean.getData().getAdPlatform(), "toponad")) {
                            // The SDK is initialised here on every splash request, with the
                            // current data's app id. The key is remark when it is non-empty and
                            // adKey otherwise; for example, a remark of "" sends adKey.
                            ATSDK.setPersonalizedAdStatus(1);
                            ATSDK.init(activity, retBean.getData().getAdAppId(), StringUtils.isEmpty(retBean.getData().getRemark()) ? retBean.getData().getAdKey() : retBean.getData().getRemark());
                            AdToponUtils adToponUtils = new AdToponUtils(activity, activity, TAG);
                            // All four callbacks store the splash object before navigating, so
                            // goToMainActivity can strip its listeners when the delayed step runs.
                            // Loaded, no-ad, timeout and dismiss all lead to the same navigation.
                            adToponUtils.showSplashAd(retBean.getData().getAdCodeId(), retBean.getData().getAdPosition(), adContainer, retBean.getData().getAdSetting(), new AdToponUtils.StartListener() {
                                @Override
                                public void onAdLoaded(ATSplashAd splashAd) {
                                    PlatFormAdUtil.splashAd = splashAd;
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void onNoAdError(ATSplashAd splashAd) {
                                    PlatFormAdUtil.splashAd = splashAd;
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void onAdLoadTimeout(ATSplashAd splashAd) {
                                    PlatFormAdUtil.splashAd = splashAd;
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void onAdDismiss(ATSplashAd splashAd) {
                                    PlatFormAdUtil.splashAd = splashAd;
                                    goToMainActivity(activity, adContainer);
                                }
                            });
                        } else {
                            // The final false is passed in the position where getScreenAd passes
                            // reqPermission. close does nothing here, so leaving the splash relies
                            // on the other four callbacks.
                            AdCommonUtils.sendAdRequest(retparams, activity, activity, adContainer, new AdCallBackListener() {
                                @Override
                                public void success(String msg) {
                                    // The container is cleared before navigating so the finished
                                    // ad view is not left attached while the delayed step waits.
                                    if (adContainer != null) {
                                        adContainer.removeAllViews();
                                    }
                                    goToMainActivity(activity, adContainer);
                                    show("splash success");
                                }

                                @Override
                                public void fail(String msg) {
                                    adContainer.removeAllViews();
                                    goToMainActivity(activity, adContainer);
                                    show("splash fail is= " + msg);
                                }

                                @Override
                                public void error(String msg) {
                                    adContainer.removeAllViews();
                                    goToMainActivity(activity, adContainer);
                                    show("splash error");
                                }

                                @Override
                                public void onTimeout(String msg) {
                                    adContainer.removeAllViews();
                                    goToMainActivity(activity, adContainer);
                                    show("splash timeout");
                                }

                                @Override
                                public void close(String msg) {
                                }
                            }, false);
                        }
                    } else {
                        // A non-success body is parsed a second time as RespCommon only to read
                        // its code. A JsonSyntaxException is swallowed so that baseBean stays
                        // null.
                        RespCommon baseBean = null;
                        try {
                            baseBean = new Gson().fromJson(result, RespCommon.class);
                        } catch (JsonSyntaxException e) {
                        }
                        // An empty or unreadable body has no code.
                        String code = baseBean == null ? null : baseBean.getCode();
                        // Code "66" triggers a fallback built locally rather than from server
                        // data: a "customad" splash with no download prompt and no permission
                        // request. Every callback, including close, navigates. Any other code, or
                        // no code, goes straight to the main screen.
                        if ("66".equals(code)) {
                            ReqAdParamBean retparams = new ReqAdParamBean();
                            retparams.setDownloadPopup(false);
                            retparams.setReqPermission(false);
                            retparams.setAdType("splash");
                            retparams.setAdPlatform("customad");
                            AdCommonUtils.sendAdRequest(retparams, activity, activity, adContainer, new AdCallBackListener() {
                                @Override
                                public void success(String msg) {
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void fail(String msg) {
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void error(String msg) {
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void onTimeout(String msg) {
                                    goToMainActivity(activity, adContainer);
                                }

                                @Override
                                public void close(String msg) {
                                    goToMainActivity(activity, adContainer);
                                }
                            });
                        } else {
                            goToMainActivity(activity, adContainer);
                        }
                    }


                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while building or sending the request also lead to the main
            // screen, so the splash does not stay on screen after a synchronous failure.
            ex.printStackTrace();
            Log.d(TAG, "getPlatformAd" + ex.getMessage());
            goToMainActivity(activity, adContainer);
        }
    }


    /**
     * Written by the "toponad" splash callbacks and read by goToMainActivity, which detaches its
     * listeners. It is static and is not cleared afterwards, so it keeps the last splash object.
     */
    private static ATSplashAd splashAd;

    /**
     * Callers pass the splash activity and the same container given to getStartAd. The container
     * must be non-null, because the delayed step calls removeAllViews on it without a check.
     */
    public static void goToMainActivity(Activity activity, FrameLayout adContainer) {
        // Each call opens MainActivity and finishes the splash activity 1000 ms later. A later
        // call, as the "toponad" path and the "66" fallback make from more than one callback,
        // finds the activity finishing and does nothing. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // Detaching all three listeners keeps further SDK events from the stored splash from
            // reaching callbacks that would navigate again.
            if (splashAd != null) {
                splashAd.setAdListener(null);
                splashAd.setAdDownloadListener(null);
                splashAd.setAdSourceStatusListener(null);
            }
            Intent intent = new Intent(activity, MainActivity.class);
            // MainActivity is started before the splash activity finishes, so the task never has
            // an empty gap between the two screens.
            activity.startActivity(intent);
            adContainer.removeAllViews();
            activity.finish();
        }, 1000);

    }

    /**
     * Holds the last interstitial that loaded or found no ad, so that destroy can detach its
     * listeners.
     */
    private static ATInterstitial mInterstitialAd;
    //插屏广告
    public static void getScreenAd(Activity activity, String pageCode, boolean reqPermission) {
        // Shows an interstitial for an optional page code. Nothing is requested when ads are
        // switched off in InitAdConfig or the user is a VIP. A failed request shows nothing and
        // tells no one.
        try {

            if (!InitAdConfig.isOpenFlag()) {
                return;
            }
            if (ResponseUtils.isVipUser()) {
                return;
            }
            ReqPlatAdBean req = new ReqPlatAdBean();
            req.setAppCode("1.1.5");
            req.setAppId("puzzle");
            req.setAdType("inscreen");
            req.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "xiaomi"));
            req.setAdsenseCode("1105424005218697216");
            req.setToken(ResponseUtils.getUserToken());
            // A null or empty page code leaves the ad position unset, so the request carries no
            // position.
            if (!StringUtils.isEmpty(pageCode)) {
                req.setAdPosition(pageCode);
            }
            String deviceUuid = String.valueOf(DeviceUuidFactory.getInstance(activity).getDeviceUuid());
            String deviceNo = SPUtils.getInstance().getString("app_coid");
            if (StringUtils.isEmpty(deviceNo)) {
                deviceNo = deviceUuid;
            }
            // The device number uses the same "app_coid" preference and UUID fallback as the
            // splash request.
            req.setDeviceNo(deviceNo);
            RequestPlatAd.getAdsenseData(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {


                }

                @Override
                public void onResponse(String result, int id) {
                    // The same unwrap, success check and parse as the splash flow, but an empty or
                    // failed reply only returns, because there is no screen to leave.
                    result = ResponseBaseUtils.getRealResponse(result);
                    boolean isSuccess = ResponseUtils.isSuccess(result);
                    if (isSuccess) {
                        RespPlatAdBean retBean = new Gson().fromJson(result, RespPlatAdBean.class);
                        if (retBean == null || retBean.getData() == null) {
                            return;
                        }
                        ReqAdParamBean retparams = retBean.getData();
                        // Unlike the splash, the interstitial allows the download prompt.
                        // Permission requests are decided by the caller's reqPermission flag,
                        // passed further down.
                        retparams.setReqPermission(false);
                        retparams.setDownloadPopup(true);
                        if (StringUtils.equalsIgnoreCase(retBean.getData().getAdPlatform(), "toponad")) {
                            ATSDK.setPersonalizedAdStatus(1);
                            // Here the remark alone is used as the SDK key, with no adKey fallback
                            // as in the splash flow.
                            ATSDK.init(activity, retBean.getData().getAdAppId(), retBean.getData().getRemark());
                            AdToponUtils adToponUtils = new AdToponUtils(activity, activity, TAG);
                            // Loaded and no-ad results are both stored, so destroy can detach
                            // listeners whichever way the load ended.
                            adToponUtils.showATInterstitialAd(retBean.getData().getAdCodeId(), retBean.getData().getAdPosition(), new AdToponUtils.InterstitialListener() {
                                @Override
                                public void onAdLoaded(ATInterstitial interstitial) {
                                    mInterstitialAd = interstitial;
                                }

                                @Override
                                public void onNoAdError(ATInterstitial interstitial) {
                                    mInterstitialAd = interstitial;
                                }
                            });
                        } else {
                            // The application context and a null container are passed, since the
                            // interstitial draws its own screen. Every callback only logs.
                            AdCommonUtils.sendAdRequest(retparams, App.context, activity, null, new AdCallBackListener() {
                                @Override
                                public void success(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void fail(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void error(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void onTimeout(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void close(String msg) {
                                }
                            }, reqPermission);

                        }
                    } else {
                        RespCommon baseBean = null;
                        try {
                            baseBean = new Gson().fromJson(result, RespCommon.class);
                        } catch (JsonSyntaxException e) {
                        }
                        // An empty or unreadable body has no code.
                        String code = baseBean == null ? null : baseBean.getCode();
                        // The "66" fallback requests a local "customad" interstitial whose
                        // callbacks ignore all outcomes. Any other failure code shows nothing.
                        if ("66".equals(code)) {
                            ReqAdParamBean retparams = new ReqAdParamBean();
                            retparams.setDownloadPopup(false);
                            retparams.setReqPermission(false);
                            retparams.setAdType("inscreen");
                            retparams.setAdPlatform("customad");
                            AdCommonUtils.sendAdRequest(retparams, activity, activity, null, new AdCallBackListener() {
                                @Override
                                public void success(String msg) {
                                }

                                @Override
                                public void fail(String msg) {
                                }

                                @Override
                                public void error(String msg) {
                                }

                                @Override
                                public void onTimeout(String msg) {
                                }

                                @Override
                                public void close(String msg) {
                                }
                            });
                            return;
                        }
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //banner 广告
    public static void getBannerAd(Activity activity, String pageCode, FrameLayout adContainer, boolean reqPermission) {
        // Loads a banner into adContainer. It is gated by the same ad switch and VIP check as the
        // interstitial. Unlike that request, this one sets neither a token nor a device number.
        try {
            if (!InitAdConfig.isOpenFlag()) {
                return;
            }
            if (ResponseUtils.isVipUser()) {
                return;
            }
            ReqPlatAdBean req = new ReqPlatAdBean();
            req.setAppCode("1.1.5");
            req.setAppId("puzzle");
            req.setAdType("banner");
            req.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "xiaomi"));
            req.setAdsenseCode("1105424005218697216");
            if (!StringUtils.isEmpty(pageCode)) {
                req.setAdPosition(pageCode);
            }
            RequestPlatAd.getAdsenseData(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String result, int id) {
                    result = ResponseBaseUtils.getRealResponse(result);
                    // Logs the whole unwrapped reply at error level, before the success check, so
                    // failed replies are logged too.
                    Log.e("聚合SDK banner", result);
                    boolean isSuccess = ResponseUtils.isSuccess(result);
                    if (isSuccess) {
                        RespPlatAdBean retBean = new Gson().fromJson(result, RespPlatAdBean.class);
                        if (retBean == null || retBean.getData() == null) {
                            return;
                        }
                        ReqAdParamBean retparams = retBean.getData();
                        retparams.setReqPermission(false);
                        retparams.setDownloadPopup(true);
                        // The platform name is compared ignoring case here, so "TopOnAd" also
                        // takes the SDK branch.
                        if (StringUtils.equalsIgnoreCase(retBean.getData().getAdPlatform(), "toponad")) {
                            ATSDK.setPersonalizedAdStatus(1);
                            ATSDK.init(activity, retBean.getData().getAdAppId(), retBean.getData().getRemark());
                            AdToponUtils adToponUtils = new AdToponUtils(activity, activity, TAG);
                            // The banner is placed straight into the container by AdToponUtils and
                            // gets no listener, so load results are not reported here.
                            adToponUtils.showBanner(retBean.getData().getAdCodeId(), adContainer);
                        } else {
                            // This check is case-sensitive. Only the exact "csjad" gets a fixed
                            // 340 × 90 size, and other platforms keep the size the server sent.
                            if ("csjad".equals(retparams.getAdPlatform())) {
                                retparams.setWidth(340);
                                retparams.setHeight(90);
                            }
                            AdCommonUtils.sendAdRequest(retparams, App.context, activity, adContainer, new AdCallBackListener() {
                                @Override
                                public void success(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void fail(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void error(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void onTimeout(String msg) {
                                    show(msg);
                                }

                                @Override
                                public void close(String msg) {
                                }
                            }, reqPermission);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs SDK callback messages at error level under this class's tag. It is the only thing most
     * non-splash callbacks do.
     */
    private static void show(String msg) {
        Log.e(TAG, "show: " + msg);
    }

    //Native 广告
    public static void getNativeAd(Activity activity, FrameLayout adContainer) {
        // Loads a native ad into adContainer. It has no ad switch or VIP gate, and sends neither a
        // token nor a device number. Failed or empty replies are logged or ignored.
        try {
            ReqPlatAdBean req = new ReqPlatAdBean();
            req.setAdType("native");
            req.setAppId("puzzle");
            req.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            req.setAppCode("1.1.5");
            req.setAdsenseCode("1105424005218697216");
            RequestPlatAd.getAdsenseData(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());

                }

                @Override
                public void onResponse(String result, int id) {
                    result = ResponseBaseUtils.getRealResponse(result);
                    Log.d(TAG, "返回" + result);
                    boolean isSuccess = ResponseUtils.isSuccess(result);
                    if (isSuccess) {
                        RespPlatAdBean retBean = new Gson().fromJson(result, RespPlatAdBean.class);
                        if (retBean == null || retBean.getData() == null) {
                            return;
                        }
                        ReqAdParamBean retparams = retBean.getData();
                        // Exactly "csjad" gets a fixed 320 × 120 size, which differs from the
                        // banner's 340 × 90.
                        if ("csjad".equals(retparams.getAdPlatform())) {
                            retparams.setWidth(320);
                            retparams.setHeight(120);
                        }
                        // A null listener means the outcome of the native request is never
                        // reported back to this class.
                        AdCommonUtils.sendAdRequest(retparams, activity, activity, adContainer, null);

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "getPlatformAd" + ex.getMessage());
        }
    }

    //激励广告
    public static void getVideoAd(Activity activity, AdListener listener) {
        // Plays a rewarded video and reports the result to listener. When ads are off or the user
        // is a VIP, success is reported at once, so callers grant the reward without any video.
        try {
            if (!InitAdConfig.isOpenFlag()) {
                listener.success();
                return;
            }
            if (ResponseUtils.isVipUser()) {
                listener.success();
                return;
            }
            ReqPlatAdBean req = new ReqPlatAdBean();
            // The video request, like the banner and native ones, sends neither a token nor a
            // device number.
            req.setAdType("video");
            req.setAppId("puzzle");
            req.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            req.setAppCode("1.1.5");
            req.setAdsenseCode("1077197809846845440");
            RequestPlatAd.getAdsenseData(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());
                    // A network failure becomes listener.error, so the caller is told even when no
                    // ad was fetched.
                    listener.error();
                }

                @Override
                public void onResponse(String result, int id) {
                    result = ResponseBaseUtils.getRealResponse(result);
                    Log.d(TAG, "返回" + result);
                    boolean isSuccess = ResponseUtils.isSuccess(result);
                    if (isSuccess) {
                        RespPlatAdBean retBean = new Gson().fromJson(result, RespPlatAdBean.class);
                        if (retBean == null || retBean.getData() == null) {
                            listener.error();
                            return;
                        }
                        ReqAdParamBean retparams = retBean.getData();
                        // Unlike the splash, interstitial and banner checks, this comparison is
                        // case-sensitive, so only the exact "toponad" uses the SDK route.
                        if ("toponad".equals(retparams.getAdPlatform())) {
                            ATSDK.setPersonalizedAdStatus(1);
                            ATSDK.init(activity, retBean.getData().getAdAppId(), retBean.getData().getRemark());
                            showTopOnVideoAd(activity, retBean.getData().getAdCodeId(), listener);
                        } else {
                            AdCommonUtils.sendAdRequest(retparams, activity, activity, null, new AdCallBackListener() {
                                @Override
                                public void success(String msg) {
                                    // success reports only when the ad params mark the reward
                                    // valid. Otherwise that callback tells the caller nothing, and
                                    // only a later close, if any, reaches them.
                                    if (retparams.isRewardValid()) {
                                        listener.success();
                                    }

                                }

                                @Override
                                public void fail(String msg) {
                                    listener.error();
                                }

                                @Override
                                public void error(String msg) {
                                    listener.error();
                                }

                                @Override
                                public void onTimeout(String msg) {
                                    listener.error();
                                }

                                @Override
                                public void close(String msg) {
                                    // On this route a caller can receive both success and close
                                    // for one video, so AdListener implementations must handle
                                    // that pair.
                                    listener.close();

                                }
                            }, false);
                        }

                    } else {
                        // Any non-success reply, including code "66", is reported as an error; the
                        // video flow has no local fallback.
                        listener.error();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "getPlatformAd" + ex.getMessage());
        }
    }


    /**
     * Creates an ATSDK rewarded video for codeid, shows it as soon as it is cached, and reports
     * success or error when it closes. It never calls listener.close, so callers on this route
     * only see success or error.
     */
    private static void showTopOnVideoAd(Activity activity, String codeid, AdListener listener) {
        // A one-element array gives the anonymous listener a flag it can change, since captured
        // locals must be effectively final. It records whether onReward fired before the close.
        final boolean[] flag = {false};
        ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(activity, codeid);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                //Rewarded video ad cache success callback.
                Log.e(TAG, "onRewardedVideoAdLoaded:");
                // The video is shown only if the SDK reports it ready at the moment the load
                // callback runs.
                if (mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.show(activity);
                }

            }

            // A load failure is reported as an error; a play failure is only logged.
            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                //Rewarded video ad cache failed callback.
                Log.e(TAG, "onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());
                listener.error();
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //Rewarded video ad play start callback.
                Log.e(TAG, "onRewardedVideoAdPlayStart:");
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //Rewarded video ad play end callback.
                Log.e(TAG, "onRewardedVideoAdPlayEnd:");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                //Rewarded video ad play fail callback.
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //Rewarded video ad close callback.
                Log.e(TAG, "onRewardedVideoAdClosed:");
                // The result depends on the order of callbacks. Reward then close gives success;
                // closing before any reward gives error.
                if (flag[0]) {
                    listener.success();
                } else {
                    listener.error();
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                //Rewarded video ad reward callback.
                Log.e(TAG, "onReward:");
                flag[0] = true;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //Rewarded video ad play clicked callback.
                Log.e(TAG, "onRewardedVideoAdPlayClicked:");

            }
        });
        // The listener is set before load starts so that the loaded and failed callbacks of this
        // load are not missed.
        mRewardVideoAd.load();
    }

    /**
     * Callback contract for getVideoAd. success means a reward was earned or ads were skipped,
     * error means no ad was fetched, loaded or rewarded, and close is sent only by the
     * AdCommonUtils route.
     */
    public interface AdListener {
        void success();

        void error();

        void close();


    }


    /**
     * Detaches the listeners of the last stored interstitial. It leaves the field set and does not
     * touch the stored splash, which goToMainActivity handles.
     */
    public static void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdSourceStatusListener(null);
            mInterstitialAd.setAdDownloadListener(null);
            mInterstitialAd.setAdListener(null);
        }

    }


}
