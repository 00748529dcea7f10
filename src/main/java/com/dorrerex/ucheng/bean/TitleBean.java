/*
 * Title and style code that a page sends as JSON, read-only after parsing.
 */
package com.dorrerex.ucheng.bean;

/**
 * 页面setTitle传来的标题
 */
public class TitleBean {

    private String title;
    /**
     * 标题栏样式："0"、"1"、"2"…，各页面自己解释
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
