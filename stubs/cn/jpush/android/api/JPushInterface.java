// Stand-in for the JPush client's JPushInterface: a push service that is never registered or
// connected here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean getConnectionState(Context context) {
        return false;
    }
}
