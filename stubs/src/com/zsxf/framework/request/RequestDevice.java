// Stand-in for the maker's client library RequestDevice: registers a device number and gets its coid.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqConfig;

public class RequestDevice {

    public static void addDevice(ReqConfig req, StringCallback callback) {
        HttpBase.post("device", req, callback);
    }
}
