/*
 * Holds one shared Gson set to skip any field annotated with NotSerialize, in both reading and
 * writing, and exposes three thin conversions through it.
 */
package com.dorrerex.ucheng.utils.json;

import com.dorrerex.ucheng.bean.NotSerialize;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Gson工具类，跳过标注了NotSerialize的字段
 */
public class GsonUtil {

    private static Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Checked for each field, nested objects' fields included; a field without the
                    // annotation is kept.
                    return f.getAnnotation(NotSerialize.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole type is ever skipped.
                    return false;
                }
            })
            .create();

    /**
     * Unknown JSON keys are ignored, and missing ones leave the field at its default.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String mapToJson(Map<?, ?> map) {
        return gson.toJson(map);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
