/*
 * Popup that builds one check box per layer plus a standard/satellite switch, and forwards each
 * change to the given CustomInterface. Layer boxes report their bean and new state. The radio
 * group calls showStandMap or showGoogleMap depending on which button is checked.
 */
package com.alnerio.gislibrary.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnerio.gislibrary.R;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLayerResponse;

import java.util.List;

/**
 * 图层弹窗: 每个图层一个勾选框, 下面是标准地图/卫星地图切换
 * mapType: 1 标准地图, 其他 (2 或未设置的 -1) 卫星地图
 */
public class CustomViewPopupLayer extends PopupWindow {

    public interface CustomInterface {
        void itemClickListener(PoLayerResponse.DataBean bean, boolean isChecked);

        void showStandMap();

        void showGoogleMap();
    }

    public CustomViewPopupLayer(Context context, List<PoLayerResponse.DataBean> data, int mapType,
                                final CustomInterface listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_view_layer, null);
        LinearLayout layers = view.findViewById(R.id.layer_container);
        if (data != null) {
            // Boxes are created fresh and unchecked each time the popup is built. The listener
            // gets every toggle, on and off.
            for (final PoLayerResponse.DataBean bean : data) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(bean.getLayerName());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listener.itemClickListener(bean, isChecked);
                    }
                });
                layers.addView(checkBox);
            }
        }

        RadioGroup mapGroup = view.findViewById(R.id.rg_map_type);
        ((RadioButton) view.findViewById(mapType == 1 ? R.id.rb_map_stand : R.id.rb_map_satellite)).setChecked(true);
        mapGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_map_stand) {
                    listener.showStandMap();
                } else if (checkedId == R.id.rb_map_satellite) {
                    // The satellite button is the one that calls showGoogleMap.
                    listener.showGoogleMap();
                }
            }
        });

        setContentView(view);
        // Width and height wrap the content, so the popup grows with the number of layers.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside touch let a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
