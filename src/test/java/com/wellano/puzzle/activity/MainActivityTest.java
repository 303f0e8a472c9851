/*
 * Checks the home activity against the server. On start it shows IndexFragment and registers the
 * device, storing an app_coid. The login test drives the real login screen, hands its result back
 * under request code 2457, and follows the stored user_token and user_type. It also covers a
 * result with no token, a restart, and a closed server. A separate test checks the back-button
 * exit dialog.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.fragment.IndexFragment;
import com.wellano.puzzle.util.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zsxf.framework.request.HttpBase;
import com.zsxf.framework.ui.LoginBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Each call builds a new activity from an empty intent and runs it through create, start and
     * resume.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    @Test
    public void registersDeviceAndShowsIndex() {
        MainActivity a = start();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof IndexFragment);
        // Waits for the registration reply; the stored id then begins with "CO".
        TestServer.await(() -> !SPUtils.getInstance().getString("app_coid").isEmpty());
        assertTrue(SPUtils.getInstance().getString("app_coid").startsWith("CO"));
    }

    /** A sign-in result (2457) stores the token and fetches the user; the next start refreshes the user. */
    @Test
    public void loginResultStoresTokenAndStartRefreshesUser() throws Exception {
        MainActivity a = start();
        new LoginUtils(a).authLogin();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2457, req.requestCode);
        Activity login = Robolectric.buildActivity(LoginBaseActivity.class, req.intent).setup().get();
        // The login layout is reached by position: the content's first child is the form, its
        // child 0 is the name field and its child 1 is the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("main" + System.nanoTime());
        form.getChildAt(1).performClick();
        TestServer.await(login::isFinishing);
        Intent data = shadowOf(login).getResultIntent();
        String token = data.getStringExtra("resultKey");
        // The login result is delivered back to MainActivity; the token is stored at once, and the
        // user type arrives later from a request.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        assertEquals(token, SPUtils.getInstance().getString("user_token"));
        TestServer.await(() -> SPUtils.getInstance().getString("user_type").equals("0"));

        // A result intent without "resultKey" leaves the stored token unchanged.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
        assertEquals(token, SPUtils.getInstance().getString("user_token"));

        // Removing user_type makes the restart's refresh visible, as the value becomes "0" again.
        SPUtils.getInstance().remove("user_type");
        start();
        TestServer.await(() -> SPUtils.getInstance().getString("user_type").equals("0"));

        // no server: the user stays logged in
        TestServer.at(TestServer.closed(), () -> {
            start();
            Robolectric.buildActivity(RechargeActivity.class).setup();
            // Waits until a request to the closed address fails, pumping the main looper meanwhile
            // so failures from the two screens above are delivered before the token check.
            TestServer.call(cb -> OkHttpUtils.get().url(HttpBase.baseUrl()).build().execute(cb));
        });
        assertEquals(token, SPUtils.getInstance().getString("user_token"));
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity a = start();
        // Back opens a confirm dialog instead of finishing.
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定退出应用吗？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }
}
