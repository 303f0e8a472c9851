// Stand-in for the maker's client library request layer: posts a request bean as JSON to the stub server at
// the system property puzzle.server (read at each request) and hands the body to the caller's callback.
package com.zsxf.framework.request;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class HttpBase {

    public static String baseUrl() {
        String base = System.getProperty("puzzle.server", "http://127.0.0.1:8765/");
        return base.endsWith("/") ? base : base + "/";
    }

    public static void post(String path, Object bean, StringCallback callback) {
        OkHttpUtils.postString().url(baseUrl() + path).content(new Gson().toJson(bean)).build().execute(callback);
    }
}
