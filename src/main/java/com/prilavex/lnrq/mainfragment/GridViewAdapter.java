/*
 * Fills a grid cell per function item: each item is JSON text whose "name" becomes the label and
 * whose "iconPath" is loaded with Glide against ConstantBase.URL_P. Cells without an icon path
 * show a default icon.
 */
package com.prilavex.lnrq.mainfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilavex.lnrq.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import team.cn.basicsmanage.ConstantBase;

/**
 * 更多功能宫格: 每格一个功能项 (JSON 字符串), 显示名称和图标
 */
public class GridViewAdapter extends android.widget.BaseAdapter {
    Context context;
    /**
     * Each string is a JSON object with "name" and "iconPath".
     */
    ArrayList<String> textList;

    public GridViewAdapter(Context context, ArrayList<String> textList) {
        this.context = context;
        this.textList = textList;
    }

    @Override
    public int getCount() {
        return textList.size();
    }

    @Override
    public Object getItem(int position) {
        return textList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and fully rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_function_grid, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        ImageView imageView = convertView.findViewById(R.id.img);
        try {
            JSONObject item = new JSONObject(textList.get(position));
            text.setText(item.optString("name"));
            String image = item.optString("iconPath");
            // URL_P is saved with a trailing "/", so one leading "/" is dropped, e.g. "/img/a.png"
            // becomes "img/a.png" and is appended to URL_P.
            if (image.startsWith("/")) {
                image = image.substring(1); //去掉开头的"/"
            }
            //加载图标, 失败时显示默认图标
            if (image.length() != 0 && !image.equals("null")) {
                // The default icon also appears when the load fails.
                Glide.with(context).load(ConstantBase.URL_P + image)
                        .apply(new RequestOptions().error(R.drawable.home_xunjian)).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.home_xunjian);
            }
        } catch (JSONException e) {
            // Text that isn't valid JSON leaves the cell with a blank label.
            text.setText("");
        }
        return convertView;
    }
}
