/*
 * Shows a short toast with the application context; posting to the main looper lets background
 * threads call show, and the toast appears once the main thread handles the post.
 */
package team.cn.basicsmanage.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import team.cn.basicsmanage.ApplicationBase;

/**
 * 提示, 任意线程可调用
 */
public class Util_Toast {
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationBase.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
