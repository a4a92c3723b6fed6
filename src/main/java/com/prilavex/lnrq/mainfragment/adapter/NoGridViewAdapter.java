/*
 * Builds grid cells for menu entries held in a JSON array, each with a name and an icon that Glide
 * loads from a server path. Every call to getView inflates a fresh cell instead of reusing
 * convertView. Binding also writes to shared ConstantBase state: the icon path of the entry whose
 * path is "/gwxj" is stored there for use elsewhere. refresh also changes ConstantBase, resetting
 * a result code.
 */
package com.prilavex.lnrq.mainfragment.adapter;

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

//本适配器是自定义Adapter并继承BaseAdapter
public class NoGridViewAdapter extends android.widget.BaseAdapter {
    ImageLoader imageLoader;
    Context context;
    JSONArray jsonArray;
    public NoGridViewAdapter(Context context, JSONArray jsonArray) {
        imageLoader =new ImageLoader(context);
        this.context=context;
        this.jsonArray = jsonArray;

    }
    //刷新功能
    public void refresh() {
        // Redraws the grid, then sets ConstantBase.ersultcode to 0 unless ConstantBase.url is
        // "messagedetail"; in that case the code keeps its value.
        notifyDataSetChanged();
        if (!TextUtils.equals(ConstantBase.url, "messagedetail")){
            ConstantBase.ersultcode = 0;
        }
    }

    @Override
    //return项目条目总数
    public int getCount() {
        return  jsonArray.length();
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
        convertView= LayoutInflater.from(context).inflate(R.layout.item_home_grid_view1_small,null);
        TextView text=convertView.findViewById(R.id.text);
        ImageView imageView=convertView.findViewById(R.id.img);

        if (jsonArray.length()>0){
            //第(i+1) 给条目赋值
            text.setText(jsonArray.optJSONObject(position).optString("name"));
            String image=jsonArray.optJSONObject(position).optString("iconPath");
            // Drops one leading slash so the path joins URL_P directly; for example, "/a/b.png"
            // becomes "a/b.png".
            if (image.startsWith("/")){
                image=image.substring(1,image.length()); //如果有"/hgalay/xxx"截掉"/"
            }
            //判断是否为管线巡检条目
            if (TextUtils.equals("/gwxj",jsonArray.optJSONObject(position).optString("path"))){
                // This is stored before the emptiness check below, so an empty or "null" icon path
                // is recorded as well.
                ConstantBase.guanxianxunjian_icon=image;
            }
            //加载图片
            if (image.length() != 0 && !image.equals("null")) {
                // An empty or "null" path loads nothing, and the cell keeps the image from its
                // layout. A failed load shows the home_xunjian drawable instead.
                String imgUrl = ConstantBase.URL_P + image;   //拼成http协议所需路径

                Glide.with(context).load(imgUrl).apply(new RequestOptions().error(R.drawable.home_xunjian)).into(imageView);
            }
        }
        return convertView;
    }
}
