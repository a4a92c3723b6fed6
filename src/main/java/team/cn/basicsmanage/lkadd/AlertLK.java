/*
 * Builds a confirm dialog in two phases. builder() inflates the layout and hides every part. The
 * setters fill in text and only record which parts were asked for. show() turns those flags into
 * visibility and then displays the dialog. builder() must run before any setter or show(), since
 * every setter writes to views that builder() creates; calling builder() again creates a new
 * dialog and views but keeps the flags already set. Each button runs the caller's listener first
 * and then dismisses the dialog.
 */
package team.cn.basicsmanage.lkadd;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.cn.basicsmanage.R;

/**
 * 确认对话框: builder() 之后再 setTitle/setMsg/setPositiveButton/setNegativeButton, 最后 show()
 */
public class AlertLK {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private Display display;
    /**
     * Set by the setters and read only in setLayout, so which parts are visible is decided at
     * show() time, not when the text is set.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertLK(Context context) {
        this.context = context;
        // The display is kept only to size the panel to 85% of its width in builder().
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertLK builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_lk, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertLK setTitle(String title) {
        showTitle = true;
        // A null or empty title falls back to the default prompt text, but it still counts as set
        // and is shown.
        txt_title.setText(title == null || title.length() == 0 ? "提示" : title);
        return this;
    }

    public AlertLK setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg == null || msg.length() == 0 ? "内容" : msg);
        return this;
    }

    public AlertLK setCancelable(boolean cancel) {
        // Must follow builder(), because the dialog exists only after that call.
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertLK setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text == null || text.length() == 0 ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then just closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertLK setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text == null || text.length() == 0 ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    //按设置的内容决定显示哪些控件
    private void setLayout() {
        // With neither a title nor a message set, the dialog would be blank, so the default title
        // is shown instead.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // Likewise, with no button set, a default positive button is added whose only action is
        // dismissing, so the dialog can always be closed.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
        // The divider line appears only when both buttons are visible.
        if (showPosBtn && showNegBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Visibility is applied here rather than in the setters, so the order of the setter calls
        // does not matter.
        setLayout();
        dialog.show();
    }
}
