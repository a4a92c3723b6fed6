/*
 * Creates and shows platform ProgressDialogs in one call, either indeterminate with a message or
 * horizontal with a 0-100 bar. closeDialog dismisses only a dialog that is showing, so null or an
 * already closed dialog are both accepted.
 */
package team.cn.basicsmanage.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class Util_LodingWB {
    public static Dialog showDialog(Context context, String msg, boolean cancelable, boolean touchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.show();
        return dialog;
    }

    //带进度条, setProgress(0-100)
    public static ProgressDialog showProgressDialog(Context context, String msg, boolean cancelable, boolean touchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 lets callers pass a percentage straight to setProgress.
        dialog.setMax(100);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
