/*
 * Covers the profile screen. setUp keeps the ActivityController, so logIn() can pause, deliver the
 * login result and resume, in the same order as returning from another screen, then wait for the
 * new name to show. The tests check the logged-out prompt, results that must not log in, the entry
 * buttons and their target screens, logout, and member display. For member display, a quarterly
 * order is created, marked paid on the server, and the screen is paused and resumed to refresh it.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.base.DateUtils;
import com.wellano.puzzle.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.bean.resp.RespOrderBean;
import com.zsxf.framework.request.RequestGetOrderInfo;
import com.zsxf.framework.ui.LoginBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /**
     * Kept so that tests can pause and resume the same activity instance.
     */
    private ActivityController<MineActivity> ctl;
    private MineActivity mine;

    @Before
    public void setUp() {
        TestServer.start();
        ctl = Robolectric.buildActivity(MineActivity.class).setup();
        mine = ctl.get();
    }

    private TextView text(int id) {
        return mine.findViewById(id);
    }

    /**
     * Requires a logged-out user, since only then does tapping the head start the login screen.
     */
    private void logIn(String name) {
        mine.findViewById(R.id.my_head).performClick();
        ShadowActivity.IntentForResult req = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(LoginBaseActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(2457, req.requestCode);
        // The login start is also recorded as a plain started activity; consuming it here means
        // later getNextStartedActivity checks see only starts made after login.
        shadowOf(mine).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginBaseActivity.class, req.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        TestServer.await(login::isFinishing);
        ctl.pause();
        shadowOf(mine).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ctl.resume();
        // The name shows once the user request made after the result has completed.
        TestServer.await(() -> name.equals(text(R.id.my_user_name).getText().toString()));
    }

    @Test
    public void loginEntriesAndLogout() {
        assertEquals("点击登录！", text(R.id.my_user_name).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.my_logout).getVisibility());
        // Three results that must not log in: a cancelled result, an empty token, and a token
        // under a different request code (1).
        mine.onActivityResult(2457, Activity.RESULT_CANCELED, null);
        mine.onActivityResult(2457, Activity.RESULT_OK, new Intent().putExtra("resultKey", ""));
        mine.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultKey", "t"));
        assertFalse(ResponseUtils.isLogin());
        String name = "mine" + System.nanoTime();
        logIn(name);
        assertFalse(ResponseUtils.getUserToken().isEmpty());
        assertEquals("0", ResponseUtils.getUserType());
        assertEquals(View.GONE, text(R.id.my_vip_txt).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_logout).getVisibility());
        // Once logged in, tapping the head starts nothing.
        mine.findViewById(R.id.my_head).performClick();
        assertNull(shadowOf(mine).getNextStartedActivity());

        // Parallel arrays: each button and the screen it must start.
        int[] ids = {R.id.my_recharge, R.id.my_coupon, R.id.my_feedback, R.id.my_declare};
        Class<?>[] screens = {RechargeActivity.class, CouponActivity.class, FeedBackActivity.class, DeclareActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        mine.findViewById(R.id.my_privacy).performClick();
        Intent web = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The privacy page is passed a config key, not a URL.
        assertEquals("app.privacy.url", web.getStringExtra("configKey"));
        mine.findViewById(R.id.my_agreement).performClick();
        assertEquals("app.protocol.url", shadowOf(mine).getNextStartedActivity().getStringExtra("configKey"));

        // Logout clears the login and brings back the logged-out prompt and hidden button at once,
        // with no server reply needed.
        mine.findViewById(R.id.my_logout).performClick();
        assertFalse(ResponseUtils.isLogin());
        assertEquals("点击登录！", text(R.id.my_user_name).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.my_logout).getVisibility());
    }

    @Test
    public void memberSeesEndDate() {
        logIn("vip" + System.nanoTime());
        // A one-element array lets the callback hand back the trade number.
        String[] no = new String[1];
        ReqOrderBean req = new ReqOrderBean();
        req.setPayType(2);
        req.setProductId("vip_quarter");
        req.setToken(ResponseUtils.getUserToken());
        RequestGetOrderInfo.getData(req, new StringCallback() {
            public void onError(Call call, Exception e, int id) {
            }

            public void onResponse(String response, int id) {
                no[0] = new Gson().fromJson(response, RespOrderBean.class).getData().getOutTradeNo();
            }
        });
        // TestServer.await pumps the main looper, which is where the callback runs.
        TestServer.await(() -> no[0] != null);
        TestServer.server.markPaid(no[0]);
        // Pause then resume makes the screen reload the user, which now shows the membership.
        ctl.pause().resume();
        TestServer.await(() -> text(R.id.my_vip_txt).getVisibility() == View.VISIBLE);
        String end = DateUtils.dateToString(ResponseUtils.getExpiresDate());
        // The text must name the stored expiry date, and the regex accepts 91, 92 or 93 remaining
        // days.
        assertTrue(text(R.id.my_vip_txt).getText().toString().matches("会员到期：" + end + "，剩余9[123]天"));
    }
}
