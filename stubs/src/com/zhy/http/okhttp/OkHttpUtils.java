// Stand-in for okhttputils' OkHttpUtils: builds a GET or a POST of a string body, hands it to one shared
// OkHttpClient with call.enqueue, and delivers every callback later on the main thread, never inside execute.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static Builder get() {
        return new Builder(null);
    }

    /** A POST whose body is the string given to content() (JSON unless mediaType() says otherwise). */
    public static Builder postString() {
        return new Builder(JSON);
    }

    public static class Builder {
        private final Request.Builder request = new Request.Builder();
        private MediaType mediaType;
        private String content;

        Builder(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            if (mediaType != null) {
                request.post(RequestBody.create(mediaType, content == null ? "" : content));
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Only onResponse and onError are called here, always with id 0; okhttputils also calls
         * onBefore and onAfter around the request and passes the id set on the builder.
         */
        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            main.post(() -> callback.onResponse(body, 0));
                        } else {
                            IOException e = new IOException("HTTP " + response.code() + ": " + body);
                            main.post(() -> callback.onError(call, e, 0));
                        }
                    } catch (IOException e) {
                        main.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
