/*
 * Builds a modal download progress dialog and feeds it progress from any thread. The order of
 * calls matters: the constructor reads the display, builder inflates the layout and creates the
 * dialog, and only after that may setTitle, setCancelable, setPositiveButton, show and
 * initProgressBar be used, because they touch views that builder assigns. initProgressBar posts
 * each value to the main looper, and once setNotice has been called the same value is also shown
 * in a notification titled with the dialog's title.
 */
package team.cn.basicsmanage.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import team.cn.basicsmanage.R;

/**
 * 下载进度对话框; initProgressBar 可在下载线程里调用
 */
public class ProgressBarDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private ProgressBar progress_bar;
    private TextView txt_progress;
    private Button btn_pos;
    /**
     * Read in the constructor and used by builder to size the dialog to 85 percent of the screen
     * width.
     */
    private Display display;
    /**
     * Null until setNotice is called; while null, progress goes only to the dialog's own views.
     */
    private NotificationUtil notice;
    //通知 id, 下载结束时调用方 cancel(100)
    private static final int NOTICE_ID = 100;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProgressBarDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ProgressBarDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_bar_dialog, null);
        LinearLayout lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_bar.setMax(100);
        txt_progress = view.findViewById(R.id.txt_progress);
        btn_pos = view.findViewById(R.id.btn_pos);
        // The button stays hidden unless setPositiveButton gives it text and a listener.
        btn_pos.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ProgressBarDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public ProgressBarDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ProgressBarDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setVisibility(View.VISIBLE);
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the caller's listener has run, and also when no listener
                // was given.
                dismiss();
            }
        });
        return this;
    }

    /**
     * 转到后台下载: 关闭对话框, 之后的进度显示在通知栏
     */
    public ProgressBarDialog setNotice(NotificationUtil notice) {
        this.notice = notice;
        // Only the window closes; the views built by builder stay referenced, so later
        // initProgressBar calls still update them and can read the title for the notification.
        dismiss();
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //进度 0-100
    public void initProgressBar(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread whichever thread called initProgressBar; the
                // notification title is read from txt_title at this point, so a later setTitle
                // changes it too.
                progress_bar.setProgress(progress);
                txt_progress.setText(progress + "%");
                if (notice != null) {
                    notice.showProgress(NOTICE_ID, txt_title.getText().toString(), progress);
                }
            }
        });
    }
}
