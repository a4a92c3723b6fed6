/*
 * Shows one page of tasks in a popup list two thirds of the screen wide, with an empty view when
 * the page has no tasks. Tapping a row hands that task's bean to the listener, and the next button
 * asks the listener for the following page. The caller fetches that page and passes it to setData,
 * which only then advances the shown page number. Beans and their names are kept in two lists
 * filled together, so a row position indexes both.
 */
package com.alnerio.gislibrary.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnerio.gislibrary.R;
import com.tanshan.alnerio.baselibrary.lxl.po.PoMyTaskResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日任务弹窗: 一页任务 (点击任务名交给 CustomInterface), "下一页" 请求下一页,
 * 调用方拿到非空的一页后用 setData 换上
 */
public class CustomViewPopupTask extends PopupWindow {
    private final CustomInterface mListener;
    private final List<PoMyTaskResponse.DataBean> mData = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private int currentPage = 1;    //当前显示的页
    private int requestPage = 1;    //已请求的页

    public interface CustomInterface {
        void setOnNextClick(int currentPage);

        void setOnTitleClick(PoMyTaskResponse.DataBean bean);
    }

    public CustomViewPopupTask(Context context, List<PoMyTaskResponse.DataBean> data, CustomInterface listener) {
        super(context);
        mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_view_task, null);
        ListView listView = view.findViewById(R.id.popup_list);
        // Shown in place of the list whenever mNames is empty, including after a page arrives with
        // no tasks.
        listView.setEmptyView(view.findViewById(R.id.popup_empty));
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes mData directly because fill appends each bean and its name
                // in the same order.
                mListener.setOnTitleClick(mData.get(position));
            }
        });
        view.findViewById(R.id.popup_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is always built from the page on screen, so tapping again before
                // setData runs asks for the same page, e.g. currentPage 1 gives 2 both times.
                requestPage = currentPage + 1;
                mListener.setOnNextClick(requestPage);
            }
        });
        fill(data);

        setContentView(view);
        // Example: a screen 1080 pixels wide gives a popup 720 pixels wide.
        setWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable goes with outside-touchable; on older platform versions a
        // PopupWindow without one ignores outside touches.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    //换上请求到的一页
    public void setData(List<PoMyTaskResponse.DataBean> data) {
        // The requested page becomes current only when its data is handed in, so the next tap asks
        // for the page after it.
        currentPage = requestPage;
        fill(data);
    }

    /**
     * Replaces both lists with the given page; data must be non-null.
     */
    private void fill(List<PoMyTaskResponse.DataBean> data) {
        mData.clear();
        mNames.clear();
        for (PoMyTaskResponse.DataBean bean : data) {
            mData.add(bean);
            mNames.add(bean.getTaskName());
        }
        mAdapter.notifyDataSetChanged();
    }
}
