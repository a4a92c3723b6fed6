/*
 * Lists at most the first three entries of a JSON array as rows showing a client name, a type, a
 * phone number and a creation date, reusing row views through a ViewHolder.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.lnrq.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeEventAdapter extends android.widget.BaseAdapter {
    Context context;
    JSONArray jsonArray;

    public HomeEventAdapter(Context context, JSONArray jsonArray) {
        super();
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // Caps rows at three: ten entries show 3, and one entry shows 1.
        return jsonArray.length() <= 3? jsonArray.length():3;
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
                    R.layout.item_home_event, null);

            holder = new ViewHolder();

            holder.item_home_gd_title =convertView.findViewById(R.id.item_home_gd_title);
            holder.item_home_gd_type =convertView.findViewById(R.id.item_home_gd_type);
            holder.item_home_gd_phone =convertView.findViewById(R.id.item_home_gd_phone);
            holder.item_home_gd_time =convertView.findViewById(R.id.item_home_gd_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = jsonArray.optJSONObject(position);

        // The fixed labels are prefixed outside getCellString, so a field that is JSON null shows
        // as the label with nothing after it.
        holder.item_home_gd_title.setText("住户:"+getCellString(jsonObject.optString("clientName")));
        holder.item_home_gd_type.setText(getCellString(jsonObject.optString("typeName")));
        holder.item_home_gd_phone.setText("电话:"+getCellString(jsonObject.optString("clientPhoneNumber")));
        holder.item_home_gd_time.setText("时间:"+getCellString(jsonObject.optString("createDate")));

        return convertView;

    }

    /**
     * Only the exact text "null", which optString yields for a JSON null, becomes empty; any other
     * value passes through unchanged.
     */
    public String getCellString(String value) {
        if (value.equals("null")) {
            value = "";
        }
        return value;
    }

    /**
     * Stored as the row view's tag, so a recycled row reuses its four text views without new
     * lookups.
     */
    class ViewHolder {
        TextView item_home_gd_title;
        TextView item_home_gd_type;
        TextView item_home_gd_phone;
        TextView item_home_gd_time;

    }
}
