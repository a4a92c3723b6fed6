/*
 * File and directory helpers plus a per-instance append-only log file. The constructor creates the
 * directory before building the File, and outClassMessege is synchronized so lines written through
 * one instance from several threads do not interleave. Each call opens the file in append mode,
 * writes one line and closes it again.
 */
package team.cn.basicsmanage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件与目录操作; 实例为一个日志文件 (dir + fileName), outClassMessege 向其追加一行
 */
public class Util_File_Manage {
    private final File file;

    public Util_File_Manage(String dir, String fileName) {
        makeRootDirectory(dir);
        file = new File(dir, fileName);
    }

    //追加: 时间 调用者类名: 内容
    public synchronized void outClassMessege(Object caller, String msg) {
        // Uses the caller's runtime class name, so an anonymous class logs a name ending in "$1".
        String line = Util_Project.getDate("yyyy-MM-dd HH:mm:ss") + " " + caller.getClass().getName() + ": " + msg + "\n";
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            Util_Log.e("outClassMessege " + file + " " + e);
        }
    }

    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    //删除文件夹及其中全部内容
    public static void delFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Depth-first: children are removed before their directory, since a non-empty directory
        // cannot be deleted; for a plain file listFiles returns null and the file is deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    //读取本地图片, 没有时为 null
    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
