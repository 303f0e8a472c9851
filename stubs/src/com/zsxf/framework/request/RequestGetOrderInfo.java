// Stand-in for the maker's client library RequestGetOrderInfo: creates an unpaid order.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqOrderBean;

public class RequestGetOrderInfo {

    public static void getData(ReqOrderBean req, StringCallback callback) {
        HttpBase.post("order", req, callback);
    }
}
