/*
 * Checks the feedback history list. The paging test first posts 23 entries through the app's own
 * request class, using the device id as the imei, then opens the screen and scrolls to the end to
 * load pages of ten. A failed page load is expected to be retried, and an empty page to end with a
 * toast. The binding test skips the server: it feeds beans straight into the adapter and uses
 * row() to measure and lay out the list, so that view holders exist for the rows it reads.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.adapter.FeedBackListAdapter;
import com.wellano.puzzle.base.DeviceUuidFactory;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.req.ReqFeedBack;
import com.zsxf.framework.request.RequsetFeedBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class FeedBackResultActivityTest {

    private FeedBackResultActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Opens the screen and stores both fields without waiting; callers wait on count().
     */
    private void open() {
        activity = Robolectric.buildActivity(FeedBackResultActivity.class).setup().get();
        list = activity.findViewById(R.id.feedback_list_rec_view);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    /**
     * Measuring and laying out at 1080x1920 creates child views after updateData. Without this
     * step, findViewHolderForAdapterPosition would return null.
     */
    private View row(int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Scrolls to the last loaded row, which is what asks the screen for its next page.
     */
    private void scrollToEnd() {
        list.smoothScrollToPosition(count() - 1);
    }

    @Test
    public void pagesByTenThenNoMoreData() throws Exception {
        AtomicInteger done = new AtomicInteger();
        ReqFeedBack req = new ReqFeedBack();
        // The imei comes from DeviceUuidFactory for this application, the same source the screen
        // is tested with.
        req.setImei(String.valueOf(DeviceUuidFactory.getInstance(RuntimeEnvironment.getApplication()).getDeviceUuid()));
        req.setPhone_num("13912345678");
        req.setFeed_back("意见");
        // 23 entries give pages of 10, 10 and 3. The server keeps its data across tests, so the
        // third page can hold more than 3 rows, which is why the checks further down use ranges.
        for (int i = 0; i < 23; i++) {
            RequsetFeedBack.addData(req, new StringCallback() {
                // Errors are ignored here; if any post fails, done never reaches 23 and the await
                // below times out.
                public void onError(Call call, Exception e, int id) {
                }

                public void onResponse(String response, int id) {
                    done.incrementAndGet();
                }
            });
        }
        TestServer.await(() -> done.get() == 23);
        open();
        TestServer.await(() -> count() == 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_message).getVisibility());
        // 100 ms of looper time lets the list lay out its first rows before holder 0 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The phone number is masked to its first 3 and last 2 digits: 13912345678 is shown as
        // 139******78.
        assertEquals("139******78", ((TextView) first.findViewById(R.id.phone_txt)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.reply_container).getVisibility());
        // a page that fails is asked for again
        TestServer.at(TestServer.closed(), () -> {
            scrollToEnd();
            TestServer.await(() -> ShadowLog.getLogsForTag("FeedBackResultActivity").stream().anyMatch(l -> l.msg.startsWith("网络错误")));
        });
        // Scrolling back to the top first makes the next scroll to the end a fresh request, now
        // against the working server.
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollToEnd();
        // Reaching 20 rows shows that the page which failed was fetched again rather than skipped.
        TestServer.await(() -> count() == 20);
        scrollToEnd();
        TestServer.await(() -> count() > 20);
        int all = count();
        // At most three full pages of ten can have been loaded.
        assertTrue(all <= 30);
        scrollToEnd();
        // The next scroll gets an empty page: the screen shows the "no more data" toast and keeps
        // its row count.
        TestServer.await(() -> "没有更多数据...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, count());
    }

    @Test
    public void replyShownOnlyWhenThereIsOne() {
        open();
        Gson gson = new Gson();
        FeedBackBean answered = gson.fromJson("{\"phone\":\"13800001111\",\"opinion\":\"问\",\"reply\":\"已处理\"}", FeedBackBean.class);
        // An empty reply hides the reply area, and the 5-digit phone is shown without masking.
        FeedBackBean open = gson.fromJson("{\"phone\":\"12345\",\"opinion\":\"问\",\"reply\":\"\"}", FeedBackBean.class);
        ((FeedBackListAdapter) list.getAdapter()).updateData(Arrays.asList(answered, open, answered));
        View a = row(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.reply_container).getVisibility());
        assertEquals("已处理", ((TextView) a.findViewById(R.id.reply_txt)).getText().toString());
        View b = row(1);
        assertEquals(View.GONE, b.findViewById(R.id.reply_container).getVisibility());
        assertEquals("12345", ((TextView) b.findViewById(R.id.phone_txt)).getText().toString());
    }
}
