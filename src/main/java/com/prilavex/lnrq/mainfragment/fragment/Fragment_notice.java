/*
 * Sets up a single inspection entry tile on a caller-supplied layout. lazyLoad labels it, loads
 * its icon from a server path when one is configured, and opens XunXianBDMapActivity on tap after
 * setting the global map group type. setProgressDialog builds a loading dialog through
 * Util_LodingWB, using the context that lazyLoad stores.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnerio.gislibrary.activity.XunXianBDMapActivity;
import com.prilavex.lnrq.R;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.lazyload.ImageLoader;
import team.cn.basicsmanage.util.Util_LodingWB;

public class Fragment_notice {

    // 定义控件
    LinearLayout clear_image;
    /**
     * Name of the private SharedPreferences file opened in lazyLoad.
     */
    public final String global_variable = "global_variable";
    TextView tv_name;
    TextView tv_name2;
    TextView tv_name3;
    TextView tv_name4;
    TextView tv_version;
    TextView mine_tv_bumen;
    Context mcontext;
    Activity activity;
    View view;
    ImageView headimage;
    public SharedPreferences preferences;

    // 设置显示对话框
    public Dialog setProgressDialog(String msg) {
        // Uses mcontext, so it must be called after lazyLoad has stored it.
        Dialog progressDialog = Util_LodingWB.showDialog(mcontext, msg, true,
                true);
        return progressDialog;
    }

    /**
     * The first parameter is cast to ActivityBase in the click handler, so it must be one.
     */
    public void lazyLoad(Activity context, View view, Activity activity) {
        imageLoader = new ImageLoader(context);
        preferences = context.getSharedPreferences(global_variable,
                Context.MODE_PRIVATE);
        mcontext = context;
        this.view = view;
        this.activity = activity;
        ((TextView) this.view.findViewById(R.id.text)).setText("管网巡检");

        ImageView img = this.view.findViewById(R.id.img);
        String xunjianIcon = ConstantBase.guanxianxunjian_icon;
        // Skips loading when the icon path is empty or the literal text "null", so no request is
        // built for "URL_P" + "null".
        if (xunjianIcon.length() != 0 && !xunjianIcon.equals("null")) {
            String imageUrl = ConstantBase.URL_P + xunjianIcon;
            imageLoader.DisplayImage(imageUrl, context, img);
        }
        this.view.findViewById(R.id.img).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sets the global map group type before starting the map screen, which is
                        // launched from the ActivityBase cast of context.
                        ConstantBase.mapgroupType = "1";
                        ActivityBase mAct = (ActivityBase) context;
                        mAct.startActivity(new Intent(mAct, XunXianBDMapActivity.class));
                    }

                });

    }


    /**
     * Created in lazyLoad and used there to load the tile icon.
     */
    ImageLoader imageLoader;


}
