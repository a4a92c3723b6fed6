/*
 * Helpers for image attachments: a time-based file name, a downsampled decode, saving by extension
 * and a three-line text stamp. getPhotoBitmap copies the bitmap, draws the time, location and
 * address into its lower-left corner and hands the copy to saveBitmap, so both return the saved
 * path, or null on a null bitmap or a write failure.
 */
package team.cn.basicsmanage.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页附件用到的图片文件处理: 文件名、压缩读取、保存、加水印
 */
public class Util_FileWeb {
    /**
     * Upper bound in pixels for the longer side of a bitmap decoded by getBigBitmap.
     */
    private static final int MAX_SIDE = 1280;

    //按时间生成的文件名 (不含扩展名)
    public static String createFileName() {
        // Millisecond precision, 17 digits; two calls within the same millisecond return the same
        // name.
        return Util_Project.getDate("yyyyMMddHHmmssSSS");
    }

    //读取大图, 长边压到 MAX_SIDE 以内
    public static Bitmap getBigBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only width and height, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles until the longer side fits: a 4000-pixel side gives 4000, then 2000,
        // then 1000, so sample 4; powers of two are the steps the decoder applies exactly.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    //保存图片, .png 存为 png, 其余存为 jpg; 返回保存的路径, 失败时为 null
    public static String saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        // The check ignores case, so "A.PNG" is saved as PNG; every other ending, including none,
        // gives JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 90 affects only JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
            return path;
        } catch (IOException e) {
            Util_Log.e("saveBitmap " + path + " " + e);
            return null;
        }
    }

    //在图片左下角加水印 (时间、经纬度、地址) 后保存到 path, 返回保存的路径
    public static String getPhotoBitmap(Bitmap bitmap, String address, String location, String path, Activity activity) {
        if (bitmap == null) {
            return null;
        }
        // Canvas needs a mutable bitmap, so drawing happens on an ARGB copy and the caller's
        // bitmap is left as it was.
        Bitmap photo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // One fortieth of the longer side, e.g. 100 pixels for a 4000-pixel photo, raised to at
        // least 12 dp when an activity is given.
        float textSize = Math.max(photo.getWidth(), photo.getHeight()) / 40f;
        if (activity != null) {
            textSize = Math.max(textSize, 12 * activity.getResources().getDisplayMetrics().density);
        }
        paint.setTextSize(textSize);
        String[] lines = {
                Util_Project.getDate("yyyy-MM-dd HH:mm:ss"),
                "经纬度: " + location,
                "地址: " + (address == null ? "" : address)
        };
        // Places the first baseline so the last one sits half a text size above the bottom: with
        // text size 100 and height 3000 the lines are drawn at 2750, 2850 and 2950.
        float y = photo.getHeight() - textSize * (lines.length - 1) - textSize / 2;
        for (String line : lines) {
            canvas.drawText(line, textSize / 2, y, paint);
            y += textSize;
        }
        return saveBitmap(path, photo);
    }

    //调试: 打印目录中的文件名和大小
    public static void DebuglogFileName(File dir) {
        // listFiles returns null when the directory does not exist or is not a directory.
        File[] files = dir.listFiles();
        if (files == null) {
            Util_Log.e("DebuglogFileName " + dir + " 不存在");
            return;
        }
        for (File file : files) {
            Util_Log.e("DebuglogFileName " + file.getName() + " " + file.length());
        }
    }
}
