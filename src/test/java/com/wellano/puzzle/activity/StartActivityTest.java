/*
 * Drives the launch screen under Robolectric against the test server that TestServer starts,
 * covering the consent dialog, the config request that follows consent and the move to the main
 * screen. On a first start a dialog is shown, and it closes only once the privacy box is ticked.
 * Closing it stores "ysxy" as "1", and after the server replies MainActivity starts and the launch
 * screen finishes. A start with "ysxy" already set skips the dialog, and a failing or absent
 * server still reaches the main screen after a fixed delay. Server answers land in SPUtils
 * preferences, which the tests read back.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.sun.net.httpserver.HttpServer;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.base.DeviceUuidFactory;
import com.zsxf.framework.request.HttpBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        // Started before each case because every one of them posts to it; the failure case points
        // puzzle.server elsewhere for a while and restores it at the end.
        TestServer.start();
    }

    @Test
    public void consentThenConfigThenMainScreen() {
        // setup() takes the activity through create, start and resume, so the consent dialog is
        // already showing when the next line asks for the latest dialog.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // With the box unticked, the accept button keeps the dialog open and only shows a toast
        // asking the user to tick the privacy policy and user agreement.
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("请勾选隐私政策和用户协议", ShadowToast.getTextOfLatestToast());

        ((AppCompatCheckBox) dialog.findViewById(R.id.yszc_box)).setChecked(true);
        // With the box ticked, the same button dismisses the dialog and stores "1" under "ysxy",
        // the value the third case presets to skip the dialog.
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", SPUtils.getInstance().getString("ysxy"));

        // The main screen starts only after the config reply arrives on a background thread, so
        // the test waits for it instead of idling the looper. peek leaves the intent in place for
        // the next line to take.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default server answers "1" for app.ad.switch. The renewal agreement may be stored
        // after the main screen has started, so it gets its own wait.
        assertEquals("1", SPUtils.getInstance().getString("app.ad.switch"));
        TestServer.await(() -> !SPUtils.getInstance().getString("app.renewal.agreement").isEmpty());
    }

    @Test
    public void declineExitsAndLinksOpenAgreements() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both links in the dialog text open WebViewActivity with a configKey extra. The extra
        // names the preference holding the URL, not the URL itself.
        dialog.findViewById(R.id.yszc_txt).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("app.privacy.url", privacy.getStringExtra("configKey"));
        dialog.findViewById(R.id.yhxy_txt).performClick();
        assertEquals("app.protocol.url", shadowOf(activity).getNextStartedActivity().getStringExtra("configKey"));
        assertTrue(dialog.isShowing());

        // While the dialog is showing, back is reported as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Declining dismisses the dialog, finishes the activity and kills the process. It leaves
        // "ysxy" unset, so the next start asks again.
        dialog.findViewById(R.id.tv_finish).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", SPUtils.getInstance().getString("ysxy"));
        // Three seconds of looper time pass with no start of the main screen, so no delayed start
        // is left queued after a decline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsDialogStoresConfigAndStartsSplashAd() {
        // A stored "ysxy" of "1" means no dialog is built. The "ads_on" channel number changes the
        // server's answer: the ad switch comes back "0" with ad type toponad.
        SPUtils.getInstance().put("ysxy", "1");
        SPUtils.getInstance().put("app_channel_no", "ads_on");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", SPUtils.getInstance().getString("app.ad.switch"));
        assertEquals("toponad", SPUtils.getInstance().getString("app.ad.type"));
        assertEquals("1", SPUtils.getInstance().getString("app.pay.switch"));
        // The first log line under the AdToponUtils tag must name the toponad_splash placement,
        // which shows the splash ad path ran.
        assertTrue(ShadowLog.getLogsForTag("AdToponUtils").get(0).msg.contains("toponad_splash"));
        // The stored page URLs are built on the framework's base URL, so the expected values are
        // built from it too.
        String base = HttpBase.baseUrl();
        // These six keys can arrive after the main screen has started, so the test waits until
        // every one of them is non-empty before checking any values.
        TestServer.await(() -> SPUtils.getInstance().getString("app.renewal.agreement").length() > 0
                && SPUtils.getInstance().getString("app.vip.service.protocol").length() > 0
                && SPUtils.getInstance().getString("app.filing.switch").length() > 0
                && SPUtils.getInstance().getString("app.qq.group.switch").length() > 0
                && SPUtils.getInstance().getString("app.wx.group.switch").length() > 0
                && SPUtils.getInstance().getString("html_url").length() > 0);
        assertEquals("1", SPUtils.getInstance().getString("app.frequently.switch"));
        assertEquals(base + "page/faq", SPUtils.getInstance().getString("html_url"));
        assertEquals(base + "page/renewal", SPUtils.getInstance().getString("app.renewal.agreement"));
    }

    /** A server answering every post with a failure, or no server at all: the main screen 1.5 s later. */
    @Test
    public void configFailureGoesOnAfterDelaySendingStoredCoid() throws Exception {
        // Saved so the finally block can point the app back at the shared server.
        String base = System.getProperty("puzzle.server");
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free loopback port. Every posted body is recorded so the
        // test can see which id the config request carried.
        HttpServer fail = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fail.createContext("/", ex -> {
            byte[] buf = new byte[8192];
            int n = 0;
            // Reads until end of stream or until the 8192-byte buffer is full, so any body longer
            // than that is cut at 8192 bytes.
            for (int r; (r = ex.getRequestBody().read(buf, n, buf.length - n)) > 0; ) {
                n += r;
            }
            bodies.add(new String(buf, 0, n, StandardCharsets.UTF_8));
            // An HTTP 200 reply whose code is "1" counts as a failure: nothing is stored and the
            // main screen still starts.
            byte[] out = "{\"code\":\"1\",\"msg\":\"x\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fail.start();
        // The activities built after this line send their requests to this server.
        System.setProperty("puzzle.server", "http://127.0.0.1:" + fail.getAddress().getPort() + "/");
        try {
            SPUtils.getInstance().put("ysxy", "1");
            StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
            // With no app_coid stored, the config post carries this device UUID.
            String uuid = DeviceUuidFactory.getInstance(first).getDeviceUuid().toString();
            TestServer.await(() -> shadowOf(first).getNextStartedActivity() != null);
            assertTrue(bodies.stream().anyMatch(b -> b.contains("app.ad.switch") && b.contains(uuid)));
            // A failed reply leaves app.ad.switch unstored.
            assertEquals("", SPUtils.getInstance().getString("app.ad.switch"));

            bodies.clear();
            // Once app_coid is stored, it is sent in place of the device UUID, as the check on the
            // second set of bodies shows.
            SPUtils.getInstance().put("app_coid", "CO-TEST-1");
            StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
            TestServer.await(() -> shadowOf(second).getNextStartedActivity() != null);
            assertTrue(bodies.stream().anyMatch(b -> b.contains("app.ad.switch") && b.contains("CO-TEST-1") && !b.contains(uuid)));
        } finally {
            // Stopping the server closes its port, so the third activity's requests get no answer
            // at all.
            fail.stop(0);
        }
        try {
            // the port is closed now: every request fails
            StartActivity third = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The loop runs due main-looper tasks and sleeps 10 ms per round, for at most 500
            // rounds (about 5 s). It stops once the next queued task lies after start, which means
            // the delayed move to the main screen has been posted after the failure.
            long start = SystemClock.uptimeMillis();
            for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= start; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The delayed start is queued exactly 1500 ms after start. Idling 1499 ms shows
            // nothing starts early, and one more millisecond starts MainActivity and finishes the
            // launch screen.
            assertEquals(start + 1500, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
            assertNull(shadowOf(third).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
            assertTrue(third.isFinishing());
        } finally {
            // Restores the shared server address for the other tests, even when an assertion
            // fails.
            System.setProperty("puzzle.server", base);
        }
    }
}
