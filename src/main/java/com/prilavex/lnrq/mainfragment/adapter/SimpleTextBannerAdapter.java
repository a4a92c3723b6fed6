/*
 * Supplies banner items that are plain strings, each shown in a view inflated from a layout the
 * caller chooses; the inflater and the data list come from the generic base class.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public class SimpleTextBannerAdapter extends BaseAdapter<String> {

    @LayoutRes
    private int mLayoutResId;

    public SimpleTextBannerAdapter(Context context, @LayoutRes int layoutResId, List<String> data) {
        super(context, data);
        mLayoutResId = layoutResId;
    }

    @Override
    public View onCreateView(@NonNull ViewGroup parent) {
        // Passing false returns the inflated view unattached, with its layout parameters taken
        // from parent.
        return mInflater.inflate(mLayoutResId, parent, false);
    }

    /**
     * The cast needs the layout's root view to be a TextView, otherwise binding throws
     * ClassCastException.
     */
    @Override
    public void onBindViewData(@NonNull View view, int position) {
        ((TextView) view).setText(mData.get(position));
    }
}
