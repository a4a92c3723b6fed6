/*
 * Shows a dialog with two radio choices, walk or vehicle, and reports the choice as "1" or "2"
 * through OnCallBack. builder() must run first, because setTitle, setPositiveButton and show all
 * use the dialog and views it creates. The button does nothing until setPositiveButton attaches
 * its listener. That listener closes the dialog and then passes the choice on.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import team.cn.basicsmanage.R;

/**
 * 开始巡检前选择巡检方式: 步行返回 "1", 车巡返回 "2"
 */
public class CarAlert {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private RadioGroup car_group;
    private RadioButton car_walk;
    private RadioButton car_drive;
    private Button btn_pos;
    private Display display;

    public interface OnCallBack {
        void OnclickConfirm(String showType);
    }

    public CarAlert(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CarAlert builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_car_alert, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        car_group = view.findViewById(R.id.car_group);
        car_walk = view.findViewById(R.id.car_walk);
        car_drive = view.findViewById(R.id.car_drive);
        btn_pos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 两种方式的定位频率(秒)
     */
    public CarAlert setTitle(String walkFrequency, String carFrequency) {
        // Despite the name, this fills the two radio labels with the given positioning intervals
        // in seconds; no title view is touched.
        car_walk.setText("步行巡检(每" + walkFrequency + "秒定位一次)");
        car_drive.setText("车辆巡检(每" + carFrequency + "秒定位一次)");
        return this;
    }

    public CarAlert setPositiveButton(String text, final OnCallBack callBack) {
        // Unlike AlertLK, no default label is substituted for null or empty text.
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is fine, because the RadioGroup keeps its checked id after the
                // dialog closes.
                dialog.dismiss();
                // Only the drive button yields "2"; the walk button, or no selection at all (id
                // -1), yields "1".
                String showType = car_group.getCheckedRadioButtonId() == R.id.car_drive ? "2" : "1";
                if (callBack != null) {
                    callBack.OnclickConfirm(showType);
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
