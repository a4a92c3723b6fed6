package shy.cn.webmanage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import team.cn.basicsmanage.util.Util_Toast;

/**
 * 网页相关的本地操作: 用系统应用打开文件
 */
public class Web_To_Js {

    //按扩展名的类型用系统中能打开的应用打开本地文件
    public static void openFile(String path, Activity activity) {
        File file = new File(path);
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util_Toast.show("没有可以打开此文件的应用");
        }
    }
}
