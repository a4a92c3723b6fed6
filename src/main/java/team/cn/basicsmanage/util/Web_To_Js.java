/*
 * Opens a local file in another app by deriving its MIME type from the extension and granting read
 * access through a FileProvider content URI.
 */
package team.cn.basicsmanage.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用系统中能打开该类型的应用打开本地文件 (如下载的 apk)
 */
public class Web_To_Js {

    public static void openFile(File file, Context context) {
        String name = file.getName();
        // For "App.APK" the extension is "apk"; a name without a dot uses the whole name as its
        // extension.
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "*/*";
        }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and the file must lie in one of its configured paths, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util_Toast.show("没有可以打开此文件的应用");
        }
    }
}
