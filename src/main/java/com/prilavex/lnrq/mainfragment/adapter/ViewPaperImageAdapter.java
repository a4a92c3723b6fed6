/*
 * Feeds a ViewPager with prebuilt page views, loading a banner image into each page and making it
 * tappable. instantiateItem adds the page view for a position to the container and returns that
 * same view. This is why isViewFromObject compares by identity and destroyItem simply removes the
 * view. The url, ID, path and Flag arrays are indexed by page position, so each must be at least
 * as long as the page list. A tap on a page whose flag is "1" builds a route description in JSON
 * and records its path in ConstantBase.VUERoute. When a path is present, it also opens the web
 * activity through ActivityBase.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prilavex.lnrq.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.lazyload.ImageLoader;

public class ViewPaperImageAdapter extends PagerAdapter {

    private Context context;
    String[] ID;
    String[] path;
    String[] Flag;
    private List<View> mList;
    private RoundedImageView image;
    String[] urls;
    int[] images;
    ImageLoader imageLoader;

    public ViewPaperImageAdapter(Context context, List<View> mListViews, String[] url, String[] ID, String[] path, String[] Flag) {
        this.urls=url;
        this.mList = mListViews;
        this.context = context;
        this.ID = ID;
        this.path = path;
        this.Flag = Flag;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    //添加viewpager页面
    @SuppressLint("SuspiciousIndentation")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
            // Each page view must contain a view with the id image. The field keeps only the
            // latest one found, while the listener below is attached to this page's own view.
            image = mList.get(position).findViewById(R.id.image);
        //界面不为空，加载图片
        if (context != null) {
            // The cast requires an Activity context.
            Glide.with((Activity) context).load(urls[position])
                    .into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For path "/x" and id "7" this ends up holding path "/x", a fixed name, and query
                // {"id":"7"}.
                JSONObject jsonObject = new JSONObject();
                //这里Flag为判断是否可以点击的状态参数，判断广告滚动图片是否可以跳转到通知详情界面
                if (Flag[position].equals("1")) {
                    //用于跳转通知详情界面
                    try {
                        Log.d(path[position], "My Info");
                        String lujing =path[position];
                        if (path[position] != null && path[position].length()>0){
                            jsonObject.put("path", path[position]);
                        }else{
                            // With no path, the default is stored and copied into VUERoute, but
                            // the check below skips navigation, so such a tap changes only that
                            // shared field.
                            jsonObject.put("path","/NoticeView");   //默认路径
                        }
                        jsonObject.put("name", "通知");
                        JSONObject json = new JSONObject();
                        JSONObject idJson = new JSONObject();
                        idJson.put("id", ID[position]);
                        jsonObject.put("query", idJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cast runs even when no navigation follows, so any tap with flag "1"
                    // needs an ActivityBase context.
                    ActivityBase activityBase = (ActivityBase) context;
                    ConstantBase.VUERoute = jsonObject.optString("path");
                    //有跳转路径时才跳转
                    if (path[position] !=null && path[position].length()>0){
                        // The route JSON is passed as a string to the target named
                        // "MAINToWebActivity".
                        activityBase.aroutToActicity(activityBase, "MAINToWebActivity", jsonObject.toString(), null);
                    }
                }
            }

        });

        //添加view到viewpagrt
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView(mList.get(position));  //删除页卡
    }
}
