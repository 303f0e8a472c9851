/*
 * Checks the date helpers, a plain page fetch, and how the user info from the server updates the
 * stored user type, end date and token that decide VIP status. LoginUtils.getUserInfo answers
 * asynchronously. Where a stored value should change, the test waits for the change; where nothing
 * should change, settle lets half a second pass.
 */
package com.wellano.puzzle.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.bean.ResponseUtils;
import com.wellano.puzzle.util.LoginUtils;
import com.wellano.puzzle.util.RequestArticleHtml;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.request.RequestLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;


@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void dateUtils() {
        // GregorianCalendar counts months from zero, so 1 is February, and the leap day checks the
        // parser against a real date.
        assertEquals(new GregorianCalendar(2024, 1, 29, 13, 5, 9).getTime(), DateUtils.parseDate("2024-02-29 13:05:09", TIME));
        try {
            // Input that does not match the pattern throws a RuntimeException with the message
            // 日期转化错误.
            DateUtils.parseDate("29/02/2024", TIME);
            fail();
        } catch (RuntimeException e) {
            assertEquals("日期转化错误", e.getMessage());
        }
        // The one-argument form cuts a full timestamp down to its date. A null pattern gives the
        // same output as the default here, and empty or unparsable input gives an empty string.
        assertEquals("2024-02-29", DateUtils.dateToString("2024-02-29 13:05:09"));
        assertEquals("2024/03/01", DateUtils.dateToString("2024/03/01", "yyyy/MM/dd"));
        assertEquals("2024-03-01", DateUtils.dateToString("2024-03-01", null));
        assertEquals("", DateUtils.dateToString(""));
        assertEquals("", DateUtils.dateToString("soon"));
        // differentDays counts day boundaries crossed, not whole 24-hour spans: two dates 1 ms
        // apart across the epoch-day boundary give 1. A later first date gives a negative count,
        // and a null date gives 0.
        long day = 24 * 3600 * 1000L;
        assertEquals(3, DateUtils.differentDays(new Date(day - 1), new Date(4 * day - 1)));
        assertEquals(1, DateUtils.differentDays(new Date(day - 1), new Date(day)));
        assertEquals(-3, DateUtils.differentDays(new Date(4 * day), new Date(day)));
        assertEquals(0, DateUtils.differentDays(null, new Date()));
    }

    @Test
    public void articleHtmlIsAPlainGet() {
        String base = System.getProperty("puzzle.server");
        // TestServer.call passes a callback to the request and returns the response body, which
        // here must be the FAQ page's HTML.
        String page = TestServer.call(cb -> RequestArticleHtml.getData(base + "page/faq", cb));
        assertTrue(page, page.startsWith("<html>") && page.contains("常见问题"));
    }

    /**
     * Used where nothing should change, so there is no value to wait for; it lets 500 ms pass so
     * that any reply can land first.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void getUserInfoStoresTypeAndEndDate() {
        // Before any login, getUserInfo leaves the stored type as it was.
        ResponseUtils.setUserType("1");
        LoginUtils.getUserInfo();
        settle();
        assertEquals("1", ResponseUtils.getUserType());

        ReqLoginBean req = new ReqLoginBean();
        req.setNickName("utils" + System.nanoTime());
        // The token from logging in with a fresh nickname yields user info of type "0" with an
        // empty end date, and that replaces the VIP state set locally on the next lines.
        ResponseUtils.setUserToken(new Gson().fromJson(TestServer.call(cb -> RequestLogin.login(req, cb)), RespLoginBean.class).getData());
        ResponseUtils.setExpiresDate("2099-01-01 00:00:00");
        assertTrue(ResponseUtils.isVipUser());
        LoginUtils.getUserInfo();
        TestServer.await(() -> "0".equals(ResponseUtils.getUserType()));
        assertEquals("", ResponseUtils.getExpiresDate());
        assertFalse(ResponseUtils.isVipUser());

        // A token the server does not know leaves both the token and the type as stored.
        ResponseUtils.setUserToken("unknown-token");
        ResponseUtils.setUserType("1");
        LoginUtils.getUserInfo();
        settle();
        assertEquals("unknown-token", ResponseUtils.getUserToken());
        assertEquals("1", ResponseUtils.getUserType());
    }

    @Test
    public void vipNeedsMemberTypeAndFutureEndDate() {
        // An end date one hour ahead stays in the future while the test runs. A past, unparsable
        // or empty end date each fails the check, and so does type "0" with a future date.
        String future = new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + 3600 * 1000L));
        ResponseUtils.setUserType("1");
        ResponseUtils.setExpiresDate(future);
        assertTrue(ResponseUtils.isVipUser());
        for (String end : new String[]{"2020-01-01 00:00:00", "never", ""}) {
            ResponseUtils.setExpiresDate(end);
            assertFalse(end, ResponseUtils.isVipUser());
        }
        ResponseUtils.setUserType("0");
        ResponseUtils.setExpiresDate(future);
        assertFalse(ResponseUtils.isVipUser());
    }
}
