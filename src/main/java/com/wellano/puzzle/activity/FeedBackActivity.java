/*
 * Collects a contact and a feedback text and submits them. submitFeedBack checks both fields in
 * order, then schedules sendMsg half a second later on the Handler. sendMsg shows a loading
 * prompt, fills a ReqFeedBack with the typed values, a device id, the stored user token and a
 * channel number, and posts it through RequsetFeedBack. The callback dismisses the loading prompt
 * and reads the numeric code field from the JSON. On zero it clears both fields and opens
 * FeedBackResultActivity, and the more button opens that same list screen directly.
 */
package com.wellano.puzzle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellano.puzzle.R;
import com.wellano.puzzle.base.DeviceUuidFactory;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqFeedBack;
import com.zsxf.framework.request.RequsetFeedBack;
import com.zsxf.framework.util.ValidUtils;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView ivBack;
    private String TAG = "FeedBackActivity";
    private EditText feedbackContact;
    private EditText feedbackComment;
    private TextView feedbackSubmit;

    private PromptDialog promptDialog;
    private TextView feedback_more_btn;
    private Context context;
    /**
     * Created along with the activity on the main thread, so delayed runnables also run there and
     * may touch the views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);

        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        // Kept for the Intent built inside the response callback, where this refers to the
        // callback object.
        context = this;
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        feedbackContact = findViewById(R.id.feedback_contact);
        feedbackComment = findViewById(R.id.feedback_comment);
        feedbackSubmit = findViewById(R.id.feedback_submit);
        feedbackSubmit.setOnClickListener(this);

        feedback_more_btn = findViewById(R.id.feedback_more_btn);
        feedback_more_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.feedback_submit:
                submitFeedBack();
                break;
            case R.id.feedback_more_btn:
                startActivity(new Intent(FeedBackActivity.this, FeedBackResultActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }


    /**
     * 数据校验
     */
    private void submitFeedBack() {
        Log.d("submitFeedBack -- ", "=====");
        if (TextUtils.isEmpty(feedbackContact.getText())) {
            promptDialog.showError("联系方式不能为空");
            return;
        }

        // The contact is accepted if it is a phone number or, failing that, an email address.
        // Otherwise the error prompt is shown and nothing is sent.
        String contact = feedbackContact.getText().toString();
        if (!ValidUtils.isPhone(contact)) {
            if (!ValidUtils.isEmail(contact)) {
                promptDialog.showError("请输入正确的联系方式");
                return;
            }
        }

        // Checked after the contact, so each tap shows at most one error: the first failing field
        // in order.
        if (TextUtils.isEmpty(feedbackComment.getText())) {
            promptDialog.showError("意见描述不能为空");
            return;
        }

        // sendMsg runs 500 ms later on the main thread through a Handler bound to the current
        // looper. A tap during that delay replaces the submission still waiting.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMsg();
            }
        }, 500);
    }

    private void sendMsg() {
        // 提交反馈
        try {
            // This loading prompt stays on screen until onResponse or onError dismisses it.
            promptDialog.showLoading("提交中...");
            ReqFeedBack reqFeedBack = new ReqFeedBack();
            reqFeedBack.setApp_id("puzzle");
            reqFeedBack.setPhone_num(feedbackContact.getText().toString());
            reqFeedBack.setFeed_back(feedbackComment.getText().toString());
            // FeedBackResultActivity sends this same device id as its imei when it loads the
            // feedback list.
            reqFeedBack.setImei(String.valueOf(DeviceUuidFactory.getInstance(this).getDeviceUuid()));

            reqFeedBack.setAppId("puzzle");
            reqFeedBack.setToken(ResponseUtils.getUserToken());
            // Falls back to the literal Umeng when no channel number has been stored under
            // app_channel_no.
            reqFeedBack.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            // A fixed version string is sent with every feedback, whatever build is installed.
            reqFeedBack.setAppCode("1.1.5");

            Log.d(TAG, "----------");

            RequsetFeedBack.addData(reqFeedBack, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.dismiss();
                    promptDialog.showError("反馈失败");
                    Log.e(TAG, "errr:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    response = ResponseBaseUtils.getRealResponse(response);

                    promptDialog.dismiss();

                    Log.e(TAG, "resp : " + response);
                    // An empty unwrapped body is treated as a failure before parsing, because the
                    // code lookup below needs a JSON object.
                    if (EmptyUtils.isEmpty(response)) {
                        promptDialog.showError("反馈失败");
                        return;
                    }
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    // Only code 0 counts as success. Any other value shows the failure prompt and
                    // keeps the typed text so the user can retry.
                    if (code == 0) {
                        promptDialog.showSuccess("反馈成功");
                        // Cleared before the result screen opens, so coming back shows an empty
                        // form.
                        feedbackContact.setText("");
                        feedbackComment.setText("");

                        Intent tIntent = new Intent(context, FeedBackResultActivity.class);
                        startActivity(tIntent);
                    } else {
                        promptDialog.showError("反馈失败");
                    }
                }
            });
        } catch (Exception e) {
            promptDialog.showError("反馈失败");
        }
    }
}
