/*
 * Registers the device each time addDevice is called. It builds a ReqConfig from the fixed app id,
 * the stored channel number (huawei when none is stored), a hard-coded app code and the
 * per-install UUID from DeviceUuidFactory, then posts it through RequestDevice.
 */
package com.wellano.puzzle.base;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.wellano.puzzle.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqConfig;
import com.zsxf.framework.request.RequestDevice;

import okhttp3.Call;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * Registers this device with the server and stores the coid it answers as app_coid, the device
     * number that StartActivity and PlatFormAdUtil send from then on.
     */
    public static void addDevice(Activity activity) {
        ReqConfig data = new ReqConfig();
        data.setAppId("puzzle");
        data.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
        data.setAppCode("1.1.5");
        // String.valueOf gives the UUID's hyphenated text form, the same text DeviceUuidFactory
        // stored.
        data.setDeviceNo(String.valueOf(DeviceUuidFactory.getInstance(activity).getDeviceUuid()));
        RequestDevice.addDevice(data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "ERROR:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String resp = ResponseBaseUtils.getRealResponse(response);
                if (ResponseUtils.isSuccess(resp)) {
                    // Only a reply whose code is "0" is stored, as the string value of its data
                    // field; a failure or onError leaves any earlier app_coid in place.
                    SPUtils.getInstance().put("app_coid", new Gson().fromJson(resp, JsonObject.class).get("data").getAsString());
                }
            }
        });
    }
}
