// Stand-in for the maker's client library RequestCoupon: redeems a coupon code.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqCoupon;

public class RequestCoupon {

    public static void checkData(ReqCoupon req, StringCallback callback) {
        HttpBase.post("coupon", req, callback);
    }
}
