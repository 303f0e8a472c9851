// Stand-in for the maker's client library VideoInfoBean: one item of a category (template, filter, background).
package com.zsxf.framework.bean;

public class VideoInfoBean {
    private String categoryId;
    private String title;
    private String coverImage;
    private String tags;
    private String description;
    private String duration;

    public String getCategoryId() { return categoryId; }
    public String getTitle() { return title; }
    public String getCoverImage() { return coverImage; }
    public String getTags() { return tags; }
    public String getDescription() { return description; }
    public String getDuration() { return duration; }
}
