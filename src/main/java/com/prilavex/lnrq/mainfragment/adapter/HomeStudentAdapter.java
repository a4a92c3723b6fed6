/*
 * Shows up to three course entries from a JSON array as list rows, each with an image, a title, a
 * learner-count line and a time. getView recycles a row's ViewHolder through the view tag and
 * reads the entry at that position with optJSONObject. Each text goes through getCellString before
 * display. The image URL goes to an ImageLoader that is created once per adapter in the
 * constructor.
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

public class HomeStudentAdapter extends android.widget.BaseAdapter {
    Context context;
    JSONArray jsonArray;
    ImageLoader imageLoader;
    public HomeStudentAdapter(Context context, JSONArray jsonArray){
        imageLoader=new ImageLoader(context);
        this.context = context;
        this.jsonArray=jsonArray;
    }

    @Override
    public int getCount() {
        // The row count is capped at three: 5 entries give a count of 3 and 2 entries give 2, so
        // entries past the third are never shown.
        return  jsonArray.length()<=3?jsonArray.length():3;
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
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new row is inflated. Its
        // holder is stored as the tag so the else branch can reach the same child views without
        // searching again.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_student_home,null);
            viewHolder=new ViewHolder();
            viewHolder.home_student_image=convertView.findViewById(R.id.home_student_image);
            viewHolder.home_student_title=convertView.findViewById(R.id.home_student_title);
            viewHolder.home_student_stu=convertView.findViewById(R.id.home_student_stu);
            viewHolder.home_student_time=convertView.findViewById(R.id.home_student_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();

        }
        JSONObject jsonObject = jsonArray.optJSONObject(position);

        viewHolder.home_student_title.setText(getCellString(jsonObject.optString("title")));
        viewHolder.home_student_stu.setText(getCellString(jsonObject.optString("")+"人已学习"));
        viewHolder.home_student_time.setText(getCellString(jsonObject.optString("time")));

        // The context is cast to Activity here, so building the adapter with any other kind of
        // Context makes this throw ClassCastException when the first row is bound.
        imageLoader.DisplayImage(jsonArray.optJSONObject(position).optString("fileUrl"),(Activity) context,viewHolder.home_student_image);

        return convertView;
    }

    /**
     * Maps the literal text "null", which optString yields for a JSON null value, to an empty
     * string. Any other text, including an empty one, is returned unchanged.
     */
    public String getCellString(String str) {
        if (str.equals("null")) {
            str = "";
        }
        return str;
    }
    class ViewHolder {
        ImageView home_student_image;
        TextView home_student_title,home_student_stu,home_student_time;
    }

}
