/*
 * Lists at most the first three entries of a JSON array as notice rows with an image, a title,
 * content, a time and a dot label. Row views are reused through a ViewHolder, and images are
 * loaded with the adapter's ImageLoader.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.lnrq.R;

import org.json.JSONArray;
import org.json.JSONObject;

import team.cn.basicsmanage.lazyload.ImageLoader;

public class HomeNoticeAdapter extends android.widget.BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    JSONArray jsonArray;

    public HomeNoticeAdapter(Context context, JSONArray jsonArray) {
        super();
        // One ImageLoader per adapter, created at construction, serves every row.
        this.imageLoader = new ImageLoader(context);
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // Caps rows at three: four notices show 3, and two show 2.
        return jsonArray.length() <= 3 ? jsonArray.length():3;
    }



    @Override
    public Object getItem(int arg0) {
        return jsonArray.optJSONObject(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_notice_home, null);

            holder = new ViewHolder();

            holder.home_notice_image =convertView.findViewById(R.id.home_notice_image);
            holder.home_notice_title =convertView.findViewById(R.id.home_notice_title);
            holder.home_notice_content =convertView.findViewById(R.id.home_notice_content);
            holder.home_notice_time =convertView.findViewById(R.id.home_notice_time);
            holder.home_notice_dot =convertView.findViewById(R.id.home_notice_dot);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = jsonArray.optJSONObject(position);

        holder.home_notice_title.setText(getCellString(jsonObject.optString("title")));
        holder.home_notice_content.setText(getCellString(jsonObject.optString("content")));
        holder.home_notice_time.setText(getCellString(jsonObject.optString("time")));
        // The dot label gets the same "time" value as the time field.
        holder.home_notice_dot.setText(getCellString(jsonObject.optString("time")));
        // Reads the row again by position to get "fileUrl"; the context must be an Activity for
        // the cast.
        this.imageLoader.DisplayImage(jsonArray.optJSONObject(position).optString("fileUrl"), (Activity) context, holder.home_notice_image);

        return convertView;

    }

    /**
     * Turns the text "null", which optString returns for a JSON null, into an empty string; the
     * value must not be null.
     */
    public String getCellString(String value) {
        if (value.equals("null")) {
            value = "";
        }
        return value;
    }

    /**
     * Kept as the row view's tag, so a recycled row reuses its five views without new lookups.
     */
    class ViewHolder {
        ImageView home_notice_image;
        TextView home_notice_title;
        TextView home_notice_content;
        TextView home_notice_time;
        TextView home_notice_dot;

    }
}
