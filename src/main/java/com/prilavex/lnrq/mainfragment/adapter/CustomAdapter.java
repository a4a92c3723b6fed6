/*
 * Shows each string pair in a text banner as a tag and a title, inflating one layout per view and
 * passing a click on a view to an optional listener by its position.
 */
package com.prilavex.lnrq.mainfragment.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilavex.lnrq.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter<Pair<String, String>> {

    private OnItemClickListener mItemClickListener;

    public CustomAdapter(Context context, List<Pair<String, String>> data) {
        super(context, data);
    }

    @Override
    public View onCreateView(@NonNull final ViewGroup parent) {
        return mInflater.inflate(R.layout.item_text_banner_custom, parent, false);
    }

    @Override
    public void onBindViewData(@NonNull View convertView,  final int position) {
        TextView tvTag = convertView.findViewById(R.id.tvTag);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        Pair<String, String> data = getItem(position);
        tvTag.setText(data.first);
        tvTitle.setText(data.second);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks; with none set, clicks are ignored.
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

}
