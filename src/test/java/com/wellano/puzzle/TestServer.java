package com.wellano.puzzle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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

    /** Runs r with the app pointed at base, then points it back. */
    public static void at(String base, Runnable r) {
        String old = System.getProperty("puzzle.server");
        System.setProperty("puzzle.server", base);
        try {
            r.run();
        } finally {
            System.setProperty("puzzle.server", old);
        }
    }

    /** An address where nothing listens. */
    public static String closed() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    /** The address of a server that answers every request with an empty body. */
    public static String empty() throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        s.start();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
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
