// Stand-in for the maker's client library ReqAdParamBean: an ad placement as the server sends it, plus the
// display options the app sets before the request.
package com.zsxf.framework.ad;

public class ReqAdParamBean {
    private String adType;
    private String adPlatform;
    private String adAppId;
    private String adKey;
    private String adCodeId;
    private String adPosition;
    private String adSetting;
    private String remark;
    private int width;
    private int height;
    private boolean downloadPopup;
    private boolean reqPermission;
    private boolean rewardValid;

    public String getAdType() { return adType; }
    public void setAdType(String adType) { this.adType = adType; }
    public String getAdPlatform() { return adPlatform; }
    public void setAdPlatform(String adPlatform) { this.adPlatform = adPlatform; }
    public String getAdAppId() { return adAppId; }
    public String getAdKey() { return adKey; }
    public String getAdCodeId() { return adCodeId; }
    public String getAdPosition() { return adPosition; }
    public String getAdSetting() { return adSetting; }
    public String getRemark() { return remark; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setDownloadPopup(boolean downloadPopup) { this.downloadPopup = downloadPopup; }
    public void setReqPermission(boolean reqPermission) { this.reqPermission = reqPermission; }
    public boolean isRewardValid() { return rewardValid; }
}
