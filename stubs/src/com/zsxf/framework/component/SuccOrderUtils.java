// Stand-in for the maker's client library SuccOrderUtils: asks the server for paid orders and shows each as
// a line in the ViewFlipper, which is shown and flips only when there are some.
package com.zsxf.framework.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.request.HttpBase;

import java.util.List;

import okhttp3.Call;

public class SuccOrderUtils {

    static class PaidOrder {
        String userName;
        String productName;
    }

    static class Resp extends RespCommon {
        List<PaidOrder> rows;
    }

    public static void getSuccOrderList(ReqOrderBean req, Context context, ViewFlipper flipper) {
        HttpBase.post("order/paid", req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                flipper.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                Resp resp = new Gson().fromJson(response, Resp.class);
                flipper.removeAllViews();
                if (resp == null || !"0".equals(resp.getCode()) || resp.rows == null || resp.rows.isEmpty()) {
                    flipper.setVisibility(View.GONE);
                    return;
                }
                for (PaidOrder o : resp.rows) {
                    TextView tv = new TextView(context);
                    tv.setText(o.userName + " 开通了" + o.productName);
                    flipper.addView(tv);
                }
                flipper.setVisibility(View.VISIBLE);
                flipper.startFlipping();
            }
        });
    }
}
