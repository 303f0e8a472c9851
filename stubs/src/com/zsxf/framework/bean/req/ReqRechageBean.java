// Stand-in for the maker's client library ReqRechageBean: request for the products of a use type.
package com.zsxf.framework.bean.req;

public class ReqRechageBean {
    private String useType;
    private String appId;

    public void setUseType(String useType) { this.useType = useType; }
    public void setAppId(String appId) { this.appId = appId; }
}
