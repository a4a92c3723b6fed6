/*
 * Builds top-row menu cells from a JSON array, each showing a name and an icon, and inflates a
 * fresh cell on every getView call. Two entry names get a bundled drawable, while other icons are
 * fetched by Glide from URL_P plus the icon path. refresh redraws the cells and resets
 * ConstantBase.ersultcode, except when ConstantBase.url is "messagedetail".
 */
package com.prilavex.lnrq.mainfragment.adapter;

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

public class NoGridViewLKAdapter extends android.widget.BaseAdapter {
    ImageLoader imageLoader;
    Context context;
    JSONArray jsonArray;
    public NoGridViewLKAdapter(Context context, JSONArray jsonArray) {
        imageLoader =new ImageLoader(context);
        this.context=context;
        this.jsonArray = jsonArray;

    }
    //刷新功能
    public void refresh() {
        notifyDataSetChanged();
        if (!TextUtils.equals(ConstantBase.url, "messagedetail")){
            ConstantBase.ersultcode = 0;
        }
    }

    @Override
    public int getCount() {
        // Every entry becomes one cell, with no cap and no extra cell.
        return  jsonArray.length() ;
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //添加条目布局
        convertView= LayoutInflater.from(context).inflate(R.layout.item_home_lk_top_view,null);
        TextView text=convertView.findViewById(R.id.text);
        ImageView imageView=convertView.findViewById(R.id.img);

        if (jsonArray.length()>0){
            //第(i+1) 给条目赋值
            String itemName = jsonArray.optJSONObject(position).optString("name");
            text.setText(itemName);
            String image=jsonArray.optJSONObject(position).optString("iconPath");
            // The match is on the exact display name, so these two entries ignore any iconPath
            // they carry.
            if (itemName.equals("我的地图")||itemName.equals("管线巡检")){
                imageView.setImageResource(R.drawable.home_mydt);
            }else{
                if (image.startsWith("/")){
                    // Removes one leading slash so that "/a/b.png" joins URL_P as "a/b.png".
                    image=image.substring(1,image.length()); //如果有"/hgalay/xxx"截掉"/"
                }
                //加载图片
                if (image.length() != 0 && !image.equals("null")) {
                    String imgUrl = ConstantBase.URL_P + image;   //拼成http协议所需路径
                    // The cast requires the adapter's context to be an Activity. An empty or
                    // "null" path leaves the layout's image, and a failed load shows home_xunjian.
                    Glide.with((Activity) context).load(imgUrl).apply(new RequestOptions().error(R.drawable.home_xunjian)).into(imageView);
                }
            }

        }
        return convertView;
    }
}
