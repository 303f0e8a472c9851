// Stand-in for the maker's client library RequestGetProductInfo: products by use type.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqRechageBean;

public class RequestGetProductInfo {

    public static void getData(ReqRechageBean req, StringCallback callback) {
        HttpBase.post("product", req, callback);
    }
}
