// Stand-in for the maker's client library RequestPlatAd: the ad placement of a type.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqPlatAdBean;

public class RequestPlatAd {

    public static void getAdsenseData(ReqPlatAdBean req, StringCallback callback) {
        HttpBase.post("ad", req, callback);
    }
}
