// Stand-in for the TopOn (anythink) ad SDK entry: remembers the init values; the stand-in ads never fill.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    static String appId;
    static int personalizedAdStatus;

    public static void setPersonalizedAdStatus(int status) {
        personalizedAdStatus = status;
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        Log.d("ATSDK", "init appId=" + appId + " personalized=" + personalizedAdStatus);
    }
}
