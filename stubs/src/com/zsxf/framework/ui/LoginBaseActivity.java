// Stand-in for the maker's client library LoginBaseActivity: a plain sign-in screen that logs the typed name
// in through the server and returns the token under the extra named by the "resultKey" extra.
package com.zsxf.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.request.RequestLogin;

import okhttp3.Call;

public class LoginBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(this);
        name.setHint("用户名");
        Button login = new Button(this);
        login.setText("登录");
        layout.addView(name);
        layout.addView(login);
        setContentView(layout);
        login.setOnClickListener(v -> login(name.getText().toString().trim()));
    }

    private void login(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        ReqLoginBean req = new ReqLoginBean();
        req.setAppId(getIntent().getStringExtra("myAppId"));
        req.setNickName(name);
        RequestLogin.login(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(LoginBaseActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                RespLoginBean resp = new Gson().fromJson(response, RespLoginBean.class);
                if (resp == null || !"0".equals(resp.getCode()) || TextUtils.isEmpty(resp.getData())) {
                    Toast.makeText(LoginBaseActivity.this, resp == null || resp.getMsg() == null ? "登录失败" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra(getIntent().getStringExtra("resultKey"), resp.getData());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
