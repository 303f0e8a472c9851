// Stand-in for the maker's client library InitPayConfig: marks the billing stand-ins (Alipay, WX SDK, WX H5)
// as set up; they still never take a payment.
package com.zsxf.framework.pay;

import android.content.Context;

public class InitPayConfig {

    public static boolean ALI_INIT_FLAG = false;
    public static boolean WX_INIT_FLAG = false;
    public static boolean WX_H5_INIT_FLAG = false;

    public static void init(Context context) {
        ALI_INIT_FLAG = true;
        WX_INIT_FLAG = true;
        WX_H5_INIT_FLAG = true;
    }
}
