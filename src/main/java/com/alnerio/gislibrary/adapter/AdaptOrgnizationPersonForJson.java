/*
 * Shows person JSON objects in a two-line list and narrows them with a text search. The adapter
 * always reads from showData. The filter scans allData and builds a new array of matches on the
 * Filter's worker thread. publishResults then swaps that array in as showData and refreshes the
 * list. allData itself is never changed.
 */
package com.alnerio.gislibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门人员列表: 每行姓名 (PersName) 和电话 (Mobile);
 * getFilter 按姓名或电话包含输入的文字筛选, 输入为空时显示全部
 */
public class AdaptOrgnizationPersonForJson extends BaseAdapter implements Filterable {
    private final LayoutInflater inflater;
    private final JSONArray allData;    //全部人员
    /**
     * Starts as the array passed in, and each filter result replaces it rather than editing it.
     */
    private JSONArray showData;         //当前显示的人员
    /**
     * Built on the first getFilter call and reused afterwards.
     */
    private Filter filter;

    public AdaptOrgnizationPersonForJson(Context context, JSONArray allData, JSONArray showData) {
        this.inflater = LayoutInflater.from(context);
        this.allData = allData;
        this.showData = showData;
    }

    @Override
    public int getCount() {
        return showData.length();
    }

    @Override
    public Object getItem(int position) {
        return showData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // optString gives an empty string when a key is missing, so the row then shows blank text.
        JSONObject person = showData.optJSONObject(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(person.optString("PersName"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(person.optString("Mobile"));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The key is trimmed and lower-cased, so " ZH " becomes "zh" and matches a
                    // PersName of "Zhang". Null or blank input matches every person.
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    JSONArray result = new JSONArray();
                    for (int i = 0; i < allData.length(); i++) {
                        JSONObject person = allData.optJSONObject(i);
                        if (key.isEmpty()
                                || person.optString("PersName").toLowerCase().contains(key)
                                || person.optString("Mobile").contains(key)) {
                            result.put(person);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.length();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, so swapping the array here and then notifying keeps
                    // getCount and getView consistent.
                    showData = (JSONArray) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
