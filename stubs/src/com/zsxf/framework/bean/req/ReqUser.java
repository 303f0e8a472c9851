// Stand-in for the maker's client library ReqUser: request for the user behind a token.
package com.zsxf.framework.bean.req;

public class ReqUser {
    private String appId;
    private String token;

    public void setAppId(String appId) { this.appId = appId; }
    public void setToken(String token) { this.token = token; }
}
