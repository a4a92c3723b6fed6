/*
 * Lets the user pick one location on a Baidu map and hands it back through shared static fields.
 * onCreate wires up the two buttons and a map click listener, and each tap goes through setPoint,
 * which keeps mPoint and a single marker in step. The confirm button turns mPoint into JSON and
 * finishes the activity.
 */
package com.alnerio.gislibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alnerio.gislibrary.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 地图选点: 点地图放一个标记, 点 "确定" 把该点 {"latitude":..,"longitude":..} 放进
 * ConstantBase.pointinfo 并置 isChoosePoint, 返回网页后由 WebActivityMy.onResume 回传给页面
 */
@Route(path = "/gislibrary/MapPlaceChooseActivity")
public class MapPlaceChooseActivity extends ActivityBase implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mPointText;
    /**
     * Created on the first tap and only moved after that, so there is never more than one marker
     * on the map.
     */
    private Marker mMarker;
    /**
     * Null until the first tap. Confirm will not finish while it is null.
     */
    private LatLng mPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_place_choose);
        mMapView = findViewById(R.id.choose_map);
        mPointText = findViewById(R.id.choose_point);
        findViewById(R.id.choose_back).setOnClickListener(this);
        findViewById(R.id.choose_confirm).setOnClickListener(this);

        mBaiduMap = mMapView.getMap();
        // The camera starts on the shared centre constant at zoom 15, before any point is chosen.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(BaiduMapAcivityMain.BAIDUMAPCENTER).zoom(15).build()));
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setPoint(latLng);
            }

            // Taps on a map POI label arrive here and are ignored, so they place no marker.
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    //选中一点: 放置或移动标记
    private void setPoint(LatLng latLng) {
        mPoint = latLng;
        if (mMarker == null) {
            mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_mark_long_click)));
        } else {
            mMarker.setPosition(latLng);
        }
        // Shows longitude before latitude, the reverse of the order used in the JSON written on
        // confirm.
        mPointText.setText("经度: " + latLng.longitude + "  纬度: " + latLng.latitude);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_back) {
            finish();
        } else if (id == R.id.choose_confirm) {
            // With no point chosen the activity stays open and only shows a toast, so nothing is
            // written to the shared fields.
            if (mPoint == null) {
                Util_Toast.show("请在地图上点选位置");
                return;
            }
            try {
                JSONObject point = new JSONObject();
                point.put("latitude", mPoint.latitude);
                point.put("longitude", mPoint.longitude);
                // The flag is set after the string. For example, a tap at 39.9, 116.4 stores
                // {"latitude":39.9,"longitude":116.4}.
                ConstantBase.pointinfo = point.toString();
                ConstantBase.isChoosePoint = true;
            } catch (JSONException e) {
                // If building the JSON fails, the flag stays unset, but the activity still
                // finishes below.
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
