package com.wellano.puzzle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;

import stubserver.StubServer;

/**
 * Starts the stub server in-process on a free port (unless puzzle.server already names one) and
 * waits for the app's network callbacks, which arrive on the main looper.
 * SPUtils keeps its SharedPreferences in a static map, so start() clears what earlier tests stored.
 */
public final class TestServer {

    public static StubServer server;

    public static void start() {
        if (server == null && System.getProperty("puzzle.server", "").isEmpty()) {
            server = StubServer.start(0);
            System.setProperty("puzzle.server", "http://127.0.0.1:" + server.port() + "/");
        }
        SPUtils.getInstance().clear();
    }

    /** Sends a request and waits for its body ("" on an error). */
    public static String call(Consumer<StringCallback> request) {
        String[] body = new String[1];
        request.accept(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                body[0] = "";
            }

            public void onResponse(String response, int id) {
                body[0] = response;
            }
        });
        await(() -> body[0] != null);
        return body[0];
    }

    /** Runs the main looper (moving its clock on) until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
