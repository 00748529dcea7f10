/*
 * Groups string names that identify bridge calls; interface fields are implicitly public static
 * final, so each is a compile-time constant.
 */
package com.dorrerex.ucheng.jsbridge;

public interface JSBridge {

    String SET_TITLE = "setTitle";

    String SAVE_LOGIN = "saveLogin";

    String SHOW_LOGIN = "showLogin";

    String WX_SHARE = "wxshare";

    String TO_LOGIN = "toLogin";

    String TOKEN = "getToken";

    String TOSET = "toSet";

    String TOKEN2="getToken2";

    String TELPHONE = "telphone";

    String EDIT_GPS = "editGPS";

    String GET_GPS = "getGPS";

    String GET_PICURL = "getPicUrl";

    String USERINFO = "getUserInfos";

    /**
     * Names are case-sensitive, so each must match the caller's spelling exactly.
     */
    String FOOTBARCTR = "footBarCtr";
    String GO_FINAN = "goFinan";
    String GO_MARKET = "goMarket";

    String SHARE="getShare";

    String IS_LOGIN="isLogin";

    String LOGIN_OUT="logout";

}
