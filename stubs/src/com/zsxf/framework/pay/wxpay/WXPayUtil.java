// Stand-in for the maker's client library WXPayUtil: there is no WX app here, so a payment is only reported
// in a toast and the order stays unpaid.
package com.zsxf.framework.pay.wxpay;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespOrderBean;

public class WXPayUtil {

    private static Context context;

    public static void registerApp(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void startPay(RespOrderBean order, RechageBean product) {
        Log.d("WXPayUtil", "未安装微信, 订单未支付: " + order.getData().getOutTradeNo());
        if (context != null) {
            Toast.makeText(context, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
        }
    }
}
