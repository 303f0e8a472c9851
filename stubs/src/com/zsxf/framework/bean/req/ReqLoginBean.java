// Stand-in for the maker's client library ReqLoginBean: request to log a user in by name.
package com.zsxf.framework.bean.req;

public class ReqLoginBean {
    private String appId;
    private String nickName;
    private String avatar;
    private String openId;
    private String channel;

    public void setAppId(String appId) { this.appId = appId; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setOpenId(String openId) { this.openId = openId; }
    public void setChannel(String channel) { this.channel = channel; }
}
