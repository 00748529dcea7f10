/*
 * Share content parsed from a page's JSON; with no setters, the fields are filled by reflection,
 * as Gson does.
 */
package com.dorrerex.ucheng.bean;

/**
 * 页面wxshare传来的分享内容
 */
public class ShareBean {

    /**
     * 缩略图地址
     */
    private String imgUrl;
    private String title;
    /**
     * 分享的链接
     */
    private String link;
    private String desc;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }
}
