/*
 * Runs the membership purchase screen. onCreate starts a ticker of recent successful orders and
 * builds the views, and getProductDataList fetches price tiers asynchronously. On success it
 * replaces rechageList, shows the first tier and refreshes the adapter. Tier taps set
 * currentPosition and method taps set payType; toPay reads both once the agreement box is ticked,
 * creates an order on the server and pays through a web page, the WeChat SDK or Alipay. After
 * payment, after a login result and on each resume, getUserInfo fetches the profile again and
 * stores it through ResponseUtils.
 */
package com.wellano.puzzle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.wellano.puzzle.R;
import com.wellano.puzzle.adapter.RechageProductDataAdapter;
import com.wellano.puzzle.base.system.StatusBarUtil;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.EmptyUtils;
import com.wellano.puzzle.util.LoginUtils;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.bean.req.ReqRechageBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespOrderBean;
import com.zsxf.framework.bean.resp.RespRechageBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.component.SuccOrderUtils;
import com.zsxf.framework.pay.InitPayConfig;
import com.zsxf.framework.pay.alipay.AlipayUtils;
import com.zsxf.framework.pay.alipay.NotifyListener;
import com.zsxf.framework.pay.wxpay.WXPayUtil;
import com.zsxf.framework.request.RequestGetOrderInfo;
import com.zsxf.framework.request.RequestGetProductInfo;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.ui.PayWebBaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * @desc 支付界面
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RechangeActivity";
    private Context mcontext;
    /**
     * Same object as mcontext, kept with the Activity type for starting PayWebBaseActivity and
     * building AlipayUtils inside network callbacks.
     */
    private Activity mActivity;
    private ImageView ivBack;
    private ViewFlipper flipper;
    private RecyclerView rechageRecView; //支付档位
    private RechageProductDataAdapter rechageAdapter;
    /**
     * Starts empty so the adapter can be built before any reply arrives. getProductDataList later
     * assigns a new list object here and passes the same data to the adapter through updateData.
     */
    private List<RechageBean> rechageList = new ArrayList();
    private PromptDialog promptDialog;
    private FrameLayout rechage_wxpay_btn;
    private FrameLayout rechage_alipay_btn;
    private ImageView rechage_wxpay_img;
    private ImageView rechage_alipay_img;
    private TextView pay_price;
    TextView dyTxt;
    private RelativeLayout btn_pay;
    /**
     * Index into rechageList of the tier toPay will order. It stays 0 until a tier is tapped,
     * which matches the first tier that show(0) displays after loading.
     */
    private int currentPosition = 0;

    private TextView pay_confirm_btn;

    //默认 是微信支付
    private int payType = 1;
    private String userNameString = "开通会员服务";
    private String vipDescString = "专享服务 会员特权";
    private String vipDaysString = "会员到期时间还剩%s天";
    /**
     * Template with one %s, filled in show() with the tier's single amount for auto-renew tiers.
     */
    private String renewal = "体验结束后%s元/月，自动续期可随时取消确认购买后，将向您的支付宝账户收款。购买连续包月项目，将自动续订，您的当前账户会在到期前24小时内扣费。在此之前，您可以在系统支付宝 我的>设置>支付设置>免密支付/自动扣款>找到对应的APP里进行退订。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        mcontext = this;
        mActivity = this;
        // Registers with WeChat while the screen is created, before any pay button is wired, so
        // the WeChat SDK branch of toPay runs after registration.
        WXPayUtil.registerApp(this);
        flipper = findViewById(R.id.flipper);
        // The ticker starts hidden. It is handed to SuccOrderUtils together with a request for
        // page 1 of up to 20 orders for app id "puzzle".
        flipper.setVisibility(View.GONE);
        ReqOrderBean reqOrderBean = new ReqOrderBean();
        reqOrderBean.setAppId("puzzle");
        reqOrderBean.setPageIndex("1");
        reqOrderBean.setPageSize("20");
        SuccOrderUtils.getSuccOrderList(reqOrderBean, mcontext, flipper);
        initView();
    }

    private void initView() {
        dyTxt = findViewById(R.id.dy_txt);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        //设置顶部距顶部高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        //产品档位列表
        rechageRecView = findViewById(R.id.rechage_rec_view);
        // One horizontal row, so the tiers sit side by side and scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rechageAdapter = new RechageProductDataAdapter(this, rechageList);
        // The request is asynchronous, so the adapter attached just below is in place before the
        // reply updates it.
        getProductDataList();

        rechageRecView.setLayoutManager(staggeredGridLayoutManager);
        rechageRecView.setAdapter(rechageAdapter);

        //档位的选择
        rechageAdapter.setOnItemClickListener((position) -> {
            try {
                if (position >= 0 && position < rechageList.size()) {
                    currentPosition = position;
                    RechageBean bean = rechageList.get(position);
                    updatePriceDesc(bean);
                    pay_confirm_btn.setText("立即开通");
                    show(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        rechage_wxpay_btn = findViewById(R.id.rechage_wxpay_btn);
        rechage_alipay_btn = findViewById(R.id.rechage_alipay_btn);
        rechage_wxpay_img = findViewById(R.id.rechage_wxpay_img);
        rechage_alipay_img = findViewById(R.id.rechage_alipay_img);
        pay_confirm_btn = findViewById(R.id.pay_confirm_btn);

        btn_pay = findViewById(R.id.btn_pay);
        pay_price = findViewById(R.id.pay_price);

        rechage_wxpay_btn.setOnClickListener(this);
        rechage_alipay_btn.setOnClickListener(this);
        pay_confirm_btn.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // Each payment button is hidden when its channel was not set up. WeChat stays visible if
        // either its app variant or its H5 variant is initialised.
        if (!InitPayConfig.ALI_INIT_FLAG) {
            rechage_alipay_btn.setVisibility(View.GONE);
        }
        if (!InitPayConfig.WX_INIT_FLAG && !InitPayConfig.WX_H5_INIT_FLAG) {
            rechage_wxpay_btn.setVisibility(View.GONE);
        }
        initDy();
    }

    private void initDy() {
        findViewById(R.id.btn_dy).setOnClickListener(view -> {
            // The agreement address comes from stored config and falls back to a fixed address
            // when the stored value is missing or empty.
            String renewal = SPUtils.getInstance().getString("app.renewal.agreement");
            if (StringUtils.isEmpty(renewal)) {
                renewal = "https://docs.example/doc/renewal-agreement";
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", renewal);
            intent.putExtra("title", "自动续费协议");
            startActivity(intent);
        });
        findViewById(R.id.vip_privacy).setOnClickListener(view -> {
            String vipProtocol = SPUtils.getInstance().getString("app.vip.service.protocol");
            if (StringUtils.isEmpty(vipProtocol)) {
                vipProtocol = "https://docs.example/doc/vip-service-protocol";
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", vipProtocol);
            intent.putExtra("title", "会员服务协议");
            startActivity(intent);
        });
        findViewById(R.id.privacy).setOnClickListener(view -> {
            toIntent("隐私政策", "app.privacy.url");
        });
        findViewById(R.id.agreement).setOnClickListener(view -> {
            toIntent("用户协议", "app.protocol.url");
        });
    }

    /**
     * Unlike the two handlers above, this passes the config key rather than a resolved URL to
     * WebViewActivity.
     */
    private void toIntent(String title, String configKey) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("configKey", configKey);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Unticks the agreement box on every call, so the user must agree again after each tier
     * change. Tiers with signType 1 hide WeChat, show the auto-renew link and text, and select
     * Alipay. Other tiers show WeChat again when it is available and show the service-protocol
     * link.
     */
    private void show(int position) {
        CheckBox cb = findViewById(R.id.ys_check);
        cb.setChecked(false);
        RechageBean bean = rechageList.get(position);
        if (bean.getSignType().intValue() == 1) {
            // 自动续费
            findViewById(R.id.rechage_wxpay_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_dy).setVisibility(View.VISIBLE);
            findViewById(R.id.vip_privacy).setVisibility(View.GONE);
            // updatePayBtnCss also writes the payType field, so Alipay becomes the chosen method,
            // not only the highlighted one.
            updatePayBtnCss(2);

            dyTxt.setVisibility(View.VISIBLE);
            // For a single amount of 15, the shown text begins 体验结束后15元/月.
            dyTxt.setText(String.format(renewal, bean.getSingleAmount()));
        } else {
            // WX pay comes back only when it was initialised; otherwise Alipay is selected.
            boolean wx = InitPayConfig.WX_INIT_FLAG || InitPayConfig.WX_H5_INIT_FLAG;
            // Uses the same availability rule as initView, so a one-off tier never brings back a
            // WeChat button for a channel that was not set up.
            findViewById(R.id.rechage_wxpay_btn).setVisibility(wx ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_dy).setVisibility(View.GONE);
            findViewById(R.id.vip_privacy).setVisibility(View.VISIBLE);
            updatePayBtnCss(wx ? 1 : 2);
            dyTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon and the system back key both end with
                // supportFinishAfterTransition, so any exit transition plays.
                this.supportFinishAfterTransition();
                break;
            case R.id.rechage_wxpay_btn:
                updatePayBtnCss(1);
                payType = 1;
                break;
            case R.id.rechage_alipay_btn:
                updatePayBtnCss(2);
                payType = 2;
                break;
            case R.id.btn_pay:
            // Both buttons pay with the current payType. Nothing starts until the agreement box is
            // ticked, and show() clears that box on each tier change.
            case R.id.pay_confirm_btn:
                CheckBox cb = findViewById(R.id.ys_check);
                if (!cb.isChecked()) {
                    ToastUtils.showShort("请阅读并同意协议后操作！");
                    return;
                }
                toPay(payType);
                break;
            default:
                break;
        }

    }


    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * 跟新支付样色
     */
    private void updatePayBtnCss(int payType) {
        // Assigning the field here means every call also changes the payment method toPay will
        // use.
        this.payType = payType;
        Integer selectImg = R.mipmap.select_s;
        Integer noSelectImg = R.mipmap.select_s1;

        if (payType == 1) {
            Glide.with(this).load(selectImg).into(rechage_wxpay_img);
            Glide.with(this).load(noSelectImg).into(rechage_alipay_img);
        } else if (payType == 2) {
            Glide.with(this).load(selectImg).into(rechage_alipay_img);
            Glide.with(this).load(noSelectImg).into(rechage_wxpay_img);
        } else {
            Glide.with(this).load(selectImg).into(rechage_wxpay_img);
            Glide.with(this).load(noSelectImg).into(rechage_alipay_img);
        }
    }

    /**
     * 获取支付档位
     */
    public void getProductDataList() {
        try {
            ReqRechageBean reqRechageBean = new ReqRechageBean();
            // The request carries use type "0" and app id "puzzle". The same app id is sent with
            // orders and user-info requests.
            reqRechageBean.setUseType("0");
            reqRechageBean.setAppId("puzzle");
            RequestGetProductInfo.getData(reqRechageBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure only logs, so the list stays empty and toPay later shows
                    // its no-product error.
                    Log.d(TAG, "网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    String realResponse = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "h返回:" + realResponse);
                    // Only a success reply with at least one tier changes anything. An empty list
                    // keeps the earlier tiers and UI.
                    if (ResponseUtils.isSuccess(realResponse)) {
                        Gson gson = new Gson();
                        RespRechageBean rechageBean = gson.fromJson(realResponse, RespRechageBean.class);
                        if (rechageBean.getData() != null && rechageBean.getData().size() > 0) {
                            // The field is replaced before updatePriceDesc and show(0) run,
                            // because show reads rechageList directly by index.
                            rechageList = rechageBean.getData();
                            RechageBean defaultBean = rechageList.get(0);
                            updatePriceDesc(defaultBean);
                            rechageAdapter.updateData(rechageBean.getData());
                            show(0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "h返回:" + e);
        }
    }


    /**
     * Writes the sale price into the label, for example ¥(19.9) for a sale price of 19.9.
     */
    private void updatePriceDesc(RechageBean orderBean) {

        //价格
        pay_price.setText("¥(" + orderBean.getSalePrice() + ")");

        //间接的价格
        BigDecimal price = new BigDecimal(orderBean.getPrice());
        BigDecimal salePrice = new BigDecimal(orderBean.getSalePrice());
        // Rounds half up to 2 places. For example, a price of 30 and a sale price of 19.9 give
        // 10.10, which becomes 10.1 as a double.
        double discount = price.subtract(salePrice).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }


    /**
     * Without a login it calls LoginUtils.authLogin instead of paying. With a valid
     * currentPosition it posts an order for the selected tier's product id, together with the user
     * token and channel number, and the server reply decides how payment proceeds.
     */
    private void toPay(int payType) {
        try {
            if (ResponseUtils.isLogin()) {
                if (rechageList == null || rechageList.size() == 0) {
                    promptDialog.showError("获取不到支付产品");
                }
                // Without a valid index no order request is sent, so an empty list ends after the
                // error prompt.
                if (currentPosition >= 0 && currentPosition < rechageList.size()) {
                    RechageBean bean = rechageList.get(currentPosition);
                    ReqOrderBean reqOrderBean = new ReqOrderBean();
                    reqOrderBean.setPayType(payType);
                    reqOrderBean.setProductId(bean.getProductId());
                    reqOrderBean.setAppId("puzzle");
                    reqOrderBean.setToken(ResponseUtils.getUserToken());
                    // The channel number comes from stored config and falls back to a fixed
                    // default when none is saved.
                    String channelNo = SPUtils.getInstance().getString("app_channel_no", "huawei");
                    reqOrderBean.setChannelNumber(channelNo);

                    RequestGetOrderInfo.getData(reqOrderBean, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "getPrepayId error=====" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            String realResponse = ResponseBaseUtils.getRealResponse(response);
                            Log.d(TAG, "getPrepayId success=====" + realResponse);

                            if (EmptyUtils.isNotEmpty(realResponse)) {
                                Gson gson = new Gson();
                                RespCommon common = gson.fromJson(realResponse, RespCommon.class);
                                // A reply counts as accepted only when its code is the string "0".
                                // Any other code shows the server's message in a dialog.
                                if (common != null && "0".equals(common.getCode())) {
                                    // The same JSON is parsed twice: first as RespCommon to read
                                    // the code and message, then as RespOrderBean for the payment
                                    // data.
                                    RespOrderBean orderBean = gson.fromJson(realResponse, RespOrderBean.class);

                                    if (payType == 1) {
                                        // 调起微信支付s
                                        if (!StringUtils.isTrimEmpty(orderBean.getData().getMwebUrl())) {
                                            Intent intent = new Intent(mActivity, PayWebBaseActivity.class);
                                            intent.putExtra("appId", "puzzle");
                                            intent.putExtra("title", "正在支付...");
                                            intent.putExtra("url", orderBean.getData().getMwebUrl());
                                            intent.putExtra("outTradeNo", orderBean.getData().getOutTradeNo());
                                            intent.putExtra("domain", orderBean.getData().getPayDomain());
                                            intent.putExtra("requestCode", 2184);
                                            intent.putExtra("resultKey", "resultKey");
                                            startActivityForResult(intent, 2184);
                                        } else {
                                            // 调起微信sdk
                                            WXPayUtil.startPay(orderBean, bean);
                                        }
                                        // Reloads the profile as soon as payment is launched. The
                                        // refreshes in onActivityResult and onResume run again
                                        // later.
                                        getUserInfo();
                                    } else if (payType == 2) {
                                        // AlipayUtils is built with this activity and a listener,
                                        // and startPay receives both the order and the tier.
                                        new AlipayUtils(RechargeActivity.this, new NotifyListener() {
                                            @Override
                                            public void success(Object success) {
                                                //通知后台
                                                AlipayUtils.notifyOrder(orderBean.getData().getPrepayid());
                                                ResponseUtils.updateLogin();
                                                new XPopup.Builder(mcontext).asConfirm("提示", "支付成功", "", "确定", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        //do nothing
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                }, false).show();
                                                getUserInfo();
                                            }

                                            @Override
                                            public void error(Object error) {
                                                // Failure only shows a dialog. The backend is not
                                                // notified and the profile is not reloaded.
                                                new XPopup.Builder(mcontext).asConfirm("提示", "支付失败", "", "确定", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        //do nothing
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                }, false).show();
                                            }
                                        }).startPay(orderBean, bean);
                                    }
                                } else {
                                    // The "" + prefix turns a null message into the text "null"
                                    // instead of throwing.
                                    new XPopup.Builder(mcontext).asConfirm("提示", "" + common.getMsg(), "", "确定", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            //do nothing
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {

                                        }
                                    }, false).show();
                                }


                            } else {
                                // An empty reply body shows a generic retry message.
                                new XPopup.Builder(mcontext).asConfirm("提示", "支付异常,请稍微重试", "", "确定", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        //do nothing
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, false).show();

                            }

                        }
                    });
                }
            } else {
                LoginUtils loginUtils = new LoginUtils(this);
                loginUtils.authLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending the order ends in this generic failure
            // prompt.
            promptDialog.showError("支付失败，请稍后重试");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the request-code checks so the share SDK sees every result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // login result
        if (requestCode == 2457 && data != null) {
            try {
                String resultKey = data.getStringExtra("resultKey");
                // An empty extra is ignored. Otherwise the token is stored first and then this
                // activity's own getUserInfo reloads the profile with it.
                if (!StringUtils.isEmpty(resultKey)) {
                    ResponseUtils.setUserToken(resultKey);
                    getUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // web payment result
        if (requestCode == 2184 && data != null) {
            try {
                getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Does nothing when logged out. On a success reply it copies the name, avatar, user type and
     * end date from the data block into ResponseUtils.
     */
    private void getUserInfo() {
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser reqUser = new ReqUser();
                reqUser.setAppId("puzzle");
                reqUser.setToken(ResponseUtils.getUserToken());
                RequestGetUserInfo.getUserInfo(reqUser, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error keeps the login; the token may still be valid.
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String realResponse = ResponseBaseUtils.getRealResponse(response);
                        Log.d(TAG, "getUserInfo resp:" + realResponse);
                        // A reply that is not a success leaves the stored profile as it was.
                        if (ResponseUtils.isSuccess(realResponse)) {
                            Gson gson = new Gson();
                            RespUserInfoBean userInfoBean = gson.fromJson(realResponse, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo user = userInfoBean.getData();
                            ResponseUtils.setUserName(user.getUserName());
                            ResponseUtils.setUserAvatar(user.getAvatar());
                            ResponseUtils.setUserType(user.getUserType());
                            ResponseUtils.setExpiresDate(user.getEndDate());

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume ---");
        // Runs before super.onResume, so the profile is reloaded each time this screen comes back
        // to the front, including after other activities close.
        if (ResponseUtils.isLogin()) {
            getUserInfo();
        }

        super.onResume();
    }
}
