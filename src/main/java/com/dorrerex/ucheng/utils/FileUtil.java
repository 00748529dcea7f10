/*
 * Gives the crop directory under the app's external files area, creating it and any missing
 * parents on first use.
 */
package com.dorrerex.ucheng.utils;

import com.dorrerex.ucheng.MyApplication;

import java.io.File;

public class FileUtil {

    /**
     * 裁剪图片的保存目录，不存在时创建
     */
    public static File getRootPath() {
        File root = new File(MyApplication.getContext().getExternalFilesDir(null), "crop");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }
}
