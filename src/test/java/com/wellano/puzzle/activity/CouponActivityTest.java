/*
 * Exercises coupon redemption. redeem() types a code, taps the button, and waits until a new alert
 * dialog replaces the one that was there before, then returns that dialog's message. The tests
 * follow a successful code through to the welfare page and its back button. They also cover the
 * refusal paths: an empty field, blank input, an unknown code, a reused code, and a server that
 * answers with an empty body.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    private CouponActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
    }

    /**
     * The dialogs are compared by identity, so a reply with the same message as the previous one
     * still counts as new.
     */
    private String redeem(String code) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) activity.findViewById(R.id.coupon_txt)).setText(code);
        activity.findViewById(R.id.coupon_btn).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void validCodeOffersWelfarePage() {
        // The code padded with spaces still redeems successfully.
        assertEquals("兑换成功,马上去使用", redeem(" PZ2024A "));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted, so the started WelfareActivity is recorded
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelfareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("活动", next.getStringExtra("sourceTitle"));

        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class, next).setup().get();
        assertEquals("活动", ((TextView) welfare.findViewById(R.id.welfare_title)).getText().toString());
        welfare.findViewById(R.id.iv_back).performClick();
        assertTrue(welfare.isFinishing());
    }

    @Test
    public void refusedCodesShowWhy() throws Exception {
        // With nothing typed, the screen only shows a toast, and no dialog appears even after 1 s
        // of looper time.
        activity.findViewById(R.id.coupon_btn).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals("兑换码无效", redeem("NOSUCHCODE"));
        // Blank input is handled differently from an empty field: it reaches the dialog path,
        // though with the same "enter a code" text.
        assertEquals("请输入兑换码", redeem("   "));
        assertEquals("兑换成功,马上去使用", redeem("PZ2024B"));
        // Redeeming the same code a second time is refused as already used, so the server keeps
        // track of redeemed codes.
        assertEquals("兑换码已被使用", redeem("PZ2024B"));
        // A 200 response with an empty body produces the generic failure message.
        TestServer.at(TestServer.empty(), () -> assertEquals("兑换失败", redeem("PZ2024C")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming a failure dialog starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
