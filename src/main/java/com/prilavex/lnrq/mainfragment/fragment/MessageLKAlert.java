/*
 * Shows a dialog with a scrolling list of messages, and tapping a row closes the dialog and opens
 * a web page for that message. Callers chain builder() first, which inflates the layout and
 * creates the dialog, then setAdapter(), setCancelable() if wanted, and show(). Every other method
 * uses dialog or news_select_list, so each needs builder() to have run first. isNotClick keeps the
 * last tapped row and its time in two fields, so repeat taps are throttled per instance.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.adapter.MessageAdapter;
import com.prilavex.lnrq.mainfragment.baselist.ScrollListView;

import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Toast;

public class MessageLKAlert {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private ScrollListView news_select_list;
    private static final float SCALE_WIDTH = 0.75f;
    private static final float SCALE_HEIGHT = 0.7f;

    public void setDialogSize(Context context) {
        Window window = dialog.getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        int screenWidth = d.widthPixels;
        int screenHeight = d.heightPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the height changes, to 70% of the screen height in pixels (2000 gives 1400), and
        // dialog must already exist from builder().
        params.height = (int) (screenHeight * SCALE_HEIGHT);
        window.setAttributes(params);
    }

    public MessageLKAlert(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so builder() can size the dialog background from it.
        display = windowManager.getDefaultDisplay();
    }

    private boolean showTitle = false;
    private boolean showMsg = false;

    private Button btn_neg;
    private Button btn_pos;

    private TextView txt_title, txt_msg;
    private boolean showPosBtn = false, showNegBtn = false;

    @SuppressLint("MissingInflatedId")
    public MessageLKAlert builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_messagealertlk, null);
        news_select_list = view.findViewById(R.id.news_select_list);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getHeight() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        // This call replaces the params set just above, so the background ends at 85% of the
        // display width (1080 px gives 918) and its height wraps its content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MessageLKAlert setNegativeButton(String text,
                                            final View.OnClickListener listener) {
        return this;
    }

    public MessageLKAlert setPositiveButton(String text,
                                            final View.OnClickListener listener) {
        return this;
    }

    public MessageLKAlert setAdapter(MessageAdapter messageAdapter, JSONArray jsonArray) {

        // The adapter must list items in the same order as jsonArray, because a tapped position
        // indexes jsonArray directly.
        news_select_list.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        news_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The context given to the constructor must be an ActivityBase, or this cast
                // throws when a row is tapped.
                ActivityBase mactivity = (ActivityBase) context;
                // A repeat tap on the same row within 2 seconds stops here and leaves the dialog
                // open.
                if(isNotClick(position)) return;
                dialog.dismiss();
                JSONObject jsonObject = jsonArray.optJSONObject(position);
                // optString returns an empty string for a missing key, so an item without a path
                // falls back to the message detail route.
                String path = jsonObject.optString("path");
                if(Objects.equals(path, "")){
                    path = "/messagedetail";
                }
                // The payload has the form {"path": ..., "query": {"adviceId": ...}}, and adviceId
                // is also empty when the item lacks it.
                JSONObject msgIntentData = new JSONObject();
                try {
                    msgIntentData.put("path", path);
                    JSONObject query = new JSONObject();
                    query.put("adviceId", jsonObject.optString("adviceId"));
                    msgIntentData.put("query", query);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // VUERoute is a shared static field, so this overwrites it for every other reader
                // before the web activity opens.
                ConstantBase.VUERoute = "/pages/sys/home/index";
                mactivity.aroutToActicity(mactivity, "MAINToWebActivity", msgIntentData.toString(), null);
            }
        });

        return this;
    }

    public MessageLKAlert setdismiss() {

        dialog.dismiss();
        return this;
    }

    public MessageLKAlert setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    private Date oldTextTime;

    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * Returns true only for a repeat tap on the same position less than 2000 ms after the last
     * accepted tap. Integer division makes 1999 ms count as 1 and 2000 ms as 2. Example: row 3
     * tapped at 0 ms, again at 1500 ms is blocked with a toast, again at 2100 ms is allowed and
     * the time resets.
     */
    public boolean isNotClick(int textMenus){
        Date newTextTime = new Date(System.currentTimeMillis());
        if (oldTextMenus == textMenus) {
            // oldTextTime is null only before the first tap, while oldTextMenus still holds 0, so
            // only a first tap on row 0 lands here.
            if (oldTextTime == null) {
                oldTextTime = new Date(System.currentTimeMillis());

                return false;
            } else {
                // 避免连续点击行为
                long time = newTextTime.getTime() - oldTextTime.getTime();

                if (time / 1000 < 2) {
                    Util_Toast.show("您点击太快了,跟不上");
                    return true;
                } else {
                    oldTextTime = new Date(System.currentTimeMillis());
                }
            }
        } else {
            // A tap on a different row always passes and restarts the timer for that row.
            oldTextMenus = textMenus;
            oldTextTime = new Date(System.currentTimeMillis());
        }
        return false;
    }

    private int oldTextMenus = 0;

    private void setLayout() {
    }
}
