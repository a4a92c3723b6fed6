/*
 * Shows the user's task list page by page. The adapter owns its list: setData clears it and hands
 * off to addData, which appends the page and refreshes. So the first page replaces everything and
 * later pages extend it.
 */
package com.alnerio.gislibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.tanshan.alnerio.baselibrary.lxl.po.PoMyTaskResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务列表: 每行任务名称、状态、起止日期、地址; 分页数据用 addData 追加
 */
public class AdapterMyTask extends BaseAdapter {
    private Context context;
    /**
     * Never null. Callers' items are copied into it, so a caller can reuse or clear its own list
     * afterwards.
     */
    private List<PoMyTaskResponse.DataBean> list = new ArrayList<>();

    public AdapterMyTask(Context context) {
        this.context = context;
    }

    //第一页: 替换全部数据
    public void setData(List<PoMyTaskResponse.DataBean> data) {
        list.clear();
        // Going through addData means the clear and the new page trigger a single refresh.
        addData(data);
    }

    //后续页: 追加
    public void addData(List<PoMyTaskResponse.DataBean> data) {
        // A null page adds nothing but still refreshes, so setData(null) leaves the list showing
        // empty.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_task, parent, false);
            holder = new ViewHolder();
            holder.tv_task_name = convertView.findViewById(R.id.tv_task_name);
            holder.tv_task_status = convertView.findViewById(R.id.tv_task_status);
            holder.tv_task_time = convertView.findViewById(R.id.tv_task_time);
            holder.tv_task_address = convertView.findViewById(R.id.tv_task_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoMyTaskResponse.DataBean item = list.get(position);
        holder.tv_task_name.setText(item.getTaskName());
        holder.tv_task_status.setText(item.getStatus());
        // Both dates are shown as one range: start "A" and end "B" give "A ~ B".
        holder.tv_task_time.setText(item.getStartDate() + " ~ " + item.getEndDate());
        holder.tv_task_address.setText(item.getAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_task_name;
        TextView tv_task_status;
        TextView tv_task_time;
        TextView tv_task_address;
    }
}
