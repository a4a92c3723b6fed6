/*
 * Shows every entry of a JSON array as a grid cell with a name and an icon. The icon is loaded
 * from "fileUrl" through Glide, or falls back to a drawable looked up by name when the URL is
 * empty.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilavex.lnrq.R;

import org.json.JSONArray;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.lazyload.ImageLoader;

public class HomeGridViewAdapter extends android.widget.BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    JSONArray jsonArray;

    public HomeGridViewAdapter(Context context, JSONArray jsonArray) {
        super();
        this.imageLoader = new ImageLoader(context);
        this.context = context;
        this.jsonArray = jsonArray;
    }

    /**
     * Redraws the grid, then resets the shared ConstantBase.ersultcode to 0 unless
     * ConstantBase.url is "messagedetail"; only in that case does the value survive a refresh.
     */
    public void refresh(){
        notifyDataSetChanged();
        if (!TextUtils.equals(ConstantBase.url,"messagedetail")){
            ConstantBase.ersultcode = 0;
        }
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }



    @Override
    public Object getItem(int arg0) {
        return jsonArray.optJSONObject(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_home_grid_view, null);
        TextView textView = view.findViewById(R.id.text);
        ImageView imageView =view.findViewById(R.id.item_home_grid_image);
        // An empty array returns the bare inflated cell; with getCount at zero, the grid normally
        // does not ask for one.
        if (jsonArray.length()>0){
            textView.setText(jsonArray.optJSONObject(position).optString("name"));
        }else{
            return view;
        }
        if (TextUtils.isEmpty(jsonArray.optJSONObject(position).optString("fileUrl"))){
            // The drawable is resolved by name at run time; a result of 0 means it does not exist,
            // and the image keeps whatever the layout set.
            int resId = context.getResources().getIdentifier("ic_main_more", "drawable", context.getPackageName());
            if (resId!=0){
               imageView.setImageDrawable(context.getResources().getDrawable(resId));
            }
        }else {
            // The context must be an Activity for the cast; Glide ties the request to that
            // activity's lifecycle and shows home_xunjian if the load fails.
            Glide.with((Activity) context)
                    .load(jsonArray.optJSONObject(position).optString("fileUrl"))
                    .apply(new RequestOptions()
                            .error(R.drawable.home_xunjian)
                    )
                    .into(imageView);
        }
        return view;
    }

}
