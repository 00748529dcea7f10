/*
 * JSON shape of the city list reply: datas is a list of id and name pairs.
 */
package com.dorrerex.ucheng.bean.result;

import java.util.List;

/**
 * 城市列表接口的返回
 */
public class CityResult {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * One city entry; its id is kept as a string.
     */
    public static class DatasBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
