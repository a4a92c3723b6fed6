/*
 * Lists AMap POI results with the title above the snippet, and turns a tapped row into plain
 * strings for callers. The list is fixed at construction, and getView and getItem both index it
 * directly.
 */
package com.alnerio.gislibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.HashMap;
import java.util.List;

/**
 * 高德 POI 搜索结果列表: 每行名称和地址;
 * getItem 返回 name / latitude / longitude 三个字符串的 HashMap
 */
public class AdapteGaodeSearchMap extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PoiItem> list;

    public AdapteGaodeSearchMap(Context context, List<PoiItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        PoiItem item = list.get(position);
        // A new map is built on every call, with coordinates as decimal text; for example,
        // latitude 39.9 becomes "39.9".
        HashMap<String, String> map = new HashMap<>();
        map.put("name", item.getTitle());
        map.put("latitude", String.valueOf(item.getLatLonPoint().getLatitude()));
        map.put("longitude", String.valueOf(item.getLatLonPoint().getLongitude()));
        return map;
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
        PoiItem item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSnippet());
        return convertView;
    }
}
