/*
 * Reuses the walk/drive radio layout to let the user pick a travel mode. The choice is stored in
 * shared preferences under DB_Stata.goToType rather than passed to a callback. builder()
 * preselects the stored mode, and the button writes the new mode and closes the dialog. Other code
 * then reads the choice from the stored value afterwards.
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
import android.widget.RadioGroup;

import team.cn.basicsmanage.R;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * 巡检地图上选择巡检方式, 结果存入 goToType: "1" 步行, "2" 车巡 (导航方式也按它选)
 */
public class XunjianAlert {
    private Context context;
    private Dialog dialog;
    private Display display;

    public XunjianAlert(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public XunjianAlert builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_car_alert, null);
        LinearLayout lLayout_bg = view.findViewById(R.id.lLayout_bg);
        final RadioGroup car_group = view.findViewById(R.id.car_group);
        // Only a stored "2" preselects drive; any other value, including none, leaves the layout's
        // own default selection.
        if ("2".equals(Util_Shared_Manage.getString(DB_Stata.goToType))) {
            car_group.check(R.id.car_drive);
        }
        Button btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = car_group.getCheckedRadioButtonId() == R.id.car_drive ? "2" : "1";
                // The value is saved before dismissing. Closing the dialog with the back key
                // leaves the stored value untouched, since the dialog is cancelable by default.
                Util_Shared_Manage.addData(DB_Stata.goToType, type);
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
