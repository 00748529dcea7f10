/*
 * Models a status, info text and a nested user record whose fields mirror JSON keys one to one,
 * underscores and all. Most record fields are typed Object, so their runtime type depends on what
 * the deserializer produced for each value rather than on a declared type. Accessors only read or
 * replace fields.
 */
package com.dorrerex.ucheng.bean;

public class UserInfo {

    /**
     * Int status code; zero when absent.
     */
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inner, not static, so creating one in code needs an enclosing UserInfo instance, as in
     * info.new DataBean(...).
     */
    public class DataBean {

        private String id;
        private String phone;
        /**
         * Object-typed fields such as this accept strings, numbers, nested objects or null, so
         * callers must check the type before casting.
         */
        private Object turename;
        private Object idcard;
        private Object cardimg;
        private Object cardimg1;
        private Object shopimg;
        private Object shopname;
        private Object myimg;
        private Object is_type;
        private Object addtime;
        /**
         * Unlike its neighbours, is_look is declared String rather than Object, so its getter can
         * be used without a cast.
         */
        private String is_look;
        private Object pic;
        private Object look_type;
        /**
         * Declared last but given the first accessor pair below; field order does not affect the
         * mapping.
         */
        private Object logintime;

        public Object getLogintime() {
            return logintime;
        }

        public void setLogintime(Object logintime) {
            this.logintime = logintime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Getters for Object fields return the stored value as is; cast only after an instanceof
         * check.
         */
        public Object getTurename() {
            return turename;
        }

        public void setTurename(Object turename) {
            this.turename = turename;
        }

        public Object getIdcard() {
            return idcard;
        }

        public void setIdcard(Object idcard) {
            this.idcard = idcard;
        }

        public Object getCardimg() {
            return cardimg;
        }

        public void setCardimg(Object cardimg) {
            this.cardimg = cardimg;
        }

        public Object getCardimg1() {
            return cardimg1;
        }

        public void setCardimg1(Object cardimg1) {
            this.cardimg1 = cardimg1;
        }

        public Object getShopimg() {
            return shopimg;
        }

        public void setShopimg(Object shopimg) {
            this.shopimg = shopimg;
        }

        public Object getShopname() {
            return shopname;
        }

        public void setShopname(Object shopname) {
            this.shopname = shopname;
        }

        public Object getMyimg() {
            return myimg;
        }

        public void setMyimg(Object myimg) {
            this.myimg = myimg;
        }

        public Object getIs_type() {
            return is_type;
        }

        public void setIs_type(Object is_type) {
            this.is_type = is_type;
        }

        public Object getAddtime() {
            return addtime;
        }

        public void setAddtime(Object addtime) {
            this.addtime = addtime;
        }

        public String getIs_look() {
            return is_look;
        }

        public void setIs_look(String is_look) {
            this.is_look = is_look;
        }

        public Object getPic() {
            return pic;
        }

        public void setPic(Object pic) {
            this.pic = pic;
        }

        public Object getLook_type() {
            return look_type;
        }

        public void setLook_type(Object look_type) {
            this.look_type = look_type;
        }

        /**
         * The only constructor sets id, phone and myimg; every other field starts null until a
         * setter runs.
         */
        public DataBean(String id, String phone, Object myimg) {
            this.id = id;
            this.phone = phone;
            this.myimg = myimg;
        }
    }
}
