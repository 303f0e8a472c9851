// Stand-in for the maker's client library ReqCoupon: request to redeem a coupon code.
package com.zsxf.framework.bean.req;

public class ReqCoupon {
    private String coupon;
    private String appId;

    public void setCoupon(String coupon) { this.coupon = coupon; }
    public void setAppId(String appId) { this.appId = appId; }
}
