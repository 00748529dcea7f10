/*
 * Collects the server addresses and string keys the app uses. Two private base prefixes are joined
 * with relative paths: one for the Api endpoints, one for the webchat pages such as login,
 * registration, product pages, user center, search and location. A few values are bare keys or
 * paths with no prefix, and the last one points to a page bundled in the app's assets.
 */
package com.dorrerex.ucheng;

/**
 * Constant
 */

public class Constant {

    /**
     * Prefix for the Api endpoints; UPLOAD and CITYLIST each append a controller path to it.
     */
    private static final String BASE_URL_API = "https://api.carapp.example/index.php?s=/Api/";
    public static final String UPLOAD =  BASE_URL_API + "User/imgup/test/1";
    public static final String CITYLIST =  BASE_URL_API + "Shop/arealist/test/1";



    /**
     * Every page constant below that uses this prefix is built from it, so changing it moves all
     * of them at once.
     */
    private static final String BASE_URL_WENCHAT = "https://api.carapp.example/index.php?s=/webchat/";
    public static final String UCHENG =  BASE_URL_WENCHAT + "Index/index.html";
    /**
     * 登录
     */
    public static final String LOGIN =  BASE_URL_WENCHAT + "Public/login.html";


    public static final String CARMARKET =  BASE_URL_WENCHAT + "product/car_market.html";
    public static final String CARFINANCE =  BASE_URL_WENCHAT + "product/car_finance.html";
    public static final String COOPERATION=  BASE_URL_WENCHAT + "index/cooperative.html";
    /**
     * 注册
     */
    public static final String REGISTER = BASE_URL_WENCHAT + "Public/register.html";
    /**
     * 消息通知
     */
    public static final String MESSAGE = BASE_URL_WENCHAT + "User/actList";


    /**
     *设置
     */
    public static final String SETTING = BASE_URL_WENCHAT + "User/set";
    /**
     *个人中心
     */
    public static final String USERCENTER = BASE_URL_WENCHAT + "user/userCenter.html";

    /**
     * 地址搜索
     */
    public static final String SELECT_PROVINCE = BASE_URL_WENCHAT + "index/location";


    /**
     * 搜索
     */
    public static final String SEARCH = BASE_URL_WENCHAT + "index/search";


    /**
     * 用户信息
     */
    public static final String USEINFO = "userinfo";

    /**
     * Unlike the addresses above, this and ID carry no base prefix.
     */
    public static final String SHOP_APPLY = "shop/apply";


    public static final String ID = "id";


    /**
     * 加载本地页面
     */
    public static final String LOCALHTML = "file:///android_asset/Qiniuindex.html";

}
