// Stand-in for the maker's client library ConfigBean: the config items the server holds for a keyword.
package com.zsxf.framework.bean;

import java.util.List;

public class ConfigBean extends RespCommon {
    private List<Item> data;

    public List<Item> getData() { return data; }

    public static class Item {
        private String configKey;
        private String configValue;
        private String remark;
        private String adType;
        private String payType;

        public String getConfigKey() { return configKey; }
        public String getConfigValue() { return configValue; }
        public String getRemark() { return remark; }
        public String getAdType() { return adType; }
        public String getPayType() { return payType; }
    }
}
