package com.wellano.puzzle.config;

import com.blankj.utilcode.util.SPUtils;

public class InitAdConfig {

    /**
     * Ads are on only when the stored app.ad.switch is "0", the value StartActivity loads the
     * start ad for.
     */
    public static boolean isOpenFlag() {
        return "0".equals(SPUtils.getInstance().getString("app.ad.switch"));
    }
}
