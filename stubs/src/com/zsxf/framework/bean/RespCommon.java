// Stand-in for the maker's client library RespCommon: code ("0" = success) and msg of every server answer.
package com.zsxf.framework.bean;

public class RespCommon {
    private String code;
    private String msg;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
}
