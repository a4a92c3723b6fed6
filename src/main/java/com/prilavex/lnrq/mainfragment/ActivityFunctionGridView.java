/*
 * Shows a grid of function entries parsed from a JSON array passed in the launching intent's
 * "data" extra, and routes a tapped entry to another screen. onCreate keeps only the entries that
 * have no "pcode" or have "pcode" equal to "app", storing them in textList. Those JSON strings
 * feed both the adapter and the click handler, so grid positions index textList. Every click first
 * passes through isNotClick, which uses oldTextMenus and oldTextTime to drop rapid repeats, and
 * onStop clears the time.
 */
package com.prilavex.lnrq.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alnerio.gislibrary.activity.BaiduMapAcivityMain;
import com.prilavex.lnrq.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Toast;

public class ActivityFunctionGridView extends ActivityBase {
    GridView gridView;
    /**
     * Holds the full parsed array, not the filtered list; the statistics screen receives all of
     * it.
     */
    JSONArray arrayList;
    public Date oldTextTime;
    GridViewAdapter gridViewAdapter;
    private ArrayList<String> textList = new ArrayList<>();
    /**
     * Holds the position of the last accepted click and starts at 0, so a first tap on position 0
     * takes the same-item branch with a null time and is still accepted.
     */
    int oldTextMenus = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_grid);
        gridView = findViewById(R.id.gridView);
        setGridView();
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        if (data != null) {
            try {
                arrayList = new JSONArray(data);
                int length = arrayList.length();

                for (int i = 0; i < length; i++) {
                    JSONObject item = arrayList.optJSONObject(i);
                    if(!item.has("pcode")||item.optString("pcode").equals("app")){
                        textList.add(item.toString());
                    }
                }
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        setGridAdapte();
                    }
                };
                // onCreate already runs on the UI thread, so runOnUiThread runs the task at once
                // and builds the adapter after textList is filled.
                runOnUiThread(timerTask);
            } catch (JSONException jsonException) {

            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("更多内容");
        toolbar.setSubtitle("");
        toolbar.setTitleMargin(0, 0, 0, 0);
        toolbar.setBackgroundColor(getResources().getColor(R.color.darkgray));
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Ignores a repeated click on the same item within 2 seconds.
    public boolean isNotClick(int position) {
        Date date = new Date(System.currentTimeMillis());
        long intetval = 2;
        if (oldTextMenus == position) {
            if (oldTextTime == null) {
                oldTextTime = new Date(System.currentTimeMillis());
            } else {
                long thisTime = date.getTime();
                long setTime = oldTextTime.getTime();
                // The gap is counted in whole seconds, truncated: 1999 ms gives 1 and the click is
                // ignored, while 2000 ms gives 2 and it is accepted. Ignored clicks leave
                // oldTextTime unchanged, so the window counts from the last accepted click.
                long reValue = (thisTime - setTime) / 1000;
                if (reValue < intetval) {
                    return true;
                } else {
                    oldTextTime = new Date(System.currentTimeMillis());
                }
            }
        } else {
            // A click on a different position is always accepted and restarts the window for that
            // position.
            oldTextMenus = position;
            oldTextTime = new Date(System.currentTimeMillis());
        }
        return false;
    }

    public void setGridView() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNotClick(position)) {
                    return;
                }
                String data = textList.get(position);
                try{
                    JSONObject item = new JSONObject(data);
                    String path = item.optString("path");
                    String name = item.optString("name");
                    String type = item.optString(ConstantBase.BUT_Type);
                    // Entries of the "more" type do nothing when tapped.
                    if (type.equals(ConstantBase.BUT_Type_More)) {
                        return;
                    }
                    // An empty path, or the literal "null" that optString returns for a JSON null,
                    // means there is no route. Only the entry with the statistics name opens a
                    // screen; any other shows a toast.
                    if(path.equals("")||path.equals("null")){
                        if(name.equals("统计分析")){
                            Bundle bundle = new Bundle();
                            Intent intet = new Intent(ActivityFunctionGridView.this, ActivityStatisticalListView.class);
                            bundle.putString("data", arrayList.toString());
                            intet.putExtras(bundle);
                            startActivity(intet);
                        }else{
                            Util_Toast.show("此功能正在研发中，敬请等待！");
                        }
                    }else{
                        if (path.equals("gismap")) {
                            Intent intet = new Intent(ActivityFunctionGridView.this, BaiduMapAcivityMain.class);
                            startActivity(intet);
                        }else{
                            String VueUrl =  new JSONObject(data).optString("path");
                            // The route is set in the shared static ConstantBase.VUERoute before
                            // navigating, and the whole entry JSON is passed along as the data.
                            ConstantBase.VUERoute = VueUrl;
                            aroutToActicity(ActivityFunctionGridView.this, "WebAcToWebAc", data, null);
                        }
                    }
                }catch (JSONException e){

                }

            }
        });
    }

    public void setGridAdapte() {
        gridViewAdapter = new GridViewAdapter(ActivityFunctionGridView.this, textList);
        gridView.setAdapter(gridViewAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With the time cleared, the next tap on the last item finds a null time and is accepted.
        oldTextTime = null;
    }
}
