/*
 * Sends a GET request to the given URL and hands the response or error to the caller's callback.
 */
package com.wellano.puzzle.util;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestArticleHtml {

    public static void getData(String url, StringCallback responseCallback) {
        OkHttpUtils.get().url(url).build().execute(responseCallback);
    }
}
