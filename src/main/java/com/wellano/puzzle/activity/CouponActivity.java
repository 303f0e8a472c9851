/*
 * Lets the user redeem a code. onClick sends the submit button to submitCoupon, which refuses
 * empty input, and then sendMsg posts the trimmed code with a fixed app id through RequestCoupon.
 * The response callback unwraps the body and decides success from the raw string. It parses a
 * RespCommon only to pick an error text. On success a confirm popup opens WelfareActivity
 * whichever button closes it, and on failure a popup shows the server's message or a default. The
 * back arrow and system back both end the screen with the shared-element exit transition.
 */
package com.wellano.puzzle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.wellano.puzzle.R;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.component.JustifyTextView;
import com.wellano.puzzle.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqCoupon;
import com.zsxf.framework.request.RequestCoupon;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class CouponActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "CouponActivity";
    private TextView coupon_btn;
    private EditText coupon_txt;
    private ImageView ivBack;
    /**
     * Shows the empty-input and failure prompts. It is created in onCreate with a one-second view
     * animation, so it exists before any click can reach submitCoupon.
     */
    private PromptDialog promptDialog;
    private JustifyTextView tv_desc;
    /**
     * Context for the popups and intents built inside the network callbacks, where this would
     * refer to the anonymous callback object instead of the activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);

        mContext = this;

        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        coupon_txt = findViewById(R.id.coupon_txt);
        coupon_btn = findViewById(R.id.coupon_btn);
        coupon_btn.setOnClickListener(this);
        tv_desc = findViewById(R.id.tv_desc);

        try{
            // Callers may pass a description. A null or blank value leaves the layout's own text
            // in place.
            String mDesc = getIntent().getStringExtra("sourceDesc");
            if (!StringUtils.isTrimEmpty(mDesc)) {
                tv_desc.setText(mDesc);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;

            case R.id.coupon_btn:
                submitCoupon();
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
    private void submitCoupon() {
        Log.d("submitFeedBack -- ", "=====");

        // Only a field with no characters at all is rejected here. The text is trimmed later, in
        // sendMsg.
        if (TextUtils.isEmpty(coupon_txt.getText())) {
            promptDialog.showError("请输入兑换码");
            return;
        }

        sendMsg();
    }

    private void sendMsg() {
        // 兑换券查询
        try {
            String couponCode = coupon_txt.getText().toString().trim();
            ReqCoupon reqCoupon = new ReqCoupon();
            reqCoupon.setCoupon(couponCode);
            reqCoupon.setAppId("puzzle");
            RequestCoupon.checkData(reqCoupon, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.showError("兑换失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    // The body is unwrapped before the dialog is dismissed, and both the success
                    // test and the JSON parse below work on this unwrapped form.
                    response = ResponseBaseUtils.getRealResponse(response);
                    promptDialog.dismiss();
                    Log.e(TAG, "resp : " + response);
                    Gson gson = new Gson();
                    // Parsed up front so the failure branch can read the server's message. The
                    // success branch does not use it.
                    RespCommon respCommon = gson.fromJson(response, RespCommon.class);
                    if (ResponseUtils.isSuccess(response)) {
                        // The confirm and cancel listeners both start the same WelfareActivity
                        // with the same title extra, so the outcome is the same whichever button
                        // is pressed.
                        new XPopup.Builder(mContext)
                                .asConfirm("提示", "兑换成功,马上去使用", "", "确定",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent mIntent = new Intent(mContext, WelfareActivity.class);
                                                mIntent.putExtra("sourceTitle", "活动");
                                                startActivity(mIntent);
                                            }
                                        }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                        Intent mIntent = new Intent(mContext, WelfareActivity.class);
                                        mIntent.putExtra("sourceTitle", "活动");
                                        startActivity(mIntent);
                                    }
                                }, false)
                                .show();
                    } else {
                        // Default text used when the response carries no readable message, for
                        // example when parsing gave null or the msg field is empty.
                        String mErrMsg = "兑换失败";
                        if (respCommon != null && EmptyUtils.isNotEmpty(respCommon.getMsg())) {
                            mErrMsg = respCommon.getMsg();
                        }
                        // The confirm listener does nothing and no cancel listener is given, so
                        // this popup only informs the user.
                        new XPopup.Builder(mContext)
                                .asConfirm("提示", mErrMsg, "", "确定",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                            }
                                        }, null, false)
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for exceptions thrown while building or dispatching the request.
            // Failures reported by the network arrive in onError instead.
            promptDialog.showError("反馈失败");
        }
    }
}
