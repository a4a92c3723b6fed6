/*
 * Shows one list whose entries can be Baidu suggestion results or server address results.
 * setSeachData swaps in a whole new list and refreshes. getView reuses the ViewHolder stored in
 * each row's tag and picks the text by the entry's runtime type.
 */
package com.alnerio.gislibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearchResponse;

import java.util.List;

/**
 * 地点搜索列表: 百度建议检索结果 (SuggestionInfo) 或地址搜索结果 (PoSearchResponse.DataBean),
 * 每行名称和所在区域/地址
 */
public class AdapteSearchMap extends BaseAdapter {
    private Context context;
    /**
     * Untyped, so either result type, or a mix of both, can be shown without conversion.
     */
    private List<?> list;

    public AdapteSearchMap(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the reference rather than copying it, so later changes to the passed list appear on
     * the next redraw.
     */
    public void setSeachData(List<?> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_map, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_search_name);
            holder.tv_address = convertView.findViewById(R.id.tv_search_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = list.get(position);
        if (item instanceof SuggestionResult.SuggestionInfo) {
            SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) item;
            holder.tv_name.setText(info.getKey());
            // City and district are joined with no separator. For example, a null city and a
            // district "D" give "D".
            holder.tv_address.setText(nonNull(info.getCity()) + nonNull(info.getDistrict()));
        } else if (item instanceof PoSearchResponse.DataBean) {
            PoSearchResponse.DataBean bean = (PoSearchResponse.DataBean) item;
            holder.tv_name.setText(bean.getName());
            holder.tv_address.setText(nonNull(bean.getAddress()));
        }
        return convertView;
    }

    private static String nonNull(String s) {
        // Keeps a null field from showing as the text "null".
        return s == null ? "" : s;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_address;
    }
}
