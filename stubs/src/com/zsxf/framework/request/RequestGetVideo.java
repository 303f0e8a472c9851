// Stand-in for the maker's client library RequestGetVideo: one page of a category's items.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqVideoBean;

public class RequestGetVideo {

    public static void getData(ReqVideoBean req, StringCallback callback) {
        HttpBase.post("video", req, callback);
    }
}
