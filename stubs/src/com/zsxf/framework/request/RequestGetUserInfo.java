// Stand-in for the maker's client library RequestGetUserInfo: the user behind a token.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUser;

public class RequestGetUserInfo {

    public static void getUserInfo(ReqUser req, StringCallback callback) {
        HttpBase.post("user", req, callback);
    }
}
