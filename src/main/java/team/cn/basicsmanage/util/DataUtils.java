/*
 * Formats the current moment as date-time or date-only text, in the default time zone.
 */
package team.cn.basicsmanage.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间文本
 */
public class DataUtils {
    //yyyy-MM-dd HH:mm:ss
    public static String getStringDate() {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    //yyyy-MM-dd
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
