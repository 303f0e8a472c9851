// Stand-in for the maker's client library AlipayUtils: there is no payment app here, so every payment answers
// unpaid, later on the main thread, through listener.error. Only a test's own call may mark an order paid.
package com.zsxf.framework.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespOrderBean;

public class AlipayUtils {

    private static final String TAG = "AlipayUtils";
    private final NotifyListener listener;

    public AlipayUtils(Activity activity, NotifyListener listener) {
        this.listener = listener;
    }

    public void startPay(RespOrderBean order, RechageBean product) {
        String msg = "未完成支付: " + order.getData().getOutTradeNo();
        Log.d(TAG, msg + " (" + product.getName() + ")");
        new Handler(Looper.getMainLooper()).post(() -> listener.error(msg));
    }

    /** Tells the server a payment went through; nothing here ever does, so it is only logged. */
    public static void notifyOrder(String prepayId) {
        Log.d(TAG, "notifyOrder " + prepayId);
    }
}
