/*
 * Builds signed timestamp parameters. getSignal appends a fixed app tag to a timestamp, sorts the
 * characters and hashes them with SHA-1 into lowercase hex. Both getParam overloads put that
 * signal, the timestamp and the timestamp plus 120 into a JSON string, and the Context overload
 * also adds the JPush registration ID. sort stands apart and bubble-sorts a fixed array into the
 * log.
 */
package com.dorrerex.ucheng.utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import miaoyongjun.autil.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenUtils {

    //SHA-1摘要
    public static String SHA1(String decrypt) {
        MessageDigest digest;
        String str = "";
        try {
            digest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset; if SHA-1 is unavailable the catch leaves
            // str empty and an empty string is returned.
            digest.update(decrypt.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // 字节数组转换为 十六进制 数
            for (byte anAR : messageDigest) {
                // Masking with 0xFF maps negative bytes to 0..255 (byte -1 gives "ff"), and values
                // below 16 get a leading zero (0x0a gives "a", padded to "0a"), so each digest
                // byte yields exactly two characters.
                String shaHex = Integer.toHexString(anAR & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            str = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getSignal(long time) {
        String timeTemp = String.valueOf(time);
        String appTag = "YOUR_APP_TAG";
        String tmep = timeTemp + appTag;
        // Sorting makes the signal depend only on which characters occur, not their order; for
        // example the digits "312" sort to "123", mixed in among the tag's characters.
        char[] temps = tmep.toCharArray();
        Arrays.sort(temps);
        String newTemp = String.valueOf(temps);
        return SHA1(newTemp);

    }

    public static String getParam(long time,Context context) {
        JSONObject param = new JSONObject();

        try {


            param.put("signal", getSignal(time));
            param.put("timestamp", String.valueOf(time));
            // Expiry value is the timestamp plus 120 in the same unit as time; with time 1000 it
            // is "1120".
            param.put("overTimeIvalStr", String.valueOf(time + 120L));
            param.put("registrationID", JPushInterface.getRegistrationID(context));
            ToastUtils.show(context,JPushInterface.getRegistrationID(context));
            Log.e("TAG", JPushInterface.getRegistrationID(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(param);

    }

    /**
     * Same JSON as the Context overload without the registration ID; the getToken bridge handler
     * calls it with System.currentTimeMillis().
     */
    public static String getParam(long time) {
        JSONObject param = new JSONObject();

        try {


            param.put("signal", getSignal(time));
            param.put("timestamp", String.valueOf(time));
            param.put("overTimeIvalStr", String.valueOf(time + 120L));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(param);

    }


    public static void sort() {
        int[] ints = {5, 87, 25, 41, 21, 62, 87,154, 2, 451, 71, 463, 412, 41, 486, 7894, 12368, 451, 36, 8, 5, 4, 5, 2, 4, 9844, 2};

            // Each outer pass bubbles the largest remaining value to the end, so the inner loop
            // can stop i positions earlier.
            for (int i = 0; i < ints.length-1; i++){
                for (int j = 0; j < ints.length-1- i; j++){
                    if (ints[j]>ints[j+1]){
                        int temp = ints[j];
                        ints[j] = ints[j+1];
                        ints[j+1] = temp;
                    }
                }
            }
            Log.e("TAG",Arrays.toString(ints)+"ints");
    }
}
