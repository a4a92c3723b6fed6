/*
 * Null-tolerant emptiness checks; isTrimEmpty also counts a string made only of spaces or control
 * characters as empty.
 */
package team.cn.basicsmanage.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
