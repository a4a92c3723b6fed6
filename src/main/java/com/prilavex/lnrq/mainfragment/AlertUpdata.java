package com.prilavex.lnrq.mainfragment;

import android.content.Context;

import team.cn.basicsmanage.lkadd.AlertLK;

/**
 * 确认对话框 (标题、内容、确定/取消两个按钮), 与 AlertLK 相同; builder() 须在其它方法之前调用
 */
public class AlertUpdata extends AlertLK {
    public AlertUpdata(Context context) {
        super(context);
    }
}
