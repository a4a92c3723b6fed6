/*
 * Popup that lists favourite names and reports the tapped favourite. nofifychangent fills mData
 * and mNames together, so the same index points to a favourite and its label. The ArrayAdapter
 * shows mNames. A tap looks up mData at that position, passes it to the listener and closes the
 * popup.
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
import com.tanshan.alnerio.baselibrary.lxl.po.PoLikeListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表弹窗: 列出收藏的名称, 点击一项交给 CustomInterface 并关闭弹窗
 */
public class CustomViewPopupCollection extends PopupWindow {
    private final CustomInterface mListener;
    private final List<PoLikeListResponse.DataBean> mData = new ArrayList<>();
    /**
     * This is the ArrayAdapter's own backing list, so editing it and then notifying updates the
     * rows.
     */
    private final List<String> mNames = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    public interface CustomInterface {
        void itemClickListener(PoLikeListResponse.DataBean bean);
    }

    public CustomViewPopupCollection(Context context, List<PoLikeListResponse.DataBean> data, CustomInterface listener) {
        super(context);
        mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_view_collection, null);
        ListView listView = view.findViewById(R.id.popup_list);
        // The empty view shows when there are no favourites.
        listView.setEmptyView(view.findViewById(R.id.popup_empty));
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mListener.itemClickListener(mData.get(position));
                dismiss();
            }
        });
        // Must run after mAdapter is assigned, since it notifies the adapter.
        nofifychangent(data);

        setContentView(view);
        // Two thirds of the screen width, e.g. 720 px on a 1080 px screen.
        setWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside touch let a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    //刷新收藏数据
    public void nofifychangent(List<PoLikeListResponse.DataBean> data) {
        // Entries are copied, so later changes to the caller's list appear only after another
        // call.
        mData.clear();
        mNames.clear();
        if (data != null) {
            for (PoLikeListResponse.DataBean bean : data) {
                mData.add(bean);
                mNames.add(bean.getFavoritesName());
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
