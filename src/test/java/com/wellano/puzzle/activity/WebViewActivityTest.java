/*
 * Checks that the web page screen loads either a URL passed in directly or one looked up on the
 * server by config key, and shows the optional title extra in its header. Each case builds the
 * activity from an intent with one string extra. The helpers then read back the WebView's last
 * loaded URL and the header text for comparison.
 */
package com.wellano.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * A null title leaves the extra out, so the screen's behaviour without one can be checked.
     */
    private WebViewActivity open(String key, String value, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(key, value);
        return Robolectric.buildActivity(WebViewActivity.class, title == null ? intent : intent.putExtra("title", title)).setup().get();
    }

    private String loaded(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_common_view)).getLastLoadedUrl();
    }

    private String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.web_view_title)).getText().toString();
    }

    @Test
    public void loadsUrlExtraWithTitle() {
        String url = System.getProperty("puzzle.server") + "page/faq";
        WebViewActivity activity = open("url", url, "常见问题");
        assertEquals(url, loaded(activity));
        assertEquals("常见问题", title(activity));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsConfigKeyValueFromServer() {
        WebViewActivity activity = open("configKey", "app.privacy.url", "隐私政策");
        // A config key is resolved by a server request, so nothing is loaded until the reply
        // arrives.
        TestServer.await(() -> loaded(activity) != null);
        assertEquals(System.getProperty("puzzle.server") + "page/privacy", loaded(activity));
        assertEquals("隐私政策", title(activity));

        // An unknown key loads nothing and leaves the title empty. No URL ever arrives to wait on,
        // so the loading dialog closing is what marks the reply as handled.
        WebViewActivity unknown = open("configKey", "app.no.such.key", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !loading.isShowing());
        assertNull(loaded(unknown));
        assertEquals("", title(unknown));
    }

    @Test
    public void declareBackIconFinishes() {
        // The declaration screen uses the same back icon id and finishes on it in the same way.
        DeclareActivity declare = Robolectric.buildActivity(DeclareActivity.class).setup().get();
        declare.findViewById(R.id.iv_back).performClick();
        assertTrue(declare.isFinishing());
    }
}
