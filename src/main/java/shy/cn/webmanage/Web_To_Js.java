/*
 * Static helper that turns a path string into a File and hands it, with the given Activity, to the
 * shared openFile routine.
 */
package shy.cn.webmanage;

import android.app.Activity;

import java.io.File;

/**
 * 网页相关的本地操作: 用系统应用打开文件
 */
public class Web_To_Js {

    //按扩展名的类型用系统中能打开的应用打开本地文件 (同 team.cn.basicsmanage.util.Web_To_Js)
    public static void openFile(String path, Activity activity) {
        team.cn.basicsmanage.util.Web_To_Js.openFile(new File(path), activity);
    }
}
