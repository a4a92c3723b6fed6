/*
 * Lists the "name" of each object in the JSON array text passed as the "data" extra.
 */
package com.prilavex.lnrq.mainfragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.prilavex.lnrq.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import team.cn.basicsmanage.activity.ActivityBase;

/**
 * 统计分析: 列出 intent 的 data (功能项 JSON 数组) 中各项的名称
 */
public class ActivityStatisticalListView extends ActivityBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_list);
        setTitle("统计分析");
        ArrayList<String> names = new ArrayList<>();
        try {
            // Parsing fills names item by item, so on a JSON error the names read so far are kept
            // and a toast is shown.
            JSONArray data = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < data.length(); i++) {
                // An object without "name" gives an empty row, since optString returns "" for a
                // missing key.
                names.add(data.optJSONObject(i).optString("name"));
            }
        } catch (JSONException e) {
            showToast("数据发生错误");
        }
        // The adapter is set even after an error, so the screen shows a partial or empty list.
        ListView listView = findViewById(R.id.statistical_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
