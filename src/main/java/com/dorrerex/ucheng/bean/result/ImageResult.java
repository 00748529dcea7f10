/*
 * Reply wrapper holding one string field, datas, read through its getter.
 */
package com.dorrerex.ucheng.bean.result;

/**
 * 头像上传接口的返回，datas为图片地址
 */
public class ImageResult {

    private String datas;

    public String getDatas() {
        return datas;
    }
}
