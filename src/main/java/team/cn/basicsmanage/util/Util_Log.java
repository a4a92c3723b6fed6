/*
 * Writes every message at error level under one fixed tag, logging null as the text "null".
 */
package team.cn.basicsmanage.util;

import android.util.Log;

public class Util_Log {
    private static final String TAG = "lnrq";

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
