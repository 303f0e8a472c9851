// Stand-in for the maker's client library RespFeedBackListBean: one page of feedback and the total count.
package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.RespCommon;

import java.util.List;

public class RespFeedBackListBean extends RespCommon {
    private String total;
    private List<FeedBackBean> rows;

    public String getTotal() { return total; }
    public List<FeedBackBean> getRows() { return rows; }
}
