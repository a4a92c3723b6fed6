/*
 * Static helpers for the web bridge: an alert posted to the UI thread, a video frame grab, a
 * bitmap save that echoes its path, and PNG-to-Base64 encoding. No state is kept between calls.
 */
package shy.cn.webmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import team.cn.basicsmanage.util.Util_FileWeb;
import team.cn.basicsmanage.util.Util_Log;

/**
 * 网页用到的文件处理: 提示框、视频缩略图、图片保存、图片转 Base64
 */
public class Web_To_JsFile {

    //提示框, 可在非主线程调用
    public static void showAlert(final String msg, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dialog while the Activity is finishing, because showing a window on a
                // closing Activity can throw.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage(msg)
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }

    //视频第一帧作缩略图, 取不到时为 null
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The frame itself may be null, and callers must treat that like a failed read.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Util_Log.e("getVideoThumbnail " + path + " " + e);
            return null;
        } finally {
            try {
                // Release runs on every path, success or failure, so the native retriever is
                // always freed; errors from release are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    //保存图片 (同 Util_FileWeb.saveBitmap), 返回该路径 (没有图片时不写文件)
    public static String saveBitmap(String path, Bitmap bitmap) {
        Util_FileWeb.saveBitmap(path, bitmap);
        return path;
    }

    //图片转 png 的 Base64 文本 (不含 "data:image/png;base64," 前缀)
    public static StringBuilder bitmaptoString(Bitmap bitmap, int quality) {
        StringBuilder result = new StringBuilder();
        // A null bitmap yields an empty builder, not null.
        if (bitmap == null) {
            return result;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality has no effect on the output. The bytes are encoded with
        // NO_WRAP, giving Base64 text without line breaks that can follow a data-URI prefix.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        result.append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        return result;
    }
}
