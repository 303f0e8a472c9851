// Stand-in for the maker's client library ReqConfig: request for config items by keyword (also used to register a device).
package com.zsxf.framework.bean.req;

public class ReqConfig {
    private String appId;
    private String channelNumber;
    private String appCode;
    private String keyword;
    private String token;
    private String deviceNo;

    public void setAppId(String appId) { this.appId = appId; }
    public void setChannelNumber(String channelNumber) { this.channelNumber = channelNumber; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public void setToken(String token) { this.token = token; }
    public void setDeviceNo(String deviceNo) { this.deviceNo = deviceNo; }
}
