/*
 * Shared base for inspection screens, with a default date callback that writes the chosen date
 * into a text field.
 */
package com.alnerio.gislibrary.inspection.home;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import team.cn.basicsmanage.activity.ActivityBase;

/**
 * 巡检模块页面基类
 */
public class BaseActivity extends ActivityBase {

    /**
     * 选定日期的回调: 默认把日期 (yyyy-MM-dd) 写进 textView, 子类可改写
     */
    public void onDateSet(TextView textView, Date date, int day, boolean type) {
        // A null view or date is ignored; day and type are not used here.
        if (textView != null && date != null) {
            textView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
        }
    }
}
