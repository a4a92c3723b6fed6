/*
 * Shows menu groups from a JSON array as titled rows, each with a non-scrolling grid built by
 * NoGridViewCheckAdapter from the group's children. A tap in a grid is first throttled by
 * isNotClick, whose key and time are shared by all rows. The tap then either opens LK_ADDView with
 * the whole array, the group's row, its title and the stringBuffer given at construction, or
 * routes the tapped child by its "path". Unlike the plain home list, every row gets a new grid
 * adapter and listener on each bind, even when the group has no children.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnerio.gislibrary.inspection.RoutingInspectionActivity;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.LK_ADDView;
import com.prilavex.lnrq.mainfragment.baselist.NoScrollGridView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Toast;

public class HomeCheckAdapter extends android.widget.BaseAdapter {
    Context context;

    JSONArray jsonArray;
    /**
     * Held only to be handed on unchanged to LK_ADDView in the "stringBuffer" extra.
     */
    String stringBuffer;
    public HomeCheckAdapter(Context context, JSONArray jsonArray,String stringBuffer) {
        super();
        this.context = context;
        this.jsonArray = jsonArray;
        this.stringBuffer = stringBuffer;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home_check, null);

            holder = new ViewHolder();

            holder.home_text = convertView.findViewById(R.id.home_text);

            holder.home_gridview = convertView.findViewById(R.id.home_gridview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = jsonArray.optJSONObject(position);
        final int row = position;


        holder.home_text.setText(getCellString(jsonObject.optString("name")));

        // A fresh grid adapter and listener replace whatever a recycled row held, on every bind.
        NoGridViewCheckAdapter noGridViewAdapter = new NoGridViewCheckAdapter(context,jsonObject.optJSONArray("children"));
        holder.home_gridview.setAdapter(noGridViewAdapter);


        holder.home_gridview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Key example: the third cell of the second row gives "1,2".
                        if (isNotClick(row + "," + position)){
                            return;
                        }
                        JSONArray children =  jsonObject.optJSONArray("children");

                        String title = getCellString(jsonObject.optString("name"));
                        // The cell after the last child opens the add screen.
                        if (position == children.length()){
                            Intent intent = new Intent(context, LK_ADDView.class);

                            // The bundle is filled only when the group has children; otherwise
                            // LK_ADDView starts with an empty bundle.
                            Bundle bundle = new Bundle();
                            if (children != null && children.length() >0) {
                                // The group's row, which LK_ADDView reads from the whole array.
                                bundle.putInt("point_lk", row);
                                // The whole array is passed as a string, not just this group.
                                bundle.putString("jsonArray_lk", jsonArray.toString());
                                bundle.putString("title_lk", title);
                                bundle.putString("stringBuffer", stringBuffer);
                            }
                            intent.putExtras(bundle);
                            // Started from the plain context, so unlike the branches below this
                            // needs no ActivityBase cast.
                            context.startActivity(intent);
                        }else {

                            // position indexes the child directly here, since the add cell was
                            // handled above.
                            JSONObject object = jsonObject.optJSONArray("children").optJSONObject(position);
                            String pathurl =  object.optString("path");


                            if (TextUtils.isEmpty(pathurl)){
                                Util_Toast.show("功能尚未开放");
                                return;
                            }

                            // "gismap" is ignored silently, with no toast.
                            if (TextUtils.equals("gismap",pathurl)){
                                return;
                            }
                            if (TextUtils.equals("/zwkfzwkf",pathurl)){
                                Util_Toast.show("功能尚未添加");
                                return;
                            }
                            if (TextUtils.equals("/gwxj",pathurl)){
                                // "/gwxj" opens the route inspection screen; the context must be
                                // an ActivityBase because of the cast.
                                Intent intent = new Intent(context, RoutingInspectionActivity.class);
                                ActivityBase activityBase = (ActivityBase) context;
                                activityBase.startActivity(intent);
                            }else {
                                // Shadows the row's object within this branch and holds only the
                                // child's path and name; a failed put is printed and leaves it
                                // partly filled.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("path",pathurl);
                                    jsonObject.put("name",object.optString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ActivityBase activityBase = (ActivityBase) context;
                                // The global route takes the child's own path, and it is set
                                // before the web screen is started.
                                ConstantBase.VUERoute = jsonObject.optString("path");

                                // Starts the web screen under the "MAINToWebActivity" key with the
                                // path-and-name JSON as its argument.
                                activityBase.aroutToActicity(activityBase,"MAINToWebActivity",jsonObject.toString(),null);
                            }

                        }

                    }
                }
        );


        return convertView;
    }

    private String oldTextMenus = "";
    private Date oldTextTime;
    // Rejects a repeated click on the same item (row and cell) within two seconds.
    public boolean isNotClick(String cell) {
        // Uses the same two-second window as the home list but shows no toast. Tapping "1,2" at 0
        // ms and again at 1800 ms gives 1800/1000 = 1, so the second tap is dropped silently. A
        // tap at 2000 ms gives 2 and is accepted.
        Date nowTextTime = new Date(System.currentTimeMillis());
        if (oldTextMenus.equals(cell)) {
            if (oldTextTime == null) {
                oldTextTime = new Date(System.currentTimeMillis());
                return false;
            } else {
                long seconds = (nowTextTime.getTime() - oldTextTime.getTime()) / 1000;
                if (seconds < 2) {
                    return true;
                }
                // Only accepted repeats move the start of the window.
                oldTextTime = new Date(System.currentTimeMillis());
            }
        } else {
            // A click on a different item is always accepted and becomes the tracked one.
            oldTextMenus = cell;
            oldTextTime = new Date(System.currentTimeMillis());
        }
        return false;
    }
    public String getCellString(String value) {
        // Turns the text "null", which optString gives for a JSON null, into an empty string.
        if (value.equals("null")) {
            value = "";
        }
        return value;
    }

    class ViewHolder {
        TextView home_text;
        NoScrollGridView home_gridview;
    }

}
