// Stand-in for the maker's client library NotifyListener: outcome of an Alipay payment.
package com.zsxf.framework.pay.alipay;

public interface NotifyListener {
    void success(Object success);

    void error(Object error);
}
