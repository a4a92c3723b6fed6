/*
 * Appends timestamped text lines to one file per calendar day in the directory formed from
 * ConstantBase.FILEPATH and File_Log. Both public methods format a line and pass it to append,
 * which is synchronized so concurrent writers do not interleave lines in the file.
 */
package team.cn.basicsmanage.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import team.cn.basicsmanage.ConstantBase;

/**
 * 运行记录: 追加到 FILEPATH + File_Log 下当天的 ReportingLog_yyyyMMdd.txt
 */
public class Util_ReportingLog {

    //页面记录: 时间 页面类名 内容
    public static void writeText(Context context, String text) {
        append(context.getClass().getSimpleName() + " " + text);
    }

    //上报记录: 时间 [tag] 步骤 标题: 内容
    public static void rewriteText(String tag, int step, String title, String content) {
        append("[" + tag + "] " + step + " " + title + ": " + content);
    }

    private static synchronized void append(String text) {
        File dir = new File(ConstantBase.FILEPATH + ConstantBase.File_Log);
        // Run on every call, so the directory is recreated if it was deleted while the app runs.
        dir.mkdirs();
        // The date in the name is taken per call, so the first line written after midnight starts
        // a new file.
        File file = new File(dir, "ReportingLog_" + Util_Project.getDate("yyyyMMdd") + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(Util_Project.getDate("yyyy-MM-dd HH:mm:ss") + " " + text + "\n");
        } catch (IOException e) {
            Util_Log.e("Util_ReportingLog " + e);
        }
    }
}
