// Stand-in for the maker's client library ReqFeedBackList: request for one page of a device's feedback.
package com.zsxf.framework.bean.req;

public class ReqFeedBackList {
    private String imei;
    private String pageSize;
    private String pageIndex;
    private String appId;
    private String token;

    public void setImei(String imei) { this.imei = imei; }
    public void setPageSize(String pageSize) { this.pageSize = pageSize; }
    public void setPageIndex(String pageIndex) { this.pageIndex = pageIndex; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setToken(String token) { this.token = token; }
}
