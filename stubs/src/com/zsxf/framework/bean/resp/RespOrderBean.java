// Stand-in for the maker's client library RespOrderBean: the unpaid order the server created.
package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;

public class RespOrderBean extends RespCommon {
    private Order data;

    public Order getData() { return data; }

    public static class Order {
        private String outTradeNo;
        private String prepayid;
        private String mwebUrl;
        private String payDomain;

        public String getOutTradeNo() { return outTradeNo; }
        public String getPrepayid() { return prepayid; }
        public String getMwebUrl() { return mwebUrl; }
        public String getPayDomain() { return payDomain; }
    }
}
