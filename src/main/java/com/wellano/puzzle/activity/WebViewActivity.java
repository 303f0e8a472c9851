/*
 * Shows a web page in a WebView, with the title taken from the "title" extra when one is given.
 * The URL comes from the "url" extra or, if that is empty, from a remote config lookup by the
 * "configKey" extra. Either source passes the URL to setData, which installs the client, sets up
 * WebView settings and loads the page. One PromptDialog shows loading during the config request
 * and again from each page start until that page finishes.
 */
package com.wellano.puzzle.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.wellano.puzzle.R;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ConfigBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqConfig;
import com.zsxf.framework.request.RequestConfig;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "WebViewActivity";

    private ImageView ivBack;
    private TextView titleView;
    private WebView webCommonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        initView();
    }

    /**
     * The dialog is created in initView before any request or page load can show it.
     */
    private PromptDialog promptDialog;

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        titleView = findViewById(R.id.web_view_title);
        webCommonView = findViewById(R.id.web_common_view);
        promptDialog = new PromptDialog(this);
        try {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            // With an empty title, the title view keeps the text from the layout.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // A non-empty "url" extra wins, and no config request is made in that case.
            if (EmptyUtils.isNotEmpty(url)) {
                setData(url);
            } else {
                getWebViewUrl(getIntent().getStringExtra("configKey"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This can run after an asynchronous config reply, and it must follow initView so that
     * webCommonView and promptDialog exist.
     */
    private void setData(String url) {
        webCommonView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This fires again for each navigation, so the loading dialog comes back on every
                // page and is dismissed in onPageFinished.
                promptDialog.showLoading("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                promptDialog.dismiss();
            }
        });
        WebSettings webSettings = webCommonView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//设置是否支持缩放操作
        webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
        webSettings.setDisplayZoomControls(false); //隐藏缩放按钮
        // File URLs may be opened, but their scripts are not allowed to read other file or
        // cross-origin content.
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setBlockNetworkLoads(false);
        webSettings.setJavaScriptEnabled(true);
        // A cached copy is used even when it is stale, and the network is tried only when no
        // cached copy exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //启用webstorage
        webSettings.setDomStorageEnabled(true);
        webCommonView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Runs the shared-element exit transition, then finish closes the activity whether or
            // not a transition exists.
            this.supportFinishAfterTransition();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through the exit transition instead of moving back in the WebView
        // history.
        this.supportFinishAfterTransition();
    }

    /**
     * Looks up a URL by config keyword, without a token or device number. The reply is not checked
     * with isSuccess. If it has no entries, nothing is loaded and the page stays blank under its
     * title.
     */
    private void getWebViewUrl(String key) {
        try {
            promptDialog.showLoading("加载中...");
            ReqConfig data = new ReqConfig();
            data.setAppId("puzzle");
            data.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            data.setAppCode("1.1.5");
            data.setKeyword(key);
            RequestConfig.getData(data, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The dialog is dismissed on every outcome, so a failed request does not leave
                    // the loading spinner showing.
                    promptDialog.dismiss();
                    Log.e(TAG, "error:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    promptDialog.dismiss();
                    Log.e(TAG, "resp:" + resp);
                    ConfigBean configBean = new Gson().fromJson(resp, ConfigBean.class);
                    if (configBean != null && configBean.getData() != null && configBean.getData().size() > 0) {
                        String mUrl = configBean.getData().get(0).getConfigValue();
                        setData(mUrl);
                    }
                }
            });
        } catch (Exception e) {
            promptDialog.dismiss();
        }
    }
}
