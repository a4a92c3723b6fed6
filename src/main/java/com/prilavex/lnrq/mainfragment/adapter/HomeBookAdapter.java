/*
 * Lists at most the first three entries of a JSON array as rows with an image, a title, a learner
 * count and a time. Row views are reused through a ViewHolder, and each image is loaded from its
 * "fileUrl" with the adapter's ImageLoader.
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

public class HomeBookAdapter extends android.widget.BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    JSONArray jsonArray;

    public HomeBookAdapter(Context context, JSONArray jsonArray) {
        super();
        // One loader per adapter serves every row's image.
        this.imageLoader = new ImageLoader(context);
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // Caps the list at three: five entries show 3 rows, two entries show 2, and an empty array
        // shows none.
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
                    R.layout.item_book_home, null);

            holder = new ViewHolder();

            holder.home_student_image =convertView.findViewById(R.id.home_student_image);
            holder.home_student_title =convertView.findViewById(R.id.home_student_title);
            holder.home_student_stu =convertView.findViewById(R.id.home_student_stu);
            holder.home_student_time =convertView.findViewById(R.id.home_student_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = jsonArray.optJSONObject(position);

        holder.home_student_title.setText(getCellString(jsonObject.optString("title")));
        // The fixed suffix is appended before getCellString, so this text is never exactly "null"
        // and always shows the suffix.
        holder.home_student_stu.setText(getCellString(jsonObject.optString("")+"人已学习"));
        holder.home_student_time.setText(getCellString(jsonObject.optString("time")));
        // Reads the row again from the array by position; the context must be an Activity because
        // of the cast.
        this.imageLoader.DisplayImage(jsonArray.optJSONObject(position).optString("fileUrl"), (Activity) context, holder.home_student_image);
        return convertView;

    }

    /**
     * Maps the text "null", which optString gives for a JSON null, to an empty string.
     */
    public String getCellString(String value) {
        if (value.equals("null")) {
            value = "";
        }
        return value;
    }

    class ViewHolder {
        ImageView home_student_image;
        TextView home_student_title;
        TextView home_student_stu;
        TextView home_student_time;

    }
}
