// Stand-in for the maker's client library ReqVideoBean: request for one page of a category's items.
package com.zsxf.framework.bean.req;

public class ReqVideoBean {
    private String appId;
    private String categoryId;
    private String pageSize;
    private String pageIndex;
    private String orderBy;
    private String videoType;

    public void setAppId(String appId) { this.appId = appId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public void setPageSize(String pageSize) { this.pageSize = pageSize; }
    public void setPageIndex(String pageIndex) { this.pageIndex = pageIndex; }
    public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
}
