// Stand-in for the maker's client library ReqOrderBean: request to create an order, or for a page of paid orders.
package com.zsxf.framework.bean.req;

public class ReqOrderBean {
    private String appId;
    private String pageIndex;
    private String pageSize;
    private int payType;
    private String productId;
    private String token;
    private String channelNumber;

    public void setAppId(String appId) { this.appId = appId; }
    public void setPageIndex(String pageIndex) { this.pageIndex = pageIndex; }
    public void setPageSize(String pageSize) { this.pageSize = pageSize; }
    public void setPayType(int payType) { this.payType = payType; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setToken(String token) { this.token = token; }
    public void setChannelNumber(String channelNumber) { this.channelNumber = channelNumber; }
}
