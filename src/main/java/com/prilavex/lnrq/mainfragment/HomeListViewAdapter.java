/*
 * Adds nothing to HomeAdapter; it only passes the context and JSON array through.
 */
package com.prilavex.lnrq.mainfragment;

import android.content.Context;

import com.prilavex.lnrq.mainfragment.adapter.HomeAdapter;

import org.json.JSONArray;

/**
 * 首页菜单分组列表 (home_list) 的适配器, 即 HomeAdapter
 */
public class HomeListViewAdapter extends HomeAdapter {

    public HomeListViewAdapter(Context context, JSONArray jsonArray) {
        super(context, jsonArray);
    }
}
