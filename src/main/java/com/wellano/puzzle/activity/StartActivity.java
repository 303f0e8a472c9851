/*
 * Runs the launch screen: once the dialog reports success, it sets up analytics and app config,
 * sends six config lookups that cache values in SPUtils, then asks the server for the ad switch.
 * The ad-switch reply decides between handing the splash container to PlatFormAdUtil.getStartAd
 * and a delayed move to MainActivity. Every error path of that request, including a thrown
 * exception, ends in goToMainActivity. The shared handler holds that pending move, and onDestroy
 * clears it so a destroyed screen does not start MainActivity.
 */
package com.wellano.puzzle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.splashad.api.ATSplashAd;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.wellano.puzzle.App;
import com.wellano.puzzle.R;
import com.wellano.puzzle.base.DeviceUuidFactory;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.EmptyUtils;
import com.wellano.puzzle.util.PlatFormAdUtil;
import com.wellano.puzzle.view.YsDialog;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ConfigBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqConfig;
import com.zsxf.framework.request.RequestConfig;

import okhttp3.Call;

public class StartActivity extends AppCompatActivity {

    private static final String TAG = "StartActivity";
    private Context context;
    private Activity activity;

    private FrameLayout mSplashContainer;

    private ATSplashAd splashAd;
    /**
     * One handler serves both goToMainActivity and onDestroy, so removeCallbacksAndMessages(null)
     * there reaches the pending toMainActivity post.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        StatusBarUtil.transparencyBar(this);
        mSplashContainer = findViewById(R.id.start_splash_container);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        context = this;
        activity = this;
        // Nothing else in onCreate starts loading, so the screen waits on the dialog; success runs
        // initData, and error exits the app.
        YsDialog.showYsDialog(this, new YsDialog.YsDialogListener() {
            @Override
            public void success() {
                initData();
            }

            @Override
            public void error() {
                App.exitAPP();
            }
        });
    }

    private void initData() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        App.initConfig();
        // These requests are asynchronous and nothing waits for them, so their values may be
        // written after checkSplashAd has already moved on.
        setConfig("app.qq.group.switch");
        setConfig("app.wx.group.switch");
        setConfig("app.frequently.switch");
        setConfig("app.filing.switch");
        setConfig("app.vip.service.protocol");
        setConfig("app.renewal.agreement");
        checkSplashAd();
    }

    private void checkSplashAd() {
        getConfigData("app.ad.switch");
    }

    private void goToMainActivity() {
        // Moves on after 1.5 s (1500 ms), unless the activity is destroyed first. The Handler binds
        // to the main thread's Looper.
        handler.postDelayed(() -> toMainActivity(), 1500);
    }

    /**
     * Calling finish removes the launch screen from the back stack, so Back in MainActivity does
     * not return here.
     */
    private void toMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The listeners are cleared so the ad object keeps no callbacks into this activity after
        // it is destroyed.
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are swallowed while the splash screen is shown
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a config request for one keyword with the user token. On a successful reply it stores
     * the first entry's configValue under the same key, for example the value for
     * "app.qq.group.switch" under "app.qq.group.switch". An empty or missing data list stores
     * nothing and keeps any older value. Errors are only logged.
     */
    public void setConfig(String key) {
        try {
            ReqConfig data = new ReqConfig();
            data.setAppId("puzzle");
            data.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            data.setAppCode("1.1.5");
            data.setKeyword(key);
            data.setToken(ResponseUtils.getUserToken());
            RequestConfig.getData(data, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e(TAG, "ERROR:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(resp)) {
                        Log.d(TAG, resp);
                        ConfigBean configBean = new Gson().fromJson(resp, ConfigBean.class);
                        if (configBean != null && configBean.getData() != null && configBean.getData().size() > 0) {
                            String value = configBean.getData().get(0).getConfigValue();
                            SPUtils.getInstance().put(key, value);
                            // Only this key also saves the entry's remark, under "html_url".
                            if (key.equals("app.frequently.switch")) {
                                SPUtils.getInstance().put("html_url", configBean.getData().get(0).getRemark());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setConfig: " + e);
        }
    }


    /**
     * Fetches the ad switch, caches it together with the ad type and pay type, and picks the next
     * step. Unlike setConfig it sends a device number instead of a token.
     */
    private void getConfigData(String key) {
        try {
            ReqConfig data = new ReqConfig();
            data.setAppId("puzzle");
            data.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            data.setAppCode("1.1.5");
            data.setKeyword(key);
            String idStr = String.valueOf(DeviceUuidFactory.getInstance(context).getDeviceUuid());
            String coid = SPUtils.getInstance().getString("app_coid");
            // A cached "app_coid" is used when it is non-empty; otherwise the device UUID is sent.
            data.setDeviceNo(!StringUtils.isEmpty(coid) ? coid : idStr);
            RequestConfig.getData(data, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e(TAG, "ERROR:" + e.getMessage());
                    goToMainActivity();
                }

                @Override
                public void onResponse(String response, int id) {
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, resp);
                    if (ResponseUtils.isSuccess(resp)) {
                        ConfigBean configBean = new Gson().fromJson(resp, ConfigBean.class);
                        // These defaults stay when the reply has no entries, and they are still
                        // written to preferences below.
                        String result = "-1";//总开关 是否走广告
                        String adType = "csjad";//广告类型
                        String payType = "-1";//是否走支付
                        if (configBean != null && configBean.getData() != null && configBean.getData().size() > 0) {
                            result = configBean.getData().get(0).getConfigValue();
                            String type = configBean.getData().get(0).getAdType();
                            payType = configBean.getData().get(0).getPayType();
                            // A blank ad type keeps "csjad".
                            if (!EmptyUtils.isEmpty(type)) {
                                adType = type;
                            }
                        }
                        // The values are written before branching, so they reflect the latest
                        // successful reply whichever path follows.
                        SPUtils.getInstance().put("app.ad.switch", result);
                        SPUtils.getInstance().put("app.ad.type", adType);
                        SPUtils.getInstance().put("app.pay.switch", payType);
                        Log.d(TAG, "getAppAdSwitch resutl= " + result);
                        Log.d(TAG, "payType resutl= " + payType);
                        // Only the exact string "0" shows the splash ad. For example, "1" or the
                        // default "-1" goes to MainActivity after the delay.
                        if ("0".equals(result)) {//开关打开
                            // No delayed move is posted on this branch, so leaving the screen
                            // depends on getStartAd.
                            PlatFormAdUtil.getStartAd(StartActivity.this, mSplashContainer);
                        } else {
                            goToMainActivity();
                        }
                    } else {
                        goToMainActivity();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the request still moves on, so the user is not left on the
            // launch screen.
            goToMainActivity();
        }
    }
}
