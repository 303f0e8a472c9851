// Stand-in for the maker's client library RequestLogin: logs a name in and gets a token.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqLoginBean;

public class RequestLogin {

    public static void login(ReqLoginBean req, StringCallback callback) {
        HttpBase.post("login", req, callback);
    }
}
