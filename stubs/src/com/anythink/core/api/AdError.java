// Stand-in for the TopOn (anythink) ad error; noFill builds the answer every stand-in ad gives.
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }

    public static AdError noFill(String placementId) {
        if (ATSDK.appId == null) {
            return new AdError("2002", "SDK not initialized, placement " + placementId);
        }
        return new AdError("4001", "no fill for placement " + placementId + " (app " + ATSDK.appId + ")");
    }
}
