/*
 * Robolectric tests that run PlatFormAdUtil's splash, interstitial, banner, native and rewarded
 * video calls against TestServer. They watch results through ShadowLog lines under the tags of the
 * ad helpers and through the callbacks collected in video. Behaviour is steered by the SPUtils
 * keys "app_channel_no" and "app.ad.switch" and by the user type and expiry in ResponseUtils.
 * Results arrive asynchronously, so the tests poll with TestServer.await before asserting. The
 * exception is the skipped video, whose success is checked right after the call.
 */
package com.wellano.puzzle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.activity.DeclareActivity;
import com.wellano.puzzle.activity.MainActivity;
import com.wellano.puzzle.activity.StartActivity;
import com.wellano.puzzle.bean.ResponseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatFormAdUtilTest {

    /**
     * Records each listener callback, in order, as "success", "error" or "close".
     */
    private final List<String> video = new ArrayList<>();
    private final PlatFormAdUtil.AdListener listener = new PlatFormAdUtil.AdListener() {
        @Override
        public void success() {
            video.add("success");
        }

        @Override
        public void error() {
            video.add("error");
        }

        @Override
        public void close() {
            video.add("close");
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * True when any log line under the tag contains the text; logs build up during a test, so a
     * line logged earlier in the same test still counts.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Splash ad: toponad, another platform, code 66 (customad), no server and an empty body: each ends on the main screen. */
    @Test
    public void splashAdEveryOutcomeOpensMainScreen() throws Exception {
        // Each case gives a channel number, the log tag and text expected for it, and optionally a
        // server address. An empty tag skips the log check. In the closed-server case, for
        // example, PlatFormAdUtil must log "ERROR:".
        String[][] cases = {{"huawei", "AdToponUtils", "toponad_splash"}, {"csjad", "AdCommonUtils", "csjad/splash"},
                {"customad", "AdCommonUtils", "customad/splash"}, {"huawei", "PlatFormAdUtil", "ERROR:", TestServer.closed()},
                {"huawei", "", "", TestServer.empty()}};
        for (String[] c : cases) {
            SPUtils.getInstance().put("app_channel_no", c[0]);
            // Cases without a fourth entry use the server address from the puzzle.server system
            // property.
            TestServer.at(c.length > 3 ? c[3] : System.getProperty("puzzle.server"), () -> {
                StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
                PlatFormAdUtil.getStartAd(a, a.findViewById(R.id.start_splash_container));
                // Waits until StartActivity has started something, then requires that to be
                // MainActivity and StartActivity to be finishing.
                TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
                assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                assertTrue(a.isFinishing());
                // The channel number is the failure message, so a failing case names itself.
                assertTrue(c[0], c[1].isEmpty() || logged(c[1], c[2]));
            });
        }
    }

    /** Ads on for a non-member: every placement is asked for and none fills. */
    @Test
    public void adsOnRequestPlacementsThroughStandIns() throws Exception {
        // With the switch at "0", the calls below are expected to send requests; with "1", they
        // send none.
        SPUtils.getInstance().put("app.ad.switch", "0");
        Activity a = Robolectric.buildActivity(DeclareActivity.class).setup().get();
        FrameLayout box = new FrameLayout(a);
        PlatFormAdUtil.getScreenAd(a, "", false);
        PlatFormAdUtil.getBannerAd(a, "", box, false);
        PlatFormAdUtil.getNativeAd(a, box);
        PlatFormAdUtil.getVideoAd(a, listener);
        // Under the default channel, the interstitial is logged under AdCommonUtils as customad,
        // the banner and native as csjad, and the video reports error.
        TestServer.await(() -> logged("AdCommonUtils", "customad/inscreen") && logged("AdCommonUtils", "csjad/banner")
                && logged("AdCommonUtils", "csjad/native") && video.size() > 0);
        assertEquals("[error]", video.toString());

        // The "toponad" channel routes the interstitial, banner and video through AdToponUtils and
        // TopOn instead.
        SPUtils.getInstance().put("app_channel_no", "toponad");
        PlatFormAdUtil.getScreenAd(a, "", false);
        PlatFormAdUtil.getBannerAd(a, "", box, false);
        PlatFormAdUtil.getVideoAd(a, listener);
        TestServer.await(() -> logged("AdToponUtils", "interstitial toponad_inscreen") && logged("AdToponUtils", "banner toponad_banner")
                && logged("PlatFormAdUtil", "onRewardedVideoAdFailed"));
        // No placement filled, so nothing was added to the container.
        assertEquals(0, box.getChildCount());
        // a TopOn video that does not load, or no server, is an error
        assertEquals("[error, error]", video.toString());
        // With the server closed, the video also ends in error, which makes the third entry.
        TestServer.at(TestServer.closed(), () -> PlatFormAdUtil.getVideoAd(a, listener));
        TestServer.await(() -> video.size() == 3);
        assertEquals("[error, error, error]", video.toString());
        // Releases what the TopOn calls above set up.
        PlatFormAdUtil.destroy();
    }

    /** Nothing is asked for with the switch off or for a member; the video counts as watched. */
    @Test
    public void adsSkippedWhenSwitchOffOrMember() {
        Activity a = Robolectric.buildActivity(DeclareActivity.class).setup().get();
        FrameLayout box = new FrameLayout(a);
        // With the switch at "1", no placement is requested and the video is reported as watched
        // straight away, without waiting.
        SPUtils.getInstance().put("app.ad.switch", "1");
        PlatFormAdUtil.getScreenAd(a, "", false);
        PlatFormAdUtil.getBannerAd(a, "", box, false);
        PlatFormAdUtil.getVideoAd(a, listener);
        assertEquals("[success]", video.toString());

        SPUtils.getInstance().put("app.ad.switch", "0");
        // User type "1" with an expiry far ahead counts as a member, so the same calls are skipped
        // again.
        ResponseUtils.setUserType("1");
        ResponseUtils.setExpiresDate("2099-01-01 00:00:00");
        PlatFormAdUtil.getScreenAd(a, "", false);
        PlatFormAdUtil.getBannerAd(a, "", box, false);
        PlatFormAdUtil.getVideoAd(a, listener);
        assertEquals("[success, success]", video.toString());

        // an ended membership no longer skips; the native ad is never skipped
        ResponseUtils.setExpiresDate("2020-01-01 00:00:00");
        PlatFormAdUtil.getVideoAd(a, listener);
        PlatFormAdUtil.getNativeAd(a, box);
        // Waits for the video's error and for the native request, which is made even though the
        // banner and interstitial were skipped.
        TestServer.await(() -> video.size() == 3 && logged("AdCommonUtils", "csjad/native"));
        assertEquals("[success, success, error]", video.toString());
        // Since logs build up, this shows that no call in the whole test requested an interstitial
        // or a banner.
        assertFalse(logged("AdCommonUtils", "inscreen") || logged("AdCommonUtils", "banner"));
    }
}
