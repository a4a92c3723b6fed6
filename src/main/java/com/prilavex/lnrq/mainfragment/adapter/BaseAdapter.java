/*
 * Holds a generic list of items for a TextBanner, sharing the context and a LayoutInflater with
 * subclasses, which create and bind each banner view.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.prilavex.lnrq.mainfragment.TextBanner;

import java.util.List;

public abstract class BaseAdapter<T> extends TextBanner.Adapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData;
    /**
     * Replaces the list reference, then calls the inherited notifyDataChange.
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataChange();
    }

    public BaseAdapter(Context context, List<T> data) {
        this(context);
        mData = data;
    }

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * No range or null check here: position must lie between 0 and getCount() minus one.
     */
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }
}
