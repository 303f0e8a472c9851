// Stand-in for the maker's client library RespLoginBean: data is the token the server issued.
package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.RespCommon;

public class RespLoginBean extends RespCommon {
    private String data;

    public String getData() { return data; }
}
