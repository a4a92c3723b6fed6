/*
 * Shows menu entries from a JSON array as grid cells, followed by one extra "add" cell when the
 * array is not empty. Cells are recycled through a ViewHolder tag. Entry cells get a name and an
 * icon loaded by Glide. The trailing cell is cleared and given the add background. The icon path
 * of the "/gwxj" entry is written into ConstantBase.guanxianxunjian_icon for use elsewhere.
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

public class NoGridViewCheckAdapter extends android.widget.BaseAdapter {
    Context context;
    JSONArray jsonArray;
    ImageLoader imageLoader;

    public NoGridViewCheckAdapter(Context context, JSONArray jsonArray) {
        imageLoader=new ImageLoader(context);
        this.context = context;
        this.jsonArray = jsonArray;

    }

    @Override
    public int getCount() {
        // Three entries give a count of 4, and position 3 is the add cell. An empty array gives 0,
        // so no add cell appears at all.
        return jsonArray.length() == 0 ? jsonArray.length() : jsonArray.length()+1;
    }

    @Override
    public Object getItem(int position) {
        // At the add cell's position the index is out of range, so optJSONObject returns null and
        // callers get null for that item.
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        System.err.println("-----------------lk++++++++"+position);

        ViewHolder holder;
        if (convertView == null) {
            //添加条目布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_grid_check_view1_small, null);
            //实例化ViewHolder
            holder = new ViewHolder();
            holder.tv_title =  convertView.findViewById(R.id.text);
            holder.imageView = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            //复用
            holder = (ViewHolder) convertView.getTag();
        }


        //最后一项为"添加"按钮
        if (jsonArray.length() > 0 && jsonArray.length() != position) {
            //第(i+1) 条目赋值
            String home_title = jsonArray.optJSONObject(position).optString("name");  //标题
            // An empty or "null" name leaves the text view as it was, instead of setting it.
            if (home_title.length() != 0 && !home_title.equals("null")) {
                holder.tv_title.setText(home_title);
            }

            String home_image=jsonArray.optJSONObject(position).optString("iconPath");
            // Drops one leading slash so "/a/b.png" joins URL_P as "a/b.png".
            if (home_image.startsWith("/")){
                home_image=home_image.substring(1,home_image.length()); //如果有"/hgalay/xxx"截掉"/"
            }
            //判断是否为管线巡检条目
            if (TextUtils.equals("/gwxj",jsonArray.optJSONObject(position).optString("path"))){
                // This is stored before the emptiness check, so an empty or "null" icon path is
                // recorded too.
                ConstantBase.guanxianxunjian_icon=home_image;
            }
            //加载图片
            if (home_image.length() != 0 && !home_image.equals("null") && holder.imageView != null) {
                // A load happens only when the path is usable and the holder found an image view.
                // A failed load shows home_xunjian.
                String imgUrl = ConstantBase.URL_P + home_image;   //拼成http协议所需路径
                Glide.with(context).load(imgUrl).apply(new RequestOptions().error(R.drawable.home_xunjian)).into(holder.imageView);
            }
        } else {
            // position == length is the add cell; this sets the background, not the image source.
            // A recycled entry view first loses that entry's title and image.
            holder.tv_title.setText("");
            // Clearing cancels any pending Glide request on this reused view, so a late entry icon
            // cannot land on the add cell.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setBackgroundResource(R.drawable.more_add_lk);
        }
        return convertView;
    }
    class ViewHolder {
        TextView tv_title;
        ImageView imageView;
    }
}
