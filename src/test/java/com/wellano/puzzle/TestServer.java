package com.wellano.puzzle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
