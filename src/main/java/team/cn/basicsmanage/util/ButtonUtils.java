/*
 * Reports whether a click repeats the same button within one second of the previous click.
 */
package team.cn.basicsmanage.util;

/**
 * 防止同一按钮连续点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // Example: id 5 at 1000 ms and again at 1500 ms gives true; a different id, or the first
        // click, gives false. The stored time updates even on a blocked click.
        boolean fast = lastButtonId == buttonId && lastClickTime > 0 && time - lastClickTime < DIFF;
        lastButtonId = buttonId;
        lastClickTime = time;
        return fast;
    }
}
