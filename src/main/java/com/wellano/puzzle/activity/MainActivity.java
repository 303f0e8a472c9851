/*
 * Hosts the home screen. onCreate sets global dialog style values, registers the device, refreshes
 * login data, adds IndexFragment to the frame and asks for a screen ad. It reports pause and
 * resume to Umeng analytics and passes every activity result to UMShareAPI. It asks for
 * confirmation before leaving, and confirming ends the whole process.
 */
package com.wellano.puzzle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.puzzle.R;
import com.wellano.puzzle.base.DeviceUtils;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.fragment.IndexFragment;
import com.wellano.puzzle.util.LoginUtils;
import com.wellano.puzzle.util.PlatFormAdUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /**
         * UIStyle 初始化
         */
        DialogSettings.use_blur = true;
        // Global settings of the kongzue dialog library, set before any SelectDialog here is
        // shown, including the exit prompt.
        DialogSettings.style = 2;
        DialogSettings.tip_theme = 1;
        DialogSettings.dialog_theme = 0;

        context = this;
        activity = this;

        /**
         * 校验设备并更新用户信息
         */
        runOnUiThread(() -> {
            try {
                DeviceUtils.addDevice(MainActivity.this);
                //更新用户信息
                ResponseUtils.updateLogin();
            } catch (Exception e) {
            }
        });
        //加载首页
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, IndexFragment.getInstance()).commit();
        PlatFormAdUtil.getScreenAd(MainActivity.this, "", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        SelectDialog.show(this, "温馨提示", "您确定退出应用吗？",
                "确定", (dialog, which) -> {
                    // Finishes the activity first, then System.exit ends the whole process.
                    super.onBackPressed();
                    System.exit(0);
                }, "取消", (dialog, which) -> {
                }).setCanCancel(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on before the request code is checked, so UMShareAPI receives the result for
        // every request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For this request code, a non-empty resultKey extra is saved as the user token and
            // then used to fetch user info. A null Intent or an empty extra changes nothing.
            case 2457:
                if (data != null) {
                    try {
                        String token = data.getStringExtra("resultKey");
                        if (!StringUtils.isEmpty(token)) {
                            ResponseUtils.setUserToken(token);
                            //保存token后获取用户信息
                            LoginUtils.getUserInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
