/*
 * Shows a list of menu groups from a JSON array, each row a title and a non-scrolling grid of the
 * group's children. getView reuses rows through a ViewHolder, builds a NoGridViewAdapter for each
 * non-empty group and attaches a click handler that throttles repeat taps with isNotClick, whose
 * last key and time are shared by every row of the adapter. The tapped child's "path" then picks
 * the target: a toast for an empty or placeholder path, the route inspection screen for "/gwxj",
 * or the web container through ActivityBase for anything else.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnerio.gislibrary.inspection.RoutingInspectionActivity;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.baselist.NoScrollGridView;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

public class HomeAdapter extends android.widget.BaseAdapter {
    /**
     * Must be an ActivityBase, because the grid click handler casts it.
     */
    Context context;

    JSONArray jsonArray;

    public HomeAdapter(Context context, JSONArray jsonArray) {
        super();
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }



    @Override
    public Object getItem(int arg0) {
        // optJSONObject gives null when the entry is not an object, instead of throwing.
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
            // A new row caches its two views in a ViewHolder stored as the tag, so later binds of
            // a recycled row skip findViewById.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home, null);

            holder = new ViewHolder();

            holder.home_text = convertView.findViewById(R.id.home_text);


            holder.home_gridview = convertView.findViewById(R.id.home_gridview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = jsonArray.optJSONObject(position);
        // Copied to a final local so the click listener, whose own position parameter is the cell
        // index, can still see the row.
        final int row = position;


        holder.home_text.setText(getCellString(jsonObject.optString("name")));


        JSONArray children = jsonObject.optJSONArray("children");

        // Only groups with at least one child get a grid adapter and click listener; others clear them.
        if (children !=  null && children.length() >0){
            NoGridViewAdapter noGridViewAdapter = new NoGridViewAdapter(context,children);
            holder.home_gridview.setAdapter(noGridViewAdapter);


            holder.home_gridview.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            ActivityBase activityBase = (ActivityBase) context;
                            // The throttle state is shared by all rows and keyed on the row and the
                            // cell position inside its grid.
                            if (isNotClick(row + "," + position)){
                                return;
                            }
                            // Reads the children again from the captured row object; position is
                            // the grid cell and indexes directly into that array.
                            JSONObject object = jsonObject.optJSONArray("children").optJSONObject(position);
                            String pathurl =  object.optString("path");

                            if (TextUtils.isEmpty(pathurl)){
                                Util_Toast.show("功能尚未添加");
                                return;
                            }
                            if (TextUtils.equals("/zwkfzwkf",pathurl)){
                                Util_Toast.show("功能尚未添加");
                                return;
                            }
                            if (TextUtils.equals("/gwxj",pathurl)){
                                // "/gwxj" opens the route inspection screen directly instead of
                                // going through the web route.
                                Intent intent = new Intent(activityBase, RoutingInspectionActivity.class);

                                activityBase.startActivity(intent);
                            }else {
                                // This local shadows the row's object inside this branch and
                                // carries only the child's path and name; a failed put is printed
                                // and leaves the object partly filled.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("path",pathurl);
                                    jsonObject.put("name",object.optString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The global route is always this fixed home page here; the
                                // child's own path travels only inside the JSON argument.
                                ConstantBase.VUERoute = "/pages/sys/home/index";
                                // Starts the web screen through ActivityBase under the
                                // "MAINToWebActivity" key, with the path-and-name JSON as its
                                // argument.
                                activityBase.aroutToActicity(activityBase,"MAINToWebActivity",jsonObject.toString(),null);
                            }

                        }
                    }
            );

        } else {
            // 无子项的组: 回收来的行不能留着上一组的宫格和点击
            holder.home_gridview.setAdapter(null);
            holder.home_gridview.setOnItemClickListener(null);
        }

        return convertView;
    }
    private String oldTextMenus = "";
    private Date oldTextTime;
    // Rejects a repeated click on the same item (row and cell) within two seconds.
    public boolean isNotClick(String cell) {
        // Worked example: a tap on "0,1" at 0 ms is new, so it becomes the tracked key and is
        // accepted. The same tap at 1500 ms gives 1500/1000 = 1 second, so it is rejected with a
        // toast and the stored time is left alone. At 2100 ms it gives 2 and is accepted. Integer
        // division means 1999 ms still counts as 1.
        Date nowTextTime = new Date(System.currentTimeMillis());
        if (oldTextMenus.equals(cell)) {
            // Reached only if the first key checked equals the initial empty string; that first
            // click is accepted.
            if (oldTextTime == null) {
                oldTextTime = new Date(System.currentTimeMillis());
                return false;
            } else {
                long seconds = (nowTextTime.getTime() - oldTextTime.getTime()) / 1000;
                if (seconds < 2) {
                    Util_Toast.show("您点击太快了,跟不上");
                    return true;
                }
                // Only an accepted repeat moves the start of the window, so rapid taps stay
                // blocked until two seconds have passed since the last accepted one.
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
        // On Android, optString returns a JSON null as the text "null"; this turns that into an
        // empty string, while a missing key already yields "". The value must not be null.
        if (value.equals("null")) {
            value = "";
        }
        return value;
    }

    /**
     * Cached on each row view through setTag, so a recycled row finds its title and grid without
     * another lookup.
     */
    class ViewHolder {
        TextView home_text;
        NoScrollGridView home_gridview;
    }


    private void getStaging(){
        JSONObject jsonObject = new JSONObject(){
            {
                try {
                    put("url", "/plan/task/getStaging");
                    put("stag", Util_Shared_Manage.getString(DB_Stata.SignInKey));
                } catch (JSONException e) {
                }
            }
        };

        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response,String tagID) {

                Util_Shared_Manage.addData(DB_Stata.SignInKey,"");

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
