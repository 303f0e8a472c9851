// Stand-in for the maker's client library AdCommonUtils: an ad service that never fills. It reports so
// later on the main thread through listener.fail; nothing is shown and no reward is granted.
package com.zsxf.framework.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdCommonUtils {

    public static void sendAdRequest(ReqAdParamBean params, Context context, Activity activity, FrameLayout container, AdCallBackListener listener) {
        sendAdRequest(params, context, activity, container, listener, false);
    }

    public static void sendAdRequest(ReqAdParamBean params, Context context, Activity activity, FrameLayout container, AdCallBackListener listener, boolean reqPermission) {
        String msg = "no ad: " + params.getAdPlatform() + "/" + params.getAdType();
        Log.d("AdCommonUtils", msg);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.fail(msg));
        }
    }
}
