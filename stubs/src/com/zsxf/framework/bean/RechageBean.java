// Stand-in for the maker's client library RechageBean: a membership product (signType 1 = auto-renew).
package com.zsxf.framework.bean;

public class RechageBean {
    private String productId;
    private String name;
    private String price;
    private String salePrice;
    private Integer signType;
    private String singleAmount;

    public String getProductId() { return productId; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getSalePrice() { return salePrice; }
    public Integer getSignType() { return signType; }
    public String getSingleAmount() { return singleAmount; }
}
