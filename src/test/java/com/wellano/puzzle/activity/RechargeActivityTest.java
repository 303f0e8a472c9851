/*
 * Checks the recharge screen against the server. open() builds the screen and waits for its three
 * tiers. tapTier() idles the looper around a row click so that holders are bound and the effects
 * have been applied. The tests cover the tier-dependent price, WeChat button and auto-renew
 * controls, and the agreement box that must be ticked before paying. They also cover login before
 * paying, the H5 and Alipay order paths, a paid order showing in the flipper, and the web pages
 * opened by each agreement link.
 */
package com.wellano.puzzle.activity;

import static com.wellano.puzzle.fragment.IndexFragmentTest.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.wellano.puzzle.App;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.bean.ResponseUtils;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.bean.resp.RespOrderBean;
import com.zsxf.framework.pay.InitPayConfig;
import com.zsxf.framework.request.RequestGetOrderInfo;
import com.zsxf.framework.request.RequestLogin;
import com.zsxf.framework.ui.LoginBaseActivity;
import com.zsxf.framework.ui.PayWebBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Replaced by each open() call; the helpers below read the current instance.
     */
    private RechargeActivity activity;
    private RecyclerView tiers;

    @Before
    public void setUp() {
        TestServer.start();
        // Runs after start(), which has already cleared stored preferences and set the server
        // address.
        App.initConfig();
    }

    private void open() {
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        tiers = activity.findViewById(R.id.rechage_rec_view);
        // Three tiers are expected from the server.
        TestServer.await(() -> tiers.getAdapter().getItemCount() == 3);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The first idle makes sure the holder exists and is bound; the second lets the selection
     * change finish before the asserts.
     */
    private void tapTier(int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        tiers.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.rechage_item_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ticks the agreement box first, so that the click gets past the agreement check.
     */
    private void pay() {
        ((CheckBox) activity.findViewById(R.id.ys_check)).setChecked(true);
        activity.findViewById(R.id.pay_confirm_btn).performClick();
    }

    @Test
    public void tiersFromServerAndAutoRenewTier() {
        open();
        // Tier 0 is selected on load: price 98, WeChat shown, and no auto-renew controls.
        assertEquals("¥(98)", text(R.id.pay_price));
        assertEquals(View.VISIBLE, shown(R.id.rechage_wxpay_btn));
        assertEquals(View.GONE, shown(R.id.dy_txt));
        assertEquals(View.GONE, shown(R.id.btn_dy));

        // Tier 1 is the auto-renew tier: price 15, WeChat hidden, the subscription button shown,
        // and the text starting with the 15-per-month renewal terms.
        tapTier(1);
        assertEquals("¥(15)", text(R.id.pay_price));
        assertEquals(View.GONE, shown(R.id.rechage_wxpay_btn));
        assertEquals(View.VISIBLE, shown(R.id.btn_dy));
        assertEquals(View.GONE, shown(R.id.vip_privacy));
        assertTrue(text(R.id.dy_txt).startsWith("体验结束后15元/月"));

        activity.findViewById(R.id.pay_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast's text is read from the message view inside its layout.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请阅读并同意协议后操作！", toast.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // While logged out, paying starts the login screen under 2457 instead of placing an order.
        pay();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginBaseActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2457, login.requestCode);

        // Changing tier unticks the agreement box and brings the WeChat button back.
        tapTier(2);
        assertFalse(((CheckBox) activity.findViewById(R.id.ys_check)).isChecked());
        assertEquals(View.VISIBLE, shown(R.id.rechage_wxpay_btn));
    }

    @Test
    public void wxPayStaysHiddenWhenNotSetUp() throws Exception {
        // With both WeChat flags off before the screen opens, the WeChat button stays hidden and
        // Alipay shows as selected.
        InitPayConfig.WX_INIT_FLAG = false;
        InitPayConfig.WX_H5_INIT_FLAG = false;
        open();
        assertEquals(View.GONE, shown(R.id.rechage_wxpay_btn));
        assertEquals(R.mipmap.select_s, model(activity.findViewById(R.id.rechage_alipay_img)));
    }

    @Test
    public void loggedInPaysUnpaidThenPaidOrderShowsInFlipper() {
        String name = "buyer" + System.nanoTime();
        ReqLoginBean user = new ReqLoginBean();
        user.setNickName(name);
        // Logs in straight through RequestLogin and stores the token, skipping the login screen.
        ResponseUtils.setUserToken(new Gson().fromJson(TestServer.call(cb -> RequestLogin.login(user, cb)), RespLoginBean.class).getData());
        open();
        // Setting the channel to "h5pay" after opening sends the payment to the H5 page, started
        // under request code 2184 with the order's trade number in its URL.
        SPUtils.getInstance().put("app_channel_no", "h5pay");
        pay();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult h5 = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayWebBaseActivity.class.getName(), h5.intent.getComponent().getClassName());
        assertEquals(2184, h5.requestCode);
        assertTrue(h5.intent.getStringExtra("url").contains("/pay/h5?outTradeNo="));

        // After switching to Alipay, the server's answer ends in the "payment failed" dialog, and
        // the user does not become a member.
        activity.findViewById(R.id.rechage_alipay_btn).performClick();
        pay();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ResponseUtils.isVipUser());

        ReqOrderBean req = new ReqOrderBean();
        req.setPayType(2);
        req.setProductId("vip_year");
        req.setToken(ResponseUtils.getUserToken());
        // A year order is created directly and marked paid, so reopening the screen finds a paid
        // purchase by this user.
        String no = new Gson().fromJson(TestServer.call(cb -> RequestGetOrderInfo.getData(req, cb)), RespOrderBean.class).getData().getOutTradeNo();
        TestServer.server.markPaid(no);
        open();
        ViewGroup flipper = activity.findViewById(R.id.flipper);
        TestServer.await(() -> flipper.getVisibility() == View.VISIBLE && ResponseUtils.isVipUser());
        // Checks that at least one flipper line announces this buyer's annual membership.
        boolean mine = false;
        for (int i = 0; i < flipper.getChildCount(); i++) {
            mine |= ((TextView) flipper.getChildAt(i)).getText().toString().equals(name + " 开通了年度会员");
        }
        assertTrue(mine);
    }

    @Test
    public void agreementLinksOpenWebPages() {
        // The renewal agreement URL is read from preferences, so the btn_dy link opens this value.
        SPUtils.getInstance().put("app.renewal.agreement", "http://127.0.0.1/page/renewal");
        open();
        // Parallel arrays: the privacy and user-agreement links pass config keys, while the
        // membership and renewal links pass URLs directly.
        int[] links = {R.id.privacy, R.id.agreement, R.id.vip_privacy, R.id.btn_dy};
        String[] keys = {"app.privacy.url", "app.protocol.url", null, null};
        String[] urls = {null, null, "https://docs.example/doc/vip-service-protocol", "http://127.0.0.1/page/renewal"};
        String[] titles = {"隐私政策", "用户协议", "会员服务协议", "自动续费协议"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(keys[i], web.getStringExtra("configKey"));
            assertEquals(urls[i], web.getStringExtra("url"));
            assertEquals(titles[i], web.getStringExtra("title"));
        }
    }
}
