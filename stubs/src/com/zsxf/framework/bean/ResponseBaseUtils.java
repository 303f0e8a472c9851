// Stand-in for the maker's client library ResponseBaseUtils: the stub server sends plain JSON, so the body is the real response.
package com.zsxf.framework.bean;

public class ResponseBaseUtils {

    public static String getRealResponse(String response) {
        return response;
    }
}
