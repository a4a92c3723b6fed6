/*
 * Shows a notice that cannot be cancelled, with its text taken from a nested JSON string given to
 * the constructor. The constructor only parses the JSON. builder() then creates the views, shows
 * the parsed text and sets the button to just close the dialog, so setlkTitle, setPositiveButton
 * and show must come after it. setPositiveButton replaces that button action with one that closes
 * the dialog and then reports "1".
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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.R;

/**
 * 巡检开始前的通知弹窗, json 形如 {"data":{"query":"{\"query\":{\"content\":..}}"}}
 */
public class NoticeAlert {
    private Context context;
    private Dialog dialog;
    private TextView txt_msg;
    private Button btn_pos;
    private Display display;
    private String content = "";

    public interface OnCallBack {
        void OnclickConfirm(String goType);
    }

    public NoticeAlert(Context context, String json) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        try {
            // The "query" field holds JSON encoded as a string, so it is read as a string and
            // parsed a second time. For example,
            // {"data":{"query":"{\"query\":{\"content\":\"hi\"}}"}} yields "hi".
            String query = new JSONObject(json).getJSONObject("data").getString("query");
            // optString returns "" when "content" is absent, without throwing.
            content = new JSONObject(query).getJSONObject("query").optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public NoticeAlert builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_notice_alert, null);
        LinearLayout lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setText(content);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The back key and taps outside the dialog cannot close it; only the button does.
        dialog.setCancelable(false);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    //通知正文
    public NoticeAlert setlkTitle(String title) {
        // Replaces the text parsed from the JSON.
        txt_msg.setText(title);
        return this;
    }

    public NoticeAlert setPositiveButton(String text, final OnCallBack callBack) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    // The value reported is always "1", whatever text the button shows.
                    callBack.OnclickConfirm("1");
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
