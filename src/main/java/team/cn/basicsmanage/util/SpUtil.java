/*
 * Static wrappers over one private preferences file named by NAME, always opened through the
 * application context. Writes use apply, so they return at once and reach disk in the background
 * while later reads already see the new value.
 */
package team.cn.basicsmanage.util;

import android.content.Context;
import android.content.SharedPreferences;

import team.cn.basicsmanage.ApplicationBase;

/**
 * 地图数据缓存
 */
public class SpUtil {
    private static final String NAME = "sp_map";

    private static SharedPreferences getPreferences() {
        return ApplicationBase.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String readString(String key) {
        // A key that was never written reads back as an empty string rather than null.
        return getPreferences().getString(key, "");
    }

    public static void writeString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    //未存过为 -1
    public static int readInt(String key) {
        return getPreferences().getInt(key, -1);
    }

    public static void writeInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
