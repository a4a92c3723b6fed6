/*
 * Lets the user pick one of two modes before entering ActivitySafeMain. Either choice sets
 * ConstantBase.SafeHomeMenu and stores "1" or "0" under the ISSF key through the inherited share
 * editor. It then opens ActivitySafeMain and finishes, so pressing back does not return to this
 * chooser.
 */
package com.prilavex.lnrq.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilavex.lnrq.R;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;

/**
 * Registers this screen with ARouter under this path, so it can be opened by path string instead
 * of by class.
 */
@Route(path = "/parent/lxl/SelectsfActivity")
public class MainSelectSFActivity extends ActivityBase implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sf);

        findViewById(R.id.select_sf_text).setOnClickListener(this);
        findViewById(R.id.select_deivce_text).setOnClickListener(this);

        initSystemBar(this);
    }


    /**
     * Same status-bar setup as LK_ADDView: transparent on API 21 and up, translucent on 19 and 20,
     * untouched below.
     */
    protected void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_sf_text:
                ConstantBase.SafeHomeMenu=true;
                Intent intent=new Intent(MainSelectSFActivity.this,ActivitySafeMain.class);
                share.putString("ISSF", "1");
                // commit() writes synchronously, so the value is stored before ActivitySafeMain is
                // started.
                share.commit();
                startActivity(intent);
                // Finishing removes the chooser from the back stack.
                finish();
                break;
            case R.id.select_deivce_text:
                ConstantBase.SafeHomeMenu=true;
                Intent intent2=new Intent(MainSelectSFActivity.this,ActivitySafeMain.class);
                share.putString("ISSF", "0");
                share.commit();
                startActivity(intent2);
                finish();
                break;

        }
    }
}
