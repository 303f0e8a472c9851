/*
 * Checks the feedback form. submit() fills the contact and comment fields and taps submit. A valid
 * entry waits for the server's reply, then shows a success toast, clears both fields and opens the
 * history screen. Each bad entry is refused with a toast, and no dialog or new screen follows.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private FeedBackActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /**
     * submit() does not wait; callers pump the looper themselves when a reply is expected.
     */
    private void submit(String contact, String comment) {
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText(contact);
        ((EditText) activity.findViewById(R.id.feedback_comment)).setText(comment);
        activity.findViewById(R.id.feedback_submit).performClick();
    }

    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void submitClearsFormAndOpensHistory() {
        // The history button opens FeedBackResultActivity directly, without submitting anything.
        activity.findViewById(R.id.feedback_more_btn).performClick();
        assertEquals(FeedBackResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        submit("fb@example.com", "拼图很好用");
        // The intent is only peeked here, so the next line can still take it with
        // getNextStartedActivity.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(FeedBackResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.feedback_contact));
        assertEquals("", field(R.id.feedback_comment));
    }

    @Test
    public void badFormIsRefusedAndNothingPosted() {
        // Each case lists contact, comment and expected toast. The first three fail on the
        // contact, and the last one passes the contact check with a phone number but fails on the
        // empty comment.
        String[][] cases = {{"", "意见", "联系方式不能为空"}, {"12345", "意见", "请输入正确的联系方式"},
                {"a@b", "意见", "请输入正确的联系方式"}, {"13812345678", "", "意见描述不能为空"}};
        for (String[] c : cases) {
            submit(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Two seconds of looper time give any sent request time to answer; the checks below then
        // confirm that no case reached the success path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused form keeps what was typed.
        assertEquals("13812345678", field(R.id.feedback_contact));
    }
}
