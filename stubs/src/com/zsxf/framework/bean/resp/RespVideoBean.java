// Stand-in for the maker's client library RespVideoBean: one page of a category's items.
package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.VideoInfoBean;

import java.util.List;

public class RespVideoBean extends RespCommon {
    private List<VideoInfoBean> rows;

    public List<VideoInfoBean> getRows() { return rows; }
}
